/*
 * Shows one match, identified by the sportGameId extra: getData posts that id and stores the reply
 * in mMatch, and showView then fills the header, the status and the short previews. The click
 * handlers either open other screens with request code 1 or post small actions to the server, such
 * as praise, follow, delete, join and reply. onResult merges what those screens return into mMatch
 * and rebuilds the previews. Each POST handler resets its boolean in onStart, sets it in onSuccess
 * when the code is 0, and reads it in onFinish; code 40001 calls showExit. Most handlers read
 * mMatch, which getData fills.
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.CommentLVdapter;
import cn.britenor.android.sportx.adapter.MatchDynamicLVAdapter;
import cn.britenor.android.sportx.adapter.MatchMemberGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.PhotoList;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.result.MatchDetailResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 描述:约战详情
 */
@EActivity(R.layout.activity_match_detail)
public class MatchDetailActivity extends BaseActivity implements CommentLVdapter.Callback {

    /**
     * Status badge on the right side; showView hides it, and the right score block, while the
     * match is in state 0.
     */
    @ViewById
    ImageView iv_hot_right;

    @ViewById
    ImageButton ib_collect;

    @ViewById
    ImageButton ib_modify;

    @ViewById
    ImageButton ib_delete_team;

    @ViewById
    ImageButton ib_share;

    /**
     * Info and score labels. The four tv_*PraiseCount / tv_*TrampleCount labels are clickable:
     * praise labels post a praise, while trample labels open a PK screen instead of changing a
     * count.
     */
    @ViewById
    TextView tv_name_left, tv_victory_left, tv_defeat_left, tv_winning_left,
            tv_scores, tv_name_right, tv_victory_right, tv_defeat_right, tv_winning_right,
            tv_time, tv_apply_date, tv_match_phone, tv_organizer_name, tv_match_address,
            tv_address_select, tv_introduction, tv_address, tv_type, tv_tTeamPraiseCount, tv_ttTeamPraiseCount,tv_tTeamTrampleCount,tv_ttTeamTrampleCount;

    @ViewById
    TextView tv_status;

    /**
     * Left avatar always opens the left team. What the right avatar does depends on
     * mMatch.getState(). sd_mvp is shown only when an MVP head URL is present.
     */
    @ViewById
    SimpleDraweeView sd_avatar_left, sd_avatar_right, sd_mvp;

    @ViewById
    MyListView lv_match_dynamic;

    @ViewById
    MyGridView mgv_match_pic;

    /**
     * rl_mvp visibility is decided at the end of showView; the right and left score blocks hold
     * win, loss and winning-rate labels.
     */
    @ViewById
    RelativeLayout rl_mvp, rl_score_right, rl_score_left;

    @ViewById
    MyListView mlv_comment;

    /**
     * ll_bottom_box and ll_zan are mutually exclusive, chosen by mMatch.isMyGame();
     * ll_publish_comment is shown only when isChange() is false.
     */
    @ViewById
    LinearLayout ll_bottom_box, ll_publish_comment, ll_zan, ll_right_pk;

    /**
     * Preview copies fed to the adapters. Each holds at most the first few entries of the matching
     * list in mMatch, and each is cleared and refilled whenever new data arrives.
     */
    private List<MComment> mCommentList;
    private List<PhotoList> photoList;
    private List<ClubDynamic> dycnamic;

    /**
     * Created on first use in setCommentAdapter; later calls only notify it, because it keeps a
     * reference to mCommentList.
     */
    private CommentLVdapter commentLVdapter;

    /**
     * Set only by a successful getData or replaced by the parcel returned from the modify screen
     * (result code 42).
     */
    private Match mMatch;

    /**
     * Both adapters are created once and afterwards only notified; they keep references to
     * photoList and dycnamic.
     */
    private MatchMemberGVAdapter mMatchMemberGVAdapter;
    private MatchDynamicLVAdapter mMatchDynamicLVAdapter;

    /**
     * flag is shared by getData, addFans and addComment, each resetting it in onStart. delFlag
     * serves only deleteSportGame.
     */
    private boolean flag = false, delFlag = false;

    /**
     * Id sent to every request on this screen and passed to most child screens.
     */
    @Extra
    int sportGameId;

    /**
     * Not used for display; deleteSportGame echoes it back in the result intent.
     */
    @Extra
    int position;

    /**
     * Kept in a field so the dialog's ok and cancel callbacks can dismiss it.
     */
    private CustomDialog deleteDialog = null;

