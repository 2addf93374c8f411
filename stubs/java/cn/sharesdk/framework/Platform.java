package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's platform. Nothing leaves the machine: showUser signs in a fixed
 * local account ("NAME-10001", "NAME user", empty icon) and share only reports success, both
 * answering on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        db.set(name + "-10001", name + " user", "");
        complete(ACTION_USER_INFOR);
    }

    /** Logs what would be shared (tag ShareSDK) and reports success. */
    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " " + params.params);
        complete(ACTION_SHARE);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    private void complete(final int action) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) {
                l.onComplete(Platform.this, action, new HashMap<String, Object>());
            }
        });
    }

    /**
     * What to share; logged but never sent anywhere.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
