package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.fragment.ChatFragment;

/** Steps the people, appointment and chat job tests share: screens started for a result, dialogs, pictures. */
abstract class PeopleAppTest extends AppTest {
    /** Answers the screen's request as the picker would, without building the picker. */
    protected void answer(Activity from, Class<? extends Activity> type, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown Chat tab of main, turned to one of its pages. */
    protected static View chatTab(FragmentActivity main, int page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment && fragment.isVisible()) {
                ((ViewPager) fragment.getView().findViewById(R.id.vp_content)).setCurrentItem(page);
                idleFor(200);
                return fragment.getView();
            }
        }
        throw new AssertionError("the Chat tab is not shown");
    }

    /** A small picture file, as a camera or gallery leaves it. */
    protected static String picture(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Makes two users friends through the server: a request from a, agreed by b. */
    protected static void befriend(User a, User b) throws Exception {
        api("/api/user/addFriend", "token", a.getToken(), "targetUid", b.getUid());
        JsonArray messages = api("/api/sysmsg/mySysMsgList", "token", b.getToken()).getAsJsonArray();
        api("/api/sysmsg/checkSystemMsg", "token", b.getToken(), "sysMsgId",
                messages.get(0).getAsJsonObject().get("sysMsgId").getAsInt(), "checkStatus", 1);
    }

    protected static JsonElement first(JsonElement list) {
        return list.getAsJsonArray().get(0);
    }
}
