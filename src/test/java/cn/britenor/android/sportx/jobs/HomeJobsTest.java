/*
 * Tests of the home screen's feed, player grids, search, code scanner and a sport's page, run
 * against the in-process test server. Each test first seeds the server through API helpers (team,
 * gameAt, play, LeagueJobsTest's league helpers), then signs in a viewer, and only then opens
 * screens, because the screens load their lists when they open. Taps are checked through
 * started(), which asserts the class and extras of the next started activity. home() clears the
 * app's static lists before each main screen, since they outlive a single test.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ClubDetailActivity_;
import cn.britenor.android.sportx.activity.LeagueDetailActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MatchDetailActivity_;
import cn.britenor.android.sportx.activity.MatchSearchActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.ScreeningActivity_;
import cn.britenor.android.sportx.activity.SearchActivity_;
import cn.britenor.android.sportx.activity.SportDetailActivity_;
import cn.britenor.android.sportx.activity.SweepQRCodeActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.activity.TwoCodePicActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.TwoCodeUtils;

/** Jobs 5-10: home feed, featured players, global search, QR scan, a sport's tabs and rankings. */
public class HomeJobsTest extends GamesTest {
    /**
     * Two positions as {lat, lng} for gameAt; in the feed test the SHENZHEN game sorts above the
     * GUANGZHOU one relative to the position the app reports (22.5431, 114.0579).
     */
    private static final double[] SHENZHEN = {22.545, 114.06}, GUANGZHOU = {23.13, 113.32};

    /**
     * The main screen on its home tab once its sport grid, feed and player grids have loaded, with
     * nothing left over from earlier tests in the app's static lists.
     */
    private static MainActivity_ home() throws Exception {
        // MyApplication keeps these lists in static fields, so entries left by an earlier test
        // would inflate counts such as the 4 sports or 3 feed rows.
        MyApplication.mMatchList.clear();
        MyApplication.setSportTypeList(new ArrayList<>());
        MainActivity_ main = start(MainActivity_.class);
        // Both player grids share the id gv_head, so each is looked up inside its own
        // pull-to-refresh layout.
        View boys = main.findViewById(R.id.rcfl_boy).findViewById(R.id.gv_head);
        View girls = main.findViewById(R.id.prfl_girl).findViewById(R.id.gv_head);
        // Lets the screen's delayed loads get posted before polling starts.
        idleFor(200);
        // A null adapter means that list has not been bound yet; all four must be bound before any
        // assertion reads them.
        waitUntil(() -> ((GridView) main.findViewById(R.id.gv_sport)).getAdapter() != null && list(main, R.id.mlv_match).getAdapter() != null
                && ((GridView) boys).getAdapter() != null && ((GridView) girls).getAdapter() != null);
        return main;
    }

    /** Gives the user an avatar on the server (sign-in made them without one). */
    private static void face(User user) throws Exception {
        // The avatar URL is built from the test server's base and the user's uid.
        api("/api/user/saveInfo", "token", user.getToken(), "headUrl", server.base + "/files/u" + user.getUid() + ".jpg");
    }

    /**
     * type tells what refId is: in this file type 1 is given a user's uid and type 2 a team id.
     */
    private static void follow(User fan, int type, int refId) throws Exception {
        api("/api/sportfans/addFans", "token", fan.getToken(), "type", type, "refId", refId);
    }

    /**
     * In this file refType 4 is given a user's uid and refType 3 a team id.
     */
    private static void praise(User fan, int refType, int refId) throws Exception {
        api("/api/praise/addPraise", "token", fan.getToken(), "refType", refType, "refId", refId);
    }

    /** Pulls the view down by dy pixels and lets go. */
    private static void pull(View view, float dy) {
        // All four events share the down time t; event times step 20 ms apart.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, a first move to 40 to start the drag, then to 10 + dy and release there;
        // with dy 40 the finger ends at 50, with dy 400 at 410.
        float[] ys = {10, 40, 10 + dy, 10 + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            // obtain takes the event from a shared pool, so it is returned once dispatched.
            event.recycle();
        }
        // Runs the main-looper tasks the release posted.
        idleFor(0);
    }

