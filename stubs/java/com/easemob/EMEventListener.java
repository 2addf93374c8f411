package com.easemob;

/**
 * Stand-in for the chat SDK's event listener (see EMNotifierEvent for what is sent).
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
