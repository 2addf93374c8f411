package cn.britenor.android.sportx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.MD5Util;
import cn.britenor.android.sportx.utils.http.HttpUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import sportx.server.SportServer;

/**
 * Base of the job tests: the replacement server runs in this process at the address the app is
 * set to (Urls.SERVER), emptied before each test; helpers sign users in through it, start
 * screens, follow the screens the app starts and wait for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SportServer server;
    private static int accounts;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new SportServer(URI.create(Urls.SERVER).getPort()).start();
        }
        server.db.clear();
    }

    /**
     * Lets the requests that the test's screens started finish inside the test, so that no answer
     * reaches the next test's screens.
     */
    @After
    public void finishRequests() throws Exception {
        settle();
    }

    /** Runs the main looper until every request that the screens started has been answered. */
    protected static void settle() throws Exception {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtil.getInstance().getClient().getThreadPool();
        long end = System.currentTimeMillis() + 10_000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A JSON answer of the server, after checking that its code is 0. */
    protected static JsonElement api(String path, Object... fieldsAndValues) throws Exception {
        JsonObject answer = reply(path, fieldsAndValues);
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.get("data");
    }

    /** The server's whole reply to a form post, whatever its code. */
    protected static JsonObject reply(String path, Object... fieldsAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fieldsAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(fieldsAndValues[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Urls.SERVER + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The bytes served at url. */
    protected static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A new user signed in with the server (sports 1, 2, 3 chosen), not yet known to the app. */
    protected static User newUser(String nickname) throws Exception {
        String id = "test-" + (++accounts);
        User user = new Gson().fromJson(api("/api/user/klogin", "id", id, "key", MD5Util.GetMD5Code(id),
                "fromid", "Wechat", "nickname", nickname, "headUrl", ""), User.class);
        api("/api/home/changeMySportCategory", "token", user.getToken(), "ids", "1,2,3");
        user.setHasSelectCategory(1);
        return user;
    }

    /** A new user, signed in on this device as LoginActivity leaves it (the guide already seen). */
    protected static User signIn(String nickname) throws Exception {
        User user = newUser(nickname);
        PreUtils.saveUser(app(), user);
        PreUtils.setLogin(app(), true);
        PreUtils.setGuide(app(), true);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the Me tab of the main screen, taps the row and builds the screen it opens. */
    protected static <T extends Activity> T fromMe(int row, Class<T> type) {
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_me);
        click(main, row);
        return next(type);
    }

    /** Builds the activity that the app started last, after checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen that from started last for a result, after checking its class. */
    protected static <T extends Activity> T forResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", request);
        shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return start(type, request.intent);
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    protected static void giveBack(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (answers of the server arrive there), at most 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + toast());
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's clock run on by millis, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scores a game through the API and ends it. */
    protected static void play(User owner, int sportGameId, int teamId, int targetTeamId, int score, int targetScore) throws Exception {
        api("/api/sportgame/addSportGameData", "token", owner.getToken(), "sportGameId", sportGameId, "teamId", teamId,
                "score", score, "targetTeamId", targetTeamId, "targetScore", targetScore);
        api("/api/sportgame/addSportGameData_ending", "token", owner.getToken(), "sportGameId", sportGameId);
    }

    /** Taps a button of the dialog shown last, after checking that it shows. */
    protected static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sets the date picker shown last to the day given (month 1-12) and taps its OK button. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list, without its header and footer views. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