    /**
     * Holds the most recently shown input popup; addComment's onFinish and the keyboard layout
     * listener both dismiss it through this field.
     */
    private PopupWindow popupWindow = null;

    //回复某一个人的位置
    private int replyPosition = -1;

    /**
     * Becomes true once the soft keyboard is seen while the popup is open, so a later keyboard
     * hide can close the popup.
     */
    private boolean commentFlag = false;
    /**
     * Filled from the team chooser's result (code 2); only mTeamId is sent, as sportTeamId, by
     * joinSportGame.
     */
    private String mTeamName = "";
    private int mTeamId = -1;
    /**
     * jFlag marks a successful join and pFlag a successful praise, following the same
     * reset-set-read pattern as flag.
     */
    private boolean jFlag = false, pFlag = false;

    /**
     * Runs after view injection. The three preview lists must exist before getData's response
     * reaches the set*Adapter methods, which append to them.
     */
    @AfterViews
    void initView() {
        mCommentList = new ArrayList<>();
        photoList = new ArrayList<>();
        dycnamic = new ArrayList<>();
        // Opens the left team's detail with request code 1, using the team id from the loaded
        // mMatch.
        sd_avatar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TeamDetailActivity_.intent(MatchDetailActivity.this)
                        .extra("teamId", mMatch.getTeamId()).startForResult(1);
            }
        });

        sd_avatar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // State 0 starts the join flow, because the right slot is then an empty
                // "recruiting" placeholder. State 1 opens the opponent team. Any other state does
                // nothing.
                switch (mMatch.getState()) {
                    case 0:
                        joinMatch();
                        break;
                    case 1:
                        TeamDetailActivity_.intent(MatchDetailActivity.this)
                                .extra("teamId", mMatch.getTargetTeamId()).startForResult(1);
                        break;
                }

            }
        });
        // Starts the load; the views stay unfilled until the response succeeds.
        getData();
    }

    /**
     * One handler serves every id listed here. Screens started with startForResult all use request
     * code 1, and onResult tells them apart by result code.
     */
    @Click({R.id.ib_back, R.id.tv_more_dynamic, R.id.tv_push_dynamic, R.id.ll_organizer, R.id.iv_map,
            R.id.ll_match_pic, R.id.tv_more_comment, R.id.tv_match_phone, R.id.ll_publish_comment,
            R.id.ib_share, R.id.ib_modify, R.id.ib_collect, R.id.ib_delete_team, R.id.ll_zan,
            R.id.tv_upload_data, R.id.iv_two_code, R.id.tv_tTeamPraiseCount, R.id.tv_tTeamTrampleCount,
            R.id.sd_mvp, R.id.tv_ttTeamPraiseCount, R.id.tv_ttTeamTrampleCount})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_share:
                // Shares the match with the left team's avatar as the picture and "team VS target
                // team" as the text. Type 3 is passed to the share screen.
                ShareActivity_.intent(this).extra("sportGameId", mMatch.getSportGameId())
                        .extra("picUrl", mMatch.gettHeadUrl())
                        .extra("content", mMatch.getTeamName() + " VS " + mMatch.getTargetTeamName())
                        .extra("type", 3).extra("address", "【欢迎观赛或约战】" + mMatch.getAddress()
                        + "  " + mMatch.getStartTime() + "开赛").start();
                break;
            case R.id.ib_modify:
                // Editing is offered only in state 0; in other states the button does nothing. An
                // edit comes back as result code 42.
                switch (mMatch.getState()) {
                    case 0:
                        ModifyMatchActivity_.intent(this).extra("mMatch", mMatch).startForResult(1);
                        break;
                }
                break;
            case R.id.ib_collect:
                addFans();
                break;
            case R.id.iv_two_code:
                TwoCodePicActivity_.intent(MatchDetailActivity.this).extra("id", mMatch.getSportGameId())
                        .extra("type", 0)
                        .extra("title", mMatch.getTeamName() + "," + mMatch.getTargetTeamName()).start();
                break;
            case R.id.tv_more_dynamic:
                // isChange is forwarded so the child screens can apply the same edit rights as
                // this one.
                MoreDynamicActivity_.intent(this).extra("sportGameId", sportGameId).extra("type", 1).extra("isChange", mMatch.isChange()).start();
                break;
            case R.id.tv_more_comment:
                MoreCommentActivity_.intent(this).extra("sportGameId", sportGameId).extra("isChange", mMatch.isChange())
                        .extra("type", 1).extra("uid", mMatch.getUid()).extra("isChange", mMatch.isChange()).startForResult(1);
                break;
            case R.id.ll_publish_comment:
                // The new comment comes back as result code 54 and is prepended in onResult.
                PublishCommentActivity_.intent(this).extra("type", 1)
                        .extra("sportGameId", sportGameId).extra("uid", mMatch.getUid()).startForResult(1);
                break;
            case R.id.tv_push_dynamic:
                // The published dynamic comes back as result code 43.
                PublishDynamicActivity_.intent(this).extra("sportGameId", sportGameId)
                        .extra("type", 1).startForResult(1);
                break;
            case R.id.ib_delete_team:
                // Confirmation dialog whose red "delete" button runs deleteSportGame. Both buttons
                // dismiss the dialog through the field.
                deleteDialog = new CustomDialog(this, R.style.Customdialog,
                        getString(R.string.delete_team_tip), new CustomDialog.ButtonListener() {

                    @Override
                    public void ok() {
                        deleteSportGame();
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.delete), Color.RED);
                deleteDialog.show();
                break;

            case R.id.ll_match_pic:
                // Photo screen; uploaded photos return as result code 66.
                MatchPicActivity_.intent(this).extra("type", 1)
                        .extra("id", mMatch.getSportGameId()).extra("isChange", mMatch.isChange()).startForResult(1);
                break;

            case R.id.tv_upload_data:
                // Passes both team ids and both team names, under the extra keys shown, to the
                // data-upload screen.
                MatchDataActivity_.intent(this).extra("sportGameId", sportGameId)
                        .extra("teamId", mMatch.getTeamId()).extra("TargteamId", mMatch.getTargetTeamId())
                        .extra("Tarname", mMatch.getTeamName()).extra("Teamname", mMatch.getTargetTeamName()).start();
                break;

            case R.id.tv_tTeamPraiseCount:
                // Praise for the left team: teamNum 1 selects the left team id as refId, and
                // refType is 3.
                addPraise(1, 3);
                break;

            case R.id.tv_tTeamTrampleCount:
                // The PK challenge is refused with a toast when the left team is the user's own;
                // otherwise the PK screen opens against that team.
                if (mMatch.isMyTeam1()) {
                    ToastUtils.showShort(getString(R.string.your_team_text));
                    return;
                }
                PKMatchActivity_.intent(this).extra("targetSportTeamId", mMatch.getTeamId()).start();
                break;

            case R.id.sd_mvp:
                // Opens the MVP's profile using mMatch.getMvpUid().
                PersonDetailActivity_.intent(this).extra("otherUid", mMatch.getMvpUid()).start();
                break;
            case R.id.tv_ttTeamPraiseCount:
                // Praise for the right team: teamNum 2 selects the target team id, and refType is
                // 3.
                addPraise(2, 3);
                break;
            case R.id.tv_ttTeamTrampleCount:
                // Same own-team check as for the left side, but the PK target is the right team.
                if (mMatch.isMyTeam2()) {
                    ToastUtils.showShort(getString(R.string.your_team_text));
                    return;
                }
                PKMatchActivity_.intent(this).extra("targetSportTeamId", mMatch.getTargetTeamId()).start();
                break;
            case R.id.ll_organizer:
                // Opens the organizer's profile.
                PersonDetailActivity_.intent(this).extra("otherUid", mMatch.getGameIsUid()).start();
                break;
            case R.id.tv_match_phone:
                // Dials whatever number the label shows, which showView or the modify result set
                // from getLinkPhone(). ACTION_DIAL only opens the dialer and does not place the
                // call.
                String number = tv_match_phone.getText().toString();
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(it);
                break;
            case R.id.iv_map:
                // Both coordinates must be positive. For example, lat 0 or lng -3.2 shows the "no
                // location" toast and no map. Converting through a string turns the getters'
                // values into doubles for the extras.
                if((mMatch.getLat() <= 0 || mMatch.getLng() <= 0)){
                    ToastUtils.showShort(R.string.location_no_show);
                    return;
                }
                MapActivity_.intent(this).extra("lng", Double.parseDouble("" + mMatch.getLng()))
                        .extra("lat", Double.parseDouble("" + mMatch.getLat())).start();
                break;
            case R.id.ll_zan:
                // Praises the match itself: teamNum 3 sends sportGameId as refId, and refType is
                // 1.
                addPraise(3, 1);
                break;
        }
    }

    /**
     * Opens the team chooser with type 2. A pick returns result code 2 with teamName and teamId,
     * and onResult then calls joinSportGame.
     */
    public void joinMatch() {
        ChooseRecruitmentTeamActivity_.intent(this).extra("type", 2).startForResult(1);
    }

    /**
     * teamNum picks refId: 1 gives the left team, 2 the right team, 3 the match. Any other value
     * leaves refId unset. refType is passed through unchanged.
     */
    private void addPraise(int teamNum, int refType) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refType", refType);
        switch (teamNum) {
            case 1:
                params.put("refId", mMatch.getTeamId());
                break;
            case 2:
                params.put("refId", mMatch.getTargetTeamId());
                break;
            case 3:
                params.put("refId", sportGameId);
                break;
        }

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Reset per request, so onFinish reports only this request's outcome.
                pFlag = false;
                ProgressDialogUtils.showProgress(MatchDetailActivity.this, R.string.like_ing);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    // Code 0 means success and 40001 calls showExit. Any other code shows the
                    // server message. A parse exception is only printed and leaves pFlag false.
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
                // onFinish follows both success and failure, so the progress dialog is always
                // closed and the success path runs only when pFlag is true.
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    int praiseOne, praiseTwo;
                    // Only the team labels change: the shown value is mMatch's loaded count plus
                    // one, for example 5 shows 6, and mMatch is left unchanged. teamNum 3 updates
                    // no label.
                    switch (teamNum) {
                        case 1:
                            praiseOne = mMatch.gettTeamPraiseCount() + 1;
                            ViewUtils.setText(tv_tTeamPraiseCount, "" + praiseOne);
                            break;
                        case 2:
                            praiseTwo = mMatch.getTtTeamPraiseCount() + 1;
                            ViewUtils.setText(tv_ttTeamPraiseCount, "" + praiseTwo);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 描述:删除约战
     */
    private void deleteSportGame() {
        // Deletes the match on the server; on success the screen closes with a result, otherwise
        // it shows a toast.
        String url = Urls.SERVER + "/api/sportgame/deleteSportGame";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportGameId", sportGameId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Cleared first, so any path other than code 0 ends in the failure toast.
                delFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (mBaseResult.getCode() == 0)
                        delFlag = true;
                    else if (mBaseResult.getCode() == 40001) {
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
                // On success returns result code 47 with the position extra this screen was
                // started with, then finishes.
                if (delFlag) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(47, intent);
                    finish();
                } else {
                    // Shown for any non-success, including network failure, server error codes and
                    // after showExit for 40001.
                    ToastUtils.showShort("删除失败");
                }
            }
        });
    }

    /**
     * 描述:关注
     */
    private void addFans() {
        // Follows the match: type 3 with sportGameId as refId. Success only shows a toast; the
        // collect button is not changed.
        String url = Urls.SERVER + "/api/sportfans/addFans";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("type", 3);
        params.put("refId", sportGameId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Uses the shared flag field, reset here so an earlier request's value cannot leak
                // into this onFinish.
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
                }
            }
        });
    }

    private void getData() {
        // Loads the full match detail, which includes its dynamics, comments and photos.
        String url = Urls.SERVER + "/api/sportgame/getGameDetails";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportGameId", sportGameId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(MatchDetailActivity.this, R.string.loading_data);
                // flag becomes true only if the code is 0 and data is non-null, so a successful
                // reply with empty data leaves the screen unfilled.
                flag = false;
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    MatchDetailResult mMatchDetailResult = JSONUtils.getGson().fromJson(responseBody, MatchDetailResult.class);
                    if (mMatchDetailResult.getCode() == 0) {
                        if (mMatchDetailResult.getData() != null) {
                            // Replaces any previous match; showView then reads everything from
                            // this object.
                            mMatch = mMatchDetailResult.getData();
                            flag = true;
                        }
                    } else if (mMatchDetailResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(mMatchDetailResult.getMsg());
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
                // The views are filled only after the progress dialog closes and the load
                // succeeded.
                if (flag)
                    showView();
            }
        });
    }

    /**
     * Fills every view from mMatch. For example, isChange true with isMyGame false shows modify,
     * delete and ll_zan, and hides collect, ll_bottom_box and ll_publish_comment.
     */
    private void showView() {
        // isChange decides editing rights: the modify and delete buttons replace the follow
        // button, and publishing comments is hidden.
        if (mMatch.isChange()) {
            ib_modify.setVisibility(View.VISIBLE);
            ib_delete_team.setVisibility(View.VISIBLE);
            ib_collect.setVisibility(View.GONE);

            // The same isMyGame rule is applied in both branches: your own game gets the bottom
            // box, anyone else's gets the like bar.
            if (mMatch.isMyGame()) {
                ll_bottom_box.setVisibility(View.VISIBLE);
                ll_zan.setVisibility(View.GONE);
            } else {
                ll_bottom_box.setVisibility(View.GONE);
                ll_zan.setVisibility(View.VISIBLE);
            }
            ll_publish_comment.setVisibility(View.GONE);
        } else {
            ib_modify.setVisibility(View.GONE);
            ib_delete_team.setVisibility(View.GONE);
            ib_collect.setVisibility(View.VISIBLE);
            ll_publish_comment.setVisibility(View.VISIBLE);
            if (mMatch.isMyGame()) {
                ll_bottom_box.setVisibility(View.VISIBLE);
                ll_zan.setVisibility(View.GONE);
            } else {
                ll_bottom_box.setVisibility(View.GONE);
                ll_zan.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.setText(tv_address, mMatch.getPlace());
        ViewUtils.setText(tv_time, mMatch.getStartTime());
        ImageUtil.setImage(sd_avatar_left, mMatch.gettHeadUrl());
        ViewUtils.setText(tv_name_left, mMatch.getTeamName());
        ViewUtils.setText(tv_victory_left, mMatch.gettWin() + getString(R.string.win));
        ViewUtils.setText(tv_defeat_left, mMatch.gettLose() + getString(R.string.defeat));
        ViewUtils.setText(tv_winning_left, mMatch.gettWinning() + getString(R.string.winning));

        // Place type is shown in brackets; for example "indoor" becomes "[indoor]".
        ViewUtils.setText(tv_type, "[" + mMatch.getPlaceType() + "]");
        ViewUtils.setText(tv_scores, mMatch.getScore() + " : " + mMatch.getTargetScore());

        ImageUtil.setImage(sd_avatar_right, mMatch.getTtHeadUrl());
        ViewUtils.setText(tv_name_right, mMatch.getTargetTeamName());
        ViewUtils.setText(tv_victory_right, mMatch.getTtWin() + getString(R.string.win));
        ViewUtils.setText(tv_defeat_right, mMatch.getTtLose() + getString(R.string.defeat));
        ViewUtils.setText(tv_winning_right, mMatch.getTtWinning() + getString(R.string.winning));

        // Reset the right side to its filled look first, because the state 0 case below hides and
        // recolors it.
        iv_hot_right.setVisibility(View.VISIBLE);
        rl_score_right.setVisibility(View.VISIBLE);
        tv_name_right.setTextColor(Color.BLACK);

        // State 0 shows enrollment (blue), 1 confirmed (green), 2 ended (red). Any other value
        // keeps the reset defaults and leaves tv_status as it was.
        switch (mMatch.getState()) {
            case 0:
                ViewUtils.setText(tv_status, R.string.match_enroll);
                ViewUtils.setTextColor(this, tv_status, R.color.color_048bfd);
                tv_status.setBackgroundResource(R.drawable.blue_box);
                iv_hot_right.setVisibility(View.INVISIBLE);
                rl_score_right.setVisibility(View.INVISIBLE);
                ViewUtils.setTextColor(this, tv_name_right, R.color.red);
                // In state 0 the right side becomes a red placeholder. Its name label shows the
                // "recruiting" text, and its avatar becomes a fixed local resource image addressed
                // through ImageUtil.RES_TYPE.
                ViewUtils.setText(tv_name_right, R.string.match_ing);
                ImageUtil.setImage(sd_avatar_right, ImageUtil.RES_TYPE + "2130903042");
                // The right PK block is hidden only here; no other branch of this method makes it
                // visible again.
                ll_right_pk.setVisibility(View.GONE);
                break;
            case 1:
                ViewUtils.setText(tv_status, R.string.match_confirm);
                ViewUtils.setTextColor(this, tv_status, R.color.color_40ad18);
                tv_status.setBackgroundResource(R.drawable.green_box);
                break;
            case 2:
                ViewUtils.setText(tv_status, R.string.match_end);
                ViewUtils.setTextColor(this, tv_status, R.color.color_ff0000);
                tv_status.setBackgroundResource(R.drawable.red_box);

                // Shows the MVP for an ended match; the check below applies the same rule in every
                // state.
                if (!StringUtils.isEmpty(mMatch.getMvpHeadUrl())) {
                    rl_mvp.setVisibility(View.VISIBLE);
                    ImageUtil.setImage(sd_mvp, mMatch.getMvpHeadUrl(), true);
                }
                break;
        }
        // Final MVP decision for all states: an empty URL makes rl_mvp INVISIBLE, which keeps its
        // layout space, and otherwise it shows the rounded avatar.
        if (StringUtils.isEmpty(mMatch.getMvpHeadUrl()))
            rl_mvp.setVisibility(View.INVISIBLE);
        else {
            rl_mvp.setVisibility(View.VISIBLE);
            ImageUtil.setImage(sd_mvp, mMatch.getMvpHeadUrl(), true);
        }

        // Loaded praise counts; addPraise later shows these values plus one without changing
        // mMatch.
        ViewUtils.setText(tv_tTeamPraiseCount, "" + mMatch.gettTeamPraiseCount());
        ViewUtils.setText(tv_ttTeamPraiseCount, "" + mMatch.getTtTeamPraiseCount());

        ViewUtils.setText(tv_organizer_name, mMatch.getGameNickName());
        ViewUtils.setText(tv_match_phone, mMatch.getLinkPhone());
        ViewUtils.setText(tv_apply_date, mMatch.getBmEndTime());
        ViewUtils.setText(tv_match_address, mMatch.getPlace());
        ViewUtils.setText(tv_address_select, mMatch.getAddress());
        ViewUtils.setText(tv_introduction, mMatch.getNote());

        // Each preview is built only when its list exists, so a null list leaves that section
        // empty.
        if (mMatch.getDycnamic() != null) {
            setTeamDynamicAdapter();
        }

        if (mMatch.getComment() != null) {
            setCommentAdapter();
        }

        if (mMatch.getPhotoList() != null) {
            setMatchMembersAdapter();
        }
    }

    /**
     * 描述:约战动态列表
     */
    private void setTeamDynamicAdapter() {
        // Appends at most the first three non-null dynamics to dycnamic, and never clears it
        // first, so callers clear it before a rebuild. For example, 5 entries copy indices 0 to 2,
        // while 2 entries copy both. A null among the first three makes the preview shorter.
        if (mMatch.getDycnamic() != null) {
            if (mMatch.getDycnamic().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    if (mMatch.getDycnamic().get(i) != null) {
                        ClubDynamic clubDynamic = mMatch.getDycnamic().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            } else {
                for (int i = 0; i < mMatch.getDycnamic().size(); i++) {
                    if (mMatch.getDycnamic().get(i) != null) {
                        ClubDynamic clubDynamic = mMatch.getDycnamic().get(i);
                        dycnamic.add(clubDynamic);
                    }
                }
            }
        }

        // The first call creates the adapter over dycnamic; later calls only notify it, which
        // works because the same list instance is refilled in place.
        if (mMatchDynamicLVAdapter == null) {
            mMatchDynamicLVAdapter = new MatchDynamicLVAdapter(this, R.layout.lv_item_club_dynamic, dycnamic);
            lv_match_dynamic.setAdapter(mMatchDynamicLVAdapter);
        } else {
            mMatchDynamicLVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_match_dynamic)
    void onDynamicItemClik(int position) {
        // The clicked row's position is applied to mMatch's full list. The rows line up because
        // the preview holds the leading entries in order, as long as none of them is null.
        DynamicActivity_.intent(this).extra("dynamicList", (Parcelable) mMatch.getDycnamic().get(position)).start();
    }

    @ItemClick(R.id.mlv_comment)
    void onItemClick(int position) {
        //如果不是自己的评论则可以回复
        if (mMatch.getComment().get(position).getUid() != PreUtils.getUser(this).getUid()) {
            // Reset so the keyboard listener waits for the keyboard to appear before it may close
            // the new popup.
            commentFlag = false;
            mlv_comment.setSelection(position + 1);
            // Type 1 replies to the comment's author; replyPosition keeps whatever value reply()
            // last set.
            showPop(mlv_comment, position, 1);
        }
    }

    /**
     * 描述：查看评论图片
     *
     * @param index    评论位置
     * @param position 点击图片所在位置
     */
    @Override
    public void showPic(int index, int position) {
        // index refers to mMatch's full comment list; the tapped picture position tells
        // PhotoActivity which image to open first, with deleting disabled.
        ArrayList<Photo> picList = mMatch.getComment().get(index).getPicList();
        PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();
    }

    /**
     * 描述：回复评论
     *
     * @param view     点击按钮
     * @param position 评论位置
     * @param replyId  回复某一个人的位置
     */
    @Override
    public void reply(View view, int position, int replyId) {
        // Stored for the publish button, which reads the reply at this index from the comment's
        // reply list to pick the target user.
        replyPosition = replyId;
        showPop(view, position, 2);
        mlv_comment.setSelection(position);
    }

    /**
     * 描述:评论列表
     */
    private void setCommentAdapter() {
        // Same preview rule as for dynamics: up to the first three non-null comments are appended
        // to mCommentList, which callers clear first. The MComment objects are the ones held in
        // mMatch, not copies.
        if (mMatch.getComment() != null) {
            if (mMatch.getComment().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    if (mMatch.getComment().get(i) != null) {
                        MComment mComment = mMatch.getComment().get(i);
                        mCommentList.add(mComment);
                    }
                }
            } else {
                for (int i = 0; i < mMatch.getComment().size(); i++) {
                    if (mMatch.getComment().get(i) != null) {
                        MComment mComment = mMatch.getComment().get(i);
                        mCommentList.add(mComment);
                    }
                }
            }
        }

        // Created once over mCommentList; later calls only notify, so in-place changes to the
        // shared MComment objects also show up.
        if (commentLVdapter == null) {
            commentLVdapter = new CommentLVdapter(this, R.layout.lv_item_mcomment, mCommentList, this);
            mlv_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述:约战照片
     */
    private void setMatchMembersAdapter() {
        // More than three photos copies four of them, at indices 0 to 3, while three or fewer
        // copies them all. For example, 10 photos give 4, and 3 photos give 3. Null entries are
        // skipped.
        if (mMatch.getPhotoList() != null) {
            if (mMatch.getPhotoList().size() > 3) {
                for (int i = 0; i < 4; i++) {
                    if (mMatch.getPhotoList().get(i) != null) {
                        PhotoList photoL = mMatch.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            } else {
                for (int i = 0; i < mMatch.getPhotoList().size(); i++) {
                    if (mMatch.getPhotoList().get(i) != null) {
                        PhotoList photoL = mMatch.getPhotoList().get(i);
                        photoList.add(photoL);
                    }
                }
            }
        }

        // Created once over photoList and afterwards only notified.
        if (mMatchMemberGVAdapter == null) {
            mMatchMemberGVAdapter = new MatchMemberGVAdapter(this, R.layout.gv_item_fensi_pic, photoList
            );
            mgv_match_pic.setAdapter(mMatchMemberGVAdapter);
        } else {
            mMatchMemberGVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every child screen here uses request code 1, so the result code picks the branch. Codes not
     * listed are ignored.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result from the team chooser: the chosen team is kept, then the join request is
            // sent.
            case 2: // 参加约战
                if (data != null) {
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    joinSportGame(sportGameId);
                }
                break;
            // The edited match replaces mMatch, but only the info labels are refreshed. The
            // header, status and visibilities keep their earlier values.
            case 42: //修改约战
                if (data != null) {
                    mMatch = data.getParcelableExtra("match");
                    ViewUtils.setText(tv_organizer_name, mMatch.getGameNickName());
                    ViewUtils.setText(tv_match_phone, mMatch.getLinkPhone());
                    ViewUtils.setText(tv_apply_date, mMatch.getBmEndTime());
                    ViewUtils.setText(tv_match_address, mMatch.getPlace());
                    ViewUtils.setText(tv_address_select, mMatch.getAddress());
                    ViewUtils.setText(tv_introduction, mMatch.getNote());
                }
                break;
            // The new dynamic goes to the front of the full list, and the preview is then rebuilt.
            // For example, 5 loaded dynamics become 6, and the preview shows the new one plus the
            // first two old ones.
            case 43: // 发布动态
                if (data != null) {
                    ClubDynamic clubDynamic = data.getParcelableExtra("dynamic");
                    mMatch.getDycnamic().add(0, clubDynamic);
                    if (dycnamic != null)
                        dycnamic.clear();
                    setTeamDynamicAdapter();
                }
                break;
            case 54: // 发布评论
                // The new comment is prepended to mMatch's list, and the three-item preview is
                // rebuilt from it.
                MComment comment = data.getParcelableExtra("mComment");
                mMatch.getComment().add(0, comment);
                if (mCommentList != null)
                    mCommentList.clear();
                setCommentAdapter();
                break;
            case 66: // 发布图片
                // Each returned Photo is wrapped as a PhotoList carrying only its URL and inserted
                // at index 0. Returned photos A then B therefore end up as B, A, followed by the
                // older ones.
                List<Photo> mPhotoList = data.getParcelableArrayListExtra("photoList");
                for (Photo photo : mPhotoList) {
                    PhotoList photoL = new PhotoList();
                    photoL.setPicUrl(photo.getUrl());
                    mMatch.getPhotoList().add(0, photoL);
                }
                if (photoList != null)
                    photoList.clear();
                setMatchMembersAdapter();
                break;
        }
    }


    /**
     * 描述:参加约战
     */
    private void joinSportGame(int sportGameId) {
        // Registers the chosen team mTeamId for this match. Only a toast reports the outcome; the
        // page is not reloaded.
        String url = Urls.SERVER + "/api/sportgamebm/live";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportGameId", sportGameId);
        // mTeamId is -1 until a team chooser result has set it.
        params.put("sportTeamId", mTeamId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Reset first, so anything but code 0 ends in the "join failed" toast.
                jFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult mBaseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (mBaseResult.getCode() == 0) {
                        jFlag = true;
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
                if (jFlag) {
                    ToastUtils.showShort("参加成功");
                } else {
                    ToastUtils.showShort("参加失败");
                }
            }
        });
    }

    /**
     * 描述:显示弹出加input框
     *
     * @param view     弹出位置
     * @param position 评论位置
     * @param type     类型1表示评论2表示回复
     */
    private void showPop(View view, final int position, final int type) {
        // Builds a new full-screen input popup each time. position indexes mMatch's full comment
        // list, and type 1 targets the comment's author while type 2 targets a reply.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) contentView.findViewById(R.id.btn_publish);

        // The popup is created focusable so its EditText can take keyboard input.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views as usual.
                return false;
            }

        });
        iv_outside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transparent area around the input closes the popup.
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
                // Target selection: type 1 sends the comment author's uid and nickname, and type 2
                // sends those of the reply at replyPosition. Both use the top-level comment's id
                // as replyCommentId.
                String comment = ViewUtils.getText(et_comment);
                MComment mComment = mMatch.getComment().get(position);
                Reply reply = null;
                if (replyPosition != -1) {
                    reply = mComment.getReplyList().get(replyPosition);
                }
                switch (type) {
                    //评论时
                    case 1:
                        addComment(comment, mMatch.getSportGameId(), mComment.getUid(), position, mComment.getCommentId(), mComment.getNickname(), type);
                        break;
                    // 回复时
                    case 2:
                        addComment(comment, mMatch.getSportGameId(), reply.getUid(), position, mComment.getCommentId(), reply.getNickname(), type);
                        break;
                }
            }
        });

        //自动弹出键盘  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard as soon as the popup opens, and focuses the
        // EditText so typing goes there.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        // Watches layout changes to follow the keyboard. Once it has been shown, its later
        // disappearance, for example through the back key, closes the popup. commentFlag prevents
        // a close before the keyboard first appears.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (ViewUtils.keyboardShown(et_comment.getRootView()))
                    commentFlag = true;
                else if (commentFlag) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    commentFlag = false;
                }
            }
        });

        // A background drawable lets PopupWindow handle outside touches and the back key on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 描述:评论
     *
     * @param contents           评论内容
     * @param refId              引用id
     * @param targetUid          目标uid
     * @param position           回复列表位置
     * @param replyCommentId     回复commentId
     * @param targetNickname     被评论人昵称
     * @param type               类型1表示评论2表示回复
     */
    private void addComment(final String contents, int refId, int targetUid, final int position, int replyCommentId, final String targetNickname,
                            final int type) {
        // Comments and replies both post to addReply with refType 1. The new entry is always added
        // to the reply list of the comment at position.
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", refId);
        params.put("contents", contents);
        params.put("refType", 1);
        params.put("targetUid", targetUid);
        params.put("replyCommentId", replyCommentId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {


            @Override
            public void onStart() {
                super.onStart();
                // Shares the flag field with getData and addFans, reset per request.
                flag = false;
                ProgressDialogUtils.showProgress(MatchDetailActivity.this, R.string.submit_ing);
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
                // On success the popup is closed, and a local Reply is built from the logged-in
                // user and appended to the end of the comment's reply list. That MComment is the
                // same object held by the preview list, so notifying the adapter shows it without
                // a reload.
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();
                    Reply reply = new Reply();
                    reply.setUid(PreUtils.getUser(MatchDetailActivity.this).getUid());
                    reply.setNickname(PreUtils.getUser(MatchDetailActivity.this).getNickname());
                    reply.setContents(contents);
                    reply.setTargetUid(targetUid);
                    reply.setTargetNickname(targetNickname);
                    // Every locally built reply is stored with type 2, whether it came from
                    // comment mode or reply mode.
                    reply.setType(2);
                    mMatch.getComment().get(position).getReplyList().add(reply);
                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
