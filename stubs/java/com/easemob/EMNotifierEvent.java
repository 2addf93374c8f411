package com.easemob;

/**
 * Stand-in for the chat SDK's event. Nothing is ever received here, so EventNewMessage is never
 * sent; EventConversationListChanged (data null) is sent whenever a local conversation changes
 * (message sent, conversation cleared or deleted, group left).
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * The EMMessage for message events, null otherwise.
     */
    public Object getData() {
        return data;
    }
}
