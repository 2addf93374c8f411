/*
 * Shows one sports team's detail page: init() clears the two display lists and calls getData(),
 * which loads the team for teamId into mTeam, and showView() then fills the header, the record,
 * the owner-only controls and the member, fan, dynamic and comment lists. Every server call
 * follows one pattern: onStart resets a success flag, onSuccess sets it only when the response
 * code is 0, and onFinish acts on that flag afterwards. Nearly every click, item click and result
 * handler reads mTeam, so they depend on getData having succeeded first. Changing a picture takes
 * three steps: a picker screen returns result code 32, upload() posts the file, and then submit()
 * or submitTeam() stores the new URL, chosen by picType. Replies to comments are typed into a
 * popup built by showPop() and sent by addComment(), which appends the reply locally.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import cn.britenor.android.sportx.adapter.CommentLVdapter;
import cn.britenor.android.sportx.adapter.FensiGVAdapter;
import cn.britenor.android.sportx.adapter.TeamMemberGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.FansListEntity;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.MemberListEntity;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.result.TeamDetailResult;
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

/**
 * @Description 球会详情页面
 */
@EActivity(R.layout.activity_team_detail)
public class TeamDetailActivity extends BaseActivity implements CommentLVdapter.Callback {

    /**
     * Id of the team to show, taken from the launching intent; getData and the praise, join,
     * delete and follow requests all send it.
     */
    @Extra
    int teamId;
    /**
     * Team loaded by getData, or replaced by the edit screen's result; it stays null until a
     * detail request succeeds.
     */
    private Team mTeam;
    /**
     * Success flag for deleteSportTeam only; it is reset in onStart and read in onFinish.
     */
    private boolean delFlag = false;
    /**
     * Holds the picture URL returned by upload(), which submit() or submitTeam() then send; on
     * success it is overwritten with the URL those calls return.
     */
    private String uploadStr = "";
    @ViewById
    ImageButton ib_delete_team, ib_collect, ib_share, ib_modify;
    @ViewById
    TextView tv_title, tv_nickname, tv_ranking_num, tv_zan_num, tv_team_name, tv_coach_name, tv_captain_name,
            tv_team_phone, tv_team_slogan, tv_push_dynamic, tv_address, tv_club_date, tv_introduction, tv_record,
            tv_history_match, tv_new_recruit, tv_fensi_num;
    @ViewById
    LinearLayout ll_fensi, ll_publish_comment;
    @ViewById
    SimpleDraweeView sdv_head, sdv_bg_pic;
    /**
     * Kept as a field so that the dialog's own button callbacks can dismiss it.
     */
    private CustomDialog deleteDialog = null;
    @ViewById
    MyGridView mgv_club_members, mgv_fensi;
    @ViewById
    MyListView mlv_team_dynamic, mlv_comment;
    @ViewById
    View v_null_bg;
    private FensiGVAdapter fensiGVAdapter;
    /**
     * Holds at most the first three comments of mTeam, and is the list the comment adapter
     * displays.
     */
    private List<MComment> mCommentList;
    /**
     * Holds at most the first three dynamics of mTeam, and is the list the dynamic adapter
     * displays.
     */
    private List<ClubDynamic> dycnamic;
    private ClubDynamicLVAdapter clubDynamicAdapter;
    private CommentLVdapter commentLVdapter;
    /**
     * Reply popup from the latest showPop call; addComment and the keyboard listener dismiss it.
     */
    private PopupWindow popupWindow = null;
    /**
     * Index of the reply being answered inside a comment's reply list; -1 means none has been
     * chosen, and reply() overwrites it.
     */
    private int replyPosition = -1;
    /**
     * Becomes true once the soft keyboard has been seen open for the popup, so that the keyboard
     * closing afterwards dismisses the popup.
     */
    private boolean commentFlag = false;
    private boolean addFlag = false;
    private TeamMemberGVAdapter teamMemberGVAdapter;
    /**
     * Success flag for addPraise, read in its onFinish to show the raised count.
     */
    private boolean pFlag = false;
    /**
     * Says which picture the next upload replaces: 1 for the background and 2 for the head image.
     * The two picture click branches set it before the picker opens, and upload() reads it both
     * for the upload type and for choosing between submit() and submitTeam().
     */
    private int picType = 1;

