/*
 * Robolectric tests that drive the league screens against the test server and then check both what
 * the screens show and the rows in `server.db`. The helpers `league`, `team` and `game` seed data
 * through server API calls and return the id of the newest row. `detail` opens a league screen and
 * waits until its data has loaded. `count`, `rowText` and `podium` read what the lists and the
 * gold view hold. Each test signs a user in or seeds users, walks the UI with `click`, `type`,
 * `forResult` and `giveBack`, and then asserts on result codes, toasts, views and stored fields.
 */
package cn.britenor.android.sportx.jobs;

import static cn.britenor.android.sportx.jobs.ClubJobsTest.pickSport;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseAvatarActivity_;
import cn.britenor.android.sportx.activity.ChooseLeagueMemberActivity_;
import cn.britenor.android.sportx.activity.CreateLeagueActivity_;
import cn.britenor.android.sportx.activity.LeagueDetailActivity_;
import cn.britenor.android.sportx.activity.ModifyLeagueActivity_;
import cn.britenor.android.sportx.activity.MyLeagueActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.activity.ChooseMatchHierarchyActivity_;
import cn.britenor.android.sportx.activity.ChooseRecruitmentTeamActivity_;
import cn.britenor.android.sportx.activity.ChooseSportTeamByLeagueActivity_;
import cn.britenor.android.sportx.activity.CreateMatchActivity_;
import cn.britenor.android.sportx.activity.LeauploadDataActivity_;
import cn.britenor.android.sportx.activity.MatchTeamActivity_;
import cn.britenor.android.sportx.activity.SportDetailActivity_;
import cn.britenor.android.sportx.activity.TeamMemberListActivity_;
import cn.britenor.android.sportx.widget.GoldView;

/** Jobs 29-35: create, view, join, edit or delete a league; its games, awards and teams. */
public class LeagueJobsTest extends AppTest {

