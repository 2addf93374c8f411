/*
 * Robolectric tests for the match screens: publishing and challenging, viewing and joining,
 * editing and deleting, entering scores, MVP voting, paging my matches, and match history. The
 * class extends GamesTest and seeds users, teams, games and results through its helpers `team`,
 * `game` and `play`, and it reads stored matches back through `matches` and `match`. The local
 * helpers pick sports and teams in the choosers, open the home feed or a match screen, and find
 * list rows by text, waiting for each list to fill before tapping it. Tests drive the UI and then
 * check the toasts, views and server data.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseMatchPlaceTypeActivity_;
import cn.britenor.android.sportx.activity.ChooseRecruitmentTeamActivity_;
import cn.britenor.android.sportx.activity.ChooseSloganActivity_;
import cn.britenor.android.sportx.activity.ChooseTeamTypeActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MapActivity_;
import cn.britenor.android.sportx.activity.MatchDataActivity_;
import cn.britenor.android.sportx.activity.MatchDetailActivity_;
import cn.britenor.android.sportx.activity.MatchHistoryActivity_;
import cn.britenor.android.sportx.activity.MatchPlaceActivity_;
import cn.britenor.android.sportx.activity.ModifyMatchActivity_;
import cn.britenor.android.sportx.activity.MvpPlayerActivity_;
import cn.britenor.android.sportx.activity.MyMatchActivity_;
import cn.britenor.android.sportx.activity.MyTeamActivity_;
import cn.britenor.android.sportx.activity.NearbyTeamActivity_;
import cn.britenor.android.sportx.activity.PKMatchActivity_;
import cn.britenor.android.sportx.activity.PersonMatchHistoryActivity_;
import cn.britenor.android.sportx.activity.PublishMatchActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.MD5Util;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import sportx.server.Db;

/** Jobs 11-19: matches, challenges, match data and MVP, my matches, match history. */
public class MatchJobsTest extends GamesTest {

    /** Picks the n-th sport of the sport chooser. */
    private static void sport(ChooseTeamTypeActivity_ types, int n) throws Exception {
        // The chooser must first show all eight sports. Then item n is clicked with a null view: 0
        // is 足球 and 1 is 篮球 in these tests.
        waitUntil(() -> rows(list(types, R.id.lv_type)) == 8);
        list(types, R.id.lv_type).performItemClick(null, n, 0);
    }

    private static void firstTeam(ChooseRecruitmentTeamActivity_ teams) throws Exception {
        // Waits for the team chooser to hold one row, then picks position 0.
        waitRows(list(teams, R.id.lv_team), 1);
        list(teams, R.id.lv_team).performItemClick(null, 0, 0);
    }

