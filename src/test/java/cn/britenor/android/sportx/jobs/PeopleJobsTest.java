/*
 * Drives the profile, profile-editing, friend-request and remark-name screens by tapping them as a
 * user would. It checks the results on screen, on the test server through api calls, and, for the
 * friend list, in the local Friend table. Each test signs in one user, creates others on the
 * server and puts rows straight into server tables where another area owns the data. profile opens
 * a person's detail screen once it has loaded, and friendList reads the Chat tab's friend page;
 * the last two tests use both to see what a friendship or a remark name changes.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChatActivity_;
import cn.britenor.android.sportx.activity.ChooseAvatarActivity_;
import cn.britenor.android.sportx.activity.ChooseHeightActivity_;
import cn.britenor.android.sportx.activity.ChooseHobbyActivity_;
import cn.britenor.android.sportx.activity.ChooseIdolActivity_;
import cn.britenor.android.sportx.activity.ChooseRoleActivity_;
import cn.britenor.android.sportx.activity.ChooseTroopsActivity_;
import cn.britenor.android.sportx.activity.ChooseWeightActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MyYueActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.PersonInfoActivity_;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.activity.UpdataBakNameActivity_;
import cn.britenor.android.sportx.activity.YueDetailActivity_;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import sportx.server.Db;

/** Jobs 50-53: a person's profile, editing my profile, adding a friend, a friend's remark name. */
public class PeopleJobsTest extends PeopleAppTest {

    /**
     * Opens the detail screen for the user's uid and returns only once the nickname view has text,
     * so callers can read the other fields or tap the friend button without racing the load.
     */
    private static PersonDetailActivity_ profile(User user) throws Exception {
        PersonDetailActivity_ detail = start(PersonDetailActivity_.class,
                new Intent(app(), PersonDetailActivity_.class).putExtra("otherUid", user.getUid()));
        waitUntil(() -> text(detail, R.id.tv_nickname).length() > 0);
        return detail;
    }

