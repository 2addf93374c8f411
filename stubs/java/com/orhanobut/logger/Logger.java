package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for the logger library (not served by any registry): writes to android.util.Log
 * under the tag given to init, nothing when the level is NONE.
 */
public final class Logger {
    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings = new Settings();
        settings.tag = tag;
        return settings;
    }

    private static boolean on() {
        return settings.logLevel != LogLevel.NONE;
    }

    public static void v(String message) {
        if (on()) Log.v(settings.tag, message);
    }

    public static void d(String message) {
        if (on()) Log.d(settings.tag, message);
    }

    public static void i(String message) {
        if (on()) Log.i(settings.tag, message);
    }

    public static void w(String message) {
        if (on()) Log.w(settings.tag, message);
    }

    public static void wtf(String message) {
        if (on()) Log.wtf(settings.tag, message);
    }

    public static void e(String message) {
        if (on()) Log.e(settings.tag, message);
    }

    public static void e(Throwable throwable, String message) {
        if (on()) Log.e(settings.tag, message, throwable);
    }

    public static void json(String json) {
        if (on()) Log.d(settings.tag, json);
    }
}
