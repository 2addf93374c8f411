/*
 * Shows the logged-in user's profile header (avatar, background picture, nickname) and sends taps
 * on its rows to other screens. Tapping the background opens an image chooser, and a result code
 * of 32 carries the chosen file path to upload. Upload posts the file, and on success submit posts
 * the returned picture URL as the new background; after that succeeds, the cached user is updated
 * and the header is redrawn. The two requests share flag and uploadStr: each onStart clears flag,
 * a code-0 response sets it, and onFinish reads it to decide whether to go on. A 40001 code from
 * either request logs the user out through showExit.
 */
package cn.britenor.android.sportx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseAvatarActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MyAttentionActivity_;
import cn.britenor.android.sportx.activity.MyClubActivity_;
import cn.britenor.android.sportx.activity.MyDiscoverActivity_;
import cn.britenor.android.sportx.activity.MyLeagueActivity_;
import cn.britenor.android.sportx.activity.MyMatchActivity_;
import cn.britenor.android.sportx.activity.MyRecruitmentActivity_;
import cn.britenor.android.sportx.activity.MyTeamActivity_;
import cn.britenor.android.sportx.activity.MyYueActivity_;
import cn.britenor.android.sportx.activity.NearbyGolfersActivity_;
import cn.britenor.android.sportx.activity.NearbyRecruitmentActivity_;
import cn.britenor.android.sportx.activity.NearbyTeamActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SettingsActivity_;
import cn.britenor.android.sportx.activity.TwoCodePicActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.fragment.base.BaseFragment;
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
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment
public class MeFragment extends BaseFragment {

