/*
 * Stores and reads strings, ints and booleans in one private SharedPreferences file, and each call
 * looks that file up by PreKey.preferencesName.
 */
package cn.britenor.android.sportx.utils.pre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper over the one preferences file named by PreKey.preferencesName.
 */
public class PreferencesUtils {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PreKey.preferencesName, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded; putInt and
        // putBoolean behave the same way.
        return get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null here.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return get(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing int reads as -1, so a stored -1 looks the same as an absent key.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing boolean reads as false.
        return get(context).getBoolean(key, false);
    }
}
