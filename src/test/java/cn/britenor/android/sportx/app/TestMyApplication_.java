package cn.britenor.android.sportx.app;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.utils.image.ImageUtil;

/**
 * Robolectric uses this application in tests (the manifest's class name prefixed by "Test"; the
 * generated MyApplication_ is final, so this stands beside it) and
 * builds a new one for every test inside one process: each starts as a new install does, with the
 * static state of a new process, and no database or files (Robolectric gives each test new
 * app directories).
 */
public class TestMyApplication_ extends MyApplication {

    @Override
    public void onCreate() {
        ImageUtil.RES_TYPE = "res://";
        setSportTypeList(new ArrayList<SportType>());
        mMatchList.clear();
        clear(DaoUtil.class, "daoSession");
        clear(EaseMob.class, "mFriendDao");
        MyApplication_.setForTesting(this);
        super.onCreate();
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
