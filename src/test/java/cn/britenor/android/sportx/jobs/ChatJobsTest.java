/*
 * Drives the chat features end to end: a test signs users in, seeds the signed-in user's chat
 * store file, starts MainActivity_ and works its tabs, lists, dialogs and child screens, then
 * checks both the UI and the data, through api() on the server and through the local Friend table.
 * chatStore, group and chat build the store's JSON, and each test writes it before MainActivity_
 * starts, so it is in place at login. find, chatView, title, send and messages reach the EaseUI
 * chat widgets by walking the view tree by type. confirmEaseAlert and longPress press through
 * dialogs.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChatActivity_;
import cn.britenor.android.sportx.activity.ChatSettingGroupActivity_;
import cn.britenor.android.sportx.activity.ChatSettingPersonActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SearchFriendActivity_;
import cn.britenor.android.sportx.activity.SystemInfoDeatilActivity_;
import cn.britenor.android.sportx.activity.UpdataBakNameActivity_;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.entity.SearchChat;
import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.entity.User;

/** Jobs 58-62: chats, the Chat tab's lists, chat settings, system messages, notifications and badges. */
public class ChatJobsTest extends PeopleAppTest {

    /**
     * Puts groups and conversations in the signed-in user's chat store, as the chat server would
     * have them at the next login (the stand-in receives nothing).
     */
    private static void chatStore(User me, String groups, String conversations) throws Exception {
        // The file name is the URI-encoded uid, so uid 7 gives files/easemob/7.json.
        File file = new File(new File(app().getFilesDir(), "easemob"), Uri.encode(me.getUid() + "") + ".json");
        // Each test gets new app directories, so the easemob folder has to be created before the
        // write.
        file.getParentFile().mkdirs();
        // Both arguments are spliced in as raw JSON, so callers pass comma-joined objects, or ""
        // for an empty array; two empty strings give {"groups":[],"conversations":[]}.
        Files.write(file.toPath(), ("{\"groups\":[" + groups + "],\"conversations\":[" + conversations + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The owner is written apart from the member list, so a caller that wants the owner among the
     * members passes it again, as in group("g1", ..., third, third, me, friend).
     */
    private static String group(String id, String name, User owner, User... members) {
        StringBuilder list = new StringBuilder();
        for (User member : members) {
            // A comma goes before every uid but the first, and each uid is quoted, so members with
            // uids 3 and 5 give "3","5".
            list.append(list.length() == 0 ? "" : ",").append('"').append(member.getUid()).append('"');
        }
        // id and name are inserted without escaping, so they must not hold quotes or backslashes.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"owner\":\"" + owner.getUid() + "\",\"members\":[" + list + "]}";
    }

    /** The conversation with peer, holding one message, sent by from to to (one of them is peer). */
    private static String chat(User peer, User from, User to, String text) {
        // The message id is "m" followed by the peer's uid, which keeps ids apart across
        // conversations with different peers; the time is the current clock.
        return "{\"id\":\"" + peer.getUid() + "\",\"type\":\"Chat\",\"messages\":[{\"id\":\"m" + peer.getUid() + "\",\"from\":\""
                + from.getUid() + "\",\"to\":\"" + to.getUid() + "\",\"time\":" + System.currentTimeMillis()
                + ",\"chatType\":\"Chat\",\"text\":\"" + text + "\"}]}";
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first view of the type, or null if there is none. send() and messages() take
     * that first match, so they depend on the order of the chat screen's children.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View chatView(ChatActivity_ chat) {
        // The chat screen is the activity's first fragment; its root view holds the EaseUI
        // widgets.
        return chat.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static String title(ChatActivity_ chat) {
        // The title bar's second child is read as the title; the tests tap its third child to open
        // chat settings.
        return ((TextView) find(chatView(chat), EaseTitleBar.class).getChildAt(1)).getText().toString();
    }

    private static void send(ChatActivity_ chat, String text) {
        // Text goes into the first EditText, then the first Button is clicked to send it.
        find(chatView(chat), EditText.class).setText(text);
        find(chatView(chat), Button.class).performClick();
    }

    /** "name: text" of each message the chat screen shows. */
    private static String messages(ChatActivity_ chat) {
        ListView list = find(chatView(chat), ListView.class);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter rather than read from the screen, so rows
            // scrolled out of view count too. Child 0 is read as the sender's name and child 1 as
            // the text, giving for example "[甲: 明天见]".
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            lines.add(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
        }
        return lines.toString();
    }

    private static void confirmEaseAlert() {
        // Only the latest dialog is searched; the button is found by its text 确定 rather than by
        // id, and the first match is clicked.
        View root = latestDialog().getWindow().getDecorView();
        ArrayList<View> buttons = new ArrayList<>();
        root.findViewsWithText(buttons, "确定", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private static void longPress(ListView list, int position) {
        // Three steps: the long-click listener is called directly (null view, id 0), the first
        // entry of the menu dialog is picked, then the confirm dialog's btn_ok is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        dialogButton(R.id.btn_ok);
    }

    private static List<Friend> friends(int type) {
        // Queries the local Friend table by type; as the tests use it, type 1 holds the user's
        // friends and type 2 the group members.
        return DaoUtil.getDaoSession(app()).getFriendDao().queryBuilder().where(FriendDao.Properties.Type.eq(type)).list();
    }

    private static ChatActivity_ openFriendChat(MainActivity_ main, int row) throws Exception {
        // Tab 2 of the chat screen holds the friend list.
        ListView friendList = (ListView) chatTab(main, 2).findViewById(R.id.lv_friend);
        // The list fills asynchronously, so the click waits until the requested row exists.
        waitUntil(() -> rows(friendList) > row);
        friendList.performItemClick(null, row, 0);
        return next(ChatActivity_.class);
    }

    @Test
    public void chattingOneToOneAndInAGroupShowsTheConversationsInTheRecords() throws Exception {
        User me = signIn("甲");
        User friend = newUser("乙");
        User third = newUser("丙");
        befriend(me, friend);
        chatStore(me, group("g1", "周末球友", third, third, me, friend), "");
        // Built through a controller rather than start(), so the test can pause and resume
        // MainActivity_ later on.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        // The chat login uses the app uid, as a string, as the chat user name.
        assertEquals(me.getUid() + "", EMChatManager.getInstance().getCurrentUser());
        // The group members' names, fetched at login (findUserById) for the chat screens.
        waitUntil(() -> friends(2).size() == 3);
        click(main, R.id.tv_chat);

        // Row 0 is the only friend.
        ChatActivity_ chat = openFriendChat(main, 0);
        assertEquals(friend.getUid() + "", chat.getIntent().getStringExtra("userId"));
        assertEquals("乙", title(chat));
        send(chat, "明天见");
        // The sent message is shown under the sender's own nickname.
        assertEquals("[甲: 明天见]", messages(chat));

        ListView groups = (ListView) chatTab(main, 3).findViewById(R.id.lv_my_join_group);
        // g1's owner is third, so for me it shows as a joined group, not a managed one.
        assertEquals(1, rows(groups));
        groups.performItemClick(null, 0, 0);
        ChatActivity_ groupChat = next(ChatActivity_.class);
        assertEquals("周末球友", title(groupChat));
        send(groupChat, "集合");
        assertEquals("[甲: 集合]", messages(groupChat));

        // MainActivity_ is paused and resumed before the records are read; the list is then
        // expected to hold both new conversations.
        controller.pause().resume();
        ListView records = (ListView) chatTab(main, 0).findViewById(R.id.lv_chat_record);
        waitUntil(() -> rows(records) == 2);
        // Position 0 is the group chat, whose message was sent after the one-to-one message, so
        // records come newest first.
        View newest = records.getAdapter().getView(0, null, records);
        assertEquals("周末球友", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        View older = records.getAdapter().getView(1, null, records);
        assertEquals("乙", ((TextView) older.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("明天见", ((TextView) older.findViewById(R.id.tv_content)).getText().toString());
        // Nothing is received, so nothing is unread.
        assertEquals(View.INVISIBLE, older.findViewById(R.id.tv_red_point).getVisibility());
    }

    @Test
    public void theChatTabListsAndDeletesConversationsAndFriendsAndSearchFindsThem() throws Exception {
        User me = signIn("老周");
        User liu = newUser("大刘");
        User chen = newUser("小陈");
        befriend(me, liu);
        // The friendship is made from chen's side; it still puts two friends in my list.
        befriend(chen, me);
        // g1 is owned by me (managed count 1), g2 by liu (joined count 1), and one conversation
        // with liu holds my message.
        chatStore(me, group("g1", "篮球群", me, me, liu) + "," + group("g2", "跑步群", liu, liu, me), chat(liu, me, liu, "在吗"));
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_chat);

        View tab = chatTab(main, 0);
        ListView records = (ListView) tab.findViewById(R.id.lv_chat_record);
        waitUntil(() -> rows(records) == 1);
        // Deleting the only conversation empties the list and drops it from the chat manager's
        // conversations.
        longPress(records, 0);
        assertEquals(0, rows(records));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(liu.getUid() + ""));

        ListView friendList = (ListView) chatTab(main, 2).findViewById(R.id.lv_friend);
        waitUntil(() -> rows(friendList) == 2);
        settle();
        // The test doesn't assume the friend order, so chen's row is found by comparing uids.
        int chenRow = ((Friend) friendList.getItemAtPosition(0)).getUid() == chen.getUid() ? 0 : 1;
        longPress(friendList, chenRow);
        waitUntil(() -> rows(friendList) == 1);
        assertEquals("大刘", ((Friend) friendList.getItemAtPosition(0)).getNickname());
        JsonArray left = api("/api/user/getMyfriend", "token", me.getToken()).getAsJsonArray();
        assertEquals(1, left.size());
        // Deleting a friend removes the link on both sides: chen's friend list is empty too.
        assertEquals(0, api("/api/user/getMyfriend", "token", chen.getToken()).getAsJsonArray().size());

        View groups = chatTab(main, 3);
        assertEquals("我管理的群组(1)", ((TextView) groups.findViewById(R.id.tv_my_group)).getText().toString());
        assertEquals("我加入的群组(1)", ((TextView) groups.findViewById(R.id.tv_my_join_group)).getText().toString());

        groups.findViewById(R.id.ib_search).performClick();
        SearchFriendActivity_ search = next(SearchFriendActivity_.class);
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        // With no key the search lists 3 rows, matching the two groups and the one friend left.
        assertEquals(3, rows(found));
        EditText key = (EditText) search.findViewById(R.id.et_key);
        // The harmless mistake: a name that nothing has.
        key.setText("排球");
        assertEquals(0, rows(found));
        key.setText("篮球");
        // Only 篮球群 matches 篮球.
        assertEquals(1, rows(found));
        assertEquals("篮球群", ((SearchChat) found.getItemAtPosition(0)).getName());
        found.performItemClick(null, 0, 0);
        ChatActivity_ chat = next(ChatActivity_.class);
        assertEquals("g1", chat.getIntent().getStringExtra("userId"));
        // Chat type 2 is passed for a group chat; a one-to-one chat gets 1.
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
    }

    @Test
    public void chatSettingsMuteRenameClearDeleteAndLeaveAGroup() throws Exception {
        User me = signIn("阿龙");
        User friend = newUser("阿虎");
        User owner = newUser("群主");
        befriend(me, friend);
        chatStore(me, group("g9", "羽毛球群", owner, owner, me, friend), "");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_chat);

        ChatActivity_ chat = openFriendChat(main, 0);
        send(chat, "打球吗");
        // The title bar's third child opens the chat settings screen.
        find(chatView(chat), EaseTitleBar.class).getChildAt(2).performClick();
        ChatSettingPersonActivity_ settings = forResult(chat, ChatSettingPersonActivity_.class);
        assertEquals("阿虎", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        click(settings, R.id.rl_remind);
        // Turning the reminder off writes remind = false to the local Friend row and, on the next
        // line, is checked on the server.
        waitUntil(() -> !friends(1).get(0).getRemind());
        assertFalse(first(api("/api/user/getMyfriend", "token", me.getToken())).getAsJsonObject().get("remind").getAsBoolean());
        click(settings, R.id.rl_edit_remarks);
        UpdataBakNameActivity_ rename = forResult(settings, UpdataBakNameActivity_.class);
        ((EditText) rename.findViewById(R.id.et_bak_name)).setText("虎哥");
        click(rename, R.id.tv_modify);
        waitUntil(rename::isFinishing);
        // The rename screen's result is handed back to settings, which then shows the new remark
        // name.
        giveBack(settings, rename);
        assertEquals("虎哥", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        click(settings, R.id.ib_back);
        giveBack(chat, settings);
        // The remark name reaches the chat title once settings hands its result back.
        assertEquals("虎哥", title(chat));

        find(chatView(chat), EaseTitleBar.class).getChildAt(2).performClick();
        settings = forResult(chat, ChatSettingPersonActivity_.class);
        click(settings, R.id.rl_clear);
        confirmEaseAlert();
        // After confirming the clear, the conversation with the friend holds no messages.
        assertEquals(0, EMChatManager.getInstance().getConversation(friend.getUid() + "").getMsgCount());
        click(settings, R.id.btn_delete);
        dialogButton(R.id.btn_ok);
        waitUntil(settings::isFinishing);
        giveBack(chat, settings);
        // Deleting the friend finishes settings, and its result then finishes the chat as well.
        assertTrue(chat.isFinishing());
        assertEquals(0, api("/api/user/getMyfriend", "token", me.getToken()).getAsJsonArray().size());
        assertEquals(0, friends(1).size());

        ListView groups = (ListView) chatTab(main, 3).findViewById(R.id.lv_my_join_group);
        groups.performItemClick(null, 0, 0);
        ChatActivity_ groupChat = next(ChatActivity_.class);
        send(groupChat, "周六见");
        // The members were stored at sign-in; one who joined later (here, I) is missing from the table.
        FriendDao friendDao = DaoUtil.getDaoSession(app()).getFriendDao();
        friendDao.deleteInTx(friendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(me.getUid())).list());
        find(chatView(groupChat), EaseTitleBar.class).getChildAt(2).performClick();
        ChatSettingGroupActivity_ group = forResult(groupChat, ChatSettingGroupActivity_.class);
        TextView groupTitle = (TextView) group.findViewById(R.id.tv_title);
        // The title shows the group name with its member count, 3 (owner, me, friend), even with
        // my Friend row gone.
        waitUntil(() -> groupTitle.getText().toString().equals("羽毛球群(3)"));
        GridView members = (GridView) group.findViewById(R.id.gv_member);
        assertEquals(3, members.getAdapter().getCount());
        // The owner is listed first.
        assertEquals("群主", ((Friend) members.getAdapter().getItem(0)).getNickname());
        // That member still opens the right profile.
        members.performItemClick(null, 1, 0);
        // Item 1 is me, the member with no local row; the profile still opens with my uid.
        assertEquals(me.getUid(), next(PersonDetailActivity_.class).getIntent().getIntExtra("otherUid", 0));
        click(group, R.id.ll_remind);
        // After the reminder row is tapped, the chat options' no-notify group list is expected to
        // equal the group's member list.
        assertEquals(EMGroupManager.getInstance().getGroup("g9").getMembers(),
                EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup());
        click(group, R.id.rl_clear);
        confirmEaseAlert();
        // Group conversations are looked up by group id with the GroupChat type.
        assertEquals(0, EMChatManager.getInstance().getConversationByType("g9",
                com.easemob.chat.EMConversation.EMConversationType.GroupChat).getMsgCount());
        click(group, R.id.btn_delete);
        dialogButton(R.id.btn_ok);
        assertTrue(group.isFinishing());
        giveBack(groupChat, group);
        assertTrue(groupChat.isFinishing());
        // Leaving the group leaves the chat manager with no groups.
        assertEquals(0, EMGroupManager.getInstance().getAllGroups().size());
    }

    @Test
    public void systemMessagesAreReadAgreedRefusedAndDeleted() throws Exception {
        User me = signIn("队长");
        User fan = newUser("球迷");
        // The app then expects this appointment to have id 1 on the new server, which the
        // application below uses.
        api("/api/appointment/addAppointment", "token", me.getToken(), "title", "周日足球", "tags", "足球", "type", 1,
                "date", "2099-01-01", "note", "", "address", "广州");
        api("/api/user/addFriend", "token", fan.getToken(), "targetUid", me.getUid());
        api("/api/appointment/addAppointmentApply", "token", fan.getToken(), "appointmentId", 1);
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_chat);
        ListView list = (ListView) chatTab(main, 1).findViewById(R.id.lv_system);
        // Two system messages: the appointment application at position 0 and the friend request at
        // position 1.
        waitUntil(() -> rows(list) == 2);
        assertEquals("约球报名", ((SystemEntity) list.getItemAtPosition(0)).getTitle());

        list.performItemClick(null, 1, 0);
        SystemInfoDeatilActivity_ friendRequest = forResult(main, SystemInfoDeatilActivity_.class);
        waitUntil(() -> ((TextView) friendRequest.findViewById(R.id.tv_title)).getText().toString().equals("好友申请"));
        // ll_check, with its agree and refuse buttons, shows for a request not yet answered.
        assertEquals(View.VISIBLE, friendRequest.findViewById(R.id.ll_check).getVisibility());
        click(friendRequest, R.id.tv_agree);
        waitUntil(friendRequest::isFinishing);
        giveBack(main, friendRequest);
        SystemEntity agreed = (SystemEntity) list.getItemAtPosition(1);
        assertTrue(agreed.isReadStatus());
        // Agreeing sets checkStatus to 1; refusing, below, sets it to 2.
        assertEquals(1, agreed.getCheckStatus());
        // tv_status shows on a row once it has been answered.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status).getVisibility());
        assertEquals("球迷", first(api("/api/user/getMyfriend", "token", me.getToken())).getAsJsonObject().get("nickname").getAsString());
        // Agreeing makes the friendship on both sides.
        assertEquals("队长", first(api("/api/user/getMyfriend", "token", fan.getToken())).getAsJsonObject().get("nickname").getAsString());

        list.performItemClick(null, 0, 0);
        SystemInfoDeatilActivity_ joinRequest = forResult(main, SystemInfoDeatilActivity_.class);
        waitUntil(() -> joinRequest.findViewById(R.id.ll_check).getVisibility() == View.VISIBLE);
        click(joinRequest, R.id.tv_refuse);
        waitUntil(joinRequest::isFinishing);
        giveBack(main, joinRequest);
        assertEquals(2, ((SystemEntity) list.getItemAtPosition(0)).getCheckStatus());
        JsonObject yue = api("/api/appointment/appointmentDetail", "token", me.getToken(), "appointmentId", 1).getAsJsonObject();
        // The refusal reaches the appointment's apply list as applicantState 2.
        assertEquals(2, yue.getAsJsonArray("applyList").get(0).getAsJsonObject().get("applicantState").getAsInt());

        // The harmless mistake: a message already answered can't be answered again.
        list.performItemClick(null, 0, 0);
        SystemInfoDeatilActivity_ answered = forResult(main, SystemInfoDeatilActivity_.class);
        waitUntil(() -> ((TextView) answered.findViewById(R.id.tv_title)).getText().toString().equals("约球报名"));
        // An answered message hides the check buttons.
        assertEquals(View.GONE, answered.findViewById(R.id.ll_check).getVisibility());
        click(answered, R.id.tv_delete);
        waitUntil(answered::isFinishing);
        // Deleting finishes the detail screen with result code 49; the list then drops the row and
        // the server keeps one message.
        assertEquals(49, shadowOf(answered).getResultCode());
        giveBack(main, answered);
        assertEquals(1, rows(list));
        assertEquals(1, api("/api/sysmsg/mySysMsgList", "token", me.getToken()).getAsJsonArray().size());
    }

    @Test
    public void unreadMessagesBadgeTheChatTabAndNotificationsOpenTheirChat() throws Exception {
        User me = signIn("小美");
        User friend = newUser("小丽");
        befriend(me, friend);
        chatStore(me, "", chat(friend, friend, me, "晚上好"));
        // A stranger's friend request gives me one unread system message.
        api("/api/user/addFriend", "token", newUser("路人").getToken(), "targetUid", me.getUid());
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        TextView badge = (TextView) ((View) main.findViewById(R.id.tv_chat).getParent()).findViewById(R.id.tv_chat_unread);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The main badge reads 1; once the system message has been opened it goes away, as checked
        // below.
        assertEquals("1", badge.getText().toString());

        click(main, R.id.tv_chat);
        View chatTab = chatTab(main, 1);
        TextView systemBadge = (TextView) ((TabLayout) chatTab.findViewById(R.id.tl_title)).getTabAt(1).getCustomView()
                .findViewById(R.id.tv_chat_unread);
        assertEquals("1", systemBadge.getText().toString());
        // The badge has a line of its own: beside the title it got only the room the title left (none on narrow tabs).
        assertTrue(systemBadge.getTop() >= ((View) systemBadge.getParent()).findViewById(R.id.tv_title).getBottom());
        // The records tab (tab 0) shows no badge.
        assertEquals(View.GONE, ((TabLayout) chatTab.findViewById(R.id.tl_title)).getTabAt(0).getCustomView()
                .findViewById(R.id.tv_chat_unread).getVisibility());
        ListView list = (ListView) chatTab.findViewById(R.id.lv_system);
        waitUntil(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        SystemInfoDeatilActivity_ detail = forResult(main, SystemInfoDeatilActivity_.class);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().toString().equals("好友申请"));
        click(detail, R.id.ib_back);
        giveBack(main, detail);
        // Pausing and resuming after the message was read; the main badge is then expected to
        // hide.
        controller.pause().resume();
        waitUntil(() -> badge.getVisibility() == View.GONE);

        // A received chat message's notification: the receiver shows it, and its launch intent opens the chat.
        EMMessage message = EMChatManager.getInstance().getConversation(friend.getUid() + "").getLastMessage();
        // setPackage limits the ordered broadcast to this app's receivers; msgid and from name the
        // stored message and its sender.
        app().sendOrderedBroadcast(new Intent("cn.britenor.android.sportx.NEW_MESSAGE").setPackage(app().getPackageName())
                .putExtra("msgid", message.getMsgId()).putExtra("from", friend.getUid() + ""), null);
        // idleFor gives the receiver time to run and post the notification.
        idleFor(100);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("晚上好", ((TextMessageBody) message.getBody()).getMessage());

        // The notification's content intent is replayed into MainActivity_, which is then expected
        // to open the chat with the friend.
        start(MainActivity_.class, shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        ChatActivity_ opened = next(ChatActivity_.class);
        assertEquals(friend.getUid() + "", opened.getIntent().getStringExtra("userId"));
        // Chat type 1 marks a one-to-one chat.
        assertEquals(1, opened.getIntent().getIntExtra("chatType", 0));
        // Started with jump extras (type 4 with sysId and refId); the test only requires that the
        // chat screen's tab 1 can then be reached.
        MainActivity_ toMessages = start(MainActivity_.class, new Intent(app(), MainActivity_.class).putExtra("isJump", true)
                .putExtra("type", 4).putExtra("sysId", "1").putExtra("refId", "0"));
        chatTab(toMessages, 1);
    }
}
