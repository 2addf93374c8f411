package com.easemob.easeui;

/**
 * Stand-in for the chat UI's (customised) hook into the hosting activity: opens the person or
 * group settings from the title bar's details button.
 */
public interface ChatOption {
    void personClick();

    void groupClick();

    boolean isRemind();

    boolean isBlocked();
}
