package com.easemob.chat;

import java.util.List;

/**
 * Stand-in for the chat SDK's options: the no-notify group list, kept in memory.
 */
public class EMChatOptions {
    private List<String> receiveNoNotifyGroup;

    public List<String> getReceiveNoNotifyGroup() {
        return receiveNoNotifyGroup;
    }

    public void setReceiveNotNoifyGroup(List<String> groups) {
        receiveNoNotifyGroup = groups;
    }
}
