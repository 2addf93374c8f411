/*
 * Drives the club jobs end to end: creating a club from My Clubs, showing its details, joining it,
 * and editing and then deleting it. Each step is checked against the test server's rows in
 * server.db and against its API. The static helpers pickAddress, pickSport, tapItem and club are
 * visible to the package. club() creates a club directly through the API and reads the new id back
 * from the last row of "clubs".
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseClubMemberActivity_;
import cn.britenor.android.sportx.activity.ChooseTeamTypeActivity_;
import cn.britenor.android.sportx.activity.ClubDetailActivity_;
import cn.britenor.android.sportx.activity.CreateClubActivity_;
import cn.britenor.android.sportx.activity.ModifyClubActivity_;
import cn.britenor.android.sportx.activity.MyClubActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.activity.SportDetailActivity_;
import cn.britenor.android.sportx.entity.User;

/** Jobs 36-39: create, view, join, and edit or delete a club. */
public class ClubJobsTest extends AppTest {

    /** Taps the form's address row and picks 广东省 深圳市 福田区. */
    static void pickAddress(Activity form) {
        // Province position 2, city position 1 and area position 0 give the address named above;
        // giveBack hands the picker's result back to the form.
        click(form, R.id.rl_address);
        SelectAddressActivity_ select = forResult(form, SelectAddressActivity_.class);
        ((ListView) select.findViewById(R.id.lv_province)).performItemClick(null, 2, 0);
        ((ListView) select.findViewById(R.id.lv_city)).performItemClick(null, 1, 0);
        ((ListView) select.findViewById(R.id.lv_area)).performItemClick(null, 0, 0);
        giveBack(form, select);
    }

