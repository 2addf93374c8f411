/*
 * Wraps the Logger library behind a static debug switch. init sets the switch, the tag and
 * Logger's level, and each logging method forwards only while debug is true, so nothing is logged
 * before init(true).
 */
package cn.britenor.android.sportx.utils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Log工具
 */
public class LogUtils {
    public static String LOG_TAG = "sportxlog";
    public static boolean debug = false;

    public static void init(boolean isDebug) {
        init(isDebug,"");
    }

    /**
     * An empty or null tag falls back to LOG_TAG. Logger is set to print no method stack and no
     * thread info, and to level NONE when not debugging.
     */
    public static void init(boolean isDebug,String tag) {
        debug = isDebug;
        Logger.init(StringUtils.isEmpty(tag)?LOG_TAG:tag)
                .methodCount(0)
                .hideThreadInfo()
                .logLevel(isDebug?LogLevel.FULL:LogLevel.NONE);
    }

    public static void v(String msg){
        if (debug) {
            Logger.v(msg);
        }
    }


    public static void d(String msg) {
        if (debug) {
            Logger.d(msg);
        }
    }


    public static void i(String msg) {
        if (debug) {
            Logger.i(msg);
        }
    }


    public static void w(String msg) {
        if (debug) {
            Logger.w(msg);
        }
    }


    public static void wtf(String msg){
        if (debug) {
            Logger.wtf(msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Logger.e(msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (debug) {
            Logger.e(t,msg);
        }
    }

    public static void json(String msg){
        if (debug) {
            Logger.json(msg);
        }
    }

    /**
     * Serializes the object with JSONUtils.object2Json and logs the result at debug level.
     */
    public static void d(Object object){
        if (debug) {
            Logger.d(JSONUtils.object2Json(object));
        }
    }
}
