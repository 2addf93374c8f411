/*
 * Sizes views to fixed aspect ratios from the current screen width. Each sizing method reads the
 * width through getPoint, computes height as width*h/w and writes both into the passed
 * LayoutParams, which it also returns. setViewByScale does the same for a caller-given width and
 * applies the params to the view.
 */
package cn.britenor.android.sportx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面缩放工具
 */
public class ScaleUtils {

    /**
     * 8:5 at full screen width; e.g. a 1080-pixel-wide screen gives 1080 by 675.
     */
    public static ViewGroup.LayoutParams getAD(Activity activity,ViewGroup.LayoutParams lp){
        int w = 8;
        int h = 5;
        Point point = getPoint(activity);
        double width = point.x;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    /**
     * 4:3 at full width; e.g. 1080 gives 1080 by 810. The league, team and club methods below
     * compute the same size.
     */
    public static ViewGroup.LayoutParams getPersonBackground(Activity activity,ViewGroup.LayoutParams lp){
        int w = 4;
        int h = 3;
        Point point = getPoint(activity);
        double width = point.x;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    public static ViewGroup.LayoutParams getLeagueBackground(Activity activity,ViewGroup.LayoutParams lp){
        int w = 4;
        int h = 3;
        Point point = getPoint(activity);
        double width = point.x;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    public static ViewGroup.LayoutParams getTeamBackground(Activity activity,ViewGroup.LayoutParams lp){
        int w = 4;
        int h = 3;
        Point point = getPoint(activity);
        double width = point.x;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    public static ViewGroup.LayoutParams getClubBackground(Activity activity,ViewGroup.LayoutParams lp){
        int w = 4;
        int h = 3;
        Point point = getPoint(activity);
        double width = point.x;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    public static ViewGroup.LayoutParams getDetailHead(Activity activity,ViewGroup.LayoutParams lp){
        int w = 1;
        int h = 1;
        Point point = getPoint(activity);
        // point.x/6 is integer division done before the double conversion, so 1080 and 1085 both
        // give a 180 by 180 square.
        double width = point.x/6;
        double height = width*h*1.0/w;

        lp.height = (int)height;
        lp.width = (int)width;
        return lp;
    }

    /**
     * The view must already have LayoutParams; e.g. w=16, h=9, width=320 gives 320 by 180.
     */
    public static void setViewByScale(View view,int w,int h,double width){
        double height = width*h*1.0/w;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int)height;
        lp.width = (int)width;
        view.setLayoutParams(lp);
    }

    //缓存获取到的屏幕尺寸
    private static Point point = null;

    /**
     * Refills one cached static Point on every call and returns that same object, so a Point kept
     * by a caller changes when getPoint runs again. If the display query throws, the previous
     * values are returned, or 0 by 0 on the first call.
     */
    public static Point getPoint(Activity activity){
        if(point==null){
            point = new Point();
        }
        int currentVersion = Build.VERSION.SDK_INT;
        try {
            // Display.getSize exists from API 13, so older systems read DisplayMetrics instead.
            if (currentVersion < 13) {
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                point.x = metric.widthPixels;     // 屏幕宽度（像素）
                point.y = metric.heightPixels;    // 屏幕高度（像素）
            } else {
                activity.getWindowManager().getDefaultDisplay().getSize(point);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return point;
    }

    /**
     * 根据手机的分辨率把 dp 转换为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative results; e.g.
        // 15dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
