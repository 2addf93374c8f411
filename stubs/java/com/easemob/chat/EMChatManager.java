package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat SDK's chat manager. There is no chat server: login only remembers the user
 * on this device, and messages sent from the chat screen are kept in their conversations (with the
 * groups) in a file per user under the app's files. Nothing is ever received: no message, group or
 * disconnection event arrives from anywhere.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private Context context;
    private String me;
    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        me = prefs().getString("me", null);
        load();
    }

    /**
     * The logged-in user name, or null.
     */
    public String getCurrentUser() {
        return me;
    }

    public void login(String user, String pwd, EMCallBack callBack) {
        synchronized (this) {
            me = user;
            prefs().edit().putString("me", user).apply();
            load();
        }
        callBack.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout(EMCallBack callBack) {
        synchronized (this) {
            me = null;
            prefs().edit().remove("me").apply();
            load();
        }
        callBack.onSuccess();
    }

    /**
     * The stored conversations are loaded at init and login already.
     */
    public void loadAllConversations() {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (me != null) {
            listener.onConnected();
        }
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * Stores a message sent from this device in the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = EMConversation.EMConversationType.valueOf(message.getChatType().name());
        getConversationByType(message.getTo(), type).getAllMessages().add(message);
        changed();
    }

    public EMConversation getConversation(String id) {
        return getConversationByType(id, EMConversation.EMConversationType.Chat);
    }

    public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public boolean clearConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation != null) {
            conversation.getAllMessages().clear();
            changed();
        }
        return true;
    }

    public boolean deleteConversation(String id) {
        boolean removed = conversations.remove(id) != null;
        changed();
        return removed;
    }

    public EMMessage getMessage(String msgId) {
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                EMMessage message = conversation.getMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * No chat room ever exists here.
     */
    public EMChatRoom getChatRoom(String id) {
        return null;
    }

    /**
     * Saves and tells the event listeners that the conversations changed.
     */
    void changed() {
        save();
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
    }

    private File file() {
        return me == null ? null : new File(new File(context.getFilesDir(), "easemob"), Uri.encode(me) + ".json");
    }

    private synchronized void load() {
        Map<String, EMGroup> groups = EMGroupManager.getInstance().groups;
        conversations.clear();
        groups.clear();
        File file = file();
        if (file == null || !file.exists()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            JSONArray groupArray = root.getJSONArray("groups");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject g = groupArray.getJSONObject(i);
                List<String> members = new ArrayList<>();
                JSONArray memberArray = g.getJSONArray("members");
                for (int j = 0; j < memberArray.length(); j++) {
                    members.add(memberArray.getString(j));
                }
                groups.put(g.getString("id"), new EMGroup(g.getString("id"), g.getString("name"), g.getString("owner"), members));
            }
            JSONArray conversationArray = root.getJSONArray("conversations");
            for (int i = 0; i < conversationArray.length(); i++) {
                JSONObject c = conversationArray.getJSONObject(i);
                EMConversation conversation = new EMConversation(c.getString("id"),
                        EMConversation.EMConversationType.valueOf(c.getString("type")));
                JSONArray messages = c.getJSONArray("messages");
                for (int j = 0; j < messages.length(); j++) {
                    JSONObject m = messages.getJSONObject(j);
                    conversation.getAllMessages().add(new EMMessage(m.getString("id"), m.getString("from"), m.getString("to"),
                            m.getLong("time"), EMMessage.ChatType.valueOf(m.getString("chatType")),
                            new TextMessageBody(m.getString("text"))));
                }
                conversations.put(conversation.getUserName(), conversation);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private synchronized void save() {
        File file = file();
        if (file == null) {
            return;
        }
        try {
            JSONArray groupArray = new JSONArray();
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                groupArray.put(new JSONObject().put("id", group.getGroupId()).put("name", group.getGroupName())
                        .put("owner", group.getOwner()).put("members", new JSONArray(group.getMembers())));
            }
            JSONArray conversationArray = new JSONArray();
            synchronized (conversations) {
                for (EMConversation conversation : conversations.values()) {
                    JSONArray messages = new JSONArray();
                    for (EMMessage m : conversation.getAllMessages()) {
                        messages.put(new JSONObject().put("id", m.getMsgId()).put("from", m.getFrom()).put("to", m.getTo())
                                .put("time", m.getMsgTime()).put("chatType", m.getChatType().name())
                                .put("text", ((TextMessageBody) m.getBody()).getMessage()));
                    }
                    conversationArray.put(new JSONObject().put("id", conversation.getUserName())
                            .put("type", conversation.getType().name()).put("messages", messages));
                }
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new JSONObject().put("groups", groupArray)
                    .put("conversations", conversationArray).toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
