/*
 * Turns each received new-message broadcast into a system notification. onReceive stops the
 * ordered broadcast from reaching later receivers. It looks the message up by id through the
 * EaseMob chat manager and passes a title and the body text to show. show builds a one-shot
 * pending intent and a notification with sound, vibration and lights, then posts it. Two static
 * counters give every pending intent and every notification its own id.
 */
package cn.britenor.android.sportx.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.easemob.MobEvent;
import cn.britenor.android.sportx.utils.LogUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * 新消息的广播接收者
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Notification id, increased on every post, so a new notification never takes the id of an
     * earlier one.
     */
    private static int num = 0;
    /**
     * Request code for each PendingIntent, kept distinct so the system does not reuse an earlier
     * pending intent for a matching intent.
     */
    private static int requestCode = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("广播");
        //终止广播
        abortBroadcast();

        String msgId = intent.getStringExtra("msgid");
        String username = intent.getStringExtra("from");
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        EMConversation conversation = EMChatManager.getInstance().getConversation(username);
        // Group messages are titled by the sender's user name, and chat-room messages get no
        // notification. Other chats are titled by the "from" extra and take their text from the
        // conversation.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // replace removes every "txt:" in the body text, not only a leading one; for example
            // "txt:a txt:b" becomes "a b".
            show(context, message.getUserName(), message.getBody().toString().replace("txt:", ""), message);
        } else if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
            String message_conversation =  conversation.getMessage(msgId).getBody().toString().replace("txt:","");
            show(context, username, message_conversation,message);
        }

        if(!username.equals(username)){

        }
    }

    public void show(Context context, String title, String messgae, EMMessage message) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens what MobEvent's notifications open (EaseMob's launch intent): the chat, or the system messages.
        Intent intent = MobEvent.getLaunchIntent(message);
        Bundle bundle = new Bundle();
        // requestCode++ passes the current value and then increments it, so the first call uses 0
        // and the next uses 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_ONE_SHOT);

        //大图标
        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)//点击后消失
                .setContentTitle(title)//标题
                .setContentText(messgae)
                .setTicker("你有新的消息")//滚动文字
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.s_logo)
                .setLargeIcon(bitmapLarge)
                //提示方式:声音 震动 闪光灯
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.FLAG_AUTO_CANCEL)
                .setWhen(System.currentTimeMillis())//通知时间
                .build();

        notifyManager.notify(num++, notification);
    }
}
