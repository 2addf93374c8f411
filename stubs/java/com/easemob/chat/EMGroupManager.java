package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK's group manager: the groups known on this device, stored with the
 * conversations (see EMChatManager). There is no server, so no group ever changes from outside
 * and the group change listeners are never called.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    final Map<String, EMGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, EMGroup>());

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Not kept: group events come only from the server, which does not exist here.
     */
    public void addGroupChangeListener(GroupChangeListener listener) {
    }

    /**
     * The stored groups are loaded at init and login already.
     */
    public void loadAllGroups() {
    }

    public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callBack) {
        callBack.onSuccess(getAllGroups());
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups.values());
        }
    }

    public EMGroup getGroup(String id) {
        return groups.get(id);
    }

    public EMGroup getGroupFromServer(String id) throws EaseMobException {
        EMGroup group = groups.get(id);
        if (group == null) {
            throw new EaseMobException("group not found: " + id);
        }
        return group;
    }

    /**
     * Drops the group and its conversation.
     */
    public void exitFromGroup(String id) throws EaseMobException {
        if (groups.remove(id) == null) {
            throw new EaseMobException("group not found: " + id);
        }
        EMChatManager.getInstance().deleteConversation(id);
    }
}
