/*
 * Shows short or long toasts through the application context held in MyApplication.sContext, so
 * that field must be set before any call here.
 */
package cn.britenor.android.sportx.utils;

import android.widget.Toast;

import cn.britenor.android.sportx.app.MyApplication;

/**
 * Toasts on the application context, so callers need no Context.
 */
public class ToastUtils {

    /**
     * resId is a string resource that Toast looks up itself.
     */
    public static void showShort(int resId) {
        Toast.makeText(MyApplication.sContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(MyApplication.sContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(MyApplication.sContext, message, Toast.LENGTH_LONG).show();
    }
}
