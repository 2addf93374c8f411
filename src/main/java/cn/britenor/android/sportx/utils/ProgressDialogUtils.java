/*
 * Keeps at most one loading dialog on screen through a single static reference. Each overload
 * fills in an empty title, a resource string or cancelable true, and ends in the four-argument
 * showProgress. That method dismisses any dialog still showing before it creates the new one.
 */
package cn.britenor.android.sportx.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.britenor.android.sportx.utils.http.HttpUtil;

/**
 * 加载中的对话框工具
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog = null;

    public static void showProgress(Activity activity, String content){
        showProgress(activity, "", content);
    }

    public static void showProgress(Activity activity, String content, boolean cancelable){
        showProgress(activity, "", content, cancelable);
    }

    public static void showProgress(Activity activity, int contentId){
        showProgress(activity, "", activity.getString(contentId));
    }

    public static void showProgress(Activity activity, int contentId, boolean cancelable){
        showProgress(activity,"",activity.getString(contentId),cancelable);
    }

    public static void showProgress(Activity activity,String title,String content){
        showProgress(activity, title, content, true);
    }

    public static void showProgress(final Activity activity,String title,String content,boolean cancelable){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // No dialog is created for a null or finishing Activity; in that case progressDialog still
        // points at the earlier, already dismissed dialog.
        if(activity!=null&&!activity.isFinishing()){
            progressDialog = ProgressDialog.show(activity, title, content);
            progressDialog.setCancelable(cancelable);
            // When the user cancels the dialog, HttpUtil is asked to cancel the requests tied to
            // this activity.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpUtil.getInstance().cancel(activity);
                }
            });
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public static void dismissProgress(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
