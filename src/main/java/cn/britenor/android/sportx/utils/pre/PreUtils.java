/*
 * Typed accessors over PreferencesUtils, so callers read and write the login and guide flags, the
 * current user, location, the chosen province and city, and unread counts without handling keys.
 * saveUser and getUser map each User field to its own PreKey entry, so the two must cover the same
 * fields, with getUser passing them in the User constructor's order. clearUser writes -1 or empty
 * strings and sets the login flag false rather than removing keys.
 */
package cn.britenor.android.sportx.utils.pre;

import android.content.Context;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Read;
import cn.britenor.android.sportx.entity.User;

public class PreUtils {

    public static final void setLogin(Context context, boolean isLogin) {
        PreferencesUtils.putBoolean(context, PreKey.USER_LOGIN, isLogin);
    }

    public static final boolean isLogin(Context context) {
        return PreferencesUtils.getBoolean(context, PreKey.USER_LOGIN);
    }

    public static final boolean isGuide(Context context) {
        return PreferencesUtils.getBoolean(context, PreKey.GUIDE_FLAG);
    }

    public static final void setGuide(Context context, boolean isGuide) {
        PreferencesUtils.putBoolean(context, PreKey.GUIDE_FLAG, isGuide);
    }

    /**
     * Every getter of user is read, so a null user throws on the first line before anything is
     * written.
     */
    public static void saveUser(Context context, User user) {
        PreferencesUtils.putInt(context, PreKey.USER_UID, user.getUid());
        PreferencesUtils.putInt(context, PreKey.USER_SEX, user.getSex());
        PreferencesUtils.putString(context, PreKey.USER_NICKNAME, user.getNickname());
        PreferencesUtils.putString(context, PreKey.USER_TOKEN, user.getToken());
        PreferencesUtils.putString(context, PreKey.USER_HEADURL, user.getHeadUrl());
        PreferencesUtils.putString(context, PreKey.USER_MOBILE, user.getMobile());
        PreferencesUtils.putInt(context, PreKey.USER_HAS_SELECT_CATEORY, user.getHasSelectCategory());
        PreferencesUtils.putString(context, PreKey.USER_PIC_BG, user.getBackUrl());
    }

    /**
     * Arguments follow the constructor order uid, sex, nickname, token, head url, mobile, category
     * flag, background url; several share a type, so swapping two of them would compile and
     * silently mix fields.
     */
    public static User getUser(Context context) {
        User user = new User(
                PreferencesUtils.getInt(context, PreKey.USER_UID),
                PreferencesUtils.getInt(context, PreKey.USER_SEX),
                PreferencesUtils.getString(context, PreKey.USER_NICKNAME),
                PreferencesUtils.getString(context, PreKey.USER_TOKEN),
                PreferencesUtils.getString(context, PreKey.USER_HEADURL),
                PreferencesUtils.getString(context, PreKey.USER_MOBILE),
                PreferencesUtils.getInt(context, PreKey.USER_HAS_SELECT_CATEORY),
                PreferencesUtils.getString(context, PreKey.USER_PIC_BG));
        return user;
    }

    /**
     * Because keys are overwritten with sentinels instead of removed, getUser still returns a User
     * afterwards, with uid -1 and empty strings; isLogin is the flag to check.
     */
    public static void clearUser(Context context) {
        PreferencesUtils.putInt(context, PreKey.USER_UID, -1);
        PreferencesUtils.putInt(context, PreKey.USER_SEX, -1);
        PreferencesUtils.putString(context, PreKey.USER_NICKNAME, "");
        PreferencesUtils.putString(context, PreKey.USER_TOKEN, "");
        PreferencesUtils.putString(context, PreKey.USER_HEADURL, "");
        PreferencesUtils.putString(context, PreKey.USER_MOBILE, "");
        setLogin(context, false);
    }

    /**
     * No default is passed here, unlike getLocationCity, which falls back to an empty string.
     */
    public static String getLatitude(Context context) {
        return PreferencesUtils.getString(context, PreKey.LOCATION_LATITUDE);
    }

    public static String getLongitude(Context context) {
        return PreferencesUtils.getString(context, PreKey.LOCATION_LONGITUDE);
    }

    public static String getLocationCity(Context context) {
        return PreferencesUtils.getString(context, PreKey.LOCATION_CITY, "");
    }

    public static void setChooseCity(Context context, String city) {
        PreferencesUtils.putString(context, PreKey.CHOOSE_CITY, city);
    }

    public static String getChooseCity(Context context) {
        // When nothing has been saved, the default comes from a string resource, so it follows the
        // device's resource configuration.
        return PreferencesUtils.getString(context, PreKey.CHOOSE_CITY, context.getString(R.string.default_choose_city));
    }

    public static void setChooseProvince(Context context, String province) {
        PreferencesUtils.putString(context, PreKey.CHOOSE_PROVINCE, province);
    }

    public static String getChooseProvince(Context context) {
        return PreferencesUtils.getString(context, PreKey.CHOOSE_PROVINCE, context.getString(R.string.default_choose_province));
    }

    /**
     * Chat count and system not-read count go under separate keys; getRead restores both into a
     * fresh Read, defaulting each to 0.
     */
    public static void setRead(Context context, Read read) {
        PreferencesUtils.putInt(context, PreKey.READ_CHAT, read.getChatCount());
        PreferencesUtils.putInt(context, PreKey.READ_SYSTEM, read.getNotReadCount());
    }

    public static Read getRead(Context context) {
        Read read = new Read();
        read.setNotReadCount(PreferencesUtils.getInt(context, PreKey.READ_SYSTEM, 0));
        read.setChatCount(PreferencesUtils.getInt(context, PreKey.READ_CHAT, 0));
        return read;
    }
}
