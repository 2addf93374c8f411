package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Stand-in for the chat UI's helpers: the short text of a message.
 */
public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "[消息]";
    }
}
