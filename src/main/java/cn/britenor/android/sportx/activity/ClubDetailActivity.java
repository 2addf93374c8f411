/*
 * Loads one sports club's detail from the server by the club id passed in the intent and fills the
 * header, counters, contact fields and five preview lists, then offers actions on that club:
 * praise, follow, join, delete, share, edit, change its images and reply to comments. Control runs
 * from init to getData, whose onFinish calls showView, which builds or refreshes each list
 * adapter. Most click branches and callbacks read mClub, which stays null until getData succeeds.
 * Each request clears its success flag in onStart, sets it in onSuccess only on code 0 and acts on
 * it in onFinish; flag is one field reused by several requests. Child screens opened with request
 * code 1 report back through onResult, where the result code picks what to refresh.
 */
package cn.britenor.android.sportx.activity;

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
import cn.britenor.android.sportx.adapter.ClubDynamicLVAdapter;
import cn.britenor.android.sportx.adapter.ClubMemberGVAdapter;
import cn.britenor.android.sportx.adapter.ClubPicGVAdapter;
import cn.britenor.android.sportx.adapter.CommentLVdapter;
import cn.britenor.android.sportx.adapter.FensiGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.Clubs;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.result.ClubDetailResult;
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

@EActivity(R.layout.activity_club_detail)
public class ClubDetailActivity extends BaseActivity implements CommentLVdapter.Callback {

    @ViewById
    SimpleDraweeView sdv_bg_pic, sdv_head;
    @ViewById
    TextView tv_nickname, tv_ranking_num, tv_zan_num, tv_join, tv_fensi_num, tv_club_name,
            tv_club_date, tv_president_name, tv_team_phone, tv_address, tv_introduction, tv_title, tv_push_dynamic;
    @ViewById
    ImageButton ib_delete, ib_collect, ib_share, ib_modify;
    @ViewById
    LinearLayout ll_publish_comment;
    @ViewById
    MyGridView mgv_club_pic, mgv_fensi, mgv_club_members;
    @ViewById
    MyListView mlv_club_dynamic, mlv_comment;
    @ViewById
    View v_null_bg;

    private ClubMemberGVAdapter clubMembersAdapter;
    private CommentLVdapter commentLVdapter;
    private ClubPicGVAdapter clubPicGVAdapter;
    private FensiGVAdapter fensiGVAdapter;
    private ClubDynamicLVAdapter clubDynamicAdapter;

    /**
     * Club id from the launching intent. It is sent with the detail, praise, follow, join, delete
     * and comment-screen requests, while other branches use mClub's own id.
     */
    @Extra
    int clubId;
    /**
     * Club returned by the detail request, or replaced by the edit screen's result. It is null
     * before the first successful load, so the handlers that read it expect getData to have
     * finished.
     */
    private Clubs mClub;
    /**
     * flag is the success marker shared by the detail, follow, join, upload, image-submit and
     * reply requests. delFlag is used only by the delete request.
     */
    private boolean flag, delFlag = false;
    private CustomDialog deleteDialog = null;
    /**
     * URL of the last uploaded image. upload sets it and submit or submitClub send it, then
     * replace it with the server's response data.
     */
    private String uploadStr = "";
    /**
     * Chosen in click before the picker opens and read after the upload. It picks both the upload
     * type parameter and which submit request follows.
     */
    private int picType = 1; // 1:背景图 2:头像
    /**
     * Preview copies of the first entries of mClub's comment, photo and dynamic lists. The
     * adapters hold these same list objects, so they must be cleared before a set*Adapter call
     * refills them.
     */
    private List<MComment> mCommentList;
    private List<Photo> photoList;
    private List<ClubDynamic> dycnamic;
    /**
     * Success marker for the praise request only.
     */
    private boolean pFlag = false;
    /**
     * Becomes true once the soft keyboard is seen while the reply popup is open. A later layout
     * with the keyboard hidden then closes the popup.
     */
    private boolean commentFlag = false;
    private PopupWindow popupWindow = null;
    /**
     * Index into the tapped comment's reply list, set by reply. The value -1 means no reply is
     * targeted.
     */
    private int replyPosition = -1;


    @AfterViews
    void init() {
        // The three preview lists must exist before getData, because the adapter setters append
        // into them.
        mCommentList = new ArrayList<>();
        photoList = new ArrayList<>();
        dycnamic = new ArrayList<>();
        getData();

    }

