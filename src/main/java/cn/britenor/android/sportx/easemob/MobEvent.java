/*
 * Listens for chat SDK events. A new message first raises a system notification built through the
 * static info provider and then posts a chat MessageReadEvent. A conversation list change posts a
 * ConversationEvent, and any other event kind falls through the switch and is ignored. The
 * provider must be set with setNotificationInfoProvider before notifications can appear, because
 * notify returns early while it is null.
 */
package cn.britenor.android.sportx.easemob;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.eventbus.EventEntity;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.model.EaseNotifier;

import de.greenrobot.event.EventBus;

/**
 * 聊天事件: a new message raises a notification that opens the main screen, and both new messages
 * and conversation changes are passed on to the screens through EventBus.
 */
public class MobEvent implements EMEventListener {
    private static EaseNotifier.EaseNotificationInfoProvider infoProvider = null;
    /**
     * Serves both as the PendingIntent request code and as the notification id, and goes up by one
     * per notification. Each new message therefore gets its own notification entry instead of
     * replacing the previous one.
     */
    private static int notifyId = 0;

    public static void setNotificationInfoProvider(EaseNotifier.EaseNotificationInfoProvider provider) {
        infoProvider = provider;
    }

    /** The screen that a notification of this message opens. */
    public static Intent getLaunchIntent(EMMessage message) {
        return infoProvider.getLaunchIntent(message);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                notify((EMMessage) event.getData());
                EventBus.getDefault().post(new EventEntity.MessageReadEvent(EventEntity.MessageReadEvent.CHAT));
                break;
            case EventConversationListChanged:
                EventBus.getDefault().post(new EventEntity.ConversationEvent());
                break;
        }
    }

    private void notify(EMMessage message) {
        if (infoProvider == null) {
            return;
        }
        Context context = MyApplication.sContext;
        // Because the request code differs on each call, FLAG_UPDATE_CURRENT never matches an
        // earlier PendingIntent, so older notifications keep their own launch intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId,
                infoProvider.getLaunchIntent(message), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(infoProvider.getDisplayedText(message))
                .setSmallIcon(R.mipmap.s_logo)
                .setContentIntent(pendingIntent)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId++, notification);
    }
}
