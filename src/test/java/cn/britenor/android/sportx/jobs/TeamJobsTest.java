/*
 * End-to-end Robolectric tests for teams, team members, nearby players and teams, and
 * recruitments. Each test signs in a user and builds the data it needs through api(...) calls and
 * direct inserts into server.db. It then drives the screens reached from the "me" page and checks
 * both the views and the server's answers. Picker screens are driven inside nested choose/answer
 * lambdas, so each step runs while its parent form is still open. Several tests check that a
 * rejected submit, such as a bad phone number or a missing requirement, shows a toast and writes
 * nothing to the server.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseRecruitmentNameActivity_;
import cn.britenor.android.sportx.activity.ChooseRecruitmentTeamActivity_;
import cn.britenor.android.sportx.activity.ChooseTeamMemberActivity_;
import cn.britenor.android.sportx.activity.ChooseTeamTypeActivity_;
import cn.britenor.android.sportx.activity.CreateRecruitmentActivity_;
import cn.britenor.android.sportx.activity.CreateTeamActivity_;
import cn.britenor.android.sportx.activity.ModifyTeamActivity_;
import cn.britenor.android.sportx.activity.MyRecruitmentActivity_;
import cn.britenor.android.sportx.activity.MyTeamActivity_;
import cn.britenor.android.sportx.activity.NearbyGolfersActivity_;
import cn.britenor.android.sportx.activity.NearbyRecruitmentActivity_;
import cn.britenor.android.sportx.activity.NearbyTeamActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.PersonMyTeamActivity_;
import cn.britenor.android.sportx.activity.RecruitmentDetailActivity_;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.activity.TeamMemberListActivity_;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import sportx.server.Db;

/** Jobs 20-28: teams, their members, nearby players and teams, recruitments. */
public class TeamJobsTest extends GamesTest {