    @AfterViews
    void init() {
        // Both lists must exist before getData's response reaches setCommentAdapter and
        // setTeamDynamicAdapter, which append to them.
        mCommentList = new ArrayList<>();
        dycnamic = new ArrayList<>();
        getData();
    }

    @Click({R.id.ib_back, R.id.ib_share, R.id.ib_modify, R.id.ib_collect, R.id.sdv_head, R.id.tv_zan_num, R.id.tv_join, R.id.sdv_bg_pic
            , R.id.iv_two_code, R.id.tv_team_phone, R.id.ll_fensi, R.id.ib_delete_team, R.id.ll_publish_comment
            , R.id.tv_push_dynamic, R.id.tv_more_dynamic, R.id.tv_more_comment, R.id.iv_pk, R.id.ll_captain, R.id.ll_history, R.id.ll_coach, R.id.ll_recruit, R.id.ll_team_member})
    void click(View view) {
        // Most branches read mTeam, which is set only after getData succeeds. Screens opened for a
        // result all use request code 1, and onResult tells their answers apart by the result
        // code.
        switch (view.getId()) {
            case R.id.ib_back: {
                finish();
                break;
            }
            case R.id.ib_share: {
                // The share text is the team's record, built from the win rate, wins, losses and
                // winning streak.
                ShareActivity_.intent(this).extra("teamId", mTeam.getTeamId()).extra("picUrl", mTeam.getUrl()).extra("content", mTeam.getTeamName()).extra("type", 1).extra("address", "【欢迎约战】" + "战绩：胜率" + mTeam.getWinRate() + "胜" + mTeam.getWinNum() + "负" + mTeam.getLoseNum() + "连胜" + mTeam.getWinningNum()).start();
                break;
            }
            case R.id.ib_modify: {
                ModifyTeamActivity_.intent(this).extra("team", mTeam).startForResult(1);
                break;
            }
            case R.id.ib_collect: {
                addFans();
                break;
            }
            case R.id.sdv_bg_pic: {
                // Only a user for whom isChange is true can replace the background; otherwise the
                // tap does nothing.
                if (mTeam.isChange()) {
                    picType = 1;
                    // Unlike the head image branch, this passes 4 and 3 together with a 400 by 300
                    // size to the picker.
                    ChooseAvatarActivity_.intent(this).extra("x", 4).extra("y", 3).extra("width", 400).extra("height", 300).startForResult(1);
                }
                break;
            }
            case R.id.sdv_head: {
                if (mTeam.isChange()) {
                    picType = 2;
                    ChooseAvatarActivity_.intent(this).startForResult(1);
                }
                break;
            }
            case R.id.tv_zan_num: {
                addPraise();
                break;
            }
            case R.id.tv_join: {
                // Join is offered only when the user cannot change the team.
                if (!mTeam.isChange()) {
                    addSportTeamMember();
                }
                break;
            }
            case R.id.iv_two_code: {
                TwoCodePicActivity_.intent(this).extra("id", mTeam.getTeamId()).extra("type", 3).extra("title", mTeam.getTeamName()).start();
                break;
            }
            case R.id.tv_team_phone: {
                String number = tv_team_phone.getText().toString();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
                break;
            }
            case R.id.tv_more_dynamic: {
                MoreDynamicActivity_.intent(this).extra("teamId", mTeam.getTeamId()).extra("type", 2).extra("isChange", mTeam.isChange()).start();
                break;
            }
            case R.id.ll_fensi: {
                FensiActivity_.intent(this).extra("type", 2).extra("refId", mTeam.getTeamId()).start();
                break;
            }
            case R.id.tv_more_comment: {
                // This uses the teamId extra, while the other branches use the id from the loaded
                // team.
                MoreCommentActivity_.intent(this).extra("teamId", teamId).extra("isChange", mTeam.isChange()).extra("type", 2).extra("uid", mTeam.getUid()).start();
                break;
            }
            case R.id.ll_publish_comment: {
                PublishCommentActivity_.intent(this).extra("type", 2).extra("teamId", teamId).extra("uid", mTeam.getUid()).startForResult(1);
                break;
            }
            case R.id.tv_push_dynamic: {
                if (mTeam.isChange()) {
                    PublishDynamicActivity_.intent(this).extra("teamId", mTeam.getTeamId()).extra("type", 2).startForResult(1);
                }
                break;
            }
            case R.id.ib_delete_team: {
                // ok() starts the asynchronous delete and then dismisses the dialog at once;
                // closing the screen is left to deleteSportTeam's onFinish.
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_team_tip), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        deleteSportTeam();
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();

                    }
                }, getString(R.string.delete), 0xffff0000);
                deleteDialog.show();
                break;
            }
            case R.id.ll_captain: {
                PersonDetailActivity_.intent(this).extra("otherUid", mTeam.getCaptainId()).start();
                break;
            }
            case R.id.ll_history: {
                MatchHistoryActivity_.intent(this).extra("teamId", mTeam.getTeamId()).extra("type", 1).start();
                break;
            }
            case R.id.iv_pk: {
                // A challenge is offered only for a team the user cannot change.
                if (!mTeam.isChange()) {
                    PKMatchActivity_.intent(this).extra("targetSportTeamId", mTeam.getTeamId()).start();
                }
                break;
            }
            case R.id.ll_coach: {
                PersonDetailActivity_.intent(this).extra("otherUid", mTeam.getCoachId()).start();
                break;
            }
            case R.id.ll_recruit: {
                MyRecruitmentActivity_.intent(this).extra("teamId", mTeam.getTeamId()).start();
                break;
            }
            case R.id.ll_team_member: {
                TeamMemberListActivity_.intent(this).extra("teamId",mTeam.getTeamId()).extra("ischange",mTeam.isChange()).extra("type",1).startForResult(1);
                break;
            }
        }
    }

    /**
     * 给团队点赞
     */
    private void addPraise() {
        // Posts a praise for this team with refType 3. On success the count shown is the loaded
        // mTeam count plus one: a loaded count of 7 shows 8. mTeam itself is not updated.
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refType", 3);
        params.put("refId", teamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared before the request so that a result from an earlier praise cannot leak
                // into this one.
                pFlag = false;
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String result = new String(response);
                try {
                    // Codes other than 0 and 40001 show the server's message. A response that
                    // cannot be parsed is only logged, so pFlag stays false and no count change is
                    // shown.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        pFlag = true;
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish comes after onSuccess or onFailure, so pFlag holds this request's
                // result here. The progress dialog is dismissed whether the request succeeded or
                // not.
                ProgressDialogUtils.dismissProgress();
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    int zanNum = mTeam.getTeamPraiseCount() + 1;
                    tv_zan_num.setText(zanNum + "");
                }
            }
        });
    }

    /**
     * 加入球队
     */
    private void addSportTeamMember() {
        // Asks the server to add the current user to this team; success only shows a toast, and
        // the page is not reloaded.
        String url = Urls.SERVER + "/api/sportteam/addSportTeamMember";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportTeamId", teamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                addFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(response, BaseResult.class);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (addFlag) {
                    ToastUtils.showShort("加入成功");
                }
            }
        });
    }

    /**
     * 删除球队
     */
    private void deleteSportTeam() {
        // Deletes this team. On success the screen returns result code 45 to its caller and
        // closes; any other outcome, including a network failure, ends in a generic failure toast.
        String url = Urls.SERVER + "/api/sportteam/deleteSportTeam";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportTeamId", teamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                delFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(response, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        delFlag = true;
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (delFlag) {
                    // The result must be set before finish() so that the caller receives it.
                    setResult(45);
                    finish();
                } else {
                    // This also shows after a server message toast, because any outcome other than
                    // code 0 leaves delFlag false.
                    ToastUtils.showShort("删除失败");
                }
            }
        });
    }

    /**
     * One success flag shared by addFans, getData, upload, submit, submitTeam and addComment. Each
     * of them resets it in onStart and reads it in onFinish.
     */
    private boolean flag;

    /**
     * 关注球队
     */
    private void addFans() {
        // Follows this team with type 2. On success the fan count is raised by one in mTeam as
        // well as on screen, so the next follow counts from the new value.
        String url = Urls.SERVER + "/api/sportfans/addFans";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("type", 2);
        params.put("refId", teamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(response, BaseResult.class);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    ToastUtils.showShort(getString(R.string.attention_success_text));
                    mTeam.setFansNum(mTeam.getFansNum() + 1);
                    ViewUtils.setText(tv_fensi_num, mTeam.getFansNum() + "");
                }
            }
        });
    }

    /**
     * 获得数据
     */
    private void getData() {
        // Loads the team detail. mTeam is replaced only when the code is 0 and the data is not
        // null, and showView runs only then; otherwise the page keeps its empty layout.
        String url = Urls.SERVER + "/api/sportteam/sportTeamDetail";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("teamId", teamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.loading_data);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    TeamDetailResult teamDetailResult = JSONUtils.getGson().fromJson(response, TeamDetailResult.class);
                    if (teamDetailResult.getCode() == 0) {
                        if (teamDetailResult.getData() != null) {
                            // From here on the click and list handlers may read mTeam.
                            mTeam = teamDetailResult.getData();
                            flag = true;
                        }
                    } else if (teamDetailResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(teamDetailResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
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
     * 设置数据
     */
    private void showView() {
        // isChange decides which controls are shown: owners get edit, delete and publish dynamic,
        // while others get follow and publish comment. v_null_bg is hidden only for users who
        // cannot change the team.
        if (mTeam.isChange()) {
            ib_modify.setVisibility(View.VISIBLE);
            ib_delete_team.setVisibility(View.VISIBLE);
            ib_collect.setVisibility(View.GONE);
            ll_publish_comment.setVisibility(View.GONE);
            tv_push_dynamic.setVisibility(View.VISIBLE);
        } else {
            ib_modify.setVisibility(View.GONE);
            ib_delete_team.setVisibility(View.GONE);
            ib_collect.setVisibility(View.VISIBLE);
            ll_publish_comment.setVisibility(View.VISIBLE);
            tv_push_dynamic.setVisibility(View.GONE);
            v_null_bg.setVisibility(View.GONE);
        }
        ImageUtil.setImage(sdv_head, mTeam.getUrl(), 10.0f);
        ViewUtils.setText(tv_nickname, mTeam.getTeamName());
        ViewUtils.setText(tv_ranking_num, "广州战绩排名：" + mTeam.getHeatRanking());
        ViewUtils.setText(tv_zan_num, mTeam.getTeamPraiseCount() + "");
        ViewUtils.setText(tv_team_name, mTeam.getTeamName());
        ViewUtils.setText(tv_fensi_num, mTeam.getFansNum() + "");
        ViewUtils.setText(tv_team_slogan, mTeam.getKouhao());
        ViewUtils.setText(tv_coach_name, mTeam.getCoachName());
        ViewUtils.setText(tv_club_date, mTeam.getCreateTime());
        ViewUtils.setText(tv_captain_name, mTeam.getCaptainName());
        ViewUtils.setText(tv_team_phone, mTeam.getPhone());
        ViewUtils.setText(tv_address, mTeam.getAddress());
        ViewUtils.setText(tv_introduction, mTeam.getNote());
        ViewUtils.setText(tv_record, "胜率" + mTeam.getWinRate() + " 胜" + mTeam.getWinNum() + " 负" + mTeam.getLoseNum() + " 连胜" + mTeam.getWinningNum());
        ViewUtils.setText(tv_history_match, mTeam.getHistorySportTeam());
        ViewUtils.setText(tv_new_recruit, mTeam.getTeamZmByNew());
        // Each list is built only if the server sent it, so a missing list leaves its view without
        // an adapter.
        if (mTeam.getTeamDynamicList() != null) {
            setTeamDynamicAdapter();
        }
        if (mTeam.getFansList() != null) {
            setFensiGVAdapter();
        }
        if (mTeam.getComment() != null) {
            setCommentAdapter();
        }
        if (mTeam.getMemberList() != null) {
            setTeamMembersAdapter();
        }
        // The background falls back to person_bg for placeholder, failure and retry images, and is
        // center-cropped.
        ImageUtil.setImage(sdv_bg_pic, mTeam.getBackUrl(), R.mipmap.person_bg, R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.CENTER_CROP);
        // ScaleUtils changes the layout parameters in place, and they are set back on the view so
        // the new size takes effect.
        ViewGroup.LayoutParams lp = sdv_bg_pic.getLayoutParams();
        ScaleUtils.getTeamBackground(this, lp);
        sdv_bg_pic.setLayoutParams(lp);
    }

    /**
     * 球会成员
     */
    private void setTeamMembersAdapter() {
        // The adapter is created on the first call; later calls only refresh it, because the list
        // it holds is mTeam's own member list.
        if (teamMemberGVAdapter == null) {
            teamMemberGVAdapter = new TeamMemberGVAdapter(this, R.layout.gv_item_fensi_pic, mTeam.getMemberList());
            mgv_club_members.setAdapter(teamMemberGVAdapter);
        } else {
            teamMemberGVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mgv_club_members)
    void onMembersItemClick(int position) {
        // The position is used directly on mTeam's member list, which is the same list the grid
        // shows.
        PersonDetailActivity_.intent(this).extra("otherUid", ((MemberListEntity) mTeam.getMemberList().get(position)).getUid()).start();
    }

    /**
     * 评论列表平配置
     */
    private void setCommentAdapter() {
        // Appends the first three non-null comments, or all of them when there are three or fewer,
        // without clearing mCommentList first, so callers that rebuild must clear it. With five
        // comments where index 1 is null, only indexes 0 and 2 are added. The same MComment
        // objects are shared with mTeam, so replies that addComment adds appear in both.
        if (mTeam.getComment() != null) {
            if (mTeam.getComment().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    if (mTeam.getComment().get(i) != null) {
                        MComment mComment = mTeam.getComment().get(i);
                        mCommentList.add(mComment);
                    }
                }
            } else {
                for (int i = 0; i < mTeam.getComment().size(); i++) {
                    if (mTeam.getComment().get(i) != null) {
                        MComment mComment = mTeam.getComment().get(i);
                        mCommentList.add(mComment);
                    }
                }
            }
        }
        // Created once with mCommentList; later calls only notify, because the adapter keeps that
        // same list instance.
        if (commentLVdapter == null) {
            commentLVdapter = new CommentLVdapter(this, R.layout.lv_item_mcomment, mCommentList, this);
            mlv_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * 粉丝列表配置
     */
    private void setFensiGVAdapter() {
        if (fensiGVAdapter == null) {
            // The grid shows mTeam's full fan list, and the item click uses the same list.
            fensiGVAdapter = new FensiGVAdapter(this, R.layout.gv_item_fensi_pic, mTeam.getFansList());
            mgv_fensi.setAdapter(fensiGVAdapter);
        } else {
            fensiGVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mgv_fensi)
    void onFensiItemClick(int position) {
        PersonDetailActivity_.intent(this).extra("otherUid", ((FansListEntity) mTeam.getFansList().get(position)).getUid()).start();
    }

    /**
     * 动态列表配置
     */
    private void setTeamDynamicAdapter() {
        // Works the same way as setCommentAdapter: it appends up to the first three non-null
        // dynamics to dycnamic, which onResult clears before calling it again.
        if (mTeam.getTeamDynamicList() != null) {
            if (mTeam.getTeamDynamicList().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    if (mTeam.getTeamDynamicList().get(i) != null) {
                        ClubDynamic clubDynamic = mTeam.getTeamDynamicList().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            } else {
                for (int i = 0; i < mTeam.getTeamDynamicList().size(); i++) {
                    if (mTeam.getTeamDynamicList().get(i) != null) {
                        ClubDynamic clubDynamic = mTeam.getTeamDynamicList().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            }
        }
        if (clubDynamicAdapter == null) {
            clubDynamicAdapter = new ClubDynamicLVAdapter(this, R.layout.lv_item_club_dynamic, dycnamic);
            mlv_team_dynamic.setAdapter(clubDynamicAdapter);
        } else {
            clubDynamicAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.mlv_team_dynamic)
    void onDynamicItemClik(int position) {
        // Position indexes mTeam's full dynamic list. It matches the row shown only while none of
        // the first three entries are null.
        DynamicActivity_.intent(this).extra("dynamicList", (Parcelable) mTeam.getTeamDynamicList().get(position)).start();
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        // All screens opened for a result use request code 1, so each case is told apart by the
        // result code and the extras it carries.
        switch (resultCode) {
            case 32: {
                // Result 32 carries the local path of the chosen picture under "avatar"; picType,
                // set before the picker opened, decides where it goes.
                if (data != null) {
                    String url = data.getStringExtra("avatar");
                    upload(url);
                }
                break;
            }
            case 54: {  //发布评论
                // Result 54 carries the new comment. It is put in front of mTeam's comments, and
                // the three-item display list is rebuilt from scratch.
                MComment comment = data.getParcelableExtra("mComment");
                mTeam.getComment().add(0, comment);
                if (mCommentList != null) {
                    mCommentList.clear();
                }
                setCommentAdapter();
                break;
            }
            case 43: {
                if (data != null) {
                    ClubDynamic clubDynamic = data.getParcelableExtra("dynamic");
                    // Result 43 carries a new dynamic. It is put first in mTeam's dynamic list,
                    // and the display list is cleared and refilled so that it shows the newest
                    // three.
                    mTeam.getTeamDynamicList().add(0, clubDynamic);
                    if (dycnamic != null) {
                        dycnamic.clear();
                    }
                    setTeamDynamicAdapter();
                }
                break;
            }
            case 24: {
                if (data != null) {
                    // Result 24 replaces mTeam with the edited team, but refreshes only the text
                    // fields below; images, counts and lists keep their old views.
                    mTeam = data.getParcelableExtra("team");
                    ViewUtils.setText(tv_team_name, mTeam.getTeamName());
                    ViewUtils.setText(tv_coach_name, mTeam.getCoachName());
                    ViewUtils.setText(tv_captain_name, mTeam.getCaptainName());
                    ViewUtils.setText(tv_team_phone, mTeam.getPhone());
                    ViewUtils.setText(tv_address, mTeam.getAddress());
                    ViewUtils.setText(tv_team_slogan, mTeam.getKouhao());
                    ViewUtils.setText(tv_introduction, mTeam.getNote());
                }
                break;
            }
        }
    }

    /**
     * 上传图片
     *
     * @param updataFilePath
     */
    private void upload(String updataFilePath) {
        // Posts the chosen file with the stored token and an upload type of 6 for the background
        // (picType 1) or 10 for the head image. The first returned picture URL goes into
        // uploadStr, and onFinish passes it to the matching submit call.
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();
        try {
            params.put("token", PreferencesUtils.getString(this, "user_token"));
            params.put("filedata", file);
            // If the file is missing, the exception is only logged and the request is still sent
            // without the file.
            params.put("type", picType == 1 ? 6 : 10);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(response, UploadPicResult.class);
                if (uploadPicResult.getCode() == 0) {
                    // Only the first picture in the response is used.
                    uploadStr = uploadPicResult.getData().get(0).getPicUrl();
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) {
                    showExit();
                } else {
                    // For other codes the message is read but not shown, so a failed upload ends
                    // silently once the progress dialog closes.
                    String errorTip = uploadPicResult.getMsg();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    // picType was set by the click that opened the picker, so it still tells which
                    // picture this upload replaces.
                    if (picType == 1) {
                        submit();
                    } else {
                        submitTeam();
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
        // Stores uploadStr as the team's background. On success the server's data, converted to a
        // string, replaces uploadStr and is shown stretched to fit with FIT_XY, unlike the center
        // crop used in showView.
        String url = Urls.SERVER + "/api/sportteam/uploadBackPic";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("backPic", uploadStr);
        params.put("sportTeamId", mTeam.getTeamId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String result = new String(response);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        // The URL shown afterwards is the one the server returns here, not the one
                        // from the upload step.
                        uploadStr = baseResult.getData().toString();
                        ToastUtils.showShort(R.string.save_success);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    ImageUtil.setImage(sdv_bg_pic, uploadStr, R.mipmap.person_bg, R.mipmap.person_bg, R.mipmap.person_bg, ScalingUtils.ScaleType.FIT_XY);
                }
            }
        });
    }

    /**
     * Stores uploadStr as the team logo, in the same way as submit(). The returned URL replaces
     * uploadStr and is shown in the head image with the same corner radius that showView uses.
     */
    private void submitTeam() {
        String url = Urls.SERVER + "/api/sportteam/changeTeamLogo";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("pic", uploadStr);
        params.put("sportTeamId", mTeam.getTeamId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String result = new String(response);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        uploadStr = baseResult.getData().toString();
                        ToastUtils.showShort(R.string.save_success);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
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

    @ItemClick(R.id.mlv_comment)
    void onItemClick(int position) {
        // Tapping your own comment does nothing; any other opens the reply popup in type 1 mode,
        // which answers the comment's author. commentFlag is cleared so that a keyboard state left
        // from an earlier popup cannot dismiss the new one.
        if (mTeam.getComment().get(position).getUid() != PreUtils.getUser(this).getUid()) {
            commentFlag = false;
            // Scrolls so that the tapped comment sits near the popup.
            mlv_comment.setSelection(position + 1);
            showPop(mlv_comment, position, 1);
        }
    }

    /**
     * 查看图片
     *
     * @param index    第几条
     * @param position 哪一张
     */
    @Override
    public void showPic(int index, int position) {
        // index selects the comment in mTeam's list and position the picture within it; the photo
        // screen opens without a delete option.
        ArrayList<Photo> picList = mTeam.getComment().get(index).getPicList();
        PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();

    }

    /**
     * 回复评论
     *
     * @param view    该条评论
     * @param index   该条评论位置
     * @param replyId 该评论集合的第几个回复
     */
    @Override
    public void reply(View view, int index, int replyId) {
        // Stores which reply is being answered, because the popup's publish button reads
        // replyPosition later, when it is pressed.
        replyPosition = replyId;
        showPop(view, index, 2);
        mlv_comment.setSelection(index);
    }

    private void showPop(View v, final int index, final int type) {
        // Builds a full-screen, focusable input popup. type 1 answers the comment's author and
        // type 2 answers the reply at replyPosition; any other type makes publish do nothing.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) view.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) view.findViewById(R.id.btn_publish);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Returning false lets every touch pass on to the popup's own views.
                return false;
            }
        });
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
            public void onClick(View arg0) {
                String contents = ViewUtils.getText(et_comment);
                // index refers to mTeam's comment list, which is also where addComment adds the
                // new reply.
                MComment mComment = mTeam.getComment().get(index);
                Reply reply = null;
                // The reply is looked up whenever replyPosition is set, but only type 2 uses it.
                if (replyPosition != -1) {
                    reply = mComment.getReplyList().get(replyPosition);
                }
                switch (type) {
                    case 1:
                        addComment(contents, mTeam.getTeamId(), mComment.getUid(), index, mComment.getCommentId(), mComment.getNickname(), type);
                        break;
                    case 2:
                        addComment(contents, mTeam.getTeamId(), reply.getUid(), index, mComment.getCommentId(), reply.getNickname(), type);
                        break;
                    default:
                        break;
                }

            }
        });
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The field must be focusable in touch mode and focused so that the keyboard toggled above
        // types into it.
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // Watches layout changes to follow the keyboard. It notes when the keyboard opens, and
        // when it later closes while the popup is showing, it dismisses the popup. The listener is
        // not removed, so it keeps running for later layouts.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (ViewUtils.keyboardShown(et_comment.getRootView())) {
                            commentFlag = true; // 软键盘已弹出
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
        // On older Android versions a PopupWindow reacts to outside touches and the back key only
        // when it has a background, so an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 添加评论
     *
     * @param contents          评论内容
     * @param refId             资源ID
     * @param uid               被评论的用户id
     * @param index             该评论在集合中的位置
     * @param replyCommentId    该评论id
     * @param targetNickname    被评论的用户名
     * @param type              类型
     */
    private void addComment(final String contents, int refId, final int uid, final int index, int replyCommentId, final String targetNickname, final int type) {
        // Sends the reply with refType 4, the target user and the id of the comment it belongs to.
        // On success it closes the popup and appends a Reply built locally from the current user
        // with type 2 to that comment. Because the display list shares the same comment objects,
        // notifying the adapter is enough to show it without reloading.
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", refId);
        params.put("contents", contents);
        params.put("refType", 4);
        params.put("targetUid", uid);
        params.put("replyCommentId", replyCommentId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(TeamDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                String result = new String(response);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyApplication.printError(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();
                    Reply reply = new Reply();
                    reply.setUid(PreUtils.getUser(TeamDetailActivity.this).getUid());
                    reply.setNickname(PreUtils.getUser(TeamDetailActivity.this).getNickname());
                    reply.setContents(contents);
                    reply.setTargetUid(uid);
                    reply.setTargetNickname(targetNickname);
                    reply.setType(2);
                    // This assumes the comment already has a reply list to add to.
                    mTeam.getComment().get(index).getReplyList().add(reply);
                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
