package com.easemob.easeui.widget.chatrow;

/**
 * Stand-in for the chat UI's custom message row provider (the app gives none).
 */
public interface EaseCustomChatRowProvider {
}
