package com.easemob;

/**
 * Stand-in for the chat SDK's connection listener. There is no server, so only onConnected is
 * ever called (once logged in); onDisconnected never is.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
