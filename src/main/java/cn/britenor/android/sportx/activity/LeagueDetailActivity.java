/*
 * Shows one league's details, which it fetches from the server by the leagueId extra, along with a
 * paged list of the league's games, and lets the user act on the league. initView starts two
 * independent requests: getData fills mLeague and then calls showView, while refresh loads one
 * page of games into leagueGameList. Almost every click, item click and result handler reads
 * mLeague, so those paths expect getData to have succeeded first. Each network call resets a
 * boolean in onStart, sets it in onSuccess when the code is 0, and acts on it in onFinish; the
 * flag field is shared by getData, addFans, addComment, upload and submit. Child screens are
 * started with request code 1, and onResult dispatches on their result code.
 */
package cn.britenor.android.sportx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.CommentLVdapter;
import cn.britenor.android.sportx.adapter.FensiGVAdapter;
import cn.britenor.android.sportx.adapter.LeagueDynamicLVAdapter;
import cn.britenor.android.sportx.adapter.LeagueGameAdapter;
import cn.britenor.android.sportx.adapter.LeagueMemberGVAdapter;
import cn.britenor.android.sportx.adapter.LeaguePicGVAdapter;
import cn.britenor.android.sportx.adapter.LeagueTeamListGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.Gold;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.entity.LeagueGame;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.PhotoList;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.result.LeagueDetailResult;
import cn.britenor.android.sportx.result.LeagueGameResult;
import cn.britenor.android.sportx.result.UploadPicResult;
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
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.GoldView;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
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
 * AndroidAnnotations generates LeagueDetailActivity_ from this class and uses it to inject the
 * views and the extra. The class implements CommentLVdapter.Callback so that the comment adapter
 * can call showPic and reply on it.
 */
@EActivity(R.layout.activity_league_detail)
public class LeagueDetailActivity extends BaseActivity implements CommentLVdapter.Callback {

    @ViewById
    ImageButton ib_share, ib_modify, ib_collect,ib_delete_team;
    @ViewById
    SimpleDraweeView sdv_bg_pic;
    @ViewById
    TextView tv_name, tv_nickname, tv_zan_num, tv_ranking_num, tv_competition_team,
            tv_competition_num, tv_fensi_num, tv_responsible_name, tv_league_phone,
            tv_introduction, tv_page_num;
    @ViewById
    View v_null_bg;
    @ViewById
    MyGridView mgv_fensi, mgv_league_teamlist, mgv_league_members, mgv_league_pic;
    @ViewById
    MyListView mlv_league_dynamic, mlv_comment, lv_leagueGameList;
    @ViewById
    LinearLayout ll_bottom_box,ll_gold,ll_publish_comment;
    /**
     * Filled from the intent extra of the same name, and sent as the league id in the detail,
     * praise, fans, delete, games and join requests.
     */
    @Extra
    int leagueId;
    /**
     * Kept in a field so the dialog's own ok and cancel callbacks can dismiss it.
     */
    private CustomDialog deleteDialog = null;
    /**
     * Holds at most the first three non-null dynamics of mLeague. setLeagueDynamicAdapter appends
     * to it, so callers clear it before rebuilding.
     */
    private List<ClubDynamic> dycnamic;
    private LeagueDynamicLVAdapter leagueDynamicLVAdapter;
    private FensiGVAdapter fensiGVAdapter;
    /**
     * Stays null until getData succeeds. A result with code 50 replaces it with the league
     * returned by the edit screen.
     */
    private League mLeague;
    private LeaguePicGVAdapter leaguePicGVAdapter;
    private LeagueTeamListGVAdapter leagueTeamListGVAdapter;
    private LeagueMemberGVAdapter leagueMemberGVAdapter;
    /**
     * flag is shared by several requests; each of them sets it to false in onStart and reads it in
     * onFinish. gFlag belongs to the game page request. isClickRight becomes true once the loaded
     * page equals the total page count, and while it is true the next-page button does nothing.
     */
    private boolean flag = false, gFlag = false, isClickRight = false;
    /**
     * page is the page to request. oldPage is the last page whose request finished, and it is -1
     * before any has finished. For example, once page 2 finishes, oldPage is 2, and pressing next
     * sets page to 3.
     */
    private int page = 1, oldPage = -1;
    private boolean delFlag = false;
    /**
     * Set by upload to the URL of the uploaded picture and sent by submit as backPic. On success,
     * submit overwrites it with the response data and displays it.
     */
    private String uploadStr = "";
    /**
     * Holds at most the first four non-null photos shown in the picture grid, built by
     * setLeaguePicAdapter.
     */
    private List<PhotoList> photoList;