    @Test
    public void teamCreatedFromMyTeamsAfterAWrongPhoneNumberIsListedAsManaged() throws Exception {
        User me = signIn("老张");
        // The managed list starts empty for a newly signed-in user.
        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        ListView managed = list(myTeams, R.id.lv_manage);
        waitRows(managed, 0);
        click(myTeams, R.id.ib_add);
        // Everything in this lambda runs on the create form before control returns to the team
        // list.
        answer(myTeams, CreateTeamActivity_.class, form -> {
            choose(form, R.id.rl_type, ChooseTeamTypeActivity_.class, types -> {
                // Team types load asynchronously, and eight entries are expected. Position 1
                // becomes the team's category checked below.
                waitUntil(() -> rows(list(types, R.id.lv_type)) == 8);
                list(types, R.id.lv_type).performItemClick(null, 1, 0);
            });
            choose(form, R.id.rl_address, SelectAddressActivity_.class, GamesTest::pickAddress);
            type(form, R.id.et_name, "天河猛虎");
            // Ten digits, one short of a mobile number, so the submit below must be refused.
            type(form, R.id.et_phone, "1380013800");
            type(form, R.id.et_slogan, "永不言败");
            type(form, R.id.et_introduce, "周末踢球");
            click(form, R.id.btn_submit);
            assertEquals(form.getString(R.string.please_input_right_phone), toast());
            // The refused submit created nothing on the server.
            assertEquals(0, api("/api/sportteam/getMyTeam", "token", me.getToken()).getAsJsonArray().size());
            // An 11-digit number makes the second submit succeed.
            type(form, R.id.et_phone, "13800138000");
            click(form, R.id.btn_submit);
        });
        waitRows(managed, 1);
        assertEquals("天河猛虎", text(row(managed, 0), R.id.tv_name));
        JsonObject team = api("/api/sportteam/getMyTeam", "token", me.getToken()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("篮球", team.get("goryName").getAsString());
        assertEquals("广东省 广州市 越秀区", team.get("address").getAsString());
        assertEquals("13800138000", team.get("phone").getAsString());
        // The creator becomes captain and the only member.
        assertEquals(me.getUid(), team.get("captainId").getAsInt());
        assertEquals("老张", names(members(team.get("teamId").getAsInt()), "nickname"));
    }

    @Test
    public void teamDetailShowsItsMembersFansDynamicsCommentsAndNewestRecruitment() throws Exception {
        User me = signIn("阿杰");
        // The team has the owner plus one joined member, and one recruitment whose name and note
        // appear together in the detail.
        int teamId = team(me, "珠江队");
        User friend = newUser("小明");
        api("/api/sportteam/addSportTeamMember", "token", friend.getToken(), "sportTeamId", teamId);
        api("/api/sportteamzm/add", "token", me.getToken(), "name", "前锋", "sportTeamId", teamId, "num", 2,
                "endDate", "2030-01-01", "note", "速度快");
        // A fan row, a coach set straight on the stored team, a comment and a dynamic are written
        // into the server's tables directly. These fill the fan count, coach link, comment list
        // and dynamic list checked below.
        server.db.insert("fans", "id", Db.row("type", 2, "refId", teamId, "uid", friend.getUid(), "createTime", Db.now()));
        server.db.get("teams", teamId).put("coachId", friend.getUid());
        server.db.insert("comments", "commentId", Db.row("refType", 4, "refId", teamId, "uid", friend.getUid(),
                "contents", "加油", "create_time", Db.now(), "pics", new ArrayList<String>(), "replies", new ArrayList<>()));
        server.db.insert("dynamics", "id", Db.row("kind", "team", "refId", teamId, "uid", me.getUid(), "title", "训练",
                "note", "周六训练", "pics", new ArrayList<String>(), "createTime", Db.now()));

        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        ListView managed = list(myTeams, R.id.lv_manage);
        waitRows(managed, 1);
        managed.performItemClick(null, 0, 0);
        TeamDetailActivity_ detail = next(TeamDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_team_name).equals("珠江队"));
        assertEquals("阿杰", text(detail, R.id.tv_captain_name));
        assertEquals("必胜", text(detail, R.id.tv_team_slogan));
        // A new team has played no games, so every figure in the record and the history count is
        // zero.
        assertEquals("胜率0% 胜0 负0 连胜0", text(detail, R.id.tv_record));
        assertEquals("0场", text(detail, R.id.tv_history_match));
        assertEquals("前锋：速度快", text(detail, R.id.tv_new_recruit));
        assertEquals("1", text(detail, R.id.tv_fensi_num));
        // The edit button is shown because the signed-in user created the team.
        assertTrue(shown(detail, R.id.ib_modify));
        // Two member cells: the owner and the friend who joined.
        assertEquals(2, ((GridView) detail.findViewById(R.id.mgv_club_members)).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.mgv_fensi)).getAdapter().getCount());
        assertEquals(1, list(detail, R.id.mlv_team_dynamic).getAdapter().getCount());
        assertEquals(1, list(detail, R.id.mlv_comment).getAdapter().getCount());
        click(detail, R.id.ll_coach);
        // The coach row opens the coach's person page, identified by the otherUid extra.
        assertEquals(friend.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));

        // The recruitment row opens the recruitment list, which shows the one recruitment added
        // above.
        click(detail, R.id.ll_recruit);
        MyRecruitmentActivity_ recruits = next(MyRecruitmentActivity_.class);
        ListView zms = list(recruits, R.id.lv_recruitment);
        waitRows(zms, 1);
        assertEquals("队伍招募", text(recruits, R.id.tv_title));
    }

    @Test
    public void aNearbyTeamIsJoinedOnceAndListsMeAmongItsMembers() throws Exception {
        User owner = newUser("老板");
        int teamId = team(owner, "白云队");
        User me = signIn("小李");
        NearbyTeamActivity_ nearby = fromMe(R.id.rl_near_team, NearbyTeamActivity_.class);
        ListView teams = list(nearby, R.id.lv_nearby);
        waitRows(teams, 1);
        teams.performItemClick(null, 0, 0);
        TeamDetailActivity_ detail = next(TeamDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_team_name).equals("白云队"));
        // A visitor who did not create the team gets no edit button.
        assertFalse(shown(detail, R.id.ib_modify));
        click(detail, R.id.tv_join);
        waitUntil(() -> "加入成功".equals(toast()));
        // A second join is refused with a different toast, and the member list keeps two names.
        click(detail, R.id.tv_join);
        waitUntil(() -> "你已是该球队队员".equals(toast()));
        assertEquals("老板,小李", names(members(teamId), "nickname"));

        click(detail, R.id.ll_team_member);
        TeamMemberListActivity_ memberList = next(TeamMemberListActivity_.class);
        ListView lines = list(memberList, R.id.lv_member);
        waitRows(lines, 2);
        assertEquals("小李", text(row(lines, 1), R.id.tv_name));
        // The member list offers no management to a plain member.
        assertFalse(shown(memberList, R.id.tv_administration));
        // Type 2 of the team page list returns the one team this user joined.
        assertEquals(1, api("/api/sportteam/sportTeamPageList", "token", me.getToken(), "type", 2, "page", 1).getAsJsonArray().size());
    }

    @Test
    public void myTeamIsEditedAfterAWrongPhoneNumberThenDeleted() throws Exception {
        User me = signIn("大刘");
        // Sets up a team created by the signed-in user with one extra member, so the member
        // pickers below have two rows.
        api("/api/sportteam/addSportTeamMember", "token", newUser("小王").getToken(), "sportTeamId", team(me, "旧名队"));
        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        ListView managed = list(myTeams, R.id.lv_manage);
        waitRows(managed, 1);
        managed.performItemClick(null, 0, 0);
        answer(myTeams, TeamDetailActivity_.class, detail -> {
            waitUntil(() -> text(detail, R.id.tv_team_name).equals("旧名队"));
            choose(detail, R.id.ib_modify, ModifyTeamActivity_.class, form -> {
                assertEquals("旧名队", text(form, R.id.et_name));
                type(form, R.id.et_name, "新名队");
                // A five-digit phone is refused on save before the valid number is typed.
                type(form, R.id.et_phone, "12345");
                click(form, R.id.ib_save);
                assertEquals(form.getString(R.string.please_input_right_phone), toast());
                type(form, R.id.et_phone, "13912345678");
                // The coach and captain pickers are opened in turn. The coach gets row 0, the
                // creator; the captain gets row 1, the other member. The server checks below
                // confirm this.
                for (int id : new int[]{R.id.tv_coach_select, R.id.tv_captain_select}) {
                    choose(form, id, ChooseTeamMemberActivity_.class, pick -> {
                        waitRows(list(pick, R.id.lv_member), 2);
                        list(pick, R.id.lv_member).performItemClick(null, id == R.id.tv_coach_select ? 0 : 1, 0);
                        click(pick, R.id.ib_save);
                    });
                }
                click(form, R.id.ib_save);
            });
            // After saving, the still-open detail screen already shows the new name and phone.
            assertEquals("新名队", text(detail, R.id.tv_team_name));
            assertEquals("13912345678", text(detail, R.id.tv_team_phone));
            JsonObject team = api("/api/sportteam/getMyTeam", "token", me.getToken()).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals("新名队", team.get("teamName").getAsString());
            assertEquals("大刘", team.get("coachName").getAsString());
            assertEquals("小王", team.get("captainName").getAsString());
            click(detail, R.id.ib_delete_team);
            // Deleting is confirmed in a dialog, and afterwards both the managed list and the
            // server's team list are empty.
            dialogButton(R.id.btn_ok);
        });
        waitRows(managed, 0);
        assertEquals(0, api("/api/sportteam/getMyTeam", "token", me.getToken()).getAsJsonArray().size());
    }

    @Test
    public void theOwnerRemovesAMemberButNotHimself() throws Exception {
        User me = signIn("队长");
        int teamId = team(me, "海珠队");
        for (String nickname : new String[]{"甲", "乙"}) {
            api("/api/sportteam/addSportTeamMember", "token", newUser(nickname).getToken(), "sportTeamId", teamId);
        }
        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        waitRows(list(myTeams, R.id.lv_manage), 1);
        list(myTeams, R.id.lv_manage).performItemClick(null, 0, 0);
        TeamDetailActivity_ detail = next(TeamDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_team_name).equals("海珠队"));
        click(detail, R.id.ll_team_member);
        TeamMemberListActivity_ memberList = next(TeamMemberListActivity_.class);
        ListView lines = list(memberList, R.id.lv_member);
        // Three rows: the captain and the two members added in order.
        waitRows(lines, 3);
        assertTrue(shown(memberList, R.id.tv_administration));
        // Tapping administration shows a delete icon on the rows.
        click(memberList, R.id.tv_administration);
        assertTrue(row(lines, 0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);

        row(lines, 0).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        // Row 0 is the captain, and deleting it is refused with a toast, so the row count stays at
        // 3.
        waitUntil(() -> "不能删除队长".equals(toast()));
        assertEquals(3, rows(lines));
        // Row 1, the first added member, is removed, which leaves the captain and the second
        // member.
        row(lines, 1).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        waitUntil(() -> rows(lines) == 2);
        assertEquals("队长,乙", names(members(teamId), "nickname"));
    }

    @Test
    public void nearbyPlayersAndTeamsComeNearestFirst() throws Exception {
        User me = signIn("我");
        // The last known location from the location client is used as the signed-in user's own
        // position.
        BDLocation here = new LocationClient(app()).getLastKnownLocation();
        User near = newUser("近邻"), far = newUser("远方");
        // This user never reports a position, so it has no distance.
        newUser("无位置");
        seen(me, here.getLatitude(), here.getLongitude());
        // One user is placed 10 degrees of latitude away and the other 0.01 degrees away in both
        // axes. The expected order is therefore self, near, far, and then the user without a
        // position.
        seen(far, here.getLatitude() + 10, here.getLongitude());
        seen(near, here.getLatitude() + 0.01, here.getLongitude() + 0.01);
        team(far, "北京队");
        // Each team is owned by one of the placed users. The team list is expected in the same
        // order, the near owner's team first.
        int nearTeam = team(near, "天河队");

        NearbyGolfersActivity_ players = fromMe(R.id.rl_near_golfers, NearbyGolfersActivity_.class);
        ListView people = list(players, R.id.lv_member);
        waitRows(people, 4);
        String[] order = {"我", "近邻", "远方", "无位置"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], text(row(people, i), R.id.tv_name));
        }
        people.performItemClick(null, 1, 0);
        // Position 1 in the list is the near user, whose uid is passed to the person page.
        assertEquals(near.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));

        NearbyTeamActivity_ nearby = fromMe(R.id.rl_near_team, NearbyTeamActivity_.class);
        ListView teams = list(nearby, R.id.lv_nearby);
        waitRows(teams, 2);
        assertEquals("天河队", text(row(teams, 0), R.id.tv_name));
        assertEquals("北京队", text(row(teams, 1), R.id.tv_name));
        teams.performItemClick(null, 0, 0);
        assertEquals(nearTeam, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));
    }

    /** The user makes a call that carries a position (the home feed's), which the server records. */
    private static void seen(User user, double lat, double lng) throws Exception {
        // The returned list is ignored; the call is made only so that the position gets stored.
        api("/api/sportgame/nearGamePageList", "token", user.getToken(), "lat", lat, "lng", lng, "page", 1);
    }

    @Test
    public void myManagedAndJoinedTeamsAndSomeoneElsesTeams() throws Exception {
        User me = signIn("我自己");
        team(me, "我的队");
        User other = newUser("别人");
        int otherTeam = team(other, "别人的队");
        api("/api/sportteam/addSportTeamMember", "token", me.getToken(), "sportTeamId", otherTeam);
        int thirdTeam = team(newUser("第三人"), "第三队");
        // The other user owns one team and joins a third. The signed-in user owns one team and
        // joins the other user's team.
        api("/api/sportteam/addSportTeamMember", "token", other.getToken(), "sportTeamId", thirdTeam);

        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        // A managed team and a joined team are shown in separate lists, one row each.
        ListView managed = list(myTeams, R.id.lv_manage), joined = list(myTeams, R.id.lv_join);
        waitRows(managed, 1);
        waitRows(joined, 1);
        assertEquals("我的队", text(row(managed, 0), R.id.tv_name));
        assertEquals("别人的队", text(row(joined, 0), R.id.tv_name));

        PersonMyTeamActivity_ theirs = start(PersonMyTeamActivity_.class,
                new Intent(app(), PersonMyTeamActivity_.class).putExtra("uid", other.getUid()));
        ListView teams = list(theirs, R.id.lv_person);
        waitRows(teams, 2);
        // The other user's screen lists the joined third team first and the owned team second.
        // Position 1 opens the owned team.
        assertEquals("第三队", text(row(teams, 0), R.id.tv_name));
        assertEquals("别人的队", text(row(teams, 1), R.id.tv_name));
        teams.performItemClick(null, 1, 0);
        assertEquals(otherTeam, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));
    }

    @Test
    public void recruitmentPostedFromMyRecruitmentsOnceItHasARequirement() throws Exception {
        User me = signIn("招募者");
        team(me, "越秀队");
        MyRecruitmentActivity_ mine = fromMe(R.id.rl_my_recruit, MyRecruitmentActivity_.class);
        ListView zms = list(mine, R.id.lv_recruitment);
        waitRows(zms, 0);
        choose(mine, R.id.ib_add, CreateRecruitmentActivity_.class, form -> {
            // The first entry of the names list is chosen. It is expected to match the first item
            // of the recruitment_name string array.
            choose(form, R.id.rl_name, ChooseRecruitmentNameActivity_.class, names -> list(names, R.id.lv_type).performItemClick(null, 0, 0));
            choose(form, R.id.rl_team, ChooseRecruitmentTeamActivity_.class, teams -> {
                waitRows(list(teams, R.id.lv_team), 1);
                list(teams, R.id.lv_team).performItemClick(null, 0, 0);
            });
            // Two taps on the add button give the count of 2 checked below.
            click(form, R.id.iv_add);
            click(form, R.id.iv_add);
            click(form, R.id.rl_date);
            // The chosen date shows up as 2030-01-15 in the stored recruitment.
            pickDate(2030, 1, 15);
            click(form, R.id.btn_submit);
            // With no requirement text the submit is refused and the server holds no recruitment.
            assertEquals(form.getString(R.string.please_input_requirement), toast());
            assertEquals(0, api("/api/sportteamzm/getMyZm", "token", me.getToken()).getAsJsonArray().size());
            type(form, R.id.et_requirement, "有比赛经验");
            click(form, R.id.btn_submit);
        });
        waitRows(zms, 1);
        JsonObject zm = api("/api/sportteamzm/getMyZm", "token", me.getToken()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(app().getResources().getStringArray(R.array.recruitment_name)[0], zm.get("zmName").getAsString());
        assertEquals(2, zm.get("zmNum").getAsInt());
        assertEquals("2030-01-15", zm.get("endDate").getAsString());
        assertEquals("越秀队", zm.get("teamName").getAsString());
    }

    @Test
    public void aNearbyRecruitmentIsAppliedToOnceThenDeletedByItsTeam() throws Exception {
        User owner = newUser("球队老板");
        int teamId = team(owner, "番禺队");
        api("/api/sportteamzm/add", "token", owner.getToken(), "name", "守门员", "sportTeamId", teamId, "num", 1,
                "endDate", "2030-01-01", "note", "身高180以上");
        User me = signIn("应聘者");
        NearbyRecruitmentActivity_ nearby = fromMe(R.id.rl_near_recruit, NearbyRecruitmentActivity_.class);
        ListView zms = list(nearby, R.id.lv_recruitment);
        waitRows(zms, 1);
        // The same recruitment is opened and applied to twice. The first tap gets the success
        // toast and the second gets the already-applied toast.
        for (String expected : new String[]{"申请成功", "你已申请过"}) {
            zms.performItemClick(null, 0, 0);
            RecruitmentDetailActivity_ detail = next(RecruitmentDetailActivity_.class);
            // The wait lasts until the join button is visible and the name is loaded, which is
            // team name and recruitment name separated by a space.
            waitUntil(() -> shown(detail, R.id.tv_join) && !text(detail, R.id.tv_name).isEmpty());
            assertEquals("番禺队 守门员", text(detail, R.id.tv_name));
            assertFalse(shown(detail, R.id.ib_delete));
            click(detail, R.id.tv_join);
            waitUntil(() -> expected.equals(toast()));
        }
        // Applying adds the applicant as a team member.
        assertEquals("球队老板,应聘者", names(members(teamId), "nickname"));

        // The saved user is switched to the owner, so the screens opened next act for the team's
        // owner.
        PreUtils.saveUser(app(), owner);
        MyRecruitmentActivity_ mine = fromMe(R.id.rl_my_recruit, MyRecruitmentActivity_.class);
        ListView own = list(mine, R.id.lv_recruitment);
        waitRows(own, 1);
        row(own, 0).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        waitUntil(() -> rows(own) == 0);
        // Deleting the recruitment empties the team's recruitment list but leaves the applicant in
        // the team at index 1.
        assertEquals(0, api("/api/sportteamzm/getTeamZm", "teamId", teamId).getAsJsonArray().size());
        assertEquals(me.getUid(), members(teamId).get(1).getAsJsonObject().get("id").getAsInt());
        // A second recruitment is added so that deleting from the detail screen can be checked
        // too.
        api("/api/sportteamzm/add", "token", owner.getToken(), "name", "前锋", "sportTeamId", teamId, "num", 1,
                "endDate", "2030-01-01", "note", "速度快");
        MyRecruitmentActivity_ again = fromMe(R.id.rl_my_recruit, MyRecruitmentActivity_.class);
        ListView left = list(again, R.id.lv_recruitment);
        waitRows(left, 1);
        left.performItemClick(null, 0, 0);
        answer(again, RecruitmentDetailActivity_.class, detail -> {
            // The delete button shows because the saved user owns the team.
            waitUntil(() -> shown(detail, R.id.ib_delete));
            click(detail, R.id.ib_delete);
            dialogButton(R.id.btn_ok);
        });
        waitRows(left, 0);
    }
}
