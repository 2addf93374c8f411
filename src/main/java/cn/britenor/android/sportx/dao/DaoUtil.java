package cn.britenor.android.sportx.dao;

import android.content.Context;

/**
 * Builds the one DaoSession of the app's database and keeps it for every later caller.
 */
public class DaoUtil {
    private static final String DB_NAME = "sportx-db";
    private static DaoSession daoSession = null;

    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
