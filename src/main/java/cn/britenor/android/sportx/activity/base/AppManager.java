package cn.britenor.android.sportx.activity.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open activities: each adds itself when created and leaves when destroyed.
 */
public class AppManager {
    private static AppManager instance = null;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes activity from the stack and finishes it if it is still running.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
