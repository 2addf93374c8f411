package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the chat SDK's entry point. No server: init only loads the chat data stored on
 * this device for the user last logged in.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        EMChatManager.getInstance().init(context);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAppInited() {
    }
}