    /** Taps the form's sport row and picks the sport at position (0 足球, 1 篮球, ...). */
    static void pickSport(Activity form, int position) throws Exception {
        click(form, R.id.rl_type);
        ChooseTeamTypeActivity_ types = forResult(form, ChooseTeamTypeActivity_.class);
        ListView list = (ListView) types.findViewById(R.id.lv_type);
        // The sport list is filled asynchronously; waiting for an adapter keeps the click off an
        // empty list.
        waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, position, 0);
        giveBack(form, types);
    }

    static void tapItem(AdapterView<?> list, int position) throws Exception {
        // Waits until the row exists: position 1 needs at least 2 rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
    }

    /** A club of user's made through the server (sport 篮球, 深圳). */
    static int club(User user, String name) throws Exception {
        // categoryId 2 is the same sport that pickSport position 1 stores, as the creation test
        // checks.
        api("/api/sportclub/addSportClub", "token", user.getToken(), "name", name, "address", "广东省 深圳市 南山区",
                "categoryId", 2, "phone", "13800138000", "note", name + "简介", "date", "2015-06-01");
        // The id comes from the last row, so this relies on a new club being appended to the
        // table.
        return (int) server.db.rows("clubs").get(server.db.rows("clubs").size() - 1).get("clubId");
    }

    @Test
    public void clubCreatedFromMyClubsOnceThePhoneIsRight() throws Exception {
        User me = signIn("会长甲");
        MyClubActivity_ mine = fromMe(R.id.rl_my_institute, MyClubActivity_.class);
        click(mine, R.id.ib_add);
        CreateClubActivity_ create = forResult(mine, CreateClubActivity_.class);

        pickSport(create, 1);
        assertEquals("篮球", text(create, R.id.tv_type_select));
        type(create, R.id.et_name, "深圳篮球协会");
        click(create, R.id.tv_date_select);
        pickDate(2015, 6, 1);
        assertEquals("2015-06-01", text(create, R.id.tv_date_select));
        pickAddress(create);
        assertEquals("广东省 深圳市 福田区", text(create, R.id.tv_address_select));
        // A 10-digit phone is refused with a toast, and no club row is stored.
        type(create, R.id.et_phone, "1380013800");
        type(create, R.id.et_introduce, "每周六打球");
        click(create, R.id.btn_submit);
        assertEquals(create.getString(R.string.please_input_right_phone), toast());
        assertTrue(server.db.rows("clubs").isEmpty());

        type(create, R.id.et_phone, "13800138000");
        click(create, R.id.btn_submit);
        waitUntil(create::isFinishing);
        assertEquals(create.getString(R.string.publish_success), toast());
        Map<String, Object> club = server.db.rows("clubs").get(0);
        // Position 1 is stored as categoryId 2, and huizhangId is the creator's uid.
        assertEquals(Arrays.asList("深圳篮球协会", "广东省 深圳市 福田区", 2, "13800138000", "每周六打球", "2015-06-01", me.getUid()),
                Arrays.asList(club.get("name"), club.get("address"), club.get("categoryId"), club.get("phone"),
                        club.get("note"), club.get("date"), club.get("huizhangId")));
        // type 1 lists the clubs the user manages.
        JsonArray managed = api("/api/sportclub/getClubPage", "token", me.getToken(), "type", 1, "page", 1).getAsJsonArray();
        assertEquals("深圳篮球协会", managed.get(0).getAsJsonObject().get("name").getAsString());
        giveBack(mine, create);
        // After the create screen returns, My Clubs reloads and its managed list shows one row.
        waitUntil(() -> rows((ListView) mine.findViewById(R.id.lv_manage)) == 1);
    }

    @Test
    public void clubShowsItsDetailsMembersFansPhotosNewsAndComments() throws Exception {
        User owner = signIn("会长乙");
        User fan = newUser("球迷");
        int clubId = club(owner, "南山羽协");
        // The rows seeded here give one member besides the owner, one fan (type 5), one like
        // (refType 7), one photo (refType 3, a comma-ended URL list), one news item and one
        // comment (refType 5).
        api("/api/sportclub/addClubMember", "token", fan.getToken(), "clubId", clubId);
        api("/api/sportfans/addFans", "token", fan.getToken(), "type", 5, "refId", clubId);
        api("/api/praise/addPraise", "token", fan.getToken(), "refType", 7, "refId", clubId);
        api("/api/upload/addPhoto", "token", owner.getToken(), "refType", 3, "refId", clubId, "url", server.base + "/files/a.jpg,");
        api("/api/sportgamedynamic/addClubDynamic", "token", owner.getToken(), "clubId", clubId, "title", "周末活动", "note", "周六上午集合");
        api("/api/comment/addGameComment", "token", fan.getToken(), "refType", 5, "refId", clubId, "contents", "加油");

        MyClubActivity_ mine = start(MyClubActivity_.class);
        // idleFor lets the list start loading before tapItem waits for row 0.
        idleFor(200);
        tapItem((ListView) mine.findViewById(R.id.lv_manage), 0);
        ClubDetailActivity_ detail = forResult(mine, ClubDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_club_name).equals("南山羽协"));
        // Fans and likes read 1 each, and the join button reads 会员 because the owner is already a
        // member.
        assertEquals(Arrays.asList("2015-06-01", "会长乙", "13800138000", "广东省 深圳市 南山区", "南山羽协简介", "1", "1", "会员"),
                Arrays.asList(text(detail, R.id.tv_club_date), text(detail, R.id.tv_president_name),
                        text(detail, R.id.tv_team_phone), text(detail, R.id.tv_address), text(detail, R.id.tv_introduction),
                        text(detail, R.id.tv_fensi_num), text(detail, R.id.tv_zan_num), text(detail, R.id.tv_join)));
        // Two members: the owner and the fan.
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.mgv_club_members)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.mgv_fensi)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.mgv_club_pic)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.mlv_club_dynamic)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.mlv_comment)).getAdapter().getCount());
        // The edit button shows for the club's owner.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ib_modify).getVisibility());

        click(detail, R.id.tv_president_name);
        assertEquals(owner.getUid(), next(PersonDetailActivity_.class).getIntent().getIntExtra("otherUid", 0));
    }

    @Test
    public void joinedFromTheClubScreenAndFromTheSportsClubListOnlyOnce() throws Exception {
        User owner = newUser("会长丙");
        int clubId = club(owner, "福田篮协");
        User me = signIn("新会员");
        ClubDetailActivity_ detail = start(ClubDetailActivity_.class,
                new Intent(app(), ClubDetailActivity_.class).putExtra("clubId", clubId));
        waitUntil(() -> text(detail, R.id.tv_club_name).equals("福田篮协"));
        // The edit button stays hidden for someone who doesn't own the club.
        assertEquals(View.GONE, detail.findViewById(R.id.ib_modify).getVisibility());
        click(detail, R.id.tv_join);
        waitUntil(() -> "加入成功".equals(toast()));
        assertTrue(api("/api/sportclub/sportClubDetail", "token", me.getToken(), "clubId", clubId)
                .getAsJsonObject().get("isMember").getAsBoolean());

        ClubDetailActivity_ again = start(ClubDetailActivity_.class,
                new Intent(app(), ClubDetailActivity_.class).putExtra("clubId", clubId));
        waitUntil(() -> text(again, R.id.tv_join).equals("会员"));
        int requests = server.db.rows("clubMembers").size();
        click(again, R.id.tv_join);
        idleFor(100);
        // Tapping join as an existing member adds no membership row.
        assertEquals(requests, server.db.rows("clubMembers").size());

        User other = signIn("路人");
        SportDetailActivity_ sport = start(SportDetailActivity_.class,
                new Intent(app(), SportDetailActivity_.class).putExtra("id", 2).putExtra("title", "篮球"));
        // tv_club switches the sport screen to its club list.
        click(sport, R.id.tv_club);
        idleFor(200);
        ListView clubs = (ListView) sport.findViewById(R.id.lv_club);
        waitUntil(() -> clubs.getAdapter() != null && clubs.getAdapter().getCount() > 0);
        View row = clubs.getAdapter().getView(0, null, clubs);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_join).getVisibility());
        // Clears earlier toasts, so the 加入成功 from the first join can't satisfy the wait below.
        ShadowToast.reset();
        row.findViewById(R.id.tv_join).performClick();
        waitUntil(() -> server.db.find("clubMembers", "clubId", clubId, "uid", other.getUid()) != null);
        waitUntil(() -> "加入成功".equals(toast()));
        // type 2 lists the clubs the user has joined.
        JsonArray joined = api("/api/sportclub/getClubPage", "token", other.getToken(), "type", 2).getAsJsonArray();
        assertEquals(clubId, joined.get(0).getAsJsonObject().get("clubId").getAsInt());
    }

    @Test
    public void myClubEditedOnceTheNameIsBackThenDeleted() throws Exception {
        User me = signIn("会长丁");
        int clubId = club(me, "罗湖跑团");
        User member = newUser("会员戊");
        api("/api/sportclub/addClubMember", "token", member.getToken(), "clubId", clubId);
        ClubDetailActivity_ detail = start(ClubDetailActivity_.class,
                new Intent(app(), ClubDetailActivity_.class).putExtra("clubId", clubId));
        waitUntil(() -> text(detail, R.id.tv_club_name).equals("罗湖跑团"));
        click(detail, R.id.ib_modify);
        ModifyClubActivity_ modify = forResult(detail, ModifyClubActivity_.class);
        assertEquals("2015-06-01", text(modify, R.id.tv_creat_date));
        assertEquals("会长丁", text(modify, R.id.tv_president_select));

        type(modify, R.id.et_name, "");
        click(modify, R.id.ib_save);
        // An empty name is refused with a toast before anything is sent.
        assertEquals(modify.getString(R.string.please_input_club_name), toast());
        type(modify, R.id.et_name, "罗湖夜跑团");
        type(modify, R.id.et_phone, "13900139000");
        click(modify, R.id.rl_creat_date);
        pickDate(2016, 3, 8);
        pickAddress(modify);
        click(modify, R.id.rl_president);
        ChooseClubMemberActivity_ members = forResult(modify, ChooseClubMemberActivity_.class);
        click(members, R.id.ib_save);
        assertEquals("请选择会长", toast());
        // Saving with no member picked shows a toast and keeps the picker open.
        assertFalse(members.isFinishing());
        // Row 1 is picked; the detail screen later shows 会员戊 as president.
        tapItem((ListView) members.findViewById(R.id.lv_member), 1);
        click(members, R.id.ib_save);
        giveBack(modify, members);
        // Until modify saves, the server still holds the old name.
        assertEquals("罗湖跑团", server.db.get("clubs", clubId).get("name"));
        click(modify, R.id.ib_save);
        waitUntil(modify::isFinishing);
        // Saving finishes modify with result code 24, and the detail screen then shows the new
        // values.
        assertEquals(24, shadowOf(modify).getResultCode());
        giveBack(detail, modify);
        assertEquals("13900139000", text(detail, R.id.tv_team_phone));
        assertEquals("会员戊", text(detail, R.id.tv_president_name));
        assertEquals(member.getUid(), server.db.get("clubs", clubId).get("huizhangId"));
        JsonObject stored = api("/api/sportclub/sportClubDetail", "token", me.getToken(), "clubId", clubId).getAsJsonObject();
        assertEquals(Arrays.asList("罗湖夜跑团", "13900139000", "2016-03-08", "广东省 深圳市 福田区", "会员戊"),
                Arrays.asList(stored.get("name").getAsString(), stored.get("phone").getAsString(), stored.get("date").getAsString(),
                        stored.get("address").getAsString(), stored.get("huizhangName").getAsString()));

        click(detail, R.id.ib_delete);
        dialogButton(R.id.btn_ok);
        waitUntil(detail::isFinishing);
        // Deleting finishes the detail screen with result code 46, and the club row is gone from
        // the server.
        assertEquals(46, shadowOf(detail).getResultCode());
        assertNull(server.db.get("clubs", clubId));
        assertFalse(api("/api/sportclub/getClubPage", "token", me.getToken(), "type", 1).getAsJsonArray().size() > 0);
    }
}