    /**
     * Both are filled from a result with code 2 just before addLeagueBm runs; mTeamId is sent as
     * sportTeamId.
     */
    private String mTeamName = "";
    private int mTeamId = -1;
    private CommentLVdapter commentLVdapter;
    private List<LeagueGame> leagueGameList;
    private List<MComment> mCommentList;
    /**
     * aFlag records whether the join request succeeded; pFlag records whether the praise request
     * succeeded.
     */
    private boolean aFlag = false,pFlag=false;
    /**
     * Set to true once the keyboard has been seen open while the input popup is showing. This lets
     * the keyboard's later closing dismiss the popup.
     */
    private boolean commentFlag = false;
    private PopupWindow popupWindow = null;
    /**
     * Index into a comment's reply list, set only by reply(). showPop's publish button reads it to
     * choose the reply being answered.
     */
    private int replyPosition = -1;
    private LeagueGameAdapter leagueGameAdapter;

    @AfterViews
    void initView() {
        // The display lists must exist before any adapter setup runs, because those setup methods
        // append into them rather than create them.
        mCommentList = new ArrayList<MComment>();
        photoList = new ArrayList<PhotoList>();
        dycnamic = new ArrayList<ClubDynamic>();
        // getData and refresh run in parallel; the game list does not depend on mLeague.
        getData();
        refresh();
    }

