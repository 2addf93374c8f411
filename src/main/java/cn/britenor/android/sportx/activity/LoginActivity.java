/*
 * Logs in through WeChat, QQ or Sina Weibo via ShareSDK and then through the app's own server. A
 * tap records the platform type and requests the platform's user info. The listener callbacks post
 * codes to handler, which shows toasts or, on success, calls login with the id, icon and name
 * stored in the platform account. login posts these to the server, saves the returned user and the
 * login state, then routes to the guide, the sport chooser or the main screen. The platform
 * account is removed when the activity is destroyed.
 */
package cn.britenor.android.sportx.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.result.UserResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.MD5Util;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    // Handler message codes for the third-party authorization results
    private static final int AUTH_CANCEL = 15;
    private static final int AUTH_ERROR = 16;
    private static final int AUTH_SUCCESS = 17;
    private static final int AUTH_NOT_INSTALL = 18;

    /**
     * Set by the last tap, and read by handler for the account data and by onDestroy.
     */
    private Platform platform = null;
    /**
     * Set only when the server answers code 0; onFinish moves on only if it is true.
     */
    private boolean isLogin;
    /**
     * 1 means WeChat, 2 means QQ and 3 means Sina Weibo; login maps it to fromid.
     */
    private int type = -1;

    @Click({R.id.iv_wechat, R.id.iv_qq, R.id.iv_sina})
    void click(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat:
                type = 1;
                platform = ShareSDK.getPlatform(Wechat.NAME);
                authorize(platform);
                break;
            case R.id.iv_qq:
                type = 2;
                platform = ShareSDK.getPlatform(QQ.NAME);
                authorize(platform);
                break;
            case R.id.iv_sina:
                type = 3;
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(platform);
                break;
        }
    }

    private void authorize(Platform plat) {
        // A null platform is skipped, and no progress dialog is shown.
        if (plat != null) {
            ProgressDialogUtils.showProgress(this, "正在登录");
            plat.setPlatformActionListener(this);
            // The outcome comes back through onComplete, onError or onCancel on this activity,
            // which was just set as the listener.
            plat.showUser(null);
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ProgressDialogUtils.dismissProgress();
        // Only the user-info action leads to login; other actions only close the dialog.
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = AUTH_SUCCESS;
            msg.obj = hashMap;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ProgressDialogUtils.dismissProgress();
        String expName = throwable.getClass().getSimpleName();
        // Matched by simple class name. The not-installed toast is sent whatever the action code.
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)) {
            Message msg = new Message();
            msg.what = AUTH_NOT_INSTALL;
            msg.obj = "没有安装微信，请先安装微信！";
            handler.sendMessage(msg);
        } else if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ProgressDialogUtils.dismissProgress();
        if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(AUTH_CANCEL);
        }
    }

    /**
     * Created together with the activity, so its callback runs on the main thread, where toasts
     * and the login request start.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case AUTH_ERROR:
                    ToastUtils.showShort(R.string.auth_error);
                    break;
                case AUTH_CANCEL:
                    ToastUtils.showShort(R.string.auth_cancel);
                    break;
                case AUTH_SUCCESS:
                    HashMap<String, Object> userInfor = (HashMap<String, Object>) message.obj;
                    // Login reads the platform's stored account (id, icon, name) rather than the
                    // map sent with the message.
                    PlatformDb db = platform.getDb();
                    String name = db.getUserName();
                    login(db.getUserId(), db.getUserIcon(),name );
                    break;
                case AUTH_NOT_INSTALL:
                    String msg = (String) message.obj;
                    ToastUtils.showShort(msg);
                    break;

            }
            // Returning false also lets the Handler's own handleMessage run, and here that does
            // nothing.
            return false;
        }
    });

    private void login(String id, String headUrl, String nickname) {
        String url = Urls.SERVER + "/api/user/klogin";
        LogUtils.d(url);
        // A plain RequestParams set to UTF-8 content encoding, so platform nicknames are sent as
        // UTF-8.
        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("id", id);
        params.put("headUrl", headUrl);
        params.put("nickname", nickname);
        params.put("key", MD5Util.GetMD5Code(id));
        // Maps type to a platform name: 1 gives WeChat, 2 gives QQ, and any other value gives Sina
        // Weibo.
        params.put("fromid", type == 1 ? Wechat.NAME : (type == 2 ? QQ.NAME : SinaWeibo.NAME));
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared before each attempt so that a failed retry does not inherit an earlier
                // success.
                isLogin = false;
                ProgressDialogUtils.showProgress(LoginActivity.this, "正在登录");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                UserResult userResult = JSONUtils.getGson().fromJson(s, UserResult.class);
                if (userResult.getCode() == 0) {
                    ToastUtils.showShort(R.string.login_success);
                    isLogin = true;
                    User user=userResult.getData();
                    // The saved user is read back in onFinish for its hasSelectCategory.
                    PreUtils.saveUser(LoginActivity.this, user);
                    PreUtils.setLogin(LoginActivity.this, true);
                } else if (userResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(userResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. Only a saved login moves on; otherwise the user
                // stays here to try another platform.
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if(isLogin){
                    // A guide not yet seen comes first, and the guide itself routes onward
                    // afterwards.
                    if(!PreUtils.isGuide(LoginActivity.this)){
                        GuideActivity_.intent(LoginActivity.this).start();
                    }else {
                        User user=PreUtils.getUser(LoginActivity.this);
                        if(user.getHasSelectCategory()==0){
                            ChooseSportActivity_.intent(LoginActivity.this).extra("isFirst",true).start();
                        }else {
                            MainActivity_.intent(LoginActivity.this).start();
                        }
                    }

                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored platform account, so the next login asks the platform to authorize
        // again.
        if (platform != null) {
            platform.removeAccount(true);
        }
    }
}
