/*
 * Shows the app's version name and, on request, asks the server whether a newer Android build
 * exists. A click on the update label runs update(), which posts the installed version name. A
 * success reply is parsed into an Update kept in a field, and updateDialog() builds a confirm
 * dialog from that object's title and contents. Confirming hands the Update's download url to
 * ApkUtils, and either button dismisses the dialog through the field that holds it.
 */
package cn.britenor.android.sportx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.Update;
import cn.britenor.android.sportx.result.UpdateResult;
import cn.britenor.android.sportx.utils.ApkUtils;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.VersionUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewById
    TextView tv_version;

    /**
     * Set only from a successful server reply and read by updateDialog and its ok listener, so the
     * dialog must be built after this assignment.
     */
    private Update update = null;
    /**
     * Kept as a field so the anonymous button listeners can dismiss the same dialog they belong
     * to.
     */
    private  Dialog deleteDialog = null;

    @AfterViews
    void init() {
        // The label is the version name with a "V" prefix, e.g. "1.2.0" shows as "V1.2.0".
        tv_version.setText("V" + VersionUtils.getVersionName(this));
    }

    @Click({R.id.ib_back,R.id.tv_update})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_update:
                update();
                break;
        }
    }

    private void update() {
        String url = Urls.SERVER + "/api/app/android/getNewsVersion";
        RequestParams params = new RequestParams();
        params.setContentEncoding("utf-8");
        // Sends the installed version name, read through getVersionName below; concatenating the
        // empty string turns the value into a String.
        params.put("versionNo", getVersionName(getApplicationContext())+"");
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Parsing and dialog errors are caught below and only printed, so a malformed
                // reply leaves the screen unchanged.
                try {
                    UpdateResult updateResult = JSONUtils.getGson().fromJson(s, UpdateResult.class);
                    // Code 0 is the only case that opens the dialog; any other code except 40001
                    // shows the server's message as a short toast.
                    if (updateResult.getCode() == 0) {
                        update = updateResult.getData();
                        updateDialog();
                    } else if (updateResult.getCode() == 40001) {
                        // token invalid: nothing is shown here
                    } else {
                        ToastUtils.showShort(updateResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    private void updateDialog(){
        deleteDialog = new CustomDialog(this, R.style.Customdialog,getString(R.string.dialog_update, update.getTitle(), update.getContents()),new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                // The APK is saved under FileUtils.apkPath with the version number as its file
                // name, so versionNo "2.0.1" becomes "2.0.1.apk".
                ApkUtils.download(AboutActivity.this, update.getUrl(),FileUtils.apkPath,update.getVersionNo()+".apk");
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
     * 返回应用程序版本名称信息
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Looks up this app's own package with flags 0, which is enough to fill versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }
}
