/*
 * Settings screen that shows the current cache size on open, sends each row tap to its own
 * activity, and puts the two destructive actions behind a confirm dialog. Clearing the cache
 * deletes the folder at FileUtils.path and resets the label. Logging out sets result code 19,
 * clears the stored user, empties the friend table, calls EaseMob.exit() and closes the screen.
 * Both dialogs are kept in the single deleteDialog field, which their button callbacks read to
 * dismiss themselves.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置页面
 */
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

    /**
     * Bound by view id; it shows the text from FileUtils.getCacheSize, or "0.0M" after a wipe.
     */
    @ViewById
    TextView tv_wipe_cache;

    /**
     * Holds whichever confirm dialog was built last. The button callbacks dismiss through this
     * field, so it must be assigned before show() is called, as both builders do.
     */
    private CustomDialog deleteDialog = null;

    @AfterViews
    void init() {
        // Runs once the views are bound, so tv_wipe_cache is non-null when the cache size is
        // written into it.
        setWipCache();
    }

    @Click({R.id.ib_back, R.id.rl_about_us, R.id.rl_contact_us, R.id.rl_comment_feedback, R.id.rl_using_help, R.id.rl_user_agreement, R.id.rl_wipe_cache, R.id.btn_exit})
    void click(View view) {
        // Each id in the @Click list has its own case here; ids outside that list never reach this
        // method.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_about_us:
                //关于我们
                AboutActivity_.intent(this).start();
                break;
            case R.id.rl_contact_us:
                //联系我们
                ContactUsActivity_.intent(this).start();
                break;
            case R.id.rl_comment_feedback:
                //意见反馈
                CommentFeedbackActivity_.intent(this).start();
                break;
            case R.id.rl_using_help:
                //使用帮助
                UsingHelpActivity_.intent(this).start();
                break;
            case R.id.rl_user_agreement:
                //用户协议
                UserAgreementActivity_.intent(this).start();
                break;
            case R.id.rl_wipe_cache:
                //清除缓存
                wipeCache();
                break;
            case R.id.btn_exit:
                //退出
                loginOut();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        deleteDialog = new CustomDialog(SettingsActivity.this, R.style.Customdialog, getString(R.string.dialog_login_out), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                // The result is set before finish() so the caller receives code 19 when this
                // activity closes.
                SettingsActivity.this.setResult(19);
                PreUtils.clearUser(SettingsActivity.this);
                // Removes every row in the friend table of the shared session, opened with the
                // application context rather than this activity.
                DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
                EaseMob.exit();
                finish();
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.dialog_sure), getString(R.string.dialog_cancel));
        deleteDialog.show();
    }

    /**
     * 清除缓存
     */
    private void wipeCache() {
        deleteDialog = new CustomDialog(SettingsActivity.this, R.style.Customdialog, getString(R.string.dialog_clear_cache), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                FileUtils.deleteFolderFile(FileUtils.path, true);
                // The label is set directly rather than measured again after the delete.
                tv_wipe_cache.setText("0.0M");
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.dialog_sure), getString(R.string.dialog_cancel));
        deleteDialog.show();
    }

    /**
     * 设置缓存大小
     */
    private void setWipCache() {
        // Any exception while measuring is printed, and the label keeps the text from its layout.
        try {
            File file = new File(FileUtils.path);
            if (file != null) {
                tv_wipe_cache.setText(FileUtils.getCacheSize(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
