/*
 * Reads the conversation from EMChatManager afresh on every getCount and getItem, so the list
 * redraws only when sendText or onResume calls notifyDataSetChanged. chatOption must be set before
 * the details button is tapped, because its click reaches chatOption without a null check.
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ChatOption;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * Stand-in for the chat UI's (customised) chat screen, built in code: a title bar, the messages of
 * the conversation, a text box and a Send button. Arguments: "userId" (user or group id) and
 * "chatType" (1 single, 2 group). Sent messages are stored locally; no reply ever comes.
 */
public class EaseChatFragment extends Fragment {

    /**
     * Only onSetMessageAttributes, onAvatarClick and the two bubble callbacks are ever called in
     * this stub, while EaseUI's chat screen also calls the others.
     */
    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private ChatOption chatOption;
    private EaseChatFragmentListener listener;
    private String userName;
    private EaseTitleBar titleBar;
    private String toChatUsername;
    private int chatType;
    private ListView listView;
    private BaseAdapter adapter;

    public void setmChatOption(ChatOption chatOption) {
        this.chatOption = chatOption;
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * The title; may come before the view exists.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        if (titleBar != null) {
            titleBar.setTitle(userName);
        }
    }

    public EaseTitleBar getTitleBar() {
        return titleBar;
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        toChatUsername = getArguments().getString("userId");
        chatType = getArguments().getInt("chatType", 1);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        EMGroup group = chatType == 2 ? EMGroupManager.getInstance().getGroup(toChatUsername) : null;
        titleBar.setTitle(userName != null ? userName : group != null ? group.getGroupName() : toChatUsername);
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        titleBar.setRightLayoutClickListener(v -> {
            if (chatType == 2) {
                chatOption.groupClick();
            } else {
                chatOption.personClick();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        listView = new ListView(context);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        final EditText editText = new EditText(context);
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (!text.isEmpty()) {
                editText.setText("");
                sendText(text);
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private List<EMMessage> messages() {
        return EMChatManager.getInstance().getConversationByType(toChatUsername, chatType == 2
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat).getAllMessages();
    }

    private void sendText(String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Called with no null check, so the listener must be set before any send, unlike EaseUI,
        // which skips this callback when no listener is set.
        listener.onSetMessageAttributes(message);
        EMChatManager.getInstance().sendMessage(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    private String nick(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        return user == null ? username : user.getNick();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            Context context = parent.getContext();
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            if (message.getFrom() != null && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
                row.setGravity(Gravity.END);
            }
            TextView name = new TextView(context);
            name.setText(nick(message.getFrom()));
            name.setOnClickListener(v -> listener.onAvatarClick(message.getFrom()));
            TextView text = new TextView(context);
            text.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(message, context)));
            // The returned boolean is dropped, whereas EaseUI runs its own bubble handling when
            // the listener returns false.
            text.setOnClickListener(v -> listener.onMessageBubbleClick(message));
            text.setOnLongClickListener(v -> {
                listener.onMessageBubbleLongClick(message);
                return true;
            });
            row.addView(name);
            row.addView(text);
            return row;
        }
    }
}
