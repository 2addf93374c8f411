/*
 * Base for the app's screens. It adds each activity to AppManager in onCreate and removes it in
 * onDestroy. It also provides an empty-list placeholder and handles a lost login. showExit clears
 * the stored user, the friend table and the chat session, then shows a dialog the user cannot
 * dismiss. Either button opens MainActivity with a timeout extra, true for ok and false for
 * cancel, and then finishes this screen.
 */
package cn.britenor.android.sportx.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The placeholder is added as a child of the list's parent, so that parent must be a
     * ViewGroup. The list shows the placeholder while its adapter is empty.
     */
    protected void setEmptyView(ListView lv) {
        View mEmptyView = getNoDataView();
        ((ViewGroup) lv.getParent()).addView(mEmptyView);
        lv.setEmptyView(mEmptyView);
    }

    protected View getNoDataView() {
        return LayoutInflater.from(this).inflate(R.layout.empty_no_data, null);
    }

    private CustomDialog dialog = null;
    protected void showExit(){
        PreUtils.clearUser(this);
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();// 清空好友数据
        EaseMob.exit();
        // The dialog is built once per activity and reused on later calls. The clearing steps
        // above still run on every call.
        if (dialog == null) {
            dialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.login_tip), new CustomDialog.ButtonListener() {
                @Override
                public void ok() {
                    MainActivity_.intent(BaseActivity.this).extra("timeout", true).start();
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void cancel() {
                    MainActivity_.intent(BaseActivity.this).extra("timeout", false).start();
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialog.setCancelable(false);
        dialog.show();
    }
}