    /** The home feed's list after the main screen opens, once it holds n matches. */
    private static ListView homeFeed(int n) throws Exception {
        // The shared static match list is emptied first, so the count waited for comes only from
        // this start of the main screen.
        MyApplication.mMatchList.clear();
        MainActivity_ main = start(MainActivity_.class);
        ListView feed = list(main, R.id.mlv_match);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == n);
        return feed;
    }

    private static MatchDetailActivity_ detail(int sportGameId) throws Exception {
        MatchDetailActivity_ detail = start(MatchDetailActivity_.class,
                new Intent(app(), MatchDetailActivity_.class).putExtra("sportGameId", sportGameId));
        // The left team name is filled only after the match loads, so a non-empty name marks the
        // screen as ready.
        waitUntil(() -> !text(detail, R.id.tv_name_left).isEmpty());
        return detail;
    }

    @Test
    public void matchPublishedFromMyMatchesOnceItHasATimeShowsThereAndInTheHomeFeed() throws Exception {
        User me = signIn("发起人");
        // A team is needed, or the form's team chooser would have nothing to pick.
        team(me, "猛龙队");
        MyMatchActivity_ mine = fromMe(R.id.rl_my_match, MyMatchActivity_.class);
        ListView games = list(mine, R.id.lv_match);
        waitRows(games, 0);
        choose(mine, R.id.ib_add, PublishMatchActivity_.class, form -> {
            assertEquals("发起人", text(form, R.id.tv_organizer_select));
            choose(form, R.id.rl_type, ChooseTeamTypeActivity_.class, types -> sport(types, 0));
            choose(form, R.id.rl_place_type, ChooseMatchPlaceTypeActivity_.class, types -> {
                waitUntil(() -> rows(list(types, R.id.lv_type)) == 2);
                // Place type row 1 is stored as 室外.
                list(types, R.id.lv_type).performItemClick(null, 1, 0);
            });
            choose(form, R.id.rl_team, ChooseRecruitmentTeamActivity_.class, MatchJobsTest::firstTeam);
            // Publishing without a date shows a toast and stores no match.
            click(form, R.id.btn_publish);
            assertEquals(form.getString(R.string.please_choose_match_date), toast());
            assertEquals(0, matches(me).size());
            click(form, R.id.rl_date);
            // Date and time together become startTime "2030-05-01 15:30". The deadline picked next
            // becomes "2030-04-30 12:00".
            pickDate(2030, 5, 1);
            pickTime(15, 30);
            choose(form, R.id.rl_place, MatchPlaceActivity_.class, place -> {
                type(place, R.id.et_place, "天河体育场");
                click(place, R.id.tv_ok);
            });
            click(form, R.id.rl_deadline);
            pickDate(2030, 4, 30);
            pickTime(12, 0);
            type(form, R.id.et_phone, "13800138000");
            // Slogan row 0 is stored as the first entry of the match_slogan array.
            choose(form, R.id.rl_slogan, ChooseSloganActivity_.class, slogans -> list(slogans, R.id.lv_slogan).performItemClick(null, 0, 0));
            type(form, R.id.et_introduce, "欢迎来战");
            click(form, R.id.btn_publish);
        });
        waitRows(games, 1);
        assertEquals("猛龙队", text(row(games, 0), R.id.tv_name_left));
        JsonObject game = matches(me).get(0).getAsJsonObject();
        assertEquals("2030-05-01 15:30", game.get("startTime").getAsString());
        assertEquals("2030-04-30 12:00", game.get("bmEndTime").getAsString());
        assertEquals("天河体育场", game.get("place").getAsString());
        assertEquals("室外", game.get("placeType").getAsString());
        assertEquals("足球", game.get("goryName").getAsString());
        assertEquals(app().getResources().getStringArray(R.array.match_slogan)[0], game.get("kouhao").getAsString());
        // With no opponent, the match is stored with state 0.
        assertEquals(0, game.get("state").getAsInt());
        // The stored latitude equals the location client's last known latitude, to within 1e-6.
        BDLocation here = new LocationClient(app()).getLastKnownLocation();
        assertEquals(here.getLatitude(), game.get("lat").getAsDouble(), 1e-6);

        MatchPlaceActivity_ places = start(MatchPlaceActivity_.class);
        // The typed place is remembered, so the place screen's history holds one entry.
        assertEquals(1, list(places, R.id.lv_history_place).getAdapter().getCount());
        homeFeed(1);
    }

    /** Index of the list row whose text view id shows text. */
    private static int indexOf(ListView list, int id, String text) {
        // Scans the rows in order and returns the first row whose view shows the text. If no row
        // matches, it throws an AssertionError instead of returning -1.
        for (int i = 0; i < rows(list); i++) {
            if (text(row(list, i), id).equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void aTeamIsChallengedFromItsPageOnceTheDeadlineComesBeforeTheMatch() throws Exception {
        User other = newUser("对手");
        team(other, "对手队");
        User me = signIn("挑战者");
        team(me, "挑战队");
        NearbyTeamActivity_ nearby = fromMe(R.id.rl_near_team, NearbyTeamActivity_.class);
        ListView teams = list(nearby, R.id.lv_nearby);
        waitRows(teams, 2);
        // The order of nearby teams is not fixed, so the opponent's row is found by its name.
        teams.performItemClick(null, indexOf(teams, R.id.tv_name, "对手队"), 0);
        TeamDetailActivity_ team = next(TeamDetailActivity_.class);
        waitUntil(() -> text(team, R.id.tv_team_name).equals("对手队"));
        click(team, R.id.iv_pk);
        PKMatchActivity_ form = next(PKMatchActivity_.class);
        choose(form, R.id.rl_type, ChooseTeamTypeActivity_.class, types -> sport(types, 0));
        choose(form, R.id.rl_team, ChooseRecruitmentTeamActivity_.class, MatchJobsTest::firstTeam);
        choose(form, R.id.rl_place_type, ChooseMatchPlaceTypeActivity_.class, types -> {
            waitUntil(() -> rows(list(types, R.id.lv_type)) == 2);
            // Place type row 0 is picked here.
            list(types, R.id.lv_type).performItemClick(null, 0, 0);
        });
        type(form, R.id.et_place, "越秀山");
        click(form, R.id.rl_date);
        pickDate(2030, 5, 1);
        pickTime(15, 0);
        // A deadline of 5-2, after the 5-1 match, is refused with a toast, and the deadline field
        // stays empty.
        click(form, R.id.rl_deadline);
        pickDate(2030, 5, 2);
        assertEquals("报名时间不能大于比赛时间", toast());
        assertEquals("", text(form, R.id.tv_deadline_select));
        click(form, R.id.rl_deadline);
        // With no time picked, the deadline is stored as the date alone, "2030-04-28".
        pickDate(2030, 4, 28);
        type(form, R.id.et_phone, "13800138000");
        choose(form, R.id.rl_slogan, ChooseSloganActivity_.class, slogans -> list(slogans, R.id.lv_slogan).performItemClick(null, 1, 0));
        type(form, R.id.et_introduce, "来一场");
        click(form, R.id.btn_publish);
        waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.publish_success), toast());
        JsonObject game = matches(me).get(0).getAsJsonObject();
        assertEquals("挑战队", game.get("teamName").getAsString());
        assertEquals("对手队", game.get("targetTeamName").getAsString());
        assertEquals("2030-04-28", game.get("bmEndTime").getAsString());
        // A challenge names its target team, so it is stored with state 1 and also appears in the
        // opponent's match list.
        assertEquals(1, game.get("state").getAsInt());
        assertEquals(1, matches(other).size());
    }

    @Test
    public void aMatchFromTheHomeFeedShowsItsTeamsStateOrganiserMapAndSocialLists() throws Exception {
        User owner = newUser("组织者");
        // Target 0 makes an open match with no opponent.
        int gameId = game(owner, team(owner, "东山队"), 0);
        User fan = newUser("球迷甲");
        // The comment, photo and news rows are inserted straight into the server tables, with
        // refType 1 and refId pointing at the game, so each list on the screen holds one item.
        server.db.insert("comments", "commentId", Db.row("refType", 1, "refId", gameId, "uid", fan.getUid(),
                "contents", "期待", "create_time", Db.now(), "pics", new ArrayList<String>(), "replies", new ArrayList<>()));
        server.db.insert("photos", "id", Db.row("refType", 1, "refId", gameId, "url", server.base + "/files/p1.jpg",
                "uid", owner.getUid(), "createTime", Db.now()));
        server.db.insert("dynamics", "id", Db.row("kind", "game", "refId", gameId, "uid", owner.getUid(), "title", "集合",
                "note", "两点集合", "pics", new ArrayList<String>(), "createTime", Db.now()));
        signIn("观众");
        homeFeed(1).performItemClick(null, 0, 0);
        MatchDetailActivity_ detail = next(MatchDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_name_left).equals("东山队"));
        assertEquals(detail.getString(R.string.match_enroll), text(detail, R.id.tv_status));
        assertEquals("组织者", text(detail, R.id.tv_organizer_name));
        assertEquals("13800138000", text(detail, R.id.tv_match_phone));
        assertEquals("天河体育场", text(detail, R.id.tv_match_address));
        assertEquals("[室外]", text(detail, R.id.tv_type));
        // The viewer does not own the match, so neither the edit button nor the bottom actions are
        // shown.
        assertFalse(shown(detail, R.id.ib_modify));
        assertFalse(shown(detail, R.id.ll_bottom_box));
        assertEquals(1, list(detail, R.id.lv_match_dynamic).getAdapter().getCount());
        assertEquals(1, list(detail, R.id.mlv_comment).getAdapter().getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.mgv_match_pic)).getAdapter().getCount());
        click(detail, R.id.iv_map);
        // The map button starts the map screen with the match's coordinates as lat and lng extras.
        Intent map = started(MapActivity_.class);
        assertEquals(23.13, map.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(113.32, map.getDoubleExtra("lng", 0), 1e-4);
    }

    @Test
    public void anOpenMatchIsJoinedWithMyTeamButNotByItsOwnTeam() throws Exception {
        User owner = newUser("主队老板");
        int gameId = game(owner, team(owner, "主队"), 0);
        // The owner is logged in by writing the stored user and login flag directly.
        PreUtils.saveUser(app(), owner);
        PreUtils.setLogin(app(), true);
        MatchDetailActivity_ own = detail(gameId);
        // The owner trying to join with their own team is refused: a failure toast, a toast naming
        // the reason, and state stays 0.
        choose(own, R.id.sd_avatar_right, ChooseRecruitmentTeamActivity_.class, MatchJobsTest::firstTeam);
        waitUntil(() -> "参加失败".equals(toast()));
        assertTrue(ShadowToast.showedToast("不能参加自己球队的比赛"));
        assertEquals(0, match(owner, gameId).get("state").getAsInt());

        User me = signIn("客队老板");
        team(me, "客队");
        homeFeed(1).performItemClick(null, 0, 0);
        MatchDetailActivity_ detail = next(MatchDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_name_left).equals("主队"));
        // While an open match waits for an opponent, its right side shows the match_ing text.
        assertEquals(detail.getString(R.string.match_ing), text(detail, R.id.tv_name_right));
        // Joining with the visitor's team succeeds. Reloading then shows that team on the right
        // and the status match_confirm, and the match is counted in the joiner's list.
        choose(detail, R.id.sd_avatar_right, ChooseRecruitmentTeamActivity_.class, MatchJobsTest::firstTeam);
        waitUntil(() -> "参加成功".equals(toast()));
        MatchDetailActivity_ again = detail(gameId);
        assertEquals("客队", text(again, R.id.tv_name_right));
        assertEquals(again.getString(R.string.match_confirm), text(again, R.id.tv_status));
        assertEquals(1, matches(me).size());
    }

    @Test
    public void myOpenMatchIsEditedOnceItsSportIsChosenThenDeleted() throws Exception {
        User me = signIn("编辑者");
        game(me, team(me, "编辑队"), 0);
        MyMatchActivity_ mine = fromMe(R.id.rl_my_match, MyMatchActivity_.class);
        ListView games = list(mine, R.id.lv_match);
        waitRows(games, 1);
        games.performItemClick(null, 0, 0);
        // `answer` handles the detail screen that My Matches started for result.
        answer(mine, MatchDetailActivity_.class, detail -> {
            waitUntil(() -> text(detail, R.id.tv_name_left).equals("编辑队"));
            assertTrue(shown(detail, R.id.ib_modify));
            choose(detail, R.id.ib_modify, ModifyMatchActivity_.class, form -> {
                assertEquals("天河体育场", text(form, R.id.et_place));
                type(form, R.id.et_place, "越秀山体育场");
                // Saving without a sport shows a toast and leaves the stored place unchanged.
                click(form, R.id.tv_save);
                assertEquals(form.getString(R.string.please_choose_match_type), toast());
                assertEquals("天河体育场", matches(me).get(0).getAsJsonObject().get("place").getAsString());
                // Sport row 1 stores 篮球, and the edited place is saved with it.
                choose(form, R.id.rl_type, ChooseTeamTypeActivity_.class, types -> sport(types, 1));
                click(form, R.id.tv_save);
            });
            assertEquals("越秀山体育场", text(detail, R.id.tv_match_address));
            JsonObject game = matches(me).get(0).getAsJsonObject();
            assertEquals("越秀山体育场", game.get("place").getAsString());
            assertEquals("篮球", game.get("goryName").getAsString());
            // After confirming the delete, My Matches reloads and the match is gone from both the
            // list and the server.
            click(detail, R.id.ib_delete_team);
            dialogButton(R.id.btn_ok);
        });
        waitUntil(() -> rows(games) == 0);
        assertEquals(0, matches(me).size());
    }

    @Test
    public void theScoreIsRecordedOnceBothAreGivenAndTheEndedMatchShowsIt() throws Exception {
        User other = newUser("乙方");
        int theirs = team(other, "乙队");
        User me = signIn("甲方");
        int gameId = game(me, team(me, "甲队"), theirs);
        MyMatchActivity_ mine = fromMe(R.id.rl_my_match, MyMatchActivity_.class);
        ListView games = list(mine, R.id.lv_match);
        waitRows(games, 1);
        games.performItemClick(null, 0, 0);
        MatchDetailActivity_ detail = next(MatchDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_name_left).equals("甲队"));
        // The match owner sees the bottom actions, including data upload.
        assertTrue(shown(detail, R.id.ll_bottom_box));
        click(detail, R.id.tv_upload_data);
        MatchDataActivity_ data = next(MatchDataActivity_.class);
        assertEquals("甲队", text(data, R.id.tv_team_name));
        assertEquals("乙队", text(data, R.id.tv_target_name));
        // With only one score given, saving is refused with 请输入双方比分.
        type(data, R.id.et_score, "3");
        click(data, R.id.ib_save);
        assertEquals("请输入双方比分", toast());
        type(data, R.id.et_target_score, "1");
        click(data, R.id.ib_save);
        waitUntil(data::isFinishing);
        // Both scores given: the match finishes, and score 3 is stored for the owner's side.
        assertEquals("3", match(me, gameId).get("score").getAsString());

        click(detail, R.id.tv_upload_data);
        MatchDataActivity_ end = next(MatchDataActivity_.class);
        // A second data screen ends the match. The reloaded detail shows "3 : 1" and the match_end
        // status.
        click(end, R.id.tv_end);
        waitUntil(end::isFinishing);
        MatchDetailActivity_ ended = detail(gameId);
        assertEquals("3 : 1", text(ended, R.id.tv_scores));
        assertEquals(ended.getString(R.string.match_end), text(ended, R.id.tv_status));
        assertEquals(2, server.db.where("sysmsgs", "refId", gameId).size());
    }

    @Test
    public void theMvpIsVotedFromTheInvitationOnceAPlayerIsChosen() throws Exception {
        String id = "star-account";
        // The star signs up through a third-party login whose key is the MD5 of its id, and the
        // returned JSON is read as a User.
        User star = new Gson().fromJson(api("/api/user/klogin", "id", id, "key", MD5Util.GetMD5Code(id), "fromid", "QQ",
                "nickname", "球星", "headUrl", server.base + "/files/star.jpg"), User.class);
        User other = newUser("对方队长");
        int theirs = team(other, "对方队");
        api("/api/sportteam/addSportTeamMember", "token", star.getToken(), "sportTeamId", theirs);
        User me = signIn("投票人");
        int ours = team(me, "我方队");
        int gameId = game(me, ours, theirs);
        // The played game creates a system message for the user whose type is 3, and this message
        // is the MVP invitation.
        play(me, gameId, ours, theirs, 1, 2);
        Map<String, Object> invitation = server.db.find("sysmsgs", "uid", me.getUid());
        assertEquals(3, Db.id(invitation, "type"));

        // The vote screen gets the game id and message id from the invitation, plus list position
        // 0.
        MvpPlayerActivity_ vote = start(MvpPlayerActivity_.class, new Intent(app(), MvpPlayerActivity_.class)
                .putExtra("sportGameId", Db.id(invitation, "refId")).putExtra("sysId", Db.id(invitation, "sysMsgId"))
                .putExtra("position", 0));
        ListView players = list(vote, R.id.lv_member);
        // The list holds the three players of the two teams.
        waitUntil(() -> rows(players) == 3);
        // Confirming without a pick shows a toast.
        click(vote, R.id.tv_yeas);
        assertEquals("请选择mvp球员", toast());
        players.performItemClick(null, indexOf(players, R.id.tv_name, "球星"), 0);
        click(vote, R.id.tv_yeas);
        waitUntil(vote::isFinishing);
        // Result code 41 marks a cast vote. The star becomes the match's MVP, the invitation is
        // read, and the detail screen shows the MVP section.
        assertEquals(41, shadowOf(vote).getResultCode());
        assertEquals("球星", match(me, gameId).get("mvpNickName").getAsString());
        assertEquals(Boolean.TRUE, invitation.get("readStatus"));
        assertTrue(shown(detail(gameId), R.id.rl_mvp));
    }

    @Test
    public void myMatchesArePagedAndTheirRowsOfferPkButNotJoiningOrChallengingMyOwnTeam() throws Exception {
        User other = newUser("别队老板");
        int theirs = team(other, "别队");
        User me = signIn("常客");
        int ours = team(me, "常客队");
        // Ten open matches plus one against another team make 11, one more than the first page of
        // 10.
        for (int i = 0; i < 10; i++) {
            game(me, ours, 0);
        }
        game(me, ours, theirs);
        MyMatchActivity_ mine = fromMe(R.id.rl_my_match, MyMatchActivity_.class);
        ListView games = list(mine, R.id.lv_match);
        waitRows(games, 10);
        // Scrolling to the last row and firing an idle scroll state loads the next page. The list
        // itself is cast to the scroll listener.
        games.setSelection(games.getCount() - 1);
        idleFor(100);
        ((AbsListView.OnScrollListener) games).onScrollStateChanged(games, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows(games) == 11);

        // The newest match, against 别队, comes first.
        View pk = row(games, 0);
        assertEquals("别队", text(pk, R.id.tv_name_right));
        // Tapping the user's own team's count on a match row gives the your_team_text toast, while
        // tapping the opponent's opens a challenge against that team.
        pk.findViewById(R.id.tv_tTeamTrampleCount).performClick();
        assertEquals(mine.getString(R.string.your_team_text), toast());
        pk.findViewById(R.id.tv_ttTeamTrampleCount).performClick();
        assertEquals(theirs, started(PKMatchActivity_.class).getIntExtra("targetSportTeamId", 0));
        // Clearing the shown toasts makes the next check see only the toast from the following
        // tap.
        ShadowToast.reset();
        // The join avatar on the user's own open match gives the same toast.
        row(games, 1).findViewById(R.id.sd_avatar_right).performClick();
        assertEquals(mine.getString(R.string.your_team_text), toast());
    }

    @Test
    public void aTeamsAndAPlayersEndedMatchesAreListedFromTheirSide() throws Exception {
        User other = newUser("客将");
        int theirs = team(other, "客队");
        User me = signIn("主将");
        int ours = team(me, "主队");
        // Two games are played, won 3:1 and lost 0:2, and a third is never played, so history and
        // record count only the two ended games.
        play(me, game(me, ours, theirs), ours, theirs, 3, 1);
        play(me, game(me, ours, theirs), ours, theirs, 0, 2);
        game(me, ours, theirs);

        MyTeamActivity_ myTeams = fromMe(R.id.rl_my_team, MyTeamActivity_.class);
        ListView managed = list(myTeams, R.id.lv_manage);
        waitRows(managed, 1);
        managed.performItemClick(null, 0, 0);
        TeamDetailActivity_ team = next(TeamDetailActivity_.class);
        waitUntil(() -> text(team, R.id.tv_team_name).equals("主队"));
        // One win and one loss give a 50% win rate and a streak of 0.
        assertEquals("胜率50% 胜1 负1 连胜0", text(team, R.id.tv_record));
        assertEquals("2场", text(team, R.id.tv_history_match));
        click(team, R.id.ll_history);
        MatchHistoryActivity_ history = next(MatchHistoryActivity_.class);
        ListView lines = list(history, R.id.lv_history);
        waitUntil(() -> rows(lines) == 2);
        assertEquals("主队", text(history, R.id.tv_team));
        // The newest match is listed first. A loss is shown on the right and a win on the left.
        assertEquals("主队 VS 客队\n0:2", text(row(lines, 0), R.id.tv_right));
        assertEquals("主队 VS 客队\n3:1", text(row(lines, 1), R.id.tv_left));

        // For the other player, with type 2, scores and team order are shown from their side, so
        // 0:2 reads as a 2:0 win on the left and 3:1 as a 1:3 loss on the right.
        PersonMatchHistoryActivity_ person = start(PersonMatchHistoryActivity_.class,
                new Intent(app(), PersonMatchHistoryActivity_.class).putExtra("uid", other.getUid()).putExtra("type", 2));
        ListView games = list(person, R.id.lv_history);
        waitUntil(() -> rows(games) == 2);
        assertEquals("客将", text(person, R.id.tv_team));
        assertEquals("客队 VS 主队\n2:0", text(row(games, 0), R.id.tv_left));
        assertEquals("客队 VS 主队\n1:3", text(row(games, 1), R.id.tv_right));
    }
}
