/*
 * Robolectric tests that walk the app's opening flow from launch to a chosen city. They cover the
 * splash and guide on a first run, WeChat sign-in, the first-time sport choice, changing sports
 * from the home grid, and picking a province and city. Each test drives real activities and checks
 * what the screens show or which activity they start. State carries between steps through the
 * preference store behind PreUtils and through the test server, which the tests also call directly
 * with api(...) to set up or check data.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseCityActivity_;
import cn.britenor.android.sportx.activity.ChooseSportActivity_;
import cn.britenor.android.sportx.activity.GuideActivity_;
import cn.britenor.android.sportx.activity.LoginActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.activity.WelcomeActivity_;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.tagcould.TagCloudLayout;

/** Jobs 1-4: start and guide, third-party sign-in, favourite sports, current city. */
public class StartJobsTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenLoginAndLaterRunsGoStraightToMain() throws Exception {
        // Welcome is started fresh, and the 3000 ms idle lets its delayed hand-off run. On a first
        // run the next screen is expected to be the guide.
        start(WelcomeActivity_.class);
        idleFor(3000);
        GuideActivity_ guide = next(GuideActivity_.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        click(guide, R.id.iv_enter);
        next(LoginActivity_.class);
        // Passing the guide leaves the guide flag set in preferences. Together with the sign-in
        // below, this sends the second launch straight to the main screen.
        assertTrue(PreUtils.isGuide(app()));

        signIn("老王");
        start(WelcomeActivity_.class);
        idleFor(3000);
        next(MainActivity_.class);
    }

    @Test
    public void wechatSignInSavesTheUserAndAsksForSportsOnlyTheFirstTime() throws Exception {
        // The guide flag is set up front so the login screen can be started directly.
        PreUtils.setGuide(app(), true);
        LoginActivity_ login = start(LoginActivity_.class);
        click(login, R.id.iv_wechat);
        // Sign-in finishes asynchronously, so the test waits for the login flag before it reads
        // the saved user.
        waitUntil(() -> PreUtils.isLogin(app()));
        User user = PreUtils.getUser(app());
        assertEquals("Wechat user", user.getNickname());
        assertFalse(user.getToken().isEmpty());
        waitUntil(login::isFinishing);
        // The chooser is read from the application's queue of started activities. Its isFirst
        // extra is true on this first sign-in.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChooseSportActivity_.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("isFirst", false));

        // Once the account has sports on the server, a second WeChat sign-in goes to the main
        // screen. The uid stays the same, so the existing user is found again rather than created.
        api("/api/home/changeMySportCategory", "token", user.getToken(), "ids", "1,2,3");
        login = start(LoginActivity_.class);
        click(login, R.id.iv_wechat);
        waitUntil(login::isFinishing);
        next(MainActivity_.class);
        assertEquals(user.getUid(), PreUtils.getUser(app()).getUid());
    }

    /**
     * Clicks the name label inside the index-th tag view of the sport cloud. The index counts from
     * 0.
     */
    private static void tapSport(ChooseSportActivity_ chooser, int index) {
        TagCloudLayout tags = (TagCloudLayout) chooser.findViewById(R.id.tcl_sport);
        tags.getChildAt(index).findViewById(R.id.tv_type_name).performClick();
    }

    @Test
    public void sportsPickedOnFirstSignInAndChangedFromTheHomeGrid() throws Exception {
        User user = signIn("小李");
        // The user already has sport id 1 on the server before the chooser opens.
        api("/api/home/changeMySportCategory", "token", user.getToken(), "ids", "1");
        ChooseSportActivity_ chooser = start(ChooseSportActivity_.class,
                new Intent(app(), ChooseSportActivity_.class).putExtra("isFirst", true));
        TagCloudLayout tags = (TagCloudLayout) chooser.findViewById(R.id.tcl_sport);
        // Tags load asynchronously; eight is the number of sports this test expects to be offered.
        waitUntil(() -> tags.getChildCount() == 8);
        tapSport(chooser, 4);
        click(chooser, R.id.ib_submit);
        // With only one extra tap, submitting is refused with the tip toast and no activity is
        // started. A second tap then lets the submit go through.
        assertEquals(chooser.getString(R.string.choose_sport_tip2), toast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        tapSport(chooser, 5);
        click(chooser, R.id.ib_submit);
        waitUntil(chooser::isFinishing);
        next(MainActivity_.class);
        assertEquals(1, PreUtils.getUser(app()).getHasSelectCategory());
        JsonArray mine = api("/api/home/mySportCategoryList", "token", user.getToken()).getAsJsonArray();
        // The server list holds the earlier id 1, the two picked sports and a trailing -1 entry.
        assertEquals("[1, 5, 6, -1]", ids(mine));

        MainActivity_ main = start(MainActivity_.class);
        GridView grid = (GridView) main.findViewById(R.id.gv_sport);
        // The grid shows four cells, one per entry of that list. Clicking position 3, the last
        // cell, asks for the chooser with request code 20.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 3, 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        chooser = start(ChooseSportActivity_.class, request.intent);
        ChooseSportActivity_ again = chooser;
        waitUntil(() -> ((TagCloudLayout) again.findViewById(R.id.tcl_sport)).getChildCount() == 8);
        tapSport(chooser, 7);
        click(chooser, R.id.ib_submit);
        waitUntil(again::isFinishing);
        // The chooser's result code is handed back to the main screen by hand with receiveResult,
        // and the grid then grows to 5 cells.
        assertEquals(20, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(request.intent, 20, null);
        waitUntil(() -> grid.getAdapter().getCount() == 5);
    }

    /**
     * Joins each element's id field into a string; for ids 1, 5, 6 and -1 it gives "[1, 5, 6,
     * -1]". A separator goes in only once the builder holds more than the opening bracket, and an
     * empty array gives "[]".
     */
    private static String ids(JsonArray list) {
        StringBuilder ids = new StringBuilder("[");
        for (JsonElement item : list) {
            ids.append(ids.length() > 1 ? ", " : "").append(item.getAsJsonObject().get("id").getAsInt());
        }
        return ids.append(']').toString();
    }

    @Test
    public void cityChosenFromProvinceAndCityShowsOnTheHomeScreen() throws Exception {
        signIn("阿强");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_city);
        ChooseCityActivity_ chooseCity = next(ChooseCityActivity_.class);
        click(chooseCity, R.id.rl_city);
        ShadowActivity.IntentForResult request = shadowOf(chooseCity).getNextStartedActivityForResult();
        SelectAddressActivity_ select = start(SelectAddressActivity_.class, request.intent);
        ListView provinces = (ListView) select.findViewById(R.id.lv_province);
        // Province position 2 is expected to list exactly two cities. Picking the first one
        // finishes the select screen.
        provinces.performItemClick(null, 2, 0);
        ListView cities = (ListView) select.findViewById(R.id.lv_city);
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        // The select screen's result code and intent are handed back by hand, as in the sports
        // test.
        shadowOf(chooseCity).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Preferences keep the full city name, while the choose screen shows province and city
        // joined by a dash.
        assertEquals("广州市", PreUtils.getChooseCity(app()));
        assertEquals("广东-广州", ((TextView) chooseCity.findViewById(R.id.tv_city_select)).getText().toString());
        // The first fragment of the main screen is resumed by hand so it rereads the saved city.
        // Its label shows a shorter form than the saved name.
        main.getSupportFragmentManager().getFragments().get(0).onResume();
        assertEquals("广州", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }
}
