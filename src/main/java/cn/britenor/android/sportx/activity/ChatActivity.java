/*
 * Hosts the EaseUI chat fragment for one conversation and answers its callbacks. init reads the
 * "userId" and "chatType" extras and passes the whole extras bundle to a new EaseChatFragment. It
 * registers this activity as the fragment's option provider and listener, and for chatType 1 shows
 * the friend's stored nickname as the name. Profile screens are opened with request code 1, and
 * onResult closes the chat or renames it depending on the result code they return.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ChatOption;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

/**
 * @todo  IM聊天Activity
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements ChatOption,EaseChatFragment.EaseChatFragmentListener {


    //聊天用户id
    private String toChatUsername;
    //聊天类型
    private int chatType = -1;

    private EaseChatFragment chatFragment;
    /**
     * Holds the live instance from init until onDestroy, where it is cleared so the static field
     * does not keep a destroyed activity.
     */
    public static ChatActivity activityInstance;

    private EMGroup emGroup;

    /**
     * Only set when chatType is 1, in init; isRemind reads it.
     */
    private FriendDao mFriendDao = null;

    @AfterViews
    void init() {
        activityInstance = this;
        //区别是普通聊天还是群聊
        toChatUsername = getIntent().getExtras().getString("userId");
        chatType = getIntent().getExtras().getInt("chatType");
        //环信聊天Fragment
        chatFragment = new EaseChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setmChatOption(this);
        chatFragment.setChatFragmentListener(this);
        // 加到Activity的容器
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

        //普通的IM聊天
        if(chatType == 1){
            //设置备注名
            mFriendDao = DaoUtil.getDaoSession(this).getFriendDao();
            // The match must have both this uid and type 1; unique() gives null when none exists,
            // in which case the fragment keeps its default name.
            Friend friend = mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(toChatUsername)).where(FriendDao.Properties.Type.eq(1)).unique();
            if(friend != null){
                chatFragment.setUserName(friend.getNickname());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // For the same conversation the normal handling runs. For a different user, or a missing
        // extra since equals(null) is false, this instance finishes and a new one starts with the
        // new intent, so init reruns with the new extras.
        if (toChatUsername.equals(username)){
            super.onNewIntent(intent);
        }else{
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is passed to the fragment instead of super, so the fragment decides whether the
        // activity closes.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername(){
        return toChatUsername;
    }

    /**
     * 点击进入用户资料
     */
    @Override
    public void personClick() {
        ChatSettingPersonActivity_.intent(this).extra("uid",toChatUsername).startForResult(1);
    }

    /**
     * 点击进入群资料
     */
    @Override
    public void groupClick() {
        ChatSettingGroupActivity_.intent(this).extra("groupid",toChatUsername).startForResult(1);
    }


    /**
     * 是否消息提醒
     */
    @Override
    public boolean isRemind() {
        // Here the uid is parsed to an int before the query, so toChatUsername must be numeric.
        Friend friend = mFriendDao.queryBuilder().where(FriendDao.Properties.Type.eq(1)).where(FriendDao.Properties.Uid.eq(Integer.parseInt(toChatUsername))).unique();
        return friend.getRemind();
    }

    /**
     * 是否消息免打扰
     */
    @Override
    public boolean isBlocked() {
        boolean remind = false;
        try {
            // Fetches the group from the server on every call; on failure emGroup keeps any
            // earlier value.
            emGroup = EMGroupManager.getInstance().getGroupFromServer(toChatUsername);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        //获取免打扰的group
        if (emGroup != null && EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup() != null) {
            // The mute option stores a list of member ids. The group counts as muted only when
            // that list equals this group's current member list, which is what
            // ChatSettingGroupActivity stores when muting.
            remind = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().equals(emGroup.getMembers());
        }
        return remind;
    }


    /**
     * 聊天设置页面回调
     */
    @OnActivityResult(1)
    void onResult(int resultCode,Intent data){
        switch (resultCode) {
            // 59 is the result ChatSettingGroupActivity sets after leaving the group, so the chat
            // for that group closes too.
            case 59:
                finish();
                break;
            // 65 carries the new remark name in the "bakname" extra, which updates both the
            // fragment's name and the title bar.
            case 65:
                if(data != null) {
                    String bakname = data.getStringExtra("bakname");
                    chatFragment.setUserName(bakname);
                    chatFragment.getTitleBar().setTitle(bakname);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {

    }


    /**
     * 点击聊天消息中头像回调
     */
    @Override
    public void onAvatarClick(String username) {
        try {
            // Usernames are parsed as int uids; a non-numeric name throws, is caught and printed,
            // and nothing opens.
            PersonDetailActivity_.intent(this).extra("otherUid",Integer.parseInt(username)).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }


    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }


}
