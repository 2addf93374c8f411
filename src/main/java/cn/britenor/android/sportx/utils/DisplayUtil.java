package cn.britenor.android.sportx.utils;

import android.content.Context;

/**
 * Unit conversion for drawing.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
