package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.entity.User;

/** Helpers of the team, recruitment and match job tests. */
public abstract class GamesTest extends AppTest {

    /** One step on a screen. */
    protected interface Step<T> {
        void on(T screen) throws Exception;
    }

    /** Taps id, builds the screen started for a result, runs step on it and hands its result back. */
    protected static <T extends Activity> T choose(Activity from, int id, Class<T> type, Step<T> step) throws Exception {
        click(from, id);
        return answer(from, type, step);
    }

    /** Builds the screen that from started last for a result, runs step on it and hands its result back. */
    protected static <T extends Activity> T answer(Activity from, Class<T> type, Step<T> step) throws Exception {
        T screen = forResult(from, type);
        step.on(screen);
        waitUntil(screen::isFinishing);
        giveBack(from, screen);
        return screen;
    }

    /** The started intent the app started last, after checking its class (not built). */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /** Waits for a pull-to-refresh list (loaded 100 ms after its screen opens) to hold n rows. */
    protected static void waitRows(ListView list, int n) throws Exception {
        idleFor(200);
        waitUntil(() -> rows(list) == n);
    }

    /** The view of a list's row, bound by the list's adapter. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Picks a province, its first city and that city's first district. */
    protected static void pickAddress(SelectAddressActivity_ select) {
        list(select, R.id.lv_province).performItemClick(null, 2, 0);
        list(select, R.id.lv_city).performItemClick(null, 0, 0);
        list(select, R.id.lv_area).performItemClick(null, 0, 0);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Sets the time of the time dialog shown last and confirms it. */
    protected static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A team of the user through the server's API; returns its id. */
    protected static int team(User owner, String name) throws Exception {
        api("/api/sportteam/addSportTeam", "token", owner.getToken(), "name", name, "address", "广东-广州",
                "categoryId", 1, "phone", "13800138000", "kouhao", "必胜", "note", name + "的介绍");
        return api("/api/sportteam/getMyTeam", "token", owner.getToken()).getAsJsonArray().get(0).getAsJsonObject().get("teamId").getAsInt();
    }

    /** An open game of the owner's team (a PK against target if given) through the API; returns its id. */
    protected static int game(User owner, int teamId, int targetTeamId) throws Exception {
        return gameAt(owner, teamId, targetTeamId, new double[]{23.13, 113.32});
    }

    /** The same, at a position {lat, lng}. */
    protected static int gameAt(User owner, int teamId, int targetTeamId, double[] at) throws Exception {
        api(targetTeamId == 0 ? "/api/sportgame/add" : "/api/sportgame/addPK", "token", owner.getToken(),
                "sportCategoryId", 1, "placeType", "室外", "sportTeamId", teamId, "address", "广东 广州", "place", "天河体育场",
                "startTime", "2030-05-01 15:00", "endTime", "2030-04-30 12:00", "linkPhone", "13800138000",
                "kouhao", "必胜", "note", "友谊赛", "lat", at[0], "lng", at[1], "targetSportTeamId", targetTeamId);
        return matches(owner).get(0).getAsJsonObject().get("sportGameId").getAsInt();
    }

    protected static JsonArray matches(User user) throws Exception {
        return api("/api/sportgame/sportGamePageList", "token", user.getToken()).getAsJsonArray();
    }

    protected static JsonObject match(User user, int sportGameId) throws Exception {
        return api("/api/sportgame/getGameDetails", "token", user.getToken(), "sportGameId", sportGameId).getAsJsonObject();
    }

    protected static JsonArray members(int teamId) throws Exception {
        return api("/api/sportteam/getMemberList", "teamId", teamId).getAsJsonArray();
    }

    /** The nicknames of a list's items, joined by commas. */
    protected static String names(JsonArray items, String field) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            names.append(i == 0 ? "" : ",").append(items.get(i).getAsJsonObject().get(field).getAsString());
        }
        return names.toString();
    }
}
