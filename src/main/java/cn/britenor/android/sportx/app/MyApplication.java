/*
 * Application class that stores itself as a static context on process start and initializes image
 * loading, logging, sharing, files, Baidu map and location, EaseMob chat and the Testin agent. It
 * then registers a MobEvent listener on the chat manager. It also holds process-wide static state
 * read and written through static accessors: an open flag, the main activity reference, the sport
 * type list and the match list.
 */
package cn.britenor.android.sportx.app;

import android.app.Application;
import android.content.Context;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.MainActivity;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.easemob.MobEvent;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.map.LocationUtil;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChatManager;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MyApplication extends Application {
    /**
     * Passed to LogUtils.init, so logging is set up in non-debug mode.
     */
    public static final boolean debug = false;
    /**
     * Null until onCreate runs; assigned before any of the init calls.
     */
    public static Context sContext = null;
    private static boolean openFlag = false;
    private static CustomDialog dialog = null;
    /**
     * Static reference kept until setMainActivity replaces it.
     */
    private static MainActivity mainActivity = null;

    public static boolean isOpenFlag() {
        return openFlag;
    }

    public static void setOpenFlag(boolean openFlag) {
        MyApplication.openFlag = openFlag;
    }


    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        MyApplication.mainActivity = mainActivity;
    }

    /**
     * Shared list instances; the getters return these same objects, so callers that change them
     * change the shared state.
     */
    private static ArrayList<SportType> sportTypeList = new ArrayList<>();
    public static ArrayList<Match> mMatchList = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        ImageUtil.init(this);
        LogUtils.init(debug);
        ShareSDK.initSDK(this);
        FileUtils.init();
        // The Baidu map SDK is initialized before LocationUtil.initMap, which comes after it.
        SDKInitializer.initialize(getApplicationContext());
        LocationUtil.initMap(getApplicationContext());
        EaseMob.init(getApplicationContext());

        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "debug");
        // Registered only after EaseMob.init has run, so the chat manager is set up first.
        EMChatManager.getInstance().registerEventListener(new MobEvent());
    }

    /**
     * Prints the stack trace and shows the network error toast for any throwable, whatever its
     * type.
     */
    public static void printError(Throwable t) {
        t.printStackTrace();
        ToastUtils.showShort(R.string.network_error);
    }

    public static List<Match> getmMatchList() {
        return mMatchList;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list leaves duplicates,
     * unlike setSportTypeList, which clears first.
     */
    public static void setmMatchList(List<Match> list) {
        mMatchList.addAll(list);
    }

    public static List<SportType> getSportTypeList() {
        return sportTypeList;
    }

    public static void setSportTypeList(List<SportType> list) {
        // Clearing first makes this a full replacement, so an empty list leaves no sport types.
        sportTypeList.clear();
        sportTypeList.addAll(list);
    }



}
