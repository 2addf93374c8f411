package com.easemob.chat;

/**
 * Stand-in for the chat SDK's chat room. No chat room ever exists here.
 */
public class EMChatRoom {
    private String name;

    public String getName() {
        return name;
    }
}
