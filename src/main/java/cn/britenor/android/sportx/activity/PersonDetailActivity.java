/*
 * Shows the profile of the user whose id arrives as the otherUid intent extra. From that page the
 * viewer can praise, follow or add that user, and can open the user's teams, leagues, clubs,
 * matches, posts, photos and appointments. Loading starts in init once views are bound: getData
 * posts to getOtherDetail and stores the parsed PersonDetail in mPersonDetail, and after a
 * successful load showView fills every view and adapter from it. Each network call uses the same
 * pattern: it clears a boolean in onStart, sets it in onSuccess when the server code is 0, and
 * reads it in onFinish to update the UI. Screens opened for a result all use request code 1 and
 * report back through onResult, which branches on the result code.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.FensiGVAdapter;
import cn.britenor.android.sportx.adapter.PersonPicGVAdapter;
import cn.britenor.android.sportx.adapter.PersonYueLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.PersonDetail;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.PhotoList;
import cn.britenor.android.sportx.result.PersonDetailResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 个人详情页
 */
@EActivity(R.layout.activity_person_detail)
public class PersonDetailActivity extends BaseActivity {
    /**
     * Profile from the last successful getData; null until the first load completes, and replaced
     * by a new object on each reload. All click and item-click handlers dereference it directly.
     */
    private PersonDetail mPersonDetail;
    @ViewById
    SimpleDraweeView sdv_head;
    @ViewById
    TextView tv_nickname;
    @ViewById
    TextView tv_integral;
    @ViewById
    TextView tv_signature;
    @ViewById
    TextView tv_age;
    @ViewById
    TextView tv_birthday;
    @ViewById
    TextView tv_ball_age;
    @ViewById
    TextView tv_team_phone;
    @ViewById
    TextView tv_height;
    @ViewById
    TextView tv_weight;
    @ViewById
    TextView tv_address;
    @ViewById
    TextView tv_colleges;
    @ViewById
    TextView tv_industry;
    @ViewById
    TextView tv_introduction;
    @ViewById
    TextView tv_hobbies;
    @ViewById
    TextView tv_role;
    @ViewById
    TextView tv_idol;
    @ViewById
    TextView tv_like_team;
    @ViewById
    TextView tv_my_team;
    @ViewById
    TextView tv_my_league;
    @ViewById
    TextView tv_my_club;
    @ViewById
    TextView tv_history_match;

    @ViewById
    TextView tv_title;
    @ViewById
    ImageButton ib_modify;
    @ViewById
    SimpleDraweeView sdv_bg_pic;
    @ViewById
    TextView tv_zan_num;
    @ViewById
    TextView tv_add_friend;
    @ViewById
    MyGridView mgv_person_pic;
    @ViewById
    MyGridView mgv_fensi;
    @ViewById
    ImageButton ib_collect;

    /*动态图片*/
    @ViewById
    SimpleDraweeView sdv_dynamic_pic;
    @ViewById
    TextView tv_content;
    @ViewById
    TextView tv_date;

    @ViewById
    LinearLayout ll_fensi;

    /**
     * Both adapters are created on the first showView that has their data; later calls only notify
     * them.
     */
    private FensiGVAdapter fensiGVAdapter;
    private PersonPicGVAdapter personPicGVAdapter;

    /*约列表*/
    @ViewById
    MyListView mlv_yue;

    private PersonYueLVAdapter personYueLVAdapter;

    private CustomDialog deleteDialog = null;
    private boolean delFlag = false;

    private String uploadStr = "";

    /*添加好友*/
    private boolean addFlag = false;

    /*对方id*/
    @Extra
    int otherUid;

    /*点赞*/
    private boolean pFlag = false;


    /**
     * Parses the sport-start date in year-month-day form; it is used only for the ball-age
     * calculation in showView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Taken once when the activity object is constructed, so every ball-age calculation is
     * measured against that moment, not against the time of a reload.
     */
    private Calendar curCalendar = Calendar.getInstance();
    /**
     * mYear and mMonth are outputs of the ball-age calculation and are overwritten on every
     * showView.
     */
    private int mYear;   //球龄：年
    private int mMonth;  //球龄：月


    @ViewById
    ImageButton ib_share;

    /*标志*/
    private boolean sFlag = false;

    @ViewById
    ImageButton ib_delete_team;
    /**
     * Holds at most four photos for the picture grid. The adapter keeps this very list, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<PhotoList> photoList;

    /*备注名*/
    private String bakname = "";