    /** The names in the Chat tab's friend list, which it loads from the server into the Friend table. */
    static String friendList() throws Exception {
        // A fresh MainActivity is started on each call, so the friend list is loaded anew rather
        // than read from an earlier screen.
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_chat);
        // Page 2 of the Chat tab's pager is the friend page; chatTab turns to it and idles 200 ms
        // so the page change settles.
        View chat = chatTab(main, 2);
        ListView list = (ListView) chat.findViewById(R.id.lv_friend);
        // Waits for at least one row, so callers must have made a friendship first; with no
        // friends the condition never holds.
        waitUntil(() -> rows(list) > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(((Friend) list.getItemAtPosition(i)).getNickname());
        }
        // The screen and the local store must agree: the number of Friend rows of type 1 equals
        // the number of names shown, for example one row for one friend.
        assertEquals(names.size(), DaoUtil.getDaoSession(app()).getFriendDao().queryBuilder().where(FriendDao.Properties.Type.eq(1)).count());
        // Returns the names in List.toString form, such as [小王], so a test compares the whole list
        // with one string.
        return names.toString();
    }

    @Test
    public void aPersonsProfileShowsTheirDetailsTeamsFansPhotosAndAppointments() throws Exception {
        User me = signIn("阿明");
        User other = newUser("大卫");
        // The other user's profile fields are set on the server first; the screen later shows
        // height and city exactly as sent here.
        api("/api/user/saveInfo", "token", other.getToken(), "nickname", "大卫", "sex", 1, "birthday", "1990-05-01",
                "height", "180cm", "weight", "75kg", "sportYear", "2010-03-01", "city", "广东省 广州市", "hobbies", "足球");
        // One appointment by the other user gives the appointment tab a single row to tap and the
        // profile a single appointment.
        api("/api/appointment/addAppointment", "token", other.getToken(), "title", "周末踢球", "tags", "足球", "type", 1,
                "date", "2099-01-01", "note", "五人制", "address", "广州市天河体育中心");
        // What other areas store, with the fields their tables document.
        server.db.insert("teams", "teamId", Db.row("teamName", "飞鹰队", "picUrl", "", "uid", other.getUid()));
        // The game below names teams 1 and 2, relying on these two inserts getting those ids, so
        // the history line reads the other user's team against mine.
        server.db.insert("teams", "teamId", Db.row("teamName", "猛虎队", "picUrl", "", "uid", me.getUid()));
        server.db.insert("games", "sportGameId", Db.row("type", 1, "state", 2, "teamId", 1, "targetTeamId", 2,
                "score", "3", "targetScore", "1", "startTime", "2024-05-01 15:00", "uid", other.getUid()));
        server.db.insert("articles", "articleId", Db.row("uid", other.getUid(), "contents", "今天进了两个球",
                "pics", new ArrayList<>(), "createTime", Db.now()));
        // One personal photo (refType 4, refId the other user) and one follower row made by me
        // give the photo and fan grids a count of 1 each.
        server.db.insert("photos", "id", Db.row("refType", 4, "refId", other.getUid(), "url", server.base + "/files/a.jpg", "uid", other.getUid()));
        server.db.insert("fans", "id", Db.row("type", 1, "refId", other.getUid(), "uid", me.getUid(), "createTime", Db.now()));

        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_yue);
        ListView yues = (ListView) main.findViewById(R.id.lv_yue);
        idleFor(200);
        // Waits for exactly one row, so position 0 is the other user's appointment.
        waitUntil(() -> rows(yues) == 1);
        // The row is built by the adapter and its avatar tapped directly; this is how the author's
        // profile is reached from the appointment list.
        yues.getAdapter().getView(0, null, yues).findViewById(R.id.sd_avatar).performClick();
        PersonDetailActivity_ detail = next(PersonDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_nickname).equals("大卫"));
        assertEquals("180cm", text(detail, R.id.tv_height));
        assertEquals("广东省 广州市", text(detail, R.id.tv_address));
        assertEquals("飞鹰队", text(detail, R.id.tv_my_team));
        assertEquals("飞鹰队 VS 猛虎队", text(detail, R.id.tv_history_match));
        assertEquals("今天进了两个球", text(detail, R.id.tv_content));
        // The button shows the add-friend label because the two users are not friends yet, and the
        // edit button is hidden on someone else's profile.
        assertEquals("加好友", text(detail, R.id.tv_add_friend));
        assertEquals(View.GONE, detail.findViewById(R.id.ib_modify).getVisibility());
        assertEquals(1, ((GridView) detail.findViewById(R.id.mgv_fensi)).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.mgv_person_pic)).getAdapter().getCount());
        ListView detailYues = (ListView) detail.findViewById(R.id.mlv_yue);
        assertEquals(1, rows(detailYues));

        // Both the more-appointments link and the dynamics row pass the other user's uid, not
        // mine, to the screen they start.
        click(detail, R.id.tv_more_see);
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyYueActivity_.class.getName(), more.getComponent().getClassName());
        assertEquals(other.getUid(), more.getIntExtra("uid", 0));
        click(detail, R.id.ll_person_dynamic);
        assertEquals(other.getUid(), shadowOf(app()).getNextStartedActivity().getIntExtra("uid", 0));
        // Tapping the single appointment opens its detail, which loads the title given when it was
        // created.
        detailYues.performItemClick(null, 0, 0);
        YueDetailActivity_ yue = next(YueDetailActivity_.class);
        waitUntil(() -> text(yue, R.id.tv_content).equals("周末踢球"));
    }

    @Test
    public void myProfileIsEditedWithItsPickersAndKeptInPrefs() throws Exception {
        User me = signIn("小张");
        // fromMe reaches my own profile from the Me tab; only there does the edit button lead to
        // the info form.
        PersonDetailActivity_ detail = fromMe(R.id.sd_head, PersonDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_nickname).equals("小张"));
        click(detail, R.id.ib_modify);
        // The form is started for a result so that the detail screen can refresh from it at the
        // end of the test.
        PersonInfoActivity_ info = forResult(detail, PersonInfoActivity_.class);
        waitUntil(() -> text(info, R.id.et_nickname).equals("小张"));

        ((EditText) info.findViewById(R.id.et_nickname)).setText("张飞");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) info.findViewById(R.id.et_school)).setText("体育学院");
        // The girl button is stored as sex 0, as the prefs check after saving shows.
        info.findViewById(R.id.rb_girl).performClick();
        click(info, R.id.rl_birthday);
        pickDate(1995, 6, 15);
        click(info, R.id.rl_height);
        // Each picker is started for a result and its choice handed back with giveBack; position
        // 70 of the height list ends up stored as 180cm.
        ChooseHeightActivity_ height = forResult(info, ChooseHeightActivity_.class);
        ((ListView) height.findViewById(R.id.lv_height)).performItemClick(null, 70, 0);
        giveBack(info, height);
        click(info, R.id.rl_weight);
        ChooseWeightActivity_ weight = forResult(info, ChooseWeightActivity_.class);
        ((ListView) weight.findViewById(R.id.lv_weight)).performItemClick(null, 20, 0);
        giveBack(info, weight);
        click(info, R.id.rl_hobby);
        ChooseHobbyActivity_ hobby = forResult(info, ChooseHobbyActivity_.class);
        ((ListView) hobby.findViewById(R.id.lv_hobby)).performItemClick(null, 1, 0);
        // The hobby, role, idol and team pickers are closed with their save button; for height and
        // weight no save tap is made.
        click(hobby, R.id.ib_save);
        giveBack(info, hobby);
        click(info, R.id.rl_role);
        ChooseRoleActivity_ role = forResult(info, ChooseRoleActivity_.class);
        ((EditText) role.findViewById(R.id.et_role)).setText("前锋");
        click(role, R.id.ib_save);
        giveBack(info, role);
        click(info, R.id.rl_idol);
        ChooseIdolActivity_ idol = forResult(info, ChooseIdolActivity_.class);
        ((ListView) idol.findViewById(R.id.lv_idol)).performItemClick(null, 0, 0);
        click(idol, R.id.ib_save);
        giveBack(info, idol);
        click(info, R.id.rl_like);
        ChooseTroopsActivity_ troops = forResult(info, ChooseTroopsActivity_.class);
        ((ListView) troops.findViewById(R.id.lv_troops)).performItemClick(null, 0, 0);
        click(troops, R.id.ib_save);
        giveBack(info, troops);
        click(info, R.id.rl_address);
        // Province, city and area are tapped in that order, and positions 2, 0 and 1 are stored
        // together as 广东省 广州市 天河区.
        SelectAddressActivity_ address = forResult(info, SelectAddressActivity_.class);
        ((ListView) address.findViewById(R.id.lv_province)).performItemClick(null, 2, 0);
        ((ListView) address.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
        ((ListView) address.findViewById(R.id.lv_area)).performItemClick(null, 1, 0);
        giveBack(info, address);
        click(info, R.id.sd_avatar);
        // The avatar chooser is answered directly with result code 32 and the path of a small
        // JPEG; after saving, the head URL points at a file on the server.
        answer(info, ChooseAvatarActivity_.class, 32, new Intent().putExtra("avatar", picture("avatar.jpg")));

        // The harmless mistake: a sport career that starts after today.
        click(info, R.id.rl_yearsexp);
        // A career start after today is refused with a toast and leaves the form open.
        pickDate(2099, 1, 1);
        assertEquals("球龄时间不能大于今天", toast());
        // Going back 121 months and picking day 1 must show 10 years 1 month, since 121 = 10 × 12
        // + 1; Calendar months start at 0, hence the + 1 passed to pickDate.
        Calendar back = Calendar.getInstance();
        back.add(Calendar.MONTH, -121);
        click(info, R.id.rl_yearsexp);
        pickDate(back.get(Calendar.YEAR), back.get(Calendar.MONTH) + 1, 1);
        assertEquals("10年 1月", text(info, R.id.et_yearsexp));
        // The last pick is the one saved, which the server keeps as 2015-03-01.
        click(info, R.id.rl_yearsexp);
        pickDate(2015, 3, 1);

        click(info, R.id.ib_save);
        waitUntil(info::isFinishing);
        // Saving finishes the form with result code 67 and writes the user to prefs; the fields
        // are then checked both there and on the server.
        assertEquals(67, shadowOf(info).getResultCode());
        User saved = PreUtils.getUser(app());
        assertEquals("张飞", saved.getNickname());
        assertEquals("13800138000", saved.getMobile());
        assertEquals(0, saved.getSex());
        assertTrue(saved.getHeadUrl(), saved.getHeadUrl().startsWith(server.base + "/files/"));
        JsonObject stored = api("/api/user/getInfo", "token", me.getToken()).getAsJsonObject();
        assertEquals("1995-06-15", stored.get("birthday").getAsString());
        assertEquals("180cm", stored.get("height").getAsString());
        assertEquals("广东省 广州市 天河区", stored.get("city").getAsString());
        assertEquals("2015-03-01", stored.get("sportYear").getAsString());
        assertEquals("体育学院", stored.get("school").getAsString());
        // Hobbies are stored as text that contains the entry at index 1 of hobby_list, the one
        // tapped above.
        assertTrue(stored.get("hobbies").getAsString().contains(info.getResources().getStringArray(R.array.hobby_list)[1]));
        // The stored role is compared trimmed, so only the name itself is checked.
        assertEquals("前锋", stored.get("sportRoles").getAsString().trim());
        assertEquals(saved.getHeadUrl(), stored.get("headUrl").getAsString());

        // Handing the form's result back makes the detail screen show the new nickname, height and
        // school.
        giveBack(detail, info);
        waitUntil(() -> text(detail, R.id.tv_nickname).equals("张飞"));
        assertEquals("180cm", text(detail, R.id.tv_height));
        assertEquals("体育学院", text(detail, R.id.tv_colleges));
        click(detail, R.id.ib_modify);
        // Opening the form again and saving it untouched must leave the sport start date as it
        // was.
        PersonInfoActivity_ again = forResult(detail, PersonInfoActivity_.class);
        waitUntil(() -> text(again, R.id.et_nickname).equals("张飞"));
        click(again, R.id.ib_save);
        waitUntil(again::isFinishing);
        assertEquals("2015-03-01", api("/api/user/getInfo", "token", me.getToken()).getAsJsonObject().get("sportYear").getAsString());
    }

    @Test
    public void aFriendRequestOnceAgreedPutsTheFriendInTheChatTabAndOpensTheChat() throws Exception {
        User me = signIn("老李");
        User other = newUser("小王");

        // The harmless mistake: adding myself.
        PersonDetailActivity_ mine = profile(me);
        click(mine, R.id.tv_add_friend);
        assertEquals("不能添加自己为好友", toast());

        PersonDetailActivity_ detail = profile(other);
        assertEquals("加好友", text(detail, R.id.tv_add_friend));
        click(detail, R.id.tv_add_friend);
        waitUntil(() -> "已添加，等待对方通过".equals(toast()));
        assertEquals(0, api("/api/sysmsg/mySysMsgList", "token", me.getToken()).getAsJsonArray().size());
        JsonObject request = first(api("/api/sysmsg/mySysMsgList", "token", other.getToken())).getAsJsonObject();
        assertEquals(1, request.get("type").getAsInt());
        assertEquals(me.getUid(), request.get("applyUid").getAsInt());
        // The other user agrees with checkStatus 1, the same call befriend makes; only after that
        // does the friend appear in my list.
        api("/api/sysmsg/checkSystemMsg", "token", other.getToken(), "sysMsgId", request.get("sysMsgId").getAsInt(), "checkStatus", 1);

        assertEquals("[小王]", friendList());

        PersonDetailActivity_ again = profile(other);
        // On a friend's profile the same button shows the chat label and starts ChatActivity with
        // the friend's uid as a string extra.
        assertEquals("可聊天", text(again, R.id.tv_add_friend));
        click(again, R.id.tv_add_friend);
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getUid() + "", chat.getStringExtra("userId"));
    }

    @Test
    public void aFriendsRemarkNameShowsOnTheProfileAndInTheFriendList() throws Exception {
        User me = signIn("阿强");
        User other = newUser("王大力");
        // befriend makes the friendship through the server, so this test starts with the two users
        // already friends.
        befriend(me, other);
        PersonDetailActivity_ detail = profile(other);
        // Tapping a friend's nickname opens the remark-name screen for a result.
        click(detail, R.id.tv_nickname);
        UpdataBakNameActivity_ rename = forResult(detail, UpdataBakNameActivity_.class);

        // The harmless mistake: an empty name.
        click(rename, R.id.tv_modify);
        assertEquals("名称不能为空", toast());
        assertEquals("王大力", first(api("/api/user/getMyfriend", "token", me.getToken())).getAsJsonObject().get("nickname").getAsString());

        ((EditText) rename.findViewById(R.id.et_bak_name)).setText("力哥");
        click(rename, R.id.tv_modify);
        waitUntil(rename::isFinishing);
        // Once the rename screen finishes, handing its result back shows the remark on the profile
        // right away.
        giveBack(detail, rename);
        assertEquals("力哥", text(detail, R.id.tv_nickname));
        assertEquals("力哥", first(api("/api/user/getMyfriend", "token", me.getToken())).getAsJsonObject().get("nickname").getAsString());
        // The remark belongs to me alone: my friend list on the server shows it, while the
        // friend's own detail keeps the real nickname.
        assertEquals("王大力", api("/api/user/getOtherDetail", "token", other.getToken(), "otherUid", other.getUid())
                .getAsJsonObject().get("nickname").getAsString());

        // The remark also reaches the Chat tab's friend list and a newly opened profile.
        assertEquals("[力哥]", friendList());
        assertEquals("力哥", text(profile(other), R.id.tv_nickname));
    }
}