    /** Scrolls a list or grid to its end and stops there, as a finger would. */
    private static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        // The test calls the list's registered scroll listener itself with SCROLL_STATE_IDLE, so
        // whatever the screen does when scrolling stops at the end runs here.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void homeFeedShowsMySportsAndTheMatchesNearestTheStoredPositionEachCardOpeningItsScreen() throws Exception {
        // North gets no avatar; only south's is set, by face.
        User north = newUser("北队老板");
        int northTeam = team(north, "北队");
        User south = newUser("南队老板");
        face(south);
        int southTeam = team(south, "南队");
        // North's open game lies at GUANGZHOU, far from the reported position, so it comes second.
        gameAt(north, northTeam, 0, GUANGZHOU);
        // South's PK against north lies at SHENZHEN; its score of 2 to 1 is what row 0 shows as "2
        // : 1".
        int near = gameAt(south, southTeam, northTeam, SHENZHEN);
        play(south, near, southTeam, northTeam, 2, 1);
        // Logging south as MVP is what makes rl_mvp visible on that card.
        api("/api/sportgame/mvpLog", "token", south.getToken(), "sportGameId", near, "mvpUid", south.getUid());
        User host = newUser("联赛主办");
        int leagueId = LeagueJobsTest.league(host, "鹏城杯");
        // This league game becomes the third feed row, showing the league's name in tv_type.
        LeagueJobsTest.game(host, leagueId, LeagueJobsTest.team(north, "北二队", leagueId),
                LeagueJobsTest.team(south, "南二队", leagueId), "决赛", "2099-05-02");
        User me = signIn("看客");

        MainActivity_ main = home();
        GridView sports = (GridView) main.findViewById(R.id.gv_sport);
        ListView feed = list(main, R.id.mlv_match);
        // Exactly 3 rows: the two games and the league game.
        waitUntil(() -> sports.getAdapter() != null && feed.getAdapter() != null && feed.getAdapter().getCount() == 3);
        assertEquals(4, sports.getAdapter().getCount());
        assertEquals("南队", text(row(feed, 0), R.id.tv_name_left));
        assertEquals("2 : 1", text(row(feed, 0), R.id.tv_scores));
        assertEquals("北队", text(row(feed, 1), R.id.tv_name_left));
        assertEquals("鹏城杯", text(row(feed, 2), R.id.tv_type));
        assertEquals("体育局", text(row(feed, 2), R.id.tv_address));
        // The server's record of the viewer holds the position the app sent while loading the
        // feed.
        Map<String, Object> asked = server.db.get("users", me.getUid());
        assertEquals(22.5431, (Double) asked.get("lat"), 1e-6);
        assertEquals(114.0579, (Double) asked.get("lng"), 1e-6);

