package com.easemob.easeui.domain;

/**
 * Stand-in for the chat UI's user: a user name (the app stores the nickname in it) and avatar.
 */
public class EaseUser {
    private String username;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * No nick is set separately, so this is the user name.
     */
    public String getNick() {
        return username;
    }
}
