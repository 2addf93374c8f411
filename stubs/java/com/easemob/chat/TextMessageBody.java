package com.easemob.chat;

/**
 * Stand-in for the chat SDK's text body; toString gives "txt:" + text as the app expects.
 */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:" + message;
    }
}