    /**
     * Runs after view injection, so the request callbacks can touch the views. photoList must
     * exist before showView appends to it.
     */
    @AfterViews
    void init() {
        photoList = new ArrayList<>();
        getData();
    }

    /**
     * One handler serves every clickable view in the listed set and dispatches on the view id.
     */
    @Click({2131558514, 2131558575, 2131558692, 2131558826, 2131558853, 2131558581, 2131558844, 2131558598, 2131558576,
            2131558573, 2131558577, 2131558959, 2131558849, 2131558846, 2131558851, 2131558838, 2131558840, 2131558842,
            2131558584, 2131558579})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back: // 返回
                finish();
                break;
            case R.id.ib_share: //分享
                // The user's uid, head image URL, nickname and type 0 go to the share screen. A
                // promotional line built from the user's hobbies is passed under the key address.
                ShareActivity_.intent(this)
                        .extra("otherUid", mPersonDetail.getUid())
                        .extra("picUrl", mPersonDetail.getHeadUrl())
                        .extra("content", mPersonDetail.getNickname())
                        .extra("type", 0)
                        .extra("address", "【以球会友，欢迎加我】运动爱好：" + mPersonDetail.getHobbies()).start();
                break;
            case R.id.ib_modify:
                // Request code 1 matches the @OnActivityResult(1) handler. That handler tells
                // outcomes apart only by result code.
                PersonInfoActivity_.intent(this).startForResult(1);
                break;
            case R.id.ib_collect: //点击关注
                addFans();
                break;
            case R.id.tv_nickname:
                // Only friends can have a remark name edited. For anyone else, tapping the
                // nickname does nothing.
                if (mPersonDetail.isFriend()) {
                    UpdataBakNameActivity_.intent(this).extra("uid", mPersonDetail.getUid())
                            .startForResult(1);
                }
                break;
            case R.id.tv_zan_num: //点赞
                addPraise();
                break;
            case R.id.iv_two_code: //个人二维码分享
            {
                TwoCodePicActivity_.intent(this).extra("id", mPersonDetail.getUid())
                        .extra("type", 2)
                        .extra("title",mPersonDetail.getNickname()).start();
            }
            break;
            case R.id.ll_fensi: //粉丝
                FensiActivity_.intent(this).extra("type", 1).extra("refId", mPersonDetail.getUid()).start();
                break;
            case R.id.tv_add_friend: //添加好友
                // isChange is the same flag showView uses to show the modify button, which marks
                // the viewer's own profile. Here it blocks adding oneself as a friend.
                if (mPersonDetail.isChange()) {
                    ToastUtils.showShort("不能添加自己为好友");
                    return;
                }
                // This matches the label set in showView. A friend opens chat, with the uid passed
                // as a String and chatType 1.
                if (mPersonDetail.isFriend()) { //已经是好友，进入聊天
                    ChatActivity_.intent(this).extra("userId", mPersonDetail.getUid() + "").extra("chatType", 1).start();
                } else {
                    addFriend();
                }
                break;
            case R.id.ll_my_team:   //个人详情里面，点击团队
                PersonMyTeamActivity_.intent(this).extra("uid", mPersonDetail.getUid()).start();
                break;
            case R.id.ll_my_league:
                PersonMyLeagueActivity_.intent(this).extra("uid", mPersonDetail.getUid()).start();
                break;
            case R.id.ll_my_club:
                PersonMyClubActivity_.intent(this).extra("uid", mPersonDetail.getUid()).start();
                break;
            case R.id.ll_history: //历史比赛
                PersonMatchHistoryActivity_.intent(this).extra("uid", mPersonDetail.getUid()).extra("type", 2).start();
                break;
            case R.id.ll_person_dynamic://个人动态
                MyDiscoverActivity_.intent(this).extra("uid", mPersonDetail.getUid()).start();
                break;
            case R.id.ll_person_pic: //更多图片
                // isChange is passed along so the picture screen knows whose photos these are. It
                // returns through onResult, where result code 66 merges newly added photos.
                MatchPicActivity_.intent(this).extra("type", 3).extra("id", mPersonDetail.getUid()).extra("isChange", mPersonDetail.isChange()).startForResult(1);
                break;
            case R.id.ll_yue:
            // Both views fall through to the same appointment list screen.
            case R.id.tv_more_see:
                MyYueActivity_.intent(this).extra("uid", mPersonDetail.getUid()).start();
                break;
        }
    }

    //点赞
    private void addPraise() {
        // Praises the user with refType 4 and refId otherUid. The progress dialog shown in onStart
        // is dismissed in onFinish, which runs after either outcome.
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refType", 4);
        requestParams.put("refId", otherUid);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset on each start so a true left over from an earlier praise does not trigger
                // a second success toast.
                pFlag = false;
                ProgressDialogUtils.showProgress(PersonDetailActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    // The app's shared Gson parses the reply. Any parse exception is only printed,
                    // which leaves pFlag false so onFinish shows nothing.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        pFlag = true;
                    } else if (baseResult.getCode() == 40001) {
                        // Code 40001 is handed to showExit from BaseActivity. Any other non-zero
                        // code shows the server's msg.
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    // Shows the praise count from the last load plus one; mPersonDetail is not
                    // modified. For example, a loaded count of 7 displays 8, and praising again
                    // still computes 7 + 1.
                    int zanNum = mPersonDetail.getPraiseNum() + 1;
                    tv_zan_num.setText(zanNum + "");
                }
            }
        });
    }

    //添加好友
    private void addFriend() {
        // Sends a friend request for targetUid without a progress dialog. Code 0 only means the
        // request was sent, so the toast says it awaits the other user's approval.
        String url = Urls.SERVER + "/api/user/addFriend";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("targetUid", otherUid);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared per request so only this call's success leads to the toast.
                addFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        addFlag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (addFlag) {
                    ToastUtils.showShort("已添加，等待对方通过");
                }
            }
        });
    }

    /**
     * Shared by addFans and getData. Each clears it in its own onStart and reads it in its own
     * onFinish, so both use this single field.
     */
    private boolean flag;

    //关注
    private void addFans() {
        // Follows the user with type 1 and refId otherUid. On success only a toast appears; the
        // follow button itself is not changed.
        String url = Urls.SERVER + "/api/sportfans/addFans";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("type", 1);
        requestParams.put("refId", otherUid);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    ToastUtils.showShort(getString(R.string.attention_success_text));
                }
            }
        });
    }

    /**
     * Runs at startup and again when a child screen returns result code 67. If code is 0 but data
     * is null, the previous mPersonDetail stays and showView is skipped.
     */
    private void getData() {
        String url = Urls.SERVER + "/api/user/getOtherDetail";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("otherUid", otherUid);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PersonDetailActivity.this, R.string.loading_data);
                // Cleared so that a failed or rejected reload does not re-render the page.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    PersonDetailResult personDetailResult = JSONUtils.getGson().fromJson(responseBody, PersonDetailResult.class);
                    if (personDetailResult.getCode() == 0) {
                        if (personDetailResult.getData() != null) {
                            mPersonDetail = personDetailResult.getData();
                            flag = true;
                        }
                    } else if (personDetailResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(personDetailResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // showView runs only after this request stored a profile, so it never sees a null
                // mPersonDetail from this call.
                if (flag) {
                    showView();
                }
            }
        });
    }

    /**
     * Copies every field of mPersonDetail into the views, computes the ball age, fills the three
     * lists and sizes the background image.
     */
    private void showView() {

        // The follow button becomes INVISIBLE on one's own profile, so it keeps its space. The
        // modify button becomes GONE for other users and takes no space.
        if (mPersonDetail.isChange()) { //自己查看，显示修改按钮
            ib_modify.setVisibility(View.VISIBLE);
            ib_collect.setVisibility(View.INVISIBLE);
        } else {
            ib_modify.setVisibility(View.GONE);
            ib_collect.setVisibility(View.VISIBLE);
        }

        if (mPersonDetail.isFriend()) {
            // The label tells the viewer what the add-friend button will do in the click handler:
            // open a chat for a friend, send a request otherwise.
            tv_add_friend.setText("可聊天");
        } else {
            tv_add_friend.setText("加好友");
        }
        ImageUtil.setImage(sdv_head, mPersonDetail.getHeadUrl(), 10.0F);
        ViewUtils.setText(tv_nickname, mPersonDetail.getNickname());
        ViewUtils.setText(tv_integral, mPersonDetail.getGold() + "");
        ViewUtils.setText(tv_zan_num, mPersonDetail.getPraiseNum() + "");
        ViewUtils.setText(tv_signature, mPersonDetail.getIndividuality());
        ViewUtils.setText(tv_age, mPersonDetail.getAge() + "");
        ViewUtils.setText(tv_birthday, mPersonDetail.getBirthday());

        /*计算球龄*/
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(sdf.parse(mPersonDetail.getSportYear()));
            // Case where the start is in the previous calendar year in a later month. With current
            // month index 2 and start month index 5 one year earlier: mYear 0, mMonth 2 - 5 + 12 =
            // 9, shown as 0年 9月.
            if ((curCalendar.get(Calendar.YEAR) - 1) == mCalendar.get(Calendar.YEAR) && curCalendar.get(Calendar.MONTH) < mCalendar.get(Calendar.MONTH)) {
                mYear = 0;
                mMonth = curCalendar.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
                mMonth = 12 + mMonth;
            } else {
                // Case of a start two or more years back, or in the previous year at the same or
                // an earlier month. Start three years back at month 5 with current month 2: mMonth
                // -3, mYear 2, then 9 months, giving 2年 9月. Start three years back at month 1:
                // mMonth 1 is non-negative, so mYear rises to 3, giving 3年 1月.
                mMonth = curCalendar.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
                if ((curCalendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) != 0) {
                    mYear = (curCalendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) - 1;
                    if (mMonth == 12) {
                        mMonth = 0;
                    } else if (mMonth >= 0) {
                        mYear++;
                    } else {
                        mMonth = 12 + mMonth;
                    }
                } else {
                    // In the same calendar year the year part is 0 and mMonth is the plain month
                    // difference.
                    mYear = (curCalendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR));
                }
            }
            // A zero month part shows only the years.
            if (mMonth == 0) {
                ViewUtils.setText(tv_ball_age, mYear + "年 ");
            } else {
                ViewUtils.setText(tv_ball_age, mYear + "年 " + mMonth + "月");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        ViewUtils.setText(tv_team_phone, mPersonDetail.getMobile());
        ViewUtils.setText(tv_height, mPersonDetail.getHeight());
        ViewUtils.setText(tv_weight, mPersonDetail.getWeight());
        ViewUtils.setText(tv_address, mPersonDetail.getCity());
        ViewUtils.setText(tv_colleges, mPersonDetail.getSchool());
        ViewUtils.setText(tv_industry, mPersonDetail.getJobs());
        ViewUtils.setText(tv_introduction, mPersonDetail.getNote());
        ViewUtils.setText(tv_hobbies, mPersonDetail.getHobbies());
        ViewUtils.setText(tv_role, mPersonDetail.getSportRoles());
        ViewUtils.setText(tv_idol, mPersonDetail.getIdol());
        ViewUtils.setText(tv_like_team, mPersonDetail.getLikeTeam());

        // Only the first team, league and club names appear here. The full lists are on the
        // screens opened from the matching rows.
        if (mPersonDetail.getTeamList() != null && mPersonDetail.getTeamList().size() > 0) {
            ViewUtils.setText(tv_my_team, mPersonDetail.getTeamList().get(0).getTeamName());
        }
        if (mPersonDetail.getLeagueList() != null && mPersonDetail.getLeagueList().size() > 0) {
            ViewUtils.setText(tv_my_league, mPersonDetail.getLeagueList().get(0).getName());
        }
        if (mPersonDetail.getClubList() != null && mPersonDetail.getClubList().size() > 0) {
            ViewUtils.setText(tv_my_club, mPersonDetail.getClubList().get(0).getName());
        }
        // The match row is filled when at least one of the two team names is present.
        if (mPersonDetail.getSportGame().getT1Name() != null || mPersonDetail.getSportGame().getT2Name() != null) {
            ViewUtils.setText(tv_history_match, mPersonDetail.getSportGame().getT1Name() + " VS " + mPersonDetail.getSportGame().getT2Name());
        }

        ImageUtil.setImage(sdv_dynamic_pic, mPersonDetail.getArticle().getPic());
        ViewUtils.setText(tv_content, mPersonDetail.getArticle().getContents());
        ViewUtils.setText(tv_date, mPersonDetail.getArticle().getInterval());

        /*个人图片*/
        if (mPersonDetail.getPhoto() != null) {
            setPersonPicAdapter();
        }

        /*粉丝*/
        if (mPersonDetail.getFansList() != null) {
            setFensiGVAdapter();
        }

        /*约列表*/
        if (mPersonDetail.getAppointmentlist() != null) {
            setPersonYueLVAdapter();
        }

        // Uses person_bg as placeholder with center crop. ScaleUtils then rewrites the layout
        // params, and they are set back so the view lays out again at the new size.
        ImageUtil.setImage(sdv_bg_pic, mPersonDetail.getBackPic(), R.mipmap.person_bg, R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.CENTER_CROP);

        ViewGroup.LayoutParams lp = sdv_bg_pic.getLayoutParams();
        ScaleUtils.getTeamBackground(this, lp);
        sdv_bg_pic.setLayoutParams(lp);
    }

    /**
     * 设置约列表的适配器
     */
    private void setPersonYueLVAdapter() {
        // The first call builds the adapter over the appointment list of the current
        // mPersonDetail. Later calls only notify it.
        if (personYueLVAdapter == null) {
            personYueLVAdapter = new PersonYueLVAdapter(this, R.layout.lv_item_person_yue, mPersonDetail.getAppointmentlist());
            mlv_yue.setAdapter(personYueLVAdapter);
        } else {
            personYueLVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mlv_yue)
    void onItemClick(int position) {
        // position indexes mPersonDetail's appointment list, the list handed to the adapter.
        YueDetailActivity_.intent(this).extra("appointmentId", mPersonDetail.getAppointmentlist().get(position).getAppointmentId()).start();
    }

    /**
     * 设置个人粉丝的适配器
     */
    private void setFensiGVAdapter() {
        if (fensiGVAdapter == null) {
            fensiGVAdapter = new FensiGVAdapter(this, R.layout.gv_item_fensi_pic, mPersonDetail.getFansList());
            mgv_fensi.setAdapter(fensiGVAdapter);
        } else {
            fensiGVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mgv_fensi)
    void onFensiItemClick(int position) {
        // Opens another instance of this same screen for the tapped fan, so profiles can be
        // browsed one after another.
        PersonDetailActivity_.intent(this).extra("otherUid", mPersonDetail.getFansList().get(position).getUid()).start();
    }

    /**
     * 设置个人详情图片的适配器
     */
    private void setPersonPicAdapter() {
        // Appends up to the first four non-null photos to photoList. Six photos yield the first
        // four; two photos yield both. It appends without clearing, so callers that rebuild the
        // grid clear photoList first.
        if (mPersonDetail.getPhoto() != null) {
            if (mPersonDetail.getPhoto().size() > 3) {
                for (int i = 0; i < 4; i++) {
                    if (mPersonDetail.getPhoto().get(i) != null) {
                        PhotoList photoL = mPersonDetail.getPhoto().get(i);
                        photoList.add(photoL);
                    }
                }
            } else {
                for (int i = 0; i < mPersonDetail.getPhoto().size(); i++) {
                    if (mPersonDetail.getPhoto().get(i) != null) {
                        PhotoList photoL = mPersonDetail.getPhoto().get(i);
                        photoList.add(photoL);
                    }
                }
            }
        }

        // The adapter holds photoList itself, so after an in-place change a notify is enough.
        if (personPicGVAdapter == null) {
            personPicGVAdapter = new PersonPicGVAdapter(this, R.layout.gv_item_fensi_pic, photoList);
            mgv_person_pic.setAdapter(personPicGVAdapter);
        } else {
            personPicGVAdapter.notifyDataSetChanged();
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        // Every request code 1 result arrives here. 67 reloads the whole profile, 65 shows a new
        // remark name, and 66 merges added photos.
        switch (resultCode) {
            case 67:
                getData();
                break;
            case 65:
                if (data != null) {
                    // The remark name from the editor only replaces the nickname text on screen;
                    // mPersonDetail keeps its nickname.
                    String bakname = data.getStringExtra("bakname");
                    ViewUtils.setText(tv_nickname, bakname);
                }
                break;
            case 66:
                List<Photo> mPhotoList = data.getParcelableArrayListExtra("photoList");
                // Each new photo is inserted at index 0, so a batch arrives in reverse order.
                // Returned photos A, B end up as B, A ahead of the existing ones.
                for (Photo photo : mPhotoList) {
                    PhotoList photoL = new PhotoList();
                    photoL.setPicUrl(photo.getUrl());
                    mPersonDetail.getPhoto().add(0, photoL);
                }
                // setPersonPicAdapter appends, so photoList is cleared first to rebuild the grid
                // from the first four entries without duplicates.
                if (photoList != null) {
                    photoList.clear();
                }
                setPersonPicAdapter();
                break;

        }

    }

}