        feed.performItemClick(null, 0, 0);
        assertEquals(near, started(MatchDetailActivity_.class).getIntExtra("sportGameId", 0));
        // row() binds a fresh view through the adapter, so clicks on it go through the adapter's
        // own listeners.
        View card = row(feed, 0);
        // The right avatar is the opponent's, so it opens north's team.
        card.findViewById(R.id.sd_avatar_right).performClick();
        assertEquals(northTeam, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));
        assertTrue(card.findViewById(R.id.rl_mvp).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.rl_mvp).performClick();
        assertEquals(south.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));
        // Position 2 is the league game, which opens the league page, not a match page.
        feed.performItemClick(null, 2, 0);
        assertEquals(leagueId, started(LeagueDetailActivity_.class).getIntExtra("leagueId", 0));

        // A pull too short to refresh asks for nothing; a full one reloads and shows the new match.
        gameAt(north, northTeam, 0, SHENZHEN);
        // The pulls go to the scroll view inside the home tab.
        View scroll = main.findViewById(R.id.pr_scrollview);
        // A 40 px pull is too short to refresh; the sleep and idle give any load that did start
        // time to land, so the count of 3 proves nothing was fetched.
        pull(scroll, 40);
        Thread.sleep(300);
        idleFor(0);
        assertEquals(3, feed.getAdapter().getCount());
        // A 400 px pull refreshes, adding north's new SHENZHEN game, which has no opponent and so
        // shows the match_ing text on the right.
        pull(scroll, 400);
        waitUntil(() -> feed.getAdapter().getCount() == 4);
        assertEquals("北队", text(row(feed, 0), R.id.tv_name_left));
        assertEquals(main.getString(R.string.match_ing), text(row(feed, 0), R.id.tv_name_right));
    }

    @Test
    public void featuredBoysAreLoadedPageByPageOnlyUntilTheLastAndGirlsApart() throws Exception {
        User girl = newUser("女将");
        // Saving sex 0 is what puts this user in the girls' grid, whose count is then 1.
        api("/api/user/saveInfo", "token", girl.getToken(), "sex", 0);
        User star = newUser("人气王");
        // Star, these ten and the signed-in user make 12 users for the boys' grid: a first page of
        // 10, then 2.
        for (int i = 0; i < 10; i++) {
            newUser("男" + i);
        }
        // The girl's praise puts star first, at position 0 of the boys' grid.
        praise(girl, 4, star.getUid());
        signIn("我");

        MainActivity_ main = home();
        GridView girls = (GridView) main.findViewById(R.id.prfl_girl).findViewById(R.id.gv_head);
        ((TabLayout) main.findViewById(R.id.tl_title)).getTabAt(0).select();
        GridView boys = (GridView) main.findViewById(R.id.rcfl_boy).findViewById(R.id.gv_head);
        assertEquals(10, boys.getCount());
        assertEquals(1, girls.getCount());
        boys.performItemClick(null, 0, 0);
        assertEquals(star.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));
        girls.performItemClick(null, 0, 0);
        assertEquals(girl.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));

        // Scrolling to the end loads the second page, 2 more rows.
        scrollToEnd(boys);
        waitUntil(() -> boys.getCount() == 12);
        // Every page is in: scrolling to the end again asks for nothing (else the last page came twice).
        User late = newUser("新人");
        scrollToEnd(boys);
        Thread.sleep(300);
        idleFor(0);
        assertEquals(12, boys.getCount());
        // A pull to refresh starts over from the first page, newcomer included.
        idleFor(1000);
        ((PtrClassicFrameLayout) main.findViewById(R.id.rcfl_boy)).autoRefresh();
        // Gives the refresh time to run before polling for a first page only.
        idleFor(1000);
        waitUntil(() -> boys.getCount() == 10);
        // The newcomer lands at position 1, after the praised star.
        boys.performItemClick(null, 1, 0);
        assertEquals(late.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));
    }

    @Test
    public void searchNeedsAKeywordThenListsEveryKindByNameAndOpensEach() throws Exception {
        User tiger = newUser("虎哥");
        int tigers = team(tiger, "猛虎队");
        User eagle = newUser("老鹰");
        int eagles = team(eagle, "飞鹰队");
        int game = gameAt(tiger, tigers, eagles, SHENZHEN);
        newUser("小虎");
        int cup = LeagueJobsTest.league(eagle, "虎年杯");
        api("/api/sportclub/addSportClub", "token", tiger.getToken(), "name", "虎友会", "address", "深圳市", "categoryId", 1);
        // The club's id is read from the server's table, as the response of addSportClub is not
        // used.
        int club = (int) server.db.rows("clubs").get(0).get("clubId");
        signIn("搜索者");

        MainActivity_ main = home();
        click(main, R.id.ll_search);
        SearchActivity_ search = next(SearchActivity_.class);
        ListView results = list(search, R.id.lv_search);
        // An empty keyword only toasts the please_input_search_key prompt.
        click(search, R.id.tv_search);
        assertEquals(search.getString(R.string.please_input_search_key), toast());
        type(search, R.id.et_search, "虎");
        click(search, R.id.tv_search);
        // "虎" matches six entries, listed league, match, team, club, then users: 虎年杯, the 猛虎队 VS
        // 飞鹰队 game, 猛虎队, 虎友会, 虎哥 and 小虎.
        waitUntil(() -> rows(results) == 6);
        assertEquals("联赛：虎年杯,赛事：猛虎队 VS 飞鹰队,球队：猛虎队,协会：虎友会,用户：虎哥,用户：小虎", column(results, R.id.tv_name));
        // Each kind of result opens its own screen, with its own id extra.
        results.performItemClick(null, 0, 0);
        assertEquals(cup, started(LeagueDetailActivity_.class).getIntExtra("leagueId", 0));
        results.performItemClick(null, 1, 0);
        assertEquals(game, started(MatchDetailActivity_.class).getIntExtra("sportGameId", 0));
        results.performItemClick(null, 2, 0);
        assertEquals(tigers, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));
        results.performItemClick(null, 3, 0);
        assertEquals(club, started(ClubDetailActivity_.class).getIntExtra("clubId", 0));
        results.performItemClick(null, 4, 0);
        assertEquals(tiger.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));

        // A keyword matching nothing toasts "没有数据" and leaves the list empty.
        type(search, R.id.et_search, "无此名");
        click(search, R.id.tv_search);
        waitUntil(() -> "没有数据".equals(toast()));
        assertEquals(0, results.getCount());
    }

    /** Taps the album button of the scanner and hands back a gallery picture of bitmap. */
    private static void pick(SweepQRCodeActivity_ sweep, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The picture is handed over as PNG bytes at quality 100.
        byte[] png = out.toByteArray();
        click(sweep, R.id.tv_album);
        ShadowActivity.IntentForResult request = shadowOf(sweep).getNextStartedActivityForResult();
        // The album button must start a pick intent for the gallery.
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // Appending the byte count to the images URI gives pictures of different sizes different
        // URIs within one test.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(png.length));
        // The shadow content resolver serves these bytes whenever the app opens that URI.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        // Delivers the result a gallery would: RESULT_OK with the picture's URI as data.
        shadowOf(sweep).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void theHomeScannerOpensTheTeamOfACodeItsPageMadeButNotSomeOtherCode() throws Exception {
        User owner = newUser("码主");
        int teamId = team(owner, "二维码队");
        signIn("扫码人");
        // The team page is started directly with the teamId extra.
        TeamDetailActivity_ team = start(TeamDetailActivity_.class, new Intent(app(), TeamDetailActivity_.class).putExtra("teamId", teamId));
        waitUntil(() -> text(team, R.id.tv_team_name).equals("二维码队"));
        click(team, R.id.iv_two_code);
        TwoCodePicActivity_ code = next(TwoCodePicActivity_.class);
        // The code is taken from the app's own code screen as a bitmap, so the scanner reads
        // exactly what that page made.
        Bitmap teamCode = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.sdv_two_code)).getDrawable()).getBitmap();

        MainActivity_ main = home();
        click(main, R.id.iv_qrcode);
        SweepQRCodeActivity_ sweep = next(SweepQRCodeActivity_.class);
        // A code made for an outside link: the scanner toasts that it cannot read it and stays
        // open.
        pick(sweep, TwoCodeUtils.createImage("http://example.com/not-ours"));
        assertEquals("无法识别该二维码", toast());
        assertFalse(sweep.isFinishing());
        // The team's code finishes the scanner and opens that team.
        pick(sweep, teamCode);
        assertTrue(sweep.isFinishing());
        assertEquals(teamId, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));
    }

    /** The sport page of the first sport of the home grid. */
    private static SportDetailActivity_ football() throws Exception {
        MainActivity_ main = home();
        GridView sports = (GridView) main.findViewById(R.id.gv_sport);
        waitUntil(() -> sports.getAdapter() != null && sports.getAdapter().getCount() == 4);
        // Position 0 of the sport grid is 足球.
        sports.performItemClick(null, 0, 0);
        SportDetailActivity_ sport = next(SportDetailActivity_.class);
        assertEquals("足球", text(sport, R.id.tv_title));
        return sport;
    }

    /** Opens a filter list of the match search and picks the position-th entry. */
    private static void screen(MatchSearchActivity_ search, int id, int position) throws Exception {
        // choose taps the filter row, picks the entry on ScreeningActivity, waits for it to finish
        // and gives its result back to the search screen.
        choose(search, id, ScreeningActivity_.class, list -> list(list, R.id.lv_screening).performItemClick(null, position, 0));
    }

    @Test
    public void aSportsMatchesAreFilteredByKeywordStateAndDistanceOnceAKeywordIsGiven() throws Exception {
        User south = newUser("南队老板");
        int southTeam = team(south, "南队");
        User eagle = newUser("鹰队老板");
        int eagles = team(eagle, "飞鹰队");
        // An open game with no opponent at SHENZHEN.
        int open = gameAt(south, southTeam, 0, SHENZHEN);
        // The PK against 飞鹰队 at SHENZHEN, the one the filtered search must find.
        int wanted = gameAt(south, southTeam, eagles, SHENZHEN);
        // A game involving 飞鹰队 at GUANGZHOU, beyond the 5 km filter.
        gameAt(eagle, eagles, southTeam, GUANGZHOU);
        // This game has sportCategoryId 2; the football page waits for the 3 games made with
        // category 1.
        api("/api/sportgame/add", "token", south.getToken(), "sportCategoryId", 2, "sportTeamId", southTeam,
                "startTime", "2030-05-01 15:00", "lat", SHENZHEN[0], "lng", SHENZHEN[1]);
        int nearby = LeagueJobsTest.league(eagle, "鹏城联赛");
        // A league in 广州市, which the league tab of the 深圳市 page leaves out.
        api("/api/league/create", "token", eagle.getToken(), "sportCategoryId", 1, "name", "羊城联赛", "startDate", "2099-05-01",
                "endDate", "2099-06-30", "bmEndDate", "2099-04-30", "address", "广州市");
        api("/api/sportclub/addSportClub", "token", south.getToken(), "name", "南山足协", "address", "广东省 深圳市 南山区", "categoryId", 1);
        // The club with categoryId 2 stays off the football club tab, which shows one row.
        api("/api/sportclub/addSportClub", "token", south.getToken(), "name", "南山篮协", "address", "广东省 深圳市 南山区", "categoryId", 2);
        signIn("球迷");

        SportDetailActivity_ sport = football();
        ListView games = list(sport, R.id.lv_match);
        waitRows(games, 3);
        click(sport, R.id.ib_search);
        answer(sport, MatchSearchActivity_.class, search -> {
            // Searching with no keyword only toasts search_key_text and keeps the search screen
            // open.
            click(search, R.id.btn_search);
            assertEquals(search.getString(R.string.search_key_text), toast());
            assertFalse(search.isFinishing());
            // State entry 2 reads "已确认" and distance entry 1 reads "5km内", as the next two asserts
            // show.
            screen(search, R.id.ll_state, 2);
            screen(search, R.id.ll_distance, 1);
            assertEquals("已确认", text(search, R.id.tv_state));
            assertEquals("5km内", text(search, R.id.tv_distance));
            type(search, R.id.et_search_key, "飞鹰");
            click(search, R.id.btn_search);
        });
        // Only the SHENZHEN PK against 飞鹰队 passes keyword, state and distance.
        waitRows(games, 1);
        assertEquals("飞鹰队", text(row(games, 0), R.id.tv_name_right));
        games.performItemClick(null, 0, 0);
        assertEquals(wanted, started(MatchDetailActivity_.class).getIntExtra("sportGameId", 0));
        choose(sport, R.id.ib_search, MatchSearchActivity_.class, search -> {
            // State entry 1 with keyword "南队" leaves only the open game.
            screen(search, R.id.ll_state, 1);
            type(search, R.id.et_search_key, "南队");
            click(search, R.id.btn_search);
        });
        waitRows(games, 1);
        games.performItemClick(null, 0, 0);
        assertEquals(open, started(MatchDetailActivity_.class).getIntExtra("sportGameId", 0));

        // The league and club tabs list those of this sport in the chosen city (深圳市 unless changed).
        click(sport, R.id.tv_league);
        ListView leagues = list(sport, R.id.lv_leagua);
        waitRows(leagues, 1);
        assertEquals("鹏城联赛", text(row(leagues, 0), R.id.tv_name));
        leagues.performItemClick(null, 0, 0);
        assertEquals(nearby, started(LeagueDetailActivity_.class).getIntExtra("leagueId", 0));
        click(sport, R.id.tv_club);
        ListView clubs = list(sport, R.id.lv_club);
        waitRows(clubs, 1);
        assertEquals("南山足协", text(row(clubs, 0), R.id.tv_name));
        // Club rows show the join button.
        assertTrue(row(clubs, 0).findViewById(R.id.tv_join).getVisibility() == View.VISIBLE);
        clubs.performItemClick(null, 0, 0);
        // The expected id 1 is that of 南山足协, the first club created in this test.
        assertEquals(1, started(ClubDetailActivity_.class).getIntExtra("clubId", 0));
    }

    /** Picks the n-th ranking of the star tab's popup. */
    private static void ranking(SportDetailActivity_ sport, int n) {
        idleFor(1000); // the last refresh winds up first
        click(sport, R.id.tv_star_condition);
        // The popup that tv_star_condition opened.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_condition)).performItemClick(null, n, 0);
        // Gives the reload of the chosen ranking time to run.
        idleFor(1000);
    }

    /** The rows' texts of one view, joined by commas. */
    private static String column(ListView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            // row() adds the header count itself, so i counts data rows only.
            texts.append(i == 0 ? "" : ",").append(text(row(list, i), id));
        }
        return texts.toString();
    }

    @Test
    public void theFourRankingsOfASportFollowFansMvpsPopularityAndWinRate() throws Exception {
        User a = newUser("甲");
        int teamA = team(a, "甲队");
        User b = newUser("乙");
        // 乙 joins 甲队 instead of making a team.
        api("/api/sportteam/addSportTeamMember", "token", b.getToken(), "sportTeamId", teamA);
        User c = newUser("丙");
        int teamC = team(c, "丙队");
        User d = newUser("丁");
        int teamD = team(d, "丁队");
        User e = newUser("戊");
        // 戊's team has categoryId 2, so the football team rankings list three teams.
        api("/api/sportteam/addSportTeam", "token", e.getToken(), "name", "篮球队", "categoryId", 2);
        // 甲队 beats 丙队 3 to 1; 丙队 then wins the next two, 2 to 0 and 1 to 0.
        int first = gameAt(a, teamA, teamC, SHENZHEN);
        play(a, first, teamA, teamC, 3, 1);
        // 乙's single MVP record is the "1次" of the MVP ranking.
        api("/api/sportgame/mvpLog", "token", b.getToken(), "sportGameId", first, "mvpUid", b.getUid());
        play(c, gameAt(c, teamC, teamA, SHENZHEN), teamC, teamA, 2, 0);
        play(c, gameAt(c, teamC, teamA, SHENZHEN), teamC, teamA, 1, 0);
        // Fans: 丙 gets two, from 甲 and 乙, and 乙 one, from 甲, giving "2,1,0,0".
        follow(a, 1, c.getUid());
        follow(b, 1, c.getUid());
        follow(a, 1, b.getUid());
        // 戊 follows 丁队, its one fan, and praises 丁队 and 甲队.
        follow(e, 2, teamD);
        praise(e, 3, teamD);
        praise(e, 3, teamA);
        signIn("看榜人");

        SportDetailActivity_ sport = football();
        click(sport, R.id.tv_star);
        ListView stars = list(sport, R.id.lv_star);
        waitRows(stars, 4);
        // Players ordered by fans: 丙 2, 乙 1, then 甲 and 丁 with none.
        assertEquals("丙,乙,甲,丁", column(stars, R.id.tv_name));
        assertEquals("1,2,3,4", column(stars, R.id.tv_ranking));
        assertEquals("2,1,0,0", column(stars, R.id.tv_fan));
        stars.performItemClick(null, 0, 0);
        assertEquals(c.getUid(), started(PersonDetailActivity_.class).getIntExtra("otherUid", 0));

        ranking(sport, 1);
        // 乙's one MVP puts that player first; the rest have 0.
        waitUntil(() -> column(stars, R.id.tv_name).equals("乙,甲,丙,丁"));
        assertEquals("1次,0次,0次,0次", column(stars, R.id.tv_mvp));

        ranking(sport, 2);
        waitUntil(() -> column(stars, R.id.tv_name).equals("丁队,甲队,丙队"));
        assertEquals("1,0,0", column(stars, R.id.tv_fan));
        stars.performItemClick(null, 0, 0);
        assertEquals(teamD, started(TeamDetailActivity_.class).getIntExtra("teamId", 0));

        // Win rate: a team that has played no match shows 0% instead of failing on its rate.
        ranking(sport, 3);
        waitUntil(() -> column(stars, R.id.tv_name).equals("丙队,甲队,丁队"));
        // 丙队 won 2 of 3, shown as 66%, and 甲队 1 of 3, shown as 33%, so the rate is truncated; 丁队
        // played none and shows "0%"; 丙队's streak is its last two wins.
        assertEquals("胜率66%,胜率33%,0%", column(stars, R.id.tv_win_rate));
        assertEquals("胜2场,胜1场,胜0场", column(stars, R.id.tv_win));
        assertEquals("连胜2场,连胜0场,连胜0场", column(stars, R.id.tv_winning));
    }
}