    @Click({R.id.ib_back, R.id.ib_delete, R.id.ib_modify, R.id.ib_collect, R.id.ib_share, R.id.sdv_bg_pic, R.id.sdv_head,
            R.id.tv_zan_num, R.id.tv_join, R.id.iv_two_code, R.id.ll_president, R.id.tv_president_name,
            R.id.tv_team_phone, R.id.tv_more_dynamic, R.id.ll_members, R.id.ll_club_pic, R.id.ll_fensi,
            R.id.tv_more_comment, R.id.ll_publish_comment, R.id.tv_push_dynamic
    })
    void click(View v) {
        // Every id in the annotation is handled here. Branches other than back assume mClub has
        // been loaded.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_share:
                // The share screen gets the club id, picture, name, type 4, and the club's note
                // with a fixed text prefix in the address extra.
                ShareActivity_.intent(this)
                        .extra("clubId", mClub.getClubId())
                        .extra("picUrl", mClub.getPicUrl())
                        .extra("content", mClub.getName())
                        .extra("type", 4)
                        .extra("address", "【欢迎关注或加入】简介：" + mClub.getNote())
                        .start();
                break;
            case R.id.ib_delete:
                // The dialog holds the request. The club is deleted only when ok is pressed, and
                // both buttons dismiss the dialog.
                deleteDialog = new CustomDialog(ClubDetailActivity.this, R.style.Customdialog,
                        getString(R.string.delete_club_tip), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        deleteClub();
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.delete), Color.RED);
                deleteDialog.show();
                break;
            case R.id.ib_modify:
                // On save the edit screen returns result 24 with the updated club, which onResult
                // applies.
                ModifyClubActivity_.intent(this).extra("club", mClub).startForResult(1);
                break;
            case R.id.ib_collect:
                addFans();
                break;
            case R.id.sdv_bg_pic:
                // Image changes are offered only when the club is editable. Both pickers use
                // request code 1, and a chosen file comes back as result 32.
                if (mClub.isChange()) {
                    picType = 1;
                    // The background picker gets extras x=4, y=3, width=400 and height=300. The
                    // head picker below gets none.
                    ChooseAvatarActivity_.intent(this)
                            .extra("x", 4).extra("y", 3).extra("width", 400).extra("height", 300)
                            .startForResult(1);
                }
                break;
            case R.id.sdv_head:
                if (mClub.isChange()) {
                    picType = 2;
                    ChooseAvatarActivity_.intent(this).startForResult(1);
                }
                break;
            case R.id.tv_zan_num:
                addPraise();
                break;
            case R.id.tv_join:
                // A join request is sent only when the club does not report the user as a member.
                if (mClub.getIsMember() != true) {
                    JoinClub();
                }
                break;
            case R.id.iv_two_code:
                TwoCodePicActivity_.intent(this).extra("id", mClub.getClubId()).extra("type", 4).extra("title", mClub.getName()).start();
                break;
            case R.id.ll_president:
                PersonDetailActivity_.intent(this).extra("otherUid", mClub.getHuizhangId()).start();
                break;
            case R.id.tv_president_name:
                PersonDetailActivity_.intent(this).extra("otherUid", mClub.getHuizhangId()).start();
                break;
            case R.id.tv_team_phone:
                String number = tv_team_phone.getText().toString();
                // ACTION_DIAL opens the dialer with the number filled in from the displayed text.
                // It does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
                break;
            case R.id.tv_more_dynamic:
                MoreDynamicActivity_.intent(this).extra("clubId", mClub.getClubId()).extra("type", 0).extra("isChange", mClub.isChange()).start();
                break;
            case R.id.ll_members:
                // The member list, photo list, comment publisher and dynamic publisher are started
                // for a result. The comment list and dynamic list screens are not.
                TeamMemberListActivity_.intent(this).extra("clubId", mClub.getClubId()).extra("ischange", mClub.isChange()).extra("type", 2).startForResult(1);
                break;
            case R.id.ll_club_pic:
                MatchPicActivity_.intent(this).extra("type", 4).extra("id", mClub.getClubId()).extra("isChange", mClub.isChange()).startForResult(1);
                break;
            case R.id.ll_fensi:
                FensiActivity_.intent(this).extra("type", 5).extra("refId", mClub.getClubId()).start();
                break;
            case R.id.tv_more_comment:
                MoreCommentActivity_.intent(this).extra("clubId", clubId).extra("isChange", mClub.isChange()).extra("type", 0).extra("uid", mClub.getUid()).start();
                break;
            case R.id.ll_publish_comment:
                PublishCommentActivity_.intent(this).extra("type", 0).extra("clubId", clubId).extra("uid", mClub.getUid()).startForResult(1);
                break;
            case R.id.tv_push_dynamic:
                PublishDynamicActivity_.intent(this).extra("clubId", mClub.getClubId()).extra("type", 0).startForResult(1);
                break;
            default:
                break;
        }
    }

    /**
     * 赞
     */
    private void addPraise() {
        // Sends refType 7 with the club id. Praise and follow requests carry no undo action.
        String url = Urls.SERVER + "/api/praise/addPraise";
        //要传递的参数
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refType", 7);
        requestParams.put("refId", clubId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Reset on each start, so a toast and count update only follow a code 0 response
                // to this request.
                pFlag = false;
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    // Code 0 marks success. Code 40001 goes to showExit, and any other code shows
                    // the server message.
                    if (mBaseResult.getCode() == 0) {
                        pFlag = true;
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                    // The shown count is mClub's praise count plus one, and mClub is left
                    // unchanged. A club loaded with 7 praises shows 8 after one success, and still
                    // 8 after a second.
                    int num = mClub.getPraiseCount() + 1;
                    tv_zan_num.setText(num + "");

                }
            }
        });
    }


    /**
     * 关注协会
     */
    private void addFans() {
        String url = Urls.SERVER + "/api/sportfans/addFans";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        // Follow uses type 5 with the club id. The fans screen reached from ll_fensi is opened
        // with the same type and id.
        requestParams.put("type", 5);
        requestParams.put("refId", clubId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        flag = true;
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                    // Unlike praise, the follower count is stored back into mClub before display.
                    // A club at 12 fans shows 13, then 14 after another success.
                    mClub.setFans(mClub.getFans() + 1);
                    ViewUtils.setText(tv_fensi_num, mClub.getFans() + "");
                }
            }
        });

    }

    /**
     * 删除
     */
    private void deleteClub() {
        String url = Urls.SERVER + "/api/sportclub/deleteClub";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        // Only the club id and token are sent, and the dialog has already confirmed the delete.
        requestParams.put("sportClubId", clubId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                delFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        delFlag = true;
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                if (delFlag) {
                    // The screen that opened this one receives result code 46 and can drop the
                    // club. This screen then closes.
                    setResult(46);
                    finish();
                } else {
                    // Any outcome other than code 0 lands here, including network failures and
                    // codes already handled in onSuccess, so the delete-failed toast can follow a
                    // server message.
                    ToastUtils.showShort("删除失败");
                }
            }
        });

    }

    /**
     * 加入
     */
    private void JoinClub() {
        String url = Urls.SERVER + "/api/sportclub/addClubMember";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        // Adds the current user, identified by the token, as a member of this club.
        requestParams.put("clubId", clubId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        flag = true;
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                // On success only a toast is shown. The join label and mClub's member state are
                // left as loaded.
                if (flag) {
                    ToastUtils.showShort("加入成功");
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        String url = Urls.SERVER + "/api/sportclub/sportClubDetail";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("clubId", clubId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.loading_data);
                // flag becomes true only for code 0 with non-null data. Otherwise showView is
                // skipped and the views keep their layout defaults.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    ClubDetailResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, ClubDetailResult.class);
                    if (mBaseResult.getCode() == 0) {
                        if (mBaseResult.getData() != null) {
                            // Replaces any earlier club, so every later handler reads this server
                            // copy.
                            mClub = mBaseResult.getData();
                            flag = true;
                        }
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                if (flag) {
                    showView();
                }
            }
        });
    }

    /**
     * 根据是否可编辑显示内容
     */
    private void showView() {
        // Editable clubs show modify, delete and publish-dynamic, and hide follow and the comment
        // bar. Other clubs get the reverse and also hide v_null_bg, which keeps its layout
        // visibility for editable clubs.
        if (mClub.isChange()) {
            ib_modify.setVisibility(View.VISIBLE);
            ib_delete.setVisibility(View.VISIBLE);
            ib_collect.setVisibility(View.GONE);
            ll_publish_comment.setVisibility(View.GONE);
            tv_push_dynamic.setVisibility(View.VISIBLE);
        } else {
            ib_modify.setVisibility(View.GONE);
            ib_delete.setVisibility(View.GONE);
            ib_collect.setVisibility(View.VISIBLE);
            ll_publish_comment.setVisibility(View.VISIBLE);
            tv_push_dynamic.setVisibility(View.GONE);
            v_null_bg.setVisibility(View.GONE);
        }

        ViewUtils.setText(tv_title, mClub.getName());
        // The head picture is loaded with 10.0f as the third argument, and submitClub reloads it
        // the same way after a logo change.
        ImageUtil.setImage(sdv_head, mClub.getPicUrl(), 10.0f);
        ViewUtils.setText(tv_nickname, mClub.getName());
        ViewUtils.setText(tv_ranking_num, "协会人气排名：" + mClub.getHeatRanking());

        ViewUtils.setText(tv_zan_num, mClub.getPraiseCount() + "");
        ViewUtils.setText(tv_club_name, mClub.getName());
        ViewUtils.setText(tv_fensi_num, mClub.getFans() + "");
        ViewUtils.setText(tv_club_date, mClub.getCreateTime());
        ViewUtils.setText(tv_president_name, mClub.getHuizhangName());
        ViewUtils.setText(tv_team_phone, mClub.getPhone());
        ViewUtils.setText(tv_address, mClub.getAddress());
        ViewUtils.setText(tv_introduction, mClub.getNote());
        // Only the member case changes the join label. For non-members it keeps its layout text.
        if (mClub.getIsMember()) {
            ViewUtils.setText(tv_join, "会员");
        }
        // Each list section is filled only when the server sent that list. A missing list leaves
        // its view without an adapter.
        if (mClub.getDycnamic() != null) {
            setClubDynamicAdapter();
        }
        if (mClub.getFansList() != null) {
            setFensiGVAdapter();
        }
        if (mClub.getCommentList() != null) {
            setCommentAdapter();
        }
        if (mClub.getMemberList() != null) {
            setClubMembersAdapter();
        }

        if (mClub.getPhotoList() != null) {
            setClubPicGVAdapter();
        }

        // The background falls back to the same local image as placeholder, failure and retry
        // drawable, and is cropped to fill the view.
        ImageUtil.setImage(sdv_bg_pic, mClub.getBackUrl(), R.mipmap.person_bg, R.mipmap.person_bg,
                R.mipmap.person_bg, ScalingUtils.ScaleType.CENTER_CROP);
        // The size helper edits the layout params object in place. setLayoutParams is needed
        // afterwards so the view is laid out again with the new size.
        ViewGroup.LayoutParams lp = sdv_bg_pic.getLayoutParams();
        //调整背景图尺寸
        ScaleUtils.getClubBackground(this, lp);
        sdv_bg_pic.setLayoutParams(lp);
    }

    /**
     * 显示俱乐部照片
     */
    private void setClubPicGVAdapter() {
        if (mClub.getPhotoList() != null) {
            // Shows at most four photos. A list of 10 copies indices 0 to 3, a list of 3 or fewer
            // copies all, and null entries are skipped, so fewer may appear.
            if (mClub.getPhotoList().size() > 3) {

                for (int i = 0; i < 4; i++) {
                    if (mClub.getPhotoList().get(i) != null) {
                        Photo photoL = mClub.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            } else {
                for (int i = 0; i < mClub.getPhotoList().size(); i++) {
                    if (mClub.getPhotoList().get(i) != null) {
                        Photo photoL = mClub.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            }
        }

        // The adapter is created once around photoList. Later calls refill that same list and only
        // notify the adapter.
        if (clubPicGVAdapter == null) {
            clubPicGVAdapter = new ClubPicGVAdapter(this, R.layout.gv_item_fensi_pic, photoList);
            mgv_club_pic.setAdapter(clubPicGVAdapter);
        } else {
            clubPicGVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示俱乐部成员
     */
    private void setClubMembersAdapter() {

        if (clubMembersAdapter == null) {
            // The member and fan adapters wrap mClub's own lists rather than a preview copy, so
            // every entry the server sent is shown.
            clubMembersAdapter = new ClubMemberGVAdapter(this, R.layout.gv_item_fensi_pic, mClub.getMemberList());
            mgv_club_members.setAdapter(clubMembersAdapter);
        } else {
            clubMembersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 成员点击事件
     */
    @ItemClick(R.id.mgv_club_members)
    void memberItemClick(int position) {
        // Position indexes mClub's member list, which is the list given to the adapter, so the
        // tapped cell maps to the same member.
        PersonDetailActivity_.intent(this).extra("otherUid", mClub.getMemberList().get(position).getId()).start();

    }

    /**
     * 显示评论
     */
    private void setCommentAdapter() {
        if (mClub.getCommentList() != null) {
            // Shows at most three comments. A list of 5 copies indices 0 to 2, and a list of 2
            // copies both.
            if (mClub.getCommentList().size() > 3) {

                for (int i = 0; i < 3; i++) {
                    if (mClub.getCommentList().get(i) != null) {
                        MComment mComment = mClub.getCommentList().get(i);
                        // The same MComment objects are shared with mClub's list, so replies added
                        // later through mClub's list show in this preview.
                        mCommentList.add(mComment);
                    }
                }
            } else {
                for (int i = 0; i < mClub.getCommentList().size(); i++) {
                    if (mClub.getCommentList().get(i) != null) {
                        MComment mComment = mClub.getCommentList().get(i);
                        mCommentList.add(mComment);
                    }
                }
            }
        }

        if (commentLVdapter == null) {
            // The activity is passed as the callback, so picture taps and reply taps in a row come
            // back to showPic and reply.
            commentLVdapter = new CommentLVdapter(this, R.layout.lv_item_mcomment, mCommentList, this);
            mlv_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示粉丝
     */
    private void setFensiGVAdapter() {
        if (fensiGVAdapter == null) {
            fensiGVAdapter = new FensiGVAdapter(this, R.layout.gv_item_fensi_pic, mClub.getFansList());
            mgv_fensi.setAdapter(fensiGVAdapter);
        } else {
            fensiGVAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 粉丝详情
     */
    @ItemClick(R.id.mgv_fensi)
    void onFensiItemClick(int position) {
        // The fan's uid is the profile opened. Members above use getId instead.
        PersonDetailActivity_.intent(this).extra("otherUid", mClub.getFansList().get(position).getUid()).start();
    }

    /**
     * 显示俱乐部动态
     */
    private void setClubDynamicAdapter() {

        if (mClub.getDycnamic() != null) {
            // Keeps at most three dynamics, using the same copy rule as the comment preview.
            if (mClub.getDycnamic().size() > 3) {

                for (int i = 0; i < 3; i++) {
                    if (mClub.getDycnamic().get(i) != null) {
                        ClubDynamic clubDynamic = mClub.getDycnamic().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            } else {
                for (int i = 0; i < mClub.getDycnamic().size(); i++) {
                    if (mClub.getDycnamic().get(i) != null) {
                        ClubDynamic clubDynamic = mClub.getDycnamic().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            }
        }

        if (clubDynamicAdapter == null) {
            clubDynamicAdapter = new ClubDynamicLVAdapter(this, R.layout.lv_item_club_dynamic, dycnamic);
            mlv_club_dynamic.setAdapter(clubDynamicAdapter);
        } else {
            clubDynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 俱乐部动态详情
     */
    @ItemClick(R.id.mlv_club_dynamic)
    void onDynamicItemClik(int position) {
        // The tapped row's dynamic is taken from mClub's full list. With no null entries skipped,
        // the preview's first rows line up with the full list's first entries.
        DynamicActivity_.intent(this).extra("dynamicList", (Parcelable) mClub.getDycnamic().get(position)).start();
    }

    /**
     * 处理返回的数据
     *
     * @param resultCode
     * @param data
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        // Every child started with request code 1 comes back here. The result code, not the
        // request code, tells which screen answered.
        switch (resultCode) {
            case 24:
                if (data != null) {
                    // The edit screen's club replaces mClub, but only the text fields are redrawn.
                    // Images, counts and lists keep their current display.
                    mClub = data.getParcelableExtra("club");
                    ViewUtils.setText(tv_club_name, mClub.getName());
                    ViewUtils.setText(tv_president_name, mClub.getHuizhangName());
                    ViewUtils.setText(tv_team_phone, mClub.getPhone());
                    ViewUtils.setText(tv_address, mClub.getAddress());
                    ViewUtils.setText(tv_introduction, mClub.getNote());
                }
                break;
            case 32:
                if (data != null) {
                    String url = data.getStringExtra("avatar");
                    // The chosen image path is uploaded, and picType, set before the picker
                    // opened, decides whether it becomes the background or the head.
                    upload(url);
                }
                break;
            case 43:
                if (data != null) {
                    ClubDynamic clubDynamic = data.getParcelableExtra("dynamic");
                    // The new dynamic is put first in mClub's list. The preview is cleared and
                    // rebuilt from the top three, so the new item appears first.
                    mClub.getDycnamic().add(0, clubDynamic);
                    if (dycnamic != null) {
                        dycnamic.clear();
                    }
                    setClubDynamicAdapter();
                }
                break;
            case 54:
                // Same pattern for a new comment: prepend to mClub's list, clear the preview so
                // the setter does not append duplicates, then rebuild the top three.
                MComment comment = data.getParcelableExtra("mComment");
                mClub.getCommentList().add(0, comment);
                if (mCommentList != null) {
                    mCommentList.clear();
                }
                setCommentAdapter();
                break;

            case 66:
                // The newly added photos are inserted before the existing ones, and the preview is
                // rebuilt from the first four.
                List<Photo> mPhotoList = data.getParcelableArrayListExtra("photoList");
                mClub.getPhotoList().addAll(0, mPhotoList);
                if (photoList != null) {
                    photoList.clear();
                }
                setClubPicGVAdapter();

                break;
        }

    }

    /**
     * 上传图片
     *
     * @param updataFilePath
     */
    private void upload(String updataFilePath) {
        // If the file cannot be opened, the exception is printed, the parameters after the failing
        // put are not added, and the request is still sent.
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();
        try {
            // This token is read from the preferences key user_token, while the other requests
            // take it from the stored user object.
            params.put("token", PreferencesUtils.getString(this, "user_token"));
            params.put("filedata", file);
            // The upload type is 6 for a background (picType 1) and 8 for anything else.
            params.put("type", picType == 1 ? 6 : 8);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.upload_image);
                flag = false;
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult mBaseResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (mBaseResult.getCode() == 0) {
                    // The first returned entry's URL is kept in uploadStr for the follow-up submit
                    // request.
                    uploadStr = mBaseResult.getData().get(0).getPicUrl();
                    flag = true;
                } else if (mBaseResult.getCode() == 40001) {
                    showExit();
                } else {
                    mBaseResult.getMsg();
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
                // Only after a successful upload does the second request run: picType 1 sends the
                // background URL, anything else sends the club logo.
                if (flag) {
                    if (picType == 1) {
                        submit();
                    } else {
                        submitClub();
                    }
                }

            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });

    }

    /**
     * 提交背景图
     */
    private void submit() {
        String url = Urls.SERVER + "/api/sportclub/uploadBackPic";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        // Sends the uploaded URL as the club's new background.
        requestParams.put("backPic", uploadStr);
        requestParams.put("sportClubId", mClub.getClubId());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        flag = true;
                        // On success uploadStr is replaced with the response data's string form,
                        // and that string is what onFinish loads into the view.
                        uploadStr = mBaseResult.getData().toString();
                        ToastUtils.showShort(R.string.save_success);
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                if (flag) {
                    // The new background is stretched to the view with FIT_XY, while showView uses
                    // CENTER_CROP for the loaded one.
                    ImageUtil.setImage(sdv_bg_pic, uploadStr, R.mipmap.person_bg, R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.FIT_XY);
                }
            }
        });
    }

    /**
     * 提交头像
     */
    private void submitClub() {
        String url = Urls.SERVER + "/api/sportclub/changeClubLogo";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        // Sends the uploaded URL as the club's new logo. The response handling mirrors submit.
        requestParams.put("pic", uploadStr);
        requestParams.put("sportClubId", mClub.getClubId());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        flag = true;
                        uploadStr = mBaseResult.getData().toString();
                        ToastUtils.showShort(R.string.save_success);
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                if (flag) {
                    ImageUtil.setImage(sdv_head, uploadStr, 10.0f);
                }
            }
        });
    }

    /**
     * 评论跳转
     */
    @ItemClick(R.id.mlv_comment)
    void onItemClick(int position) {
        // A reply popup opens only for comments written by someone other than the current user.
        // Tapping your own comment does nothing.
        if (mClub.getCommentList().get(position).getUid() != PreUtils.getUser(this).getUid()) {
            // Cleared before opening so the keyboard listener does not close the new popup until
            // the keyboard has first been seen open.
            commentFlag = false;
            mlv_comment.setSelection(position + 1);
            showPop(mlv_comment, position, 1);

        }
    }

    @Override
    public void showPic(int index, int position) {
        // index picks the comment in mClub's list and position picks the picture inside it. The
        // photo screen gets the whole picture list with deletion turned off.
        ArrayList<Photo> picList = mClub.getCommentList().get(index).getPicList();
        PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();
    }

    @Override
    public void reply(View view, int position, int replyId) {
        // replyId is stored and later used as an index into the comment's reply list when the
        // reply is published. position is the comment's index.
        replyPosition = replyId;
        showPop(view, position, 2);
        mlv_comment.setSelection(position);
    }


    /**
     * type 1 replies to the comment's author, and type 2 replies to the reply chosen through
     * replyPosition. position indexes mClub's comment list in both cases.
     */
    private void showPop(View view, final int position, final int type) {

        //获取自定义布局文件pop_discover_input.xml的视图
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        // Each call inflates a new view and replaces popupWindow, so the fields below belong to
        // the popup currently open.
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) contentView.findViewById(R.id.btn_publish);
        // 创建全屏的PopupWindow实例

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // iv_outside is tapped to dismiss the popup, since the popup covers the whole screen.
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
                // The comment at position is read from mClub's full list, not the preview copy.
                MComment mComment = mClub.getCommentList().get(position);
                Reply reply = null;
                // For type 2 the target is the reply at replyPosition. Type 2 expects reply to
                // have set replyPosition first.
                if (type == 2 && replyPosition != -1) {
                    reply = mComment.getReplyList().get(replyPosition);
                }
                switch (type) {
                    case 1:
                        // The comment's author is the target for type 1. For type 2 the chosen
                        // reply's author is the target, but replyCommentId is still the parent
                        // comment's id.
                        addComment(comment, mClub.getClubId(), mComment.getUid(), position, mComment.getCommentId(), mComment.getNickname(), type);
                        break;
                    case 2:
                        addComment(comment, mClub.getClubId(), reply.getUid(), position, mComment.getCommentId(), reply.getNickname(), type);
                        break;
                }

            }
        });

        //打开输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard on as the popup opens, so typing can start at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        // 输入法收起后关闭弹窗
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener runs on every layout of the popup's view tree. A shown keyboard
                // arms commentFlag, and the first layout after the keyboard hides closes the popup
                // and disarms it.
                if (ViewUtils.keyboardShown(et_comment.getRootView())) {
                    commentFlag = true;
                } else {
                    if (commentFlag) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        commentFlag = false;
                    }
                }
            }
        });
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


    }

    private void addComment(final String contents, final int refId, final int targetUid, final int position, int replyCommentId, final String targetNickname, final int type) {

        String url = Urls.SERVER + "/api/comment/addReply";
        //要传递的参数
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refId", refId);
        requestParams.put("contents", contents);
        // Replies are posted with refType 4 and the club id as refId. replyCommentId ties the
        // reply to the parent comment.
        requestParams.put("refType", 4);
        requestParams.put("targetUid", targetUid);
        requestParams.put("replyCommentId", replyCommentId);

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ClubDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        flag = true;
                    } else if (mBaseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mBaseResult.getMsg());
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
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    // The popup is closed only on success, so after a failure the typed text stays
                    // for another try.
                    popupWindow.dismiss();
                    // A local Reply is built from the current user and the target instead of
                    // reloading the club. It is given type 2 for both popup types.
                    Reply reply = new Reply();
                    reply.setUid(PreUtils.getUser(ClubDetailActivity.this).getUid());
                    reply.setNickname(PreUtils.getUser(ClubDetailActivity.this).getNickname());
                    reply.setContents(contents);
                    reply.setTargetUid(targetUid);
                    reply.setTargetNickname(targetNickname);
                    reply.setType(2);
                    // Appending to mClub's comment also changes the preview row, because the
                    // preview list holds the same MComment object. The adapter refresh then draws
                    // the new reply.
                    mClub.getCommentList().get(position).getReplyList().add(reply);
                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
