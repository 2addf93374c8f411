/*
 * Reads the activity list from the app's package info. Each activity is built through setup() with
 * an intent carrying extras(name), and the test checks that the content frame got a child. Each
 * failure's innermost cause is collected instead of stopping at the first one, so one run reports
 * every broken screen. A second test clicks through the main screen's five tabs and checks that
 * each has its fragment with a view. The server start, clearing and request settling come from
 * AppTest.
 */
package cn.britenor.android.sportx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.Clubs;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Team;

/**
 * Every activity in the manifest opens with the extras it needs and shows its content view: a
 * missing view, a view of the wrong type or a missing resource fails here.
 */
public class AllScreensTest extends AppTest {

    /**
     * Matches on the activity's simple class name. Any name not listed gets an empty bundle.
     */
    private static Bundle extras(String name) {
        Bundle b = new Bundle();
        switch (name) {
            case "ChatActivity_":
                b.putString("userId", "2");
                b.putInt("chatType", 1);
                break;
            case "ModifyClubActivity_":
                // Empty entity objects: these screens only need something parcelable under the
                // given key.
                b.putParcelable("club", new Clubs());
                break;
            case "ModifyLeagueActivity_":
                b.putParcelable("league", new League());
                break;
            case "ModifyMatchActivity_":
                b.putParcelable("mMatch", new Match());
                break;
            case "ModifyTeamActivity_":
                b.putParcelable("team", new Team());
                break;
            case "DynamicActivity_":
                b.putParcelable("dynamicList", new ClubDynamic());
                break;
            case "PhotoActivity_":
                ArrayList<Photo> photos = new ArrayList<>();
                Photo photo = new Photo();
                photo.setUrl("http://127.0.0.1/p.jpg");
                photos.add(photo);
                b.putParcelableArrayList("list", photos);
                break;
            case "MapActivity_":
                b.putDouble("lng", 114.0579);
                b.putDouble("lat", 22.5431);
                break;
            case "MatchDataActivity_":
                b.putString("Tarname", "A");
                b.putString("Teamname", "B");
                break;
            case "ChatSettingPersonActivity_":
            case "ChatSettingGroupActivity_":
                b.putString("uid", "2");
                b.putString("groupid", "g1");
                break;
        }
        return b;
    }

    @Test
    public void everyActivityShowsItsContentView() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or short activity list, which would let the loop pass with
        // nothing checked.
        assertTrue(activities.length > 100);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // For example, "x.y.ChatActivity_" gives "ChatActivity_", the key used by extras.
            String simple = info.name.substring(info.name.lastIndexOf('.') + 1);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras(simple));
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // android.R.id.content is the frame that setContentView fills, so no child means
                // no content view was set.
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content.getChildCount() == 0) {
                    failures.add(simple + ": no content view");
                }
            } catch (Throwable t) {
                // Walks to the deepest cause, so the report shows the underlying error rather than
                // the exception that wraps it.
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(simple + ": " + cause);
            }
        }
        // Compares against an empty list, so a failure message prints every collected entry at
        // once.
        assertEquals(new ArrayList<String>(), failures);
    }

    @Test
    public void mainScreenShowsEachOfItsFiveTabs() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Each tab is clicked once, and the sequence ends on home.
        int[] tabs = {R.id.tv_yue, R.id.tv_discover, R.id.tv_chat, R.id.tv_me, R.id.tv_home};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Passes only if switching tabs leaves every tab's fragment added to the manager, one
        // fragment per tab.
        assertEquals(5, fragments.size());
        for (Fragment fragment : fragments) {
            assertTrue(fragment.getView() != null);
        }
    }
}