    /** Writes a small picture where the camera or crop intent asks for it, and reports success. */
    private static void takePicture(Activity avatar, String action) throws Exception {
        // The avatar screen must have started an activity for result, and the action check pins
        // the step order: `pickPicture` expects the capture request first and the crop request
        // second.
        ShadowActivity.IntentForResult request = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // The output Uri's path is used directly as a file path, so a real JPEG exists where the
        // screen will look for it when the result arrives.
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result is delivered with RESULT_OK and a null data intent, so the screen can only go
        // by the output file it named.
        shadowOf(avatar).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Taps the form's picture, takes a photo with the camera and crops it. */
    static void pickPicture(Activity form, int id) throws Exception {
        SocialJobsTest.gallery(0);
        click(form, id);
        // Tapping the picture opens the avatar chooser for result. Grid item 0 then leads to a
        // capture request followed by a crop request, and `giveBack` hands the chooser's result
        // back to the form.
        ChooseAvatarActivity_ avatar = forResult(form, ChooseAvatarActivity_.class);
        tapItem((GridView) avatar.findViewById(R.id.gv_avatar), 0);
        takePicture(avatar, MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture(avatar, "com.android.camera.action.CROP");
        giveBack(form, avatar);
    }

    /** A league of user's made through the server (sport 足球, 深圳), sign-up open. */
    static int league(User user, String name) throws Exception {
        // All dates lie in 2099, so the sign-up deadline (bmEndDate 2099-04-30) is still ahead and
        // sign-up stays open. Sport 1 is the one the tests show as 足球.
        api("/api/league/create", "token", user.getToken(), "sportCategoryId", 1, "name", name, "phone", "13800138000",
                "note", name + "简介", "startDate", "2099-05-01", "endDate", "2099-06-30", "bmEndDate", "2099-04-30",
                "sponsor", "体育局", "address", "深圳市");
        // The new id is read from the last row of `leagues`, which relies on the server appending
        // rows in creation order and on nothing else creating a league in between.
        return (int) server.db.rows("leagues").get(server.db.rows("leagues").size() - 1).get("leagueId");
    }

    /** A team of the owner's through the server, signed up for the league when leagueId is not 0. */
    static int team(User owner, String name, int leagueId) throws Exception {
        int teamId = GamesTest.team(owner, name);
        // Passing 0 leaves the team unsigned, so a test can sign it up through the UI instead.
        if (leagueId != 0) {
            api("/api/leaguebm/addLeagueBm", "token", owner.getToken(), "sportTeamId", teamId, "leagueId", leagueId);
        }
        return teamId;
    }

    /** A league game between two signed-up teams, scheduled by the league's creator; returns its id. */
    static int game(User creator, int leagueId, int team1, int team2, String level, String date) throws Exception {
        api("/api/league/createSportGame", "token", creator.getToken(), "leagueId", leagueId, "sportTeam1Id", team1,
                "sportTeam2Id", team2, "gameLevel", level, "gameStartTime", date, "isRecommend", 0);
        // Like `league`, this takes the id from the last row of `games`. The game is created with
        // isRecommend 0.
        return (int) server.db.rows("games").get(server.db.rows("games").size() - 1).get("sportGameId");
    }

    /** The names that the league screen's podium view shows, top to bottom. */
    @SuppressWarnings("unchecked")
    static List<String> podium(LeagueDetailActivity_ detail) throws Exception {
        // The last child of `ll_gold` is taken to be the GoldView, and its private `list` field is
        // read by reflection. The cast is unchecked, hence the suppression.
        ViewGroup gold = (ViewGroup) detail.findViewById(R.id.ll_gold);
        Field list = GoldView.class.getDeclaredField("list");
        list.setAccessible(true);
        return (List<String>) list.get(gold.getChildAt(gold.getChildCount() - 1));
    }

    static int count(Activity activity, int id) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // A list whose adapter is not set yet counts as 0, so `waitUntil` can poll before loading
        // finishes without a null dereference.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static String rowText(Activity activity, int listId, int position, int id) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        // A fresh row view is built through the adapter with a null convertView instead of reading
        // on-screen children, so rows that are not laid out can still be read. The position must
        // be below the adapter's count.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static LeagueDetailActivity_ detail(int leagueId) throws Exception {
        LeagueDetailActivity_ detail = start(LeagueDetailActivity_.class,
                new Intent(app(), LeagueDetailActivity_.class).putExtra("leagueId", leagueId));
        Object name = server.db.get("leagues", leagueId).get("name");
        // The league's name is read from the server row, and the wait ends once the screen shows
        // it, which marks the details load as done.
        waitUntil(() -> text(detail, R.id.tv_name).equals(name));
        return detail;
    }

    @Test
    public void leagueCreatedFromMyLeaguesWithItsLogoOnceItHasOne() throws Exception {
        User me = signIn("主办人");
        // Opens My Leagues from the "me" screen, then the add button opens the create form for
        // result.
        MyLeagueActivity_ mine = fromMe(R.id.rl_my_league, MyLeagueActivity_.class);
        click(mine, R.id.ib_add);
        CreateLeagueActivity_ create = forResult(mine, CreateLeagueActivity_.class);

        // Sport 0 in the chooser is stored as sportCategoryId 1, as asserted below.
        pickSport(create, 0);
        type(create, R.id.et_name, "深圳业余足球联赛");
        type(create, R.id.et_phone, "13800138000");
        type(create, R.id.et_sponsor, "深圳市体育局");
        type(create, R.id.et_introduce, "十六支球队，周末开赛");
        // The address is prefilled as province and city. Only the city, 深圳市, is stored, as the
        // field check below shows.
        assertEquals("广东省 深圳市", text(create, R.id.tv_address_select));
        click(create, R.id.rl_start_match);
        // The three date pickers set match start, match end and sign-up end, in that order.
        pickDate(2099, 5, 1);
        click(create, R.id.rl_end_match);
        pickDate(2099, 6, 30);
        click(create, R.id.rl_end_apply);
        pickDate(2099, 4, 30);
        // Submitting without a logo shows a toast and creates no league row.
        click(create, R.id.btn_submit);
        assertEquals("请选择结LOGO图片", toast());
        assertTrue(server.db.rows("leagues").isEmpty());

        pickPicture(create, R.id.dv_pic_url);
        click(create, R.id.btn_submit);
        waitUntil(create::isFinishing);
        // Result code 24 is what the form returns to My Leagues after a successful create.
        assertEquals(24, shadowOf(create).getResultCode());
        Map<String, Object> league = server.db.rows("leagues").get(0);
        assertEquals(Arrays.asList("深圳业余足球联赛", 1, "13800138000", "深圳市体育局", "十六支球队，周末开赛", "深圳市",
                "2099-05-01", "2099-06-30", "2099-04-30", me.getUid()),
                Arrays.asList(league.get("name"), league.get("sportCategoryId"), league.get("phone"), league.get("sponsor"),
                        league.get("note"), league.get("address"), league.get("startDate"), league.get("endDate"),
                        league.get("bmEndDate"), league.get("leaderUid")));
        String logo = (String) league.get("picUrl");
        // The logo was uploaded, so its URL points into the server's /files/ area and ends in
        // .jpg.
        assertTrue(logo, logo.startsWith(server.base + "/files/") && logo.endsWith(".jpg"));

        // Handing the result back makes My Leagues reload its managed list, which then holds one
        // league.
        giveBack(mine, create);
        ListView managed = (ListView) mine.findViewById(R.id.lv_manage);
        waitUntil(() -> managed.getAdapter() != null && managed.getAdapter().getCount() == 1);
        // The list API, filtered by sport 1 and city 深圳市, also finds the new league.
        assertEquals(1, api("/api/league/list", "token", me.getToken(), "sportCategoryId", 1, "city", "深圳市", "page", 1)
                .getAsJsonArray().size());
    }

    @Test
    public void myLeagueEditedOnceThePhoneIsRightKeepsItsLeaderThenDeleted() throws Exception {
        User me = signIn("联赛负责人");
        int leagueId = league(me, "福田五人制");
        User captain = newUser("球队长");
        // The captain's team is signed up, which makes the captain a league member who can later
        // be picked as leader.
        team(captain, "福田队", leagueId);
        MyLeagueActivity_ mine = start(MyLeagueActivity_.class);
        // Gives the managed list time to load before its first row is tapped.
        idleFor(200);
        tapItem((ListView) mine.findViewById(R.id.lv_manage), 0);
        LeagueDetailActivity_ detail = forResult(mine, LeagueDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_name).equals("福田五人制"));
        assertEquals("联赛负责人", text(detail, R.id.tv_responsible_name));

        click(detail, R.id.ib_modify);
        ModifyLeagueActivity_ modify = forResult(detail, ModifyLeagueActivity_.class);
        // A nine-digit phone is rejected with a toast, and nothing is saved.
        type(modify, R.id.et_phone, "139001390");
        click(modify, R.id.ib_save);
        assertEquals(modify.getString(R.string.please_input_right_phone), toast());
        type(modify, R.id.et_phone, "13900139000");
        type(modify, R.id.et_name, "福田五人制联赛");
        type(modify, R.id.et_introduce, "八队循环");
        // Typing alone changes nothing on the server; only saving does.
        assertEquals("福田五人制", server.db.get("leagues", leagueId).get("name"));
        click(modify, R.id.ib_save);
        waitUntil(modify::isFinishing);
        // Result code 50 marks a saved edit. After `giveBack`, the detail screen shows the new
        // fields while the leader stays the creator.
        assertEquals(50, shadowOf(modify).getResultCode());
        giveBack(detail, modify);
        assertEquals(Arrays.asList("福田五人制联赛", "13900139000", "八队循环", "联赛负责人"),
                Arrays.asList(text(detail, R.id.tv_nickname), text(detail, R.id.tv_league_phone),
                        text(detail, R.id.tv_introduction), text(detail, R.id.tv_responsible_name)));
        // The server row matches the screen and keeps leaderUid unchanged.
        JsonObject stored = api("/api/league/leagueDetails", "token", me.getToken(), "leagueId", leagueId).getAsJsonObject();
        assertEquals(Arrays.asList("福田五人制联赛", "13900139000", "八队循环", me.getUid()),
                Arrays.asList(stored.get("name").getAsString(), stored.get("phone").getAsString(),
                        stored.get("note").getAsString(), stored.get("leaderUid").getAsInt()));
        click(detail, R.id.tv_responsible_name);
        // Tapping the responsible person opens their profile, with their uid passed as otherUid.
        assertEquals(me.getUid(), next(PersonDetailActivity_.class).getIntent().getIntExtra("otherUid", 0));
        click(detail, R.id.ib_modify);
        ModifyLeagueActivity_ again = forResult(detail, ModifyLeagueActivity_.class);
        click(again, R.id.rl_president);
        ChooseLeagueMemberActivity_ members = forResult(again, ChooseLeagueMemberActivity_.class);
        // Member row 0 is the captain, so saving makes the captain the league's leader on screen
        // and in the stored leaderUid.
        tapItem((ListView) members.findViewById(R.id.lv_member), 0);
        click(members, R.id.ib_save);
        giveBack(again, members);
        click(again, R.id.ib_save);
        waitUntil(again::isFinishing);
        giveBack(detail, again);
        assertEquals("球队长", text(detail, R.id.tv_responsible_name));
        assertEquals(captain.getUid(), server.db.get("leagues", leagueId).get("leaderUid"));

        // Delete asks for confirmation. After OK, the screen finishes with result 44, the row is
        // removed, and My Leagues reloads with no leagues.
        click(detail, R.id.ib_delete_team);
        dialogButton(R.id.btn_ok);
        waitUntil(detail::isFinishing);
        assertEquals(44, shadowOf(detail).getResultCode());
        assertNull(server.db.get("leagues", leagueId));
        giveBack(mine, detail);
        ListView managed = (ListView) mine.findViewById(R.id.lv_manage);
        waitUntil(() -> managed.getAdapter().getCount() == 0);
    }

