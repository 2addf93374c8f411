/*
 * Nested event types for messaging; only MessageReadEvent carries data, an int type whose named
 * values are CHAT (1) and SYSTEM (2), while the other classes hold no fields.
 */
package cn.britenor.android.sportx.entity.eventbus;

public class EventEntity {

    public static class MessageReadEvent {
        public static final int CHAT = 1;
        public static final int SYSTEM = 2;
        /**
         * Not checked against CHAT or SYSTEM, so any int passed to the constructor or setter is
         * kept.
         */
        int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MessageReadEvent(int type) {
            this.type = type;
        }
    }

    public static class CancelNotify {

    }

    public static class ConversationEvent {

    }

    public static class FriendEvent {

    }

    public static class SystemMessageEvent {

    }

    public static class GroupEvent {

    }

}