    @ViewById
    TextView tv_nickname;
    @ViewById
    SimpleDraweeView sd_bg;
    @ViewById
    SimpleDraweeView sd_head;

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View view = null;
    /**
     * True only after the current request got code 0; each onStart resets it so an earlier success
     * cannot trigger the next step.
     */
    private boolean flag = false;
    /**
     * First holds the URL returned by the upload, then is replaced by the submit response's data,
     * which is what gets saved as the background URL.
     */
    private String uploadStr = "";
    /**
     * Built on the first logout and reused afterwards.
     */
    private CustomDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuse the inflated view and detach it from its previous parent
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // A view can have only one parent, so the reused view must be detached before it is
        // returned and added again, or adding it throws.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header always shows the user currently cached in
        // preferences.
        setUserInfo();
    }

    private void setUserInfo() {
        // When logged out nothing is set, and the views keep whatever they showed before.
        if (PreUtils.isLogin(getActivity())) {
            User user = PreUtils.getUser(getActivity());
            ImageUtil.setImage(sd_head, user.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar,
                    R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
            ImageUtil.setImage(sd_bg, user.getBackUrl(), R.mipmap.person_bg, R.mipmap.person_bg,
                    R.mipmap.person_bg, ScalingUtils.ScaleType.FIT_XY);
            // The params are handed to ScaleUtils and then set back on the view, so any size
            // changes it makes take effect.
            ViewGroup.LayoutParams lp = sd_bg.getLayoutParams();
            ScaleUtils.getPersonBackground((Activity) getContext(), lp);
            sd_bg.setLayoutParams(lp);
            ViewUtils.setText(tv_nickname, PreUtils.getUser(getActivity()).getNickname());
        }
    }

    @AfterViews
    void init() {

    }

    /**
     * One handler for every listed id, dispatched on the id of the tapped view.
     */
    @Click({R.id.sd_bg, R.id.sd_head, R.id.rl_two_code, R.id.rl_my_meet, R.id.rl_my_match,
            R.id.rl_my_dynamic, R.id.rl_my_attention, R.id.rl_my_recruit, R.id.rl_my_team,
            R.id.rl_my_league, R.id.rl_my_institute, R.id.rl_near_golfers, R.id.rl_near_team,
            R.id.rl_near_recruit, R.id.rl_system_setting})
    void click(View view) {
        switch (view.getId()) {
            case R.id.sd_bg:
                // Asks the chooser for a 4:3 crop at 400 by 300; request code 1 sends the result
                // to onResult.
                ChooseAvatarActivity_.intent(this)
                        .extra("x", 4)
                        .extra("y", 3)
                        .extra("width", 400)
                        .extra("height", 300)
                        .startForResult(1);
                break;
            case R.id.sd_head:
                // Opens the person detail screen for the user's own uid.
                PersonDetailActivity_.intent(this).extra("otherUid", PreUtils.getUser(getContext()).getUid()).start();
                break;
            case R.id.rl_two_code:
                // Passes the user's own uid as id and the nickname as title.
                TwoCodePicActivity_.intent(this)
                        .extra("id", PreUtils.getUser(getContext()).getUid())
                        .extra("type", 2)
                        .extra("title", PreUtils.getUser(getContext()).getNickname())
                        .start();
                break;
            case R.id.rl_my_meet:
                MyYueActivity_.intent(this).start();
                break;
            case R.id.rl_my_match:
                MyMatchActivity_.intent(this).start();
                break;
            case R.id.rl_my_dynamic:
                MyDiscoverActivity_.intent(this).extra("type", 1).start();
                break;
            case R.id.rl_my_attention:
                MyAttentionActivity_.intent(this).start();
                break;
            case R.id.rl_my_recruit:
                MyRecruitmentActivity_.intent(this).start();
                break;
            case R.id.rl_my_team:
                MyTeamActivity_.intent(this).start();
                break;
            case R.id.rl_my_league:
                MyLeagueActivity_.intent(this).start();
                break;
            case R.id.rl_my_institute:
                MyClubActivity_.intent(this).start();
                break;
            case R.id.rl_near_golfers:
                NearbyGolfersActivity_.intent(this).start();
                break;
            case R.id.rl_near_team:
                NearbyTeamActivity_.intent(this).start();
                break;
            case R.id.rl_near_recruit:
                NearbyRecruitmentActivity_.intent(this).start();
                break;
            case R.id.rl_system_setting:
                // Started from the activity, not the fragment, so result 19 is delivered to the
                // activity's onActivityResult and not handled here.
                SettingsActivity_.intent(getActivity()).startForResult(19);
                break;
        }
    }

    /**
     * Only request code 1 reaches here, and only result code 32 with non-null data is acted on;
     * any other result code does nothing.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 32:
                if (data != null) {
                    // The "avatar" extra is used as a local file path for the upload.
                    String url = data.getStringExtra("avatar");
                    upload(url);
                }
                break;
        }
    }

    private void upload(final String updataFilePath) {
        // If the file is missing, the filedata put throws FileNotFoundException, so type is never
        // added, yet the request is still sent with only the token.
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();
        try {
            params.put("token", PreferencesUtils.getString(getActivity(), "user_token"));
            params.put("filedata", file);
            params.put("type", 6);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(getActivity(), R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody, UploadPicResult
                        .class);
                // On code 0 the URL of the first returned picture is kept for submit.
                if (uploadPicResult.getCode() == 0) {
                    uploadStr = uploadPicResult.getData().get(0).getPicUrl();
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(uploadPicResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A transport failure leaves flag false, so submit never runs.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // submit is chained here, after dismissProgress, so the upload's progress dialog
                // is closed before submit shows its own.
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

    private void submit() {
        String url = Urls.SERVER + "/api/user/uploadBackPic";
        RequestParams requestParams = ParamUtils.getParams();
        // Takes the token from the cached User, while upload read it from the "user_token"
        // preference.
        requestParams.put("token", PreUtils.getUser(getActivity()).getToken());
        requestParams.put("backPic", uploadStr);
        HttpRequst.post(getActivity(), url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(getActivity(), R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        // The server's data, turned into a string, becomes the value stored as the
                        // background URL, not the URL that was sent.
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Only a code-0 reply gets here with flag set; the cached user is then rewritten
                // and the header redrawn from it.
                if (flag) {
                    User user = PreUtils.getUser(getActivity());
                    user.setBackUrl(uploadStr);
                    PreUtils.saveUser(getActivity(), user);
                    setUserInfo();
                }
            }
        });
    }

    /**
     * Clears the stored user, deletes every friend record and calls EaseMob.exit before asking the
     * user how to continue.
     */
    protected void showExit() {
        PreUtils.clearUser(getContext());
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
        EaseMob.exit();
        if (dialog == null) {
            // Both buttons open MainActivity_ and close the dialog; the timeout extra is true for
            // ok and false for cancel.
            dialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.login_tip), new CustomDialog
                    .ButtonListener() {
                @Override
                public void ok() {
                    MainActivity_.intent(getContext()).extra("timeout", true).start();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    MainActivity_.intent(getContext()).extra("timeout", false).start();
                    dialog.dismiss();
                }
            });
        }
        // Not cancelable, so the back key cannot close it and one of the two buttons must be
        // chosen.
        dialog.setCancelable(false);
        dialog.show();
    }
}
