/*
 * Connects the app to the chat SDK. init sets up the SDK and UI kit, installs profile and
 * notification providers, and listens for group changes, reposting each one as an EventBus
 * GroupEvent. login hashes the password and, on success, loads local groups and conversations,
 * gathers every group's member ids from the server and passes them comma-joined to getGroupFriend,
 * which replaces all stored type-2 Friend rows with the server's reply. getFriend reads those
 * Friend rows to give the chat UI nicknames and avatars. All members are static and share
 * mContext, the lazily fetched mFriendDao and one Handler, and the other methods read the mContext
 * that init stores.
 */
package cn.britenor.android.sportx.easemob;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.entity.eventbus.EventEntity;
import cn.britenor.android.sportx.result.FriendsResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class EaseMob {

    /**
     * Set by init and read by the providers, getFriend and getGroupFriend; it stays null until
     * init has run.
     */
    private static Context mContext = null;
    private static final String APP_PACKAGE = "cn.britenor.android.sportx";
    /**
     * Created when the class loads, so runnables posted to it run on the looper of the thread that
     * first touched EaseMob rather than on an SDK callback thread.
     */
    private static Handler handler = new Handler();
    /**
     * Fetched from the DAO session on first use and then reused by both getFriend and
     * getGroupFriend.
     */
    private static FriendDao mFriendDao = null;

    /**
     * 初始化环信
     */
    public static void init(Context context) {
        mContext = context;
        // The SDK, UI kit, providers and group listener are all set up before setAppInited is
        // called as the last step of init.
        EMChat.getInstance().init(context);
        EMChat.getInstance().setDebugMode(false);
        EaseUI.getInstance().init(context);
        setInfo();
        // Every group callback posts a new GroupEvent so subscribers can refresh; only a received
        // invitation also reloads the stored group members.
        EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                //当前用户被管理员移除出群聊
                LogUtils.d("当前用户被管理员移除出群聊");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                //收到加入群聊的邀请
                LogUtils.d("收到加入群聊的邀请");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
                // If fetching the group throws, the error is only printed and getGroupFriend is
                // still called with an empty uid string.
                ArrayList<String> friendList = new ArrayList<String>();
                try {
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    List<String> memberList = group.getMembers();
                    for (String username: memberList) {
                        friendList.add(username);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // Ids are joined with a trailing comma, e.g. members 101 and 102 give "101,102,".
                String uids = "";
                for (String uid: friendList) {
                    uids += uid + ",";
                }
                final String finalUids = uids;
                // The request is posted to the shared handler so it starts on that handler's
                // thread instead of inside the SDK listener.
                handler.post(new Runnable() {
                    public void run() {
                        getGroupFriend(finalUids);
                    }
                });
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                //群聊邀请被拒绝
                LogUtils.d("群聊邀请被拒绝");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onInvitationAccpted(String groupId, String inviter, String reason) {
                //群聊邀请被接受
                LogUtils.d("群聊邀请被接受");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onGroupDestroy(String groupId, String groupName) {
                //群聊被创建者解散
                LogUtils.d("群聊被创建者解散");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
                //收到加群申请
                LogUtils.d("收到加群申请");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onApplicationAccept(String groupId, String groupName, String accepter) {
                //加群申请被同意
                LogUtils.d("加群申请被同意");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }

            @Override
            public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
                //加群申请被拒绝
                LogUtils.d("加群申请被拒绝");
                EventBus.getDefault().post(new EventEntity.GroupEvent());
            }
        });
        EMChat.getInstance().setAppInited();
    }

    /**
     * 获取消息通知内容及跳转
     */
    public static void setInfo() {
        // The UI kit asks this provider for each username's display data, which getFriend builds
        // from stored Friend rows.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return EaseMob.getFriend(username);
            }
        });
        // Only getDisplayedText and getLaunchIntent return app data; the title, small icon and
        // latest-text methods return null or 0.
        MobEvent.setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                String ticker = EaseCommonUtils.getMessageDigest(message, mContext);
                if(message.getType() == EMMessage.Type.TXT){
                    // In text messages, any bracketed token of two or three characters is replaced
                    // with "[表情]" before the ticker is shown.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                // The ticker is prefixed with the nick of the user getFriend returns for the
                // sender, e.g. "Tom: hello", or with the raw sender id when no user comes back.
                EaseUser user = getFriend(message.getFrom());
                if(user != null){
                    return getFriend(message.getFrom()).getNick() + ": " + ticker;
                }else{
                    return message.getFrom() + ": " + ticker;
                }
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // MainActivity_ receives isJump plus a type code: 1 with the sender for a
                // one-to-one chat, 3 with the group id for any other chat type, and 4 with sysId
                // and refId whenever the message has a non-empty type attribute.
                Intent intent = new Intent(mContext, MainActivity_.class);
                intent.putExtra("isJump", true);
                EMMessage.ChatType chatType = message.getChatType();
                String type = message.getStringAttribute("type", "");
                if (StringUtils.isEmpty(type)) {
                    if (chatType == EMMessage.ChatType.Chat) {
                        intent.putExtra("userId", message.getFrom());
                        intent.putExtra("type", 1);
                        intent.putExtra("chatType", EMMessage.ChatType.Chat);
                    } else {
                        // For group messages the recipient is the group itself, so its id is
                        // passed as userId.
                        intent.putExtra("userId", message.getTo());
                        intent.putExtra("type", 3);
                        intent.putExtra("chatType", EMMessage.ChatType.GroupChat);
                    }
                } else {
                    String sysId = message.getStringAttribute("sysId", "");
                    String refId = message.getStringAttribute("refId", "");
                    intent.putExtra("type", 4);
                    intent.putExtra("sysId", sysId);
                    intent.putExtra("refId", refId);
                }
                return intent;
            }
        });
    }

    /**
     *  根据Uid获取用户昵称
     */
    public static EaseUser getFriend(String username) {
        // A bare EaseUser holding the given id is returned even when the lookup fails or finds
        // nothing.
        EaseUser easeUser = new EaseUser(username);
        try {
            if (null == mFriendDao) {
                mFriendDao = DaoUtil.getDaoSession(mContext).getFriendDao();
            }
            // Only the first row whose Uid matches is used; its head URL becomes the avatar and
            // its nickname is set as the username.
            List<Friend> friendList = mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(username)).list();
            if (friendList != null && friendList.size() > 0) {
                Friend friend = friendList.get(0);
                easeUser.setAvatar(friend.getHeadUrl());
                easeUser.setUsername(friend.getNickname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return easeUser;
    }

    /**
     *  根绝群组username获取群组中的user
     */
    public static void getGroupFriend(String username) {
        // The comma-joined uid list is posted with the stored user's token, and the reply is
        // parsed as a FriendsResult.
        String url = Urls.SERVER + "/api/user/findUserById";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("uid", username);
        requestParams.put("token", PreUtils.getUser(mContext).getToken());
        HttpRequst.post(mContext, url, requestParams, new HttpResponHandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                LogUtils.d("群组用户:" + responseBody);
                try {
                    FriendsResult friendsResult = JSONUtils.getGson().fromJson(responseBody,  FriendsResult.class);
                    // Only code 0 changes stored rows; any other code leaves them as they were.
                    if (friendsResult.getCode() == 0) {
                        List<Friend> friendList = (List<Friend>)friendsResult.getData();
                        if (null == mFriendDao) {
                            mFriendDao = DaoUtil.getDaoSession(mContext).getFriendDao();
                        }
                        // 群组好友的type为2
                        List<Friend> oldFriendList= mFriendDao.queryBuilder().where(FriendDao.Properties.Type.eq(2)).list();
                        for (Friend friend : oldFriendList) {
                            mFriendDao.delete(friend);
                        }
                        for (Friend friend : friendList) {
                            // Each row is tagged type 2 before insert so the next refresh finds
                            // and deletes it.
                            friend.setType(2);
                            mFriendDao.insert(friend);
                        }
                    } else {
                        friendsResult.getCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // On a network failure the error goes to MyApplication.printError and no rows
                // change.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 登陆环信服务器
     */
    public static void login(String userName, String password) {
        // The chat server receives the salted SHA-1 hex from sha1Hex, not the plain password.
        EMChatManager.getInstance().login(userName, sha1Hex(password), new EMCallBack() {//回调
            @Override
            public void onSuccess() {

                // Everything after login is posted to the shared handler so it runs on that
                // handler's thread rather than the SDK callback thread.
                handler.post(new Runnable() {
                    public void run() {
                        // 加载所有本地群和会话
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        // A new MyConnectionListener is added on each successful login.
                        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
                        LogUtils.d("登陆聊天服务器成功！");
                        // 处理好友和群组
                        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                            @Override
                            public void onSuccess(List<EMGroup> emGroups) {
                                // Member ids from all groups go into one list, so a user in two
                                // groups appears twice in the uid string, and a group whose fetch
                                // throws is skipped.
                                ArrayList<String> friendList = new ArrayList<String>();
                                for (EMGroup emGroup : emGroups) {
                                    try {
                                        EMGroup group = EMGroupManager.getInstance().getGroupFromServer(emGroup.getGroupId());
                                        List<String> memberList = group.getMembers();
                                        for (String username: memberList) {
                                            friendList.add(username);
                                        }
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // The same trailing-comma join as in onInvitationReceived, e.g.
                                // "101,102,".
                                String uids = "";
                                for (String uid : friendList) {
                                    uids += uid + ",";
                                }
                                final String finalUids = uids;
                                handler.post(new Runnable() {
                                    public void run() {
                                        getGroupFriend(finalUids);
                                    }
                                });
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A failed login is only logged with its code and message; nothing is retried.
                LogUtils.d("登陆聊天服务器失败！");
                LogUtils.d(code + ":" + message);
            }
        });
    }

    /**
     * 登出
     */
    public static void exit() {
        // Logout results are only logged; local rows and the handler are left unchanged.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.d("退出成功");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.d("退出失败");
                LogUtils.d(code + ":" + message);
            }
        });
    }

    /**
     * 实现ConnectionListener接口
     */
    private static class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        /**
         * The reason is logged on the handler's thread: -1023 is logged as the account being
         * removed, -1014 as a login on another device, and any other code as the server being
         * unreachable.
         */
        @Override
        public void onDisconnected(final int error) {
            handler.post(new Runnable() {
                public void run() {
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        LogUtils.d("显示帐号已经被移除");
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆
                        LogUtils.d("显示帐号在其他设备登陆");
                    } else {
                        // 连接不到服务器
                        LogUtils.d("连接不上服务器");
                    }
                }
            });
        }

    }

    /**
     * 密码加盐后取SHA-1十六进制串
     */
    private static String sha1Hex(String password) {
        // A fixed suffix is appended to the password, and the result is SHA-1 hashed and
        // hex-encoded, giving 40 lowercase hex characters from the 20-byte digest.
        String string = new String(Hex.encodeHex(DigestUtils.sha1(password + "PASSWORD_SALT_PLACEHOLDER")));
        return string;
    }
}
