package com.easemob.chat;

import java.util.UUID;

/**
 * Stand-in for the chat SDK's message. Only text messages sent from this device exist: nothing is
 * ever received.
 */
public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final String msgId;
    private final String from;
    private final String to;
    private final long msgTime;
    private final MessageBody body;
    private ChatType chatType = ChatType.Chat;

    EMMessage(String msgId, String from, String to, long msgTime, ChatType chatType, MessageBody body) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.chatType = chatType;
        this.body = body;
    }

    /**
     * A text message from the logged-in user to a user or group id (set the chat type for groups).
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(UUID.randomUUID().toString(), EMChatManager.getInstance().getCurrentUser(), username,
                System.currentTimeMillis(), ChatType.Chat, new TextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return Type.TXT;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * The other party; every message here is a sent one, so it is the receiver (user or group).
     */
    public String getUserName() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * No attributes are ever set here, so this gives the default.
     */
    public String getStringAttribute(String key, String def) {
        return def;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }
}