    @Test
    public void leagueShowsItsTeamsPeopleSocialListsPagedScheduleAndKnockoutView() throws Exception {
        User owner = newUser("城市杯组委");
        int leagueId = league(owner, "城市杯");
        User tiger = newUser("虎队长"), eagle = newUser("鹰队长"), player = newUser("虎队员");
        int tigers = team(tiger, "猛虎队", leagueId), eagles = team(eagle, "雄鹰队", leagueId);
        // The player joins the tigers, so the league has three people: two captains and this
        // player.
        api("/api/sportteam/addSportTeamMember", "token", player.getToken(), "sportTeamId", tigers);
        // Days 10 through 18 give nine group games. With the semi-final and the final that makes
        // 11, so a page of 10 leaves the final alone on page 2.
        for (int day = 10; day < 19; day++) {
            game(owner, leagueId, tigers, eagles, "小组赛", "2099-05-" + day);
        }
        game(owner, leagueId, eagles, tigers, "半决赛", "2099-06-20");
        // The final is played, and the tigers win 2:1.
        play(owner, game(owner, leagueId, tigers, eagles, "决赛", "2099-06-30"), tigers, eagles, 2, 1);
        User me = signIn("观众");
        // The viewer adds one fan, one praise and one comment, and the owner adds one photo and
        // one news item, so each of those lists and counters shows 1.
        api("/api/sportfans/addFans", "token", me.getToken(), "type", 4, "refId", leagueId);
        api("/api/praise/addPraise", "token", me.getToken(), "refType", 2, "refId", leagueId);
        api("/api/upload/addPhoto", "token", owner.getToken(), "refType", 2, "refId", leagueId, "url", server.base + "/files/b.jpg,");
        api("/api/sportgamedynamic/addLeagueDynamic", "token", owner.getToken(), "leagueId", leagueId, "title", "开幕", "note", "五月开赛");
        api("/api/comment/addGameComment", "token", me.getToken(), "refType", 2, "refId", leagueId, "contents", "期待");

        // The league is reached through the sport screen for id 1 (足球), by opening its league tab
        // and tapping the first league.
        SportDetailActivity_ sport = start(SportDetailActivity_.class,
                new Intent(app(), SportDetailActivity_.class).putExtra("id", 1).putExtra("title", "足球"));
        click(sport, R.id.tv_league);
        idleFor(200);
        tapItem((ListView) sport.findViewById(R.id.lv_leagua), 0);
        LeagueDetailActivity_ detail = next(LeagueDetailActivity_.class);
        // Waiting on both the name and 10 game rows makes sure the details and the first schedule
        // page have both loaded.
        waitUntil(() -> text(detail, R.id.tv_name).equals("城市杯") && count(detail, R.id.lv_leagueGameList) == 10);
        assertEquals(Arrays.asList("城市杯组委", "13800138000", "城市杯简介", "2", "3", "1", "1", "第1页"),
                Arrays.asList(text(detail, R.id.tv_responsible_name), text(detail, R.id.tv_league_phone),
                        text(detail, R.id.tv_introduction), text(detail, R.id.tv_competition_team),
                        text(detail, R.id.tv_competition_num), text(detail, R.id.tv_fensi_num), text(detail, R.id.tv_zan_num),
                        text(detail, R.id.tv_page_num)));
        assertEquals(Arrays.asList(2, 3, 1, 1, 1, 1), Arrays.asList(count(detail, R.id.mgv_league_teamlist),
                count(detail, R.id.mgv_league_members), count(detail, R.id.mgv_league_pic), count(detail, R.id.mgv_fensi),
                count(detail, R.id.mlv_league_dynamic), count(detail, R.id.mlv_comment)));
        // The viewer did not create the league, so the edit button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ib_modify).getVisibility());
        // The podium shows these five names in this order after the final.
        assertEquals(Arrays.asList("猛虎队", "猛虎队", "雄鹰队", "雄鹰队", "猛虎队"), podium(detail));

        click(detail, R.id.tv_next_page);
        // Page 2 holds only the final, with its score and level.
        waitUntil(() -> text(detail, R.id.tv_page_num).equals("第2页") && count(detail, R.id.lv_leagueGameList) == 1);
        assertEquals(Arrays.asList("猛虎队 VS 雄鹰队", "2:1", "决赛"), Arrays.asList(rowText(detail, R.id.lv_leagueGameList, 0, R.id.tv_teamVS),
                rowText(detail, R.id.lv_leagueGameList, 0, R.id.tv_score), rowText(detail, R.id.lv_leagueGameList, 0, R.id.tv_gameLevel)));
        // Asking for the next page while on the last page leaves the page number at 2.
        click(detail, R.id.tv_next_page);
        idleFor(100);
        assertEquals("第2页", text(detail, R.id.tv_page_num));
        click(detail, R.id.tv_previous_page);
        // Going back reloads page 1 with its 10 games.
        waitUntil(() -> text(detail, R.id.tv_page_num).equals("第1页") && count(detail, R.id.lv_leagueGameList) == 10);

        click(detail, R.id.tv_league_phone);
        // Tapping the phone starts a dial intent with a tel: Uri; it does not place the call.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void myTeamSignedUpWhileSignUpIsOpenAndTheLeagueListsIt() throws Exception {
        User owner = newUser("春季赛方");
        int open = league(owner, "春季联赛");
        // This league's sign-up ended in 2019 and its play started in 2020, so it counts as
        // running.
        api("/api/league/create", "token", owner.getToken(), "sportCategoryId", 1, "name", "进行中联赛", "phone", "13800138000",
                "note", "已开赛", "startDate", "2020-01-01", "endDate", "2099-12-31", "bmEndDate", "2019-12-31",
                "sponsor", "体育局", "address", "深圳市");
        // The running league's id is taken as one more than the open league's, which relies on
        // consecutive ids from the server.
        int running = open + 1;
        User me = signIn("飞虎队长");
        // The team is not signed up (leagueId 0), so joining must go through the screen.
        int teamId = team(me, "飞虎队", 0);

        LeagueDetailActivity_ started = detail(running);
        // Joining a running league is refused with a toast, and no team chooser is started.
        click(started, R.id.tv_join);
        assertEquals("联赛正在进行中", toast());
        assertNull(shadowOf(started).peekNextStartedActivityForResult());

        LeagueDetailActivity_ detail = detail(open);
        click(detail, R.id.tv_join);
        // On the open league, the join button opens the user's own team list. Picking its first
        // team and handing the result back signs that team up and shows 加入成功.
        ChooseRecruitmentTeamActivity_ choose = forResult(detail, ChooseRecruitmentTeamActivity_.class);
        assertEquals("我的队伍", text(choose, R.id.tv_title));
        idleFor(200);
        tapItem((ListView) choose.findViewById(R.id.lv_team), 0);
        giveBack(detail, choose);
        waitUntil(() -> "加入成功".equals(toast()));
        assertEquals(teamId, server.db.rows("leagueTeams").get(0).get("teamId"));

        // A freshly opened detail screen lists the team and counts 1 competing team.
        LeagueDetailActivity_ again = detail(open);
        waitUntil(() -> count(again, R.id.mgv_league_teamlist) == 1);
        assertEquals("1", text(again, R.id.tv_competition_team));
        // myLeagueList with type 2 returns the league the user's team joined.
        assertEquals("春季联赛", api("/api/league/myLeagueList", "token", me.getToken(), "type", 2, "page", 1)
                .getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void leagueGameScheduledBetweenTwoOfItsTeamsOnceRecommendationIsChosen() throws Exception {
        User me = signIn("夏季组委");
        int leagueId = league(me, "夏季联赛");
        int first = team(newUser("甲队长"), "甲队", leagueId), second = team(newUser("乙队长"), "乙队", leagueId);
        LeagueDetailActivity_ detail = detail(leagueId);
        // The bottom actions are shown to the league's creator.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_box).getVisibility());
        click(detail, R.id.tv_create_match);
        CreateMatchActivity_ create = next(CreateMatchActivity_.class);
        // Each pair is a team slot's button and the chooser position to tap: 甲队 sits at 0 and 乙队
        // at 1.
        int[][] picks = {{R.id.ll_team_one, 0}, {R.id.ll_team_two, 1}};
        for (int[] pick : picks) {
            click(create, pick[0]);
            ChooseSportTeamByLeagueActivity_ teams = forResult(create, ChooseSportTeamByLeagueActivity_.class);
            idleFor(200);
            tapItem((ListView) teams.findViewById(R.id.lv_team), pick[1]);
            giveBack(create, teams);
        }
        click(create, R.id.ll_match_hierarchy);
        ChooseMatchHierarchyActivity_ levels = forResult(create, ChooseMatchHierarchyActivity_.class);
        // Level row 4 is 决赛, as the form shows below.
        tapItem((ListView) levels.findViewById(R.id.lv_type), 4);
        giveBack(create, levels);
        click(create, R.id.ll_match_date);
        pickDate(2099, 5, 20);
        assertEquals(Arrays.asList("甲队", "乙队", "决赛", "2099-05-20"), Arrays.asList(text(create, R.id.tv_team_one_name),
                text(create, R.id.tv_team_two_name), text(create, R.id.tv_match_hierarchy), text(create, R.id.tv_match_date)));
        // Creating without a recommend choice shows a toast and stores no game.
        click(create, R.id.btn_create);
        assertEquals("请选择是否推荐比赛", toast());
        assertTrue(server.db.rows("games").isEmpty());

        // Choosing rb_yeas stores isRecommend 1.
        click(create, R.id.rb_yeas);
        click(create, R.id.btn_create);
        waitUntil(create::isFinishing);
        assertEquals("创建成功", toast());
        Map<String, Object> game = server.db.rows("games").get(0);
        // The stored game has type 2 and state 1, and links the league and both teams in the order
        // they were picked.
        assertEquals(Arrays.asList(2, 1, leagueId, first, second, "决赛", "2099-05-20", 1),
                Arrays.asList(game.get("type"), game.get("state"), game.get("leagueId"), game.get("teamId"),
                        game.get("targetTeamId"), game.get("gameLevel"), game.get("startTime"), game.get("isRecommend")));

        LeagueDetailActivity_ again = detail(leagueId);
        waitUntil(() -> count(again, R.id.lv_leagueGameList) == 1);
        assertEquals("甲队 VS 乙队", rowText(again, R.id.lv_leagueGameList, 0, R.id.tv_teamVS));
        // The category game list reports the game with its league's name and the sponsor that
        // `league` set, 体育局.
        JsonObject match = api("/api/sportgame/sportGameListByCategory", "token", me.getToken(), "sportCategoryId", 1, "page", 1)
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(Arrays.asList(2, "夏季联赛", "体育局"), Arrays.asList(match.get("type").getAsInt(),
                match.get("leagueName").getAsString(), match.get("sponsor").getAsString()));
    }

    @Test
    public void awardsPublishedOnceTheBestTeamIsPickedAndShownAsChampion() throws Exception {
        User me = signIn("颁奖组委");
        int leagueId = league(me, "秋季联赛");
        User red = newUser("红队长");
        int reds = team(red, "红队", leagueId), blues = team(newUser("蓝队长"), "蓝队", leagueId);
        User shooter = newUser("神射手");
        // The shooter joins the red team, so the red team's member list holds the shooter at
        // position 1.
        api("/api/sportteam/addSportTeamMember", "token", shooter.getToken(), "sportTeamId", reds);
        LeagueDetailActivity_ detail = detail(leagueId);
        // No awards are stored yet, so the podium list is empty.
        assertTrue(podium(detail).isEmpty());
        click(detail, R.id.tv_upload_data);
        LeauploadDataActivity_ upload = next(LeauploadDataActivity_.class);

        click(upload, R.id.ll_start_player);
        TeamMemberListActivity_ players = forResult(upload, TeamMemberListActivity_.class);
        idleFor(200);
        // The star player is picked from the member list, and team row 0, 红队, is picked as star
        // team.
        tapItem((ListView) players.findViewById(R.id.lv_member), 1);
        giveBack(upload, players);
        click(upload, R.id.ll_start_team);
        MatchTeamActivity_ starTeam = forResult(upload, MatchTeamActivity_.class);
        idleFor(200);
        tapItem((ListView) starTeam.findViewById(R.id.lv_match_teams), 0);
        giveBack(upload, starTeam);
        assertEquals(Arrays.asList("神射手", "红队"), Arrays.asList(text(upload, R.id.tv_player_name), text(upload, R.id.tv_team_name)));
        // Saving without a best team shows the best_team_text toast and stores no award.
        click(upload, R.id.ib_save);
        assertEquals(upload.getString(R.string.best_team_text), toast());
        assertTrue(server.db.rows("leagueAwards").isEmpty());

        click(upload, R.id.ll_best_team);
        MatchTeamActivity_ bestTeam = forResult(upload, MatchTeamActivity_.class);
        idleFor(200);
        // Team row 1 is 蓝队, and it is picked as best team.
        tapItem((ListView) bestTeam.findViewById(R.id.lv_match_teams), 1);
        giveBack(upload, bestTeam);
        click(upload, R.id.ib_save);
        waitUntil(upload::isFinishing);
        assertEquals("上传成功", toast());
        Map<String, Object> awards = server.db.rows("leagueAwards").get(0);
        // The award row stores the star team, the star player's uid and the best team.
        assertEquals(Arrays.asList(reds, shooter.getUid(), blues),
                Arrays.asList(awards.get("starTeamId"), awards.get("starUid"), awards.get("bestTeamId")));

        LeagueDetailActivity_ again = detail(leagueId);
        // The podium then shows only the best team.
        assertEquals(Arrays.asList("蓝队"), podium(again));
        // In the first lsgList entry, tName is the best team, t1Name the star team and t2Name the
        // star player.
        JsonObject gold = api("/api/league/leagueDetails", "token", me.getToken(), "leagueId", leagueId).getAsJsonObject()
                .getAsJsonArray("lsgList").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("蓝队", "红队", "神射手"), Arrays.asList(gold.get("tName").getAsString(),
                gold.get("t1Name").getAsString(), gold.get("t2Name").getAsString()));
    }

    @Test
    public void leagueTeamsListedWithRecordsAndOnlyItsCreatorGetsTheManageButton() throws Exception {
        User me = signIn("冬季组委");
        int leagueId = league(me, "冬季联赛");
        int wolves = team(newUser("狼队长"), "狼队", leagueId), bears = team(newUser("熊队长"), "熊队", leagueId);
        // The wolves win 3:0, which gives the records 1 win 0 losses 1 streak for them and 0 wins
        // 1 loss 0 streak for the bears.
        play(me, game(me, leagueId, wolves, bears, "小组赛", "2099-05-02"), wolves, bears, 3, 0);

        LeagueDetailActivity_ detail = detail(leagueId);
        click(detail, R.id.ll_match_teams);
        MatchTeamActivity_ teams = next(MatchTeamActivity_.class);
        // The creator sees the admin button on the team list.
        assertEquals(View.VISIBLE, teams.findViewById(R.id.ib_administration).getVisibility());
        idleFor(200);
        waitUntil(() -> count(teams, R.id.lv_match_teams) == 2);
        assertEquals(Arrays.asList("狼队", "1胜 0负 1连胜", "熊队", "0胜 1负 0连胜"), Arrays.asList(
                rowText(teams, R.id.lv_match_teams, 0, R.id.tv_team_name), rowText(teams, R.id.lv_match_teams, 0, R.id.tv_teams_vs),
                rowText(teams, R.id.lv_match_teams, 1, R.id.tv_team_name), rowText(teams, R.id.lv_match_teams, 1, R.id.tv_teams_vs)));
        ListView list = (ListView) teams.findViewById(R.id.lv_match_teams);
        // Row delete icons stay hidden until admin mode is switched on. The row is built again
        // afterwards, because views built earlier keep the old state.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).getVisibility());
        click(teams, R.id.ib_administration);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        // Delete asks for confirmation through a dialog, and dismissing it leaves the team in
        // place.
        row.findViewById(R.id.iv_delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tapItem(list, 1);
        // Tapping row 1 opens the bears' team page, with their id passed as teamId.
        assertEquals(bears, shadowOf(teams).getNextStartedActivityForResult().intent.getIntExtra("teamId", 0));

        // Another signed-in user who did not create the league gets no admin button.
        signIn("看客");
        LeagueDetailActivity_ visitor = detail(leagueId);
        click(visitor, R.id.ll_match_teams);
        assertEquals(View.GONE, next(MatchTeamActivity_.class).findViewById(R.id.ib_administration).getVisibility());
    }
}