    @Click({R.id.ib_back, R.id.ib_share, R.id.ib_modify, R.id.ib_collect, R.id.ll_fensi,
            R.id.tv_zan_num, R.id.tv_join, R.id.tv_more_dynamic, R.id.tv_push_dynamic,
            R.id.sdv_bg_pic, R.id.tv_more_comment, R.id.tv_responsible_name, R.id.ib_delete_team,
            R.id.iv_two_code, R.id.ll_league_memeber, R.id.ll_match_teams, R.id.ll_match_pic,
            R.id.tv_league_phone, R.id.tv_previous_page, R.id.tv_next_page, R.id.tv_create_match,
            R.id.tv_upload_data,R.id.ll_publish_comment})
    void click(View v) {
        // Dispatch by view id. Most branches read mLeague, so they rely on getData having already
        // filled it.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_share:
                ShareActivity_.intent(this)
                        .extra("leagueId", mLeague.getLeagueId())
                        .extra("picUrl", mLeague.getPicUrl())
                        .extra("content", mLeague.getName())
                        .extra("type", 2)
                        .extra("address", "【欢迎关注或加入】简介：" + mLeague.getNote())
                        .start();
                break;
            case R.id.ib_modify:
                // isChange gates the owner-only actions. The edit screen sends the changed league
                // back with result code 50.
                if (mLeague.isChange()) {
                    ModifyLeagueActivity_.intent(this).extra("league", mLeague).startForResult(1);
                }
                break;
            case R.id.ib_collect:
                addFans();
                break;
            case R.id.sdv_bg_pic:
                // Only the owner can change the background. The picker is asked for a 4:3 crop of
                // 400 by 300; its result code 32 carries an "avatar" path that leads to upload and
                // then submit.
                if (mLeague.isChange()) {
                    ChooseAvatarActivity_.intent(LeagueDetailActivity.this).extra("x", 4).extra("y", 3)
                            .extra("width", 400).extra("height", 300).startForResult(1);
                }
                break;
            case R.id.tv_zan_num:
                addPraise();
                break;
            case R.id.tv_join:
                // Only a non-owner can join. Status 1 opens the team chooser, whose result code 2
                // triggers addLeagueBm; statuses 2 and 3 show a toast, and any other status does
                // nothing.
                if (!mLeague.isChange()) {
                    switch (mLeague.getStatus()) {
                        case 1:
                            ChooseRecruitmentTeamActivity_.intent(this).extra("type", 3).startForResult(1);
                            break;
                        case 2:
                            ToastUtils.showShort("联赛正在进行中");
                            break;
                        case 3:
                            ToastUtils.showShort("联赛已经结束");
                            break;
                    }
                } else ToastUtils.showShort("这是你的联赛");
                break;
            case R.id.iv_two_code:
                TwoCodePicActivity_.intent(this).extra("id", mLeague.getLeagueId()).extra("title", mLeague.getName()).extra("type", 1).start();
                break;
            case R.id.tv_more_dynamic:
                MoreDynamicActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).extra("type", 3).extra("isChange", mLeague.isChange()).start();
                break;
            case R.id.ll_fensi:
                FensiActivity_.intent(this).extra("type", 4).extra("refId", mLeague.getLeagueId()).start();
                break;
            case R.id.tv_more_comment:
                // This passes the leagueId extra from this activity's intent rather than mLeague's
                // id, as the comment publish branch below also does.
                MoreCommentActivity_.intent(this).extra("leagueId", this.leagueId).extra("isChange", mLeague.isChange()).extra("type", 3).extra("uid", mLeague.getUid()).start();
                break;
            case R.id.ll_publish_comment:
                // The publish screen sends the new comment back with result code 54.
                PublishCommentActivity_.intent(this).extra("type", 3).extra("leagueId", this.leagueId).extra("uid", mLeague.getUid()).startForResult(1);
                break;
            case R.id.tv_push_dynamic:
                // The publish screen sends the new dynamic back with result code 43.
                PublishDynamicActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).extra("type", 3).startForResult(1);
                break;
            case R.id.ib_delete_team:
                if (mLeague.isChange()) {
                    // ok deletes the league and then dismisses the dialog. On success deleteLeague
                    // itself finishes this activity with result 44.
                    deleteDialog = new CustomDialog(LeagueDetailActivity.this, R.style.Customdialog, getString(R.string.delete_league_tip),
                            new CustomDialog.ButtonListener() {
                                @Override
                                public void ok() {
                                    deleteLeague();
                                    deleteDialog.dismiss();
                                }

                                @Override
                                public void cancel() {
                                    deleteDialog.dismiss();
                                }
                            }, getString(R.string.delete), Color.RED);
                    deleteDialog.show();
                }
                break;
            case R.id.tv_responsible_name:
                PersonDetailActivity_.intent(this).extra("otherUid", mLeague.getLeaderUid()).start();
                break;
            case R.id.tv_league_phone:
                // The number is read from the label that showView fills from mLeague.getPhone().
                // ACTION_DIAL only opens the dialer with the number filled in.
                String number = tv_league_phone.getText().toString();
                Intent phone = new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + number));
                startActivity(phone);
                break;
            case R.id.ll_match_teams:
                MatchTeamActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).extra("isChange", mLeague.isChange()).start();
                break;
            case R.id.ll_league_memeber:
                TeamMemberListActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).extra("ischange", mLeague.isChange()).extra("type", 3).startForResult(1);
                break;
            case R.id.ll_match_pic:
                // The picture screen can send new photos back with result code 66.
                MatchPicActivity_.intent(this).extra("type", 2).extra("id", mLeague.getLeagueId()).extra("isChange", mLeague.isChange()).startForResult(1);
                break;
            case R.id.tv_previous_page:
                // Going back clears the last-page flag so that next works again. On page 1 nothing
                // is requested. For example, oldPage 3 gives page 2.
                isClickRight = false;
                if (oldPage != 1) {
                    page = oldPage - 1;
                    refresh();
                }
                break;
            case R.id.tv_next_page:
                // This is blocked once the last page has loaded. For example, oldPage 2 gives page
                // 3. If pressed before any page has finished loading, oldPage is -1 and page
                // becomes 0.
                if (!isClickRight) {
                    page = oldPage + 1;
                    refresh();
                }
                break;
            case R.id.tv_create_match:
                CreateMatchActivity_.intent(this).extra("leagueId", leagueId).start();
                break;
            case R.id.tv_upload_data:
                LeauploadDataActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).start();
                break;
        }
    }

    // 点赞
    private void addPraise() {
        // Sends a praise with refType 2 for this league. The label shown afterwards is mLeague's
        // praise count plus one; mLeague's stored count is left unchanged.
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refType", 2);
        params.put("refId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset here so that onFinish reacts only to this request's success.
                pFlag = false;
                ProgressDialogUtils.showProgress(LeagueDetailActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    // Code 0 marks success, 40001 goes to showExit(), and any other code shows the
                    // server message. A parse exception is printed and leaves pFlag false.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0)
                        pFlag = true;
                    else if (baseResult.getCode() == 40001)
                        showExit();
                    else
                        ToastUtils.showShort(baseResult.getMsg());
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
                // onFinish runs after either success or failure, so the progress dialog is always
                // dismissed here.
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    // If praise succeeds twice, the label still shows the same stored count plus
                    // one.
                    int zanNum=mLeague.getPraiseCount()+1;
                    tv_zan_num.setText(zanNum+"");
                }
            }
        });
    }
    // 加关注
    private void addFans() {
        // Adds the user as a fan with type 4 and this league as refId. On success both mLeague's
        // fan count and its label go up by one, so repeated successes keep counting.
        String url = Urls.SERVER + "/api/sportfans/addFans";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("type", 4);
        params.put("refId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0)
                        flag = true;
                    else if (baseResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(baseResult.getMsg());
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
                    ToastUtils.showShort(LeagueDetailActivity.this.getString(R.string.attention_success_text));
                    mLeague.setFansNum(mLeague.getFansNum() + 1);
                    ViewUtils.setText(tv_fensi_num, "" + mLeague.getFansNum());
                }
            }
        });
    }

    /**
     * Deletes this league. Success sets result 44 and finishes this activity. Any other outcome,
     * including a network failure or a nonzero code, shows a generic failure toast, which comes
     * after the server message when there is one.
     */
    private void deleteLeague() {
        String url = Urls.SERVER + "/api/league/deleteLeague";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("leagueId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                delFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0)
                        delFlag = true;
                    else if (baseResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(baseResult.getMsg());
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
                if (delFlag) {
                    setResult(44);
                    finish();
                } else ToastUtils.showShort("删除失败");
            }
        });
    }

    // 联赛详情
    private void getData() {
        // Loads the league, with a progress dialog shown. showView runs only if the code is 0 and
        // the data is non-null, because only that case sets flag.
        String url = Urls.SERVER + "/api/league/leagueDetails";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("leagueId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(LeagueDetailActivity.this, R.string.loading_data);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    LeagueDetailResult leagueDetailResult = JSONUtils.getGson().fromJson(responseBody, LeagueDetailResult.class);
                    if (leagueDetailResult.getCode() == 0) {
                        if (leagueDetailResult.getData() != null) {
                            // This is the only place at start-up where mLeague is assigned.
                            mLeague = leagueDetailResult.getData();
                            flag = true;
                        }
                    } else if (leagueDetailResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(leagueDetailResult.getMsg());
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
                if (flag) {
                    showView();
                }
            }
        });
    }

    /**
     * The list is cleared in place rather than replaced, so the existing adapter keeps pointing at
     * the same list. Old rows disappear as soon as notifyDataSetChanged runs, before the new page
     * arrives.
     */
    private void refresh() {
        if (leagueGameList == null) {
            leagueGameList = new ArrayList<LeagueGame>();
        } else {
            leagueGameList.clear();
        }
        if (leagueGameAdapter == null) {
            // The adapter is created once, on the first refresh, and bound to leagueGameList.
            leagueGameAdapter = new LeagueGameAdapter(this, R.layout.lv_item_league_game, leagueGameList);
            lv_leagueGameList.setAdapter(leagueGameAdapter);
        } else {
            leagueGameAdapter.notifyDataSetChanged();
        }
        getLeagueGamePage();
    }

    /**
     * Requests one page of games, numbered by page. The rows are appended to leagueGameList, which
     * refresh has just emptied.
     */
    private void getLeagueGamePage() {
        String url = Urls.SERVER + "/api/league/getLeagueGamePage";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("leagueId", leagueId);
        params.put("page", page);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                gFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    LeagueGameResult leagueGameResult = JSONUtils.getGson().fromJson(responseBody, LeagueGameResult.class);
                    if (leagueGameResult.getCode() == 0) {
                        if (leagueGameResult.getData() != null) {
                            leagueGameList.addAll(leagueGameResult.getData());
                        }
                        // Example: with 3 total pages, loading page 3 sets isClickRight, and next
                        // is then ignored until previous is pressed.
                        if (leagueGameResult.getCurPage() == leagueGameResult.getTotalPage()) {
                            isClickRight = true;
                        }
                    } else if (leagueGameResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(leagueGameResult.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after a failure too, so oldPage follows the page that was attempted,
                // whether or not rows arrived.
                oldPage = page;
                leagueGameAdapter.notifyDataSetChanged();
                // The label shows the requested page number even when the request failed.
                tv_page_num.setText("第" + page + "页");
                if (gFlag) {
                }

            }
        });
    }

    /**
     * Owners see the modify, delete and bottom-box views and do not see the collect and
     * publish-comment views; visitors see the opposite set. v_null_bg is hidden only for visitors.
     */
    private void showView() {
        if (mLeague.isChange()) {
            ib_modify.setVisibility(View.VISIBLE);
            ib_delete_team.setVisibility(View.VISIBLE);
            ib_collect.setVisibility(View.GONE);
            ll_publish_comment.setVisibility(View.GONE);
            ll_bottom_box.setVisibility(View.VISIBLE);
        } else {
            ib_modify.setVisibility(View.GONE);
            ib_delete_team.setVisibility(View.GONE);
            ib_collect.setVisibility(View.VISIBLE);
            ll_publish_comment.setVisibility(View.VISIBLE);
            ll_bottom_box.setVisibility(View.GONE);
            v_null_bg.setVisibility(View.GONE);
        }
        ViewUtils.setText(tv_name, mLeague.getName());
        ViewUtils.setText(tv_nickname, mLeague.getName());
        ViewUtils.setText(tv_ranking_num, "联赛热度排名：" + mLeague.getHeatRanking());
        ViewUtils.setText(tv_zan_num, mLeague.getPraiseCount() + "");
        ViewUtils.setText(tv_competition_team, mLeague.getSportTeamCount() + "");
        ViewUtils.setText(tv_competition_num, mLeague.getTeamMemberCount() + "");
        ViewUtils.setText(tv_fensi_num, mLeague.getFansNum() + "");
        ViewUtils.setText(tv_responsible_name, mLeague.getLeaderName());
        ViewUtils.setText(tv_league_phone, mLeague.getPhone());
        ViewUtils.setText(tv_introduction, mLeague.getNote());

        // Each section is bound only when the server sent that list; otherwise it keeps whatever
        // it showed before.
        if (mLeague.getDynamicList() != null) {
            setLeagueDynamicAdapter();
        }
        if (mLeague.getTeamList() != null) {
            setTeamListsAdapter();
        }
        if (mLeague.getMemberList() != null) {
            setLeagueMembersAdapter();
        }
        if (mLeague.getPhotoList() != null) {
            setLeaguePicAdapter();
        }
        if (mLeague.getFansList() != null) {
            setFensiGVAdapter();
        }
        if(mLeague.getCommentList()!=null)
            setCommentAdapter();

        // The first Gold entry contributes its tName; every later entry contributes t1Name and
        // then t2Name. For example, three entries give five strings.
        if (mLeague.getLsgList() != null) {
            List<String> list = new ArrayList<String>();
            List<Gold> goldList = mLeague.getLsgList();
            for (int i = 0; i < goldList.size(); i++) {
                Gold gold = goldList.get(i);
                if (i == 0) {
                    list.add(gold.gettName());
                } else {
                    list.add(gold.getT1Name());
                    list.add(gold.getT2Name());
                }
            }
            // Any exception while building the view is printed, and the section is left empty.
            try {
                GoldView customView = new GoldView(this,
                        ScaleUtils.getPoint(this), list,
                        Color.parseColor("#666666"));
                // The GoldView is appended, so each call to showView adds another one to ll_gold.
                ll_gold.addView(customView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Placeholder, failure and retry images all use the same drawable. Afterwards,
        // ScaleUtils.getLeagueBackground adjusts the layout params, which are then applied back to
        // the view.
        ImageUtil.setImage(sdv_bg_pic, mLeague.getBackUrl(), R.mipmap.person_bg,
                R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams lp = sdv_bg_pic.getLayoutParams();
        ScaleUtils.getLeagueBackground(this, lp);
        sdv_bg_pic.setLayoutParams(lp);
    }

    /**
     * 设置评论列表内 adapter
     */
    private void setCommentAdapter() {
        // Copies up to three non-null comments from the server list, starting at its front. Null
        // entries are skipped, not replaced, so fewer than three can result. The copy appends, so
        // callers clear mCommentList first.
        if(mLeague.getCommentList()!=null) {
            if (mLeague.getCommentList().size()>3) {
                for (int i = 0; i < 3; i++) {
                    if(mLeague.getCommentList().get(i)!=null) {
                        MComment mComment = mLeague.getCommentList().get(i);
                        mCommentList.add(mComment);
                    }
                }
            } else {
                for (int i = 0; i < mLeague.getCommentList().size(); i++) {
                    if(mLeague.getCommentList().get(i)!=null) {
                        MComment mComment = mLeague.getCommentList().get(i);
                        mCommentList.add(mComment);
                    }
                }
            }
        }
        // The adapter is created once and bound to mCommentList; later calls only notify it.
        if (commentLVdapter == null) {
            commentLVdapter = new CommentLVdapter(this,
                    R.layout.lv_item_mcomment, mCommentList, LeagueDetailActivity.this);
            mlv_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * The row position is used as an index into mLeague.getCommentList(). This matches the
     * displayed row while no null among the first three entries was skipped.
     */
    @ItemClick(R.id.mlv_comment)
    void onItemClick(int position) {
        // Only comments by other users open the reply popup; tapping your own comment does
        // nothing.
        if (mLeague.getCommentList().get(position).getUid() != PreUtils.getUser(this).getUid()) {
            commentFlag = false;
            mlv_comment.setSelection(position + 1);
            showPop(mlv_comment, position, 1);
        }
    }

    @Override
    public void showPic(int index, int position) {
        // index selects the comment and position selects the picture within it. The viewer is
        // opened with deletion turned off.
        ArrayList<Photo> picList = mLeague.getCommentList().get(index).getPicList();
        PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();
    }

    @Override
    public void reply(View v, int position, int type) {
        // The adapter's type argument is stored as the reply index, and position is the comment
        // row. The popup then opens in reply mode, type 2.
        replyPosition = type;
        showPop(v, position, 2);
        mlv_comment.setSelection(position);
    }

    /**
     * 评论编辑框
     *
     * @param v
     * @param position
     * @param type
     */
    private void showPop(View v, final int position, final int type) {
        // Builds a new full-screen input popup on every call and stores it in popupWindow, which
        // addComment later dismisses.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) contentView.findViewById(R.id.btn_publish);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch reach the popup, so a tap outside its content can
                // still dismiss it.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // iv_outside covers the area around the input, so tapping it closes the popup.
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = ViewUtils.getText(et_comment);
                // position indexes mLeague.getCommentList(). When replyPosition is not -1, the
                // reply at that index is looked up as well, even in type 1, where it is then not
                // used.
                MComment mComment = mLeague.getCommentList().get(position);
                Reply reply = null;
                if (replyPosition != -1) {
                    reply = mComment.getReplyList().get(replyPosition);
                }
                switch (type) {
                    // Type 1 answers the comment's author. Type 2 answers the chosen reply's
                    // author under the same comment id.
                    case 1:
                        addComment(comment, mLeague.getLeagueId(), mComment.getUid(), position, mComment.getCommentId(),
                                mComment.getNickname(), type);
                        break;
                    case 2:
                        addComment(comment, mLeague.getLeagueId(), reply.getUid(), position, mComment.getCommentId(),
                                reply.getNickname(), type);
                        break;
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard and focuses the input, so the user can type at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // When the keyboard is open, commentFlag is set. When it later closes while commentFlag is
        // true, the popup is dismissed and the flag is cleared, so hiding the keyboard also closes
        // the input.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ViewUtils.keyboardShown(et_comment.getRootView())) {
                    commentFlag = true;
                } else {
                    if (commentFlag) {
                        if (popupWindow.isShowing())
                            popupWindow.dismiss();
                        commentFlag = false;
                    }
                }
            }
        });
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    private void addComment(final String contents, int refId, final int targetUid,final int position,
                            int replyCommentId, final String targetNickname, final int type) {
        // Posts a reply with refType 4. refId is the league, replyCommentId the top-level comment,
        // and targetUid the person being answered. It uses the shared flag.
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", refId);
        params.put("contents", contents);
        params.put("refType", 4);
        params.put("targetUid", targetUid);
        params.put("replyCommentId", replyCommentId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(LeagueDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    }else if (baseResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(baseResult.getMsg());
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
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();
                    // The reply is built locally from the current user and the typed text rather
                    // than from the response.
                    Reply reply = new Reply();
                    reply.setUid(PreUtils.getUser(LeagueDetailActivity.this).getUid());
                    reply.setNickname(PreUtils.getUser(LeagueDetailActivity.this).getNickname());
                    reply.setContents(contents);
                    reply.setTargetUid(targetUid);
                    reply.setTargetNickname(targetNickname);
                    reply.setType(2);
                    // mCommentList holds the same MComment objects as the server list, so adding
                    // to this reply list shows up in the displayed row after the notify below.
                    mLeague.getCommentList().get(position).getReplyList().add(reply);
                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setLeagueDynamicAdapter() {
        // Copies at most three non-null dynamics from the front of the server list. The copy
        // appends, so the result 43 handler clears dycnamic before calling this.
        if (mLeague.getDynamicList() != null) {
            if (mLeague.getDynamicList().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    if (mLeague.getDynamicList().get(i) != null) {
                        ClubDynamic clubDynamic = mLeague.getDynamicList().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            } else {
                for (int i = 0; i < mLeague.getDynamicList().size(); i++) {
                    if (mLeague.getDynamicList().get(i) != null) {
                        ClubDynamic clubDynamic = mLeague.getDynamicList().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            }
        }
        if (leagueDynamicLVAdapter == null) {
            leagueDynamicLVAdapter = new LeagueDynamicLVAdapter(this,
                    R.layout.lv_item_club_dynamic, dycnamic);
            mlv_league_dynamic.setAdapter(leagueDynamicLVAdapter);
        } else {
            leagueDynamicLVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mlv_league_dynamic)
    void onDynamicItemClik(int pos) {
        // The row position indexes the full server list, which matches the shown rows while none
        // of the first three were null.
        DynamicActivity_.intent(this).extra("dynamicList", (Parcelable) mLeague.getDynamicList().get(pos)).start();
    }

    /**
     * Binds the server's team list directly, without copying it. Later calls only notify the
     * adapter.
     */
    private void setTeamListsAdapter() {
        if (leagueTeamListGVAdapter == null) {
            leagueTeamListGVAdapter = new LeagueTeamListGVAdapter(this,
                    R.layout.gv_item_fensi_pic, mLeague.getTeamList());
            mgv_league_teamlist.setAdapter(leagueTeamListGVAdapter);
        } else {
            leagueTeamListGVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any team cell opens the full team screen; the tapped position is not used.
     */
    @ItemClick(R.id.mgv_league_teamlist)
    void onTeamsItemClick(int pos) {
        MatchTeamActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).start();
    }

    /**
     * Binds the server's member list directly, like the team grid.
     */
    private void setLeagueMembersAdapter() {
        if (leagueMemberGVAdapter == null) {
            leagueMemberGVAdapter = new LeagueMemberGVAdapter(this,
                    R.layout.gv_item_fensi_pic, mLeague.getMemberList());
            mgv_league_members.setAdapter(leagueMemberGVAdapter);
        } else {
            leagueMemberGVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mgv_league_members)
    void memberItemClick(int pos) {
        TeamMemberListActivity_.intent(this).extra("leagueId", mLeague.getLeagueId()).extra("ischange", mLeague.isChange()).extra("type", 3).startForResult(1);
    }

    /**
     * When there are more than three photos, indices 0 to 3 are copied, so five photos give four.
     * With three or fewer, all of them are copied. The copy appends, so the result 66 handler
     * clears photoList first.
     */
    private void setLeaguePicAdapter() {
        if (mLeague.getPhotoList() != null) {
            if (mLeague.getPhotoList().size() > 3) {
                for (int i = 0; i < 4; i++) {
                    if (mLeague.getPhotoList().get(i) != null) {
                        PhotoList photoL = mLeague.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            } else {
                for (int i = 0; i < mLeague.getPhotoList().size(); i++) {
                    if (mLeague.getPhotoList().get(i) != null) {
                        PhotoList photoL = mLeague.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            }
        }
        if (leaguePicGVAdapter == null) {
            leaguePicGVAdapter = new LeaguePicGVAdapter(this, R.layout.gv_item_fensi_pic, photoList);
            mgv_league_pic.setAdapter(leaguePicGVAdapter);
        } else {
            leaguePicGVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any picture cell opens the picture screen for the whole league, which can send back result
     * code 66.
     */
    @ItemClick(R.id.mgv_league_pic)
    void onPicItemClick(int pos) {
        MatchPicActivity_.intent(this).extra("type", 2).extra("id", mLeague.getLeagueId()).extra("isChange", mLeague.isChange()).startForResult(1);
    }

    /**
     * Binds the server's fans list directly; a tap on any cell opens the full list.
     */
    private void setFensiGVAdapter() {
        if (fensiGVAdapter == null) {
            fensiGVAdapter = new FensiGVAdapter(this, R.layout.gv_item_fensi_pic,
                    mLeague.getFansList());
            mgv_fensi.setAdapter(fensiGVAdapter);
        } else {
            fensiGVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mgv_fensi)
    void onFensiItemClick(int pos) {
        FensiActivity_.intent(this).extra("type", 4).extra("refId", mLeague.getLeagueId()).start();
    }

    /**
     * Every child is started with request code 1, so resultCode alone tells which screen answered
     * and what data it carries.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 2:
                // Code 2 comes from the team chooser and carries teamName and teamId; the team id
                // defaults to -1 when missing.
                if(data!=null){
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    addLeagueBm();
                }
                break;
            // Code 32 carries the path of the picked picture, which upload sends before submit
            // stores it as the background.
            case 32:
                if (data != null) {
                    String url = data.getStringExtra("avatar");
                    upload(url);
                }
                break;
            case 43:
                if (data != null) {
                    // The new dynamic goes to the front of the server list, and the first three
                    // are then rebuilt from scratch.
                    ClubDynamic clubDynamic = data.getParcelableExtra("dynamic");
                    mLeague.getDynamicList().add(0, clubDynamic);
                    if (dycnamic != null) {
                        dycnamic.clear();
                    }
                    setLeagueDynamicAdapter();
                }
                break;
            case 50:
                if (data != null) {
                    // Only four text labels are refreshed from the returned league. Counts, lists
                    // and owner visibility stay as they were.
                    mLeague = data.getParcelableExtra("league");
                    ViewUtils.setText(tv_nickname, mLeague.getName());
                    ViewUtils.setText(tv_responsible_name, mLeague.getLeaderName());
                    ViewUtils.setText(tv_league_phone, mLeague.getPhone());
                    ViewUtils.setText(tv_introduction, mLeague.getNote());
                }
                break;
            case 54:
                // The new comment goes to the front of the server list, and the shown first three
                // are rebuilt.
                MComment comment = data.getParcelableExtra("mComment");
                mLeague.getCommentList().add(0, comment);
                if (mCommentList != null) {
                    mCommentList.clear();
                }
                setCommentAdapter();
                break;
            case 66:
                List<Photo> mPhotoList = data.getParcelableArrayListExtra("photoList");
                // Each photo is inserted at index 0 in turn, so the incoming order is reversed.
                // For example, A then B ends as B, A at the front.
                for (Photo photo : mPhotoList) {
                    PhotoList photoL=new PhotoList();
                    photoL.setUrl(photo.getUrl());
                    mLeague.getPhotoList().add(0,photoL);
                }
                if (photoList != null) {
                    photoList.clear();
                }
                setLeaguePicAdapter();
                break;
        }
    }

    /**
     * Signs the team chosen by the user up to this league, using mTeamId. Every outcome except
     * code 0 ends with a failure toast.
     */
    private void addLeagueBm() {
        String url = Urls.SERVER + "/api/leaguebm/addLeagueBm";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportTeamId", mTeamId);
        params.put("leagueId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                aFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0)
                        aFlag = true;
                    else if (baseResult.getCode() == 40001)
                        showExit();
                    else ToastUtils.showShort(baseResult.getMsg());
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
                if (aFlag) {
                    ToastUtils.showShort("加入成功");
                } else ToastUtils.showShort("加入失败");
            }
        });
    }

    /**
     * 上传图片
     *
     * @param updataFilePath 图片路径
     */
    private void upload(String updataFilePath) {
        // The token comes from the stored "user_token" preference rather than from
        // PreUtils.getUser. A FileNotFoundException is only printed, and the request is still
        // sent.
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();
        try {
            params.put("token", PreferencesUtils.getString(LeagueDetailActivity.this, "user_token"));
            params.put("filedata", file);
            params.put("type", 6);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(LeagueDetailActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // On code 0, the URL of the first returned picture is kept. Success then makes
                // onFinish call submit, so the two requests run one after the other, each with its
                // own progress dialog.
                UploadPicResult uploadPicResult = (UploadPicResult) JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (uploadPicResult.getCode() == 0) {
                    uploadStr = uploadPicResult.getData().get(0).getPicUrl();
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001)
                    showExit();
                else
                    uploadPicResult.getMsg();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    submit();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * 上传数据到服务器
     */
    private void submit() {
        // Saves uploadStr as the league's background. On success the response data, converted to a
        // string, replaces uploadStr and is shown with FIT_XY, whereas showView uses CENTER_CROP.
        String url = Urls.SERVER + "/api/league/uploadLeagueBackPic";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("backPic", uploadStr);
        params.put("leagueId", mLeague.getLeagueId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(LeagueDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        uploadStr = baseResult.getData().toString();
                        ToastUtils.showShort(R.string.save_success);
                    } else if (baseResult.getCode() == 40001)
                        showExit();
                    else
                        ToastUtils.showShort(baseResult.getMsg());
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
                if (flag) {
                    ImageUtil.setImage(sdv_bg_pic, uploadStr, R.mipmap.person_bg,
                            R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.FIT_XY);
                }
            }
        });
    }
}
