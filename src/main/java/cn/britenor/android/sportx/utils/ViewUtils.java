package cn.britenor.android.sportx.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers for reading and filling text views.
 */
public class ViewUtils {

    /**
     * The view's text without surrounding blanks; EditText is a TextView, so this serves both.
     */
    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    public static void setText(TextView textView, int resId) {
        textView.setText(resId);
    }

    public static void setTextColor(Context context, TextView textView, int colorRes) {
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * Compound drawables by resource id; 0 leaves that side empty.
     */
    public static void setTextDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setTextviewStyle(Context context, TextView textView, int styleRes) {
        textView.setTextAppearance(context, styleRes);
    }

    /**
     * True while the soft keyboard covers more than 100dp of the window that holds rootView.
     */
    public static boolean keyboardShown(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > 100 * rootView.getResources().getDisplayMetrics().density;
    }

    public static String formatString(String format, String arg) {
        return String.format(format, arg);
    }
}
