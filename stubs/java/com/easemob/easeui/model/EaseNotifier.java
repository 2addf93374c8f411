package com.easemob.easeui.model;

import android.content.Intent;

import com.easemob.chat.EMMessage;

/**
 * Stand-in for the chat UI's notifier; only its provider interface is used.
 */
public class EaseNotifier {

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
