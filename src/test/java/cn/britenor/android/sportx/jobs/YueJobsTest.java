/*
 * Each test drives the app's appointment screens under Robolectric against a test server. It seeds
 * users and appointments through the HTTP API, signs in, and starts an activity. It then
 * alternates UI actions with waitUntil polls on list titles or view text, because loads finish
 * asynchronously. The short idle before each wait and the longer idle after it follow the settling
 * rule that the condition helper's comment gives. Expected title strings show newest first unless
 * distance sort is chosen.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseActivityTypeActivity_;
import cn.britenor.android.sportx.activity.ChoosePicActivity_;
import cn.britenor.android.sportx.activity.ChooseYueAddressActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MyYueActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.PublishYueActivity_;
import cn.britenor.android.sportx.activity.SelectAddressActivity_;
import cn.britenor.android.sportx.activity.YueDetailActivity_;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.entity.YueApply;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;

/** Jobs 54-57: browsing, publishing, viewing and applying to, and deleting appointments. */
public class YueJobsTest extends PeopleAppTest {

    /**
     * Builds the addAppointment parameters as alternating key/value pairs: fourteen fixed entries
     * for token, title, tags, type, date, note and address, followed by the pairs in more. With
     * lat and lng passed, the array holds 14 + 4 = 18 entries. Extras are appended and never
     * replace a default, so repeating a default key sends it twice.
     */
    private static void post(User user, String title, int type, Object... more) throws Exception {
        Object[] fields = {"token", user.getToken(), "title", title, "tags", "球友", "type", type, "date", "2099-01-01",
                "note", "", "address", "广州市天河体育中心"};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        api("/api/appointment/addAppointment", all);
    }

    /**
     * Reads the first rows(list) items as Yue and returns ArrayList.toString, e.g. "[A, B]", so
     * one string equality checks both content and order. An empty list gives "[]".
     */
    private static String titles(ListView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            titles.add(((Yue) list.getItemAtPosition(i)).getTitle());
        }
        return titles.toString();
    }

    /**
     * The wait needs a non-empty list, so every caller must have seeded at least one appointment
     * visible to the signed-in user before switching tabs.
     */
    private static ListView yueTab(MainActivity_ main) throws Exception {
        click(main, R.id.tv_yue);
        ListView list = (ListView) main.findViewById(R.id.lv_yue);
        idleFor(200);
        waitUntil(() -> rows(list) > 0);
        idleFor(1000);
        return list;
    }

    /**
     * Picks a condition of the Yue tab's popup and waits for the list to reload (and the pull-to-refresh
     * header to settle, so that it can refresh again).
     */
    private static void condition(MainActivity_ main, int id, int position, ListView list, String titles) throws Exception {
        click(main, id);
        // Takes the latest popup the app showed, so the click above must be what opened it. The
        // position indexes the popup's condition list.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_condition)).performItemClick(null, position, 0);
        idleFor(200);
        // The whole expected string must match, so the wait ends only once the reload has produced
        // that exact order.
        waitUntil(() -> titles.equals(titles(list)));
        idleFor(1000);
    }

    @Test
    public void theYueTabListsAppointmentsByTypeAndByDistance() throws Exception {
        // The stored location is set just beside one poster's coordinates and far from the
        // other's, which lets distance sort reverse the default newest-first order.
        User far = newUser("远方");
        User near = newUser("邻居");
        post(near, "楼下约练", 2, "lat", "23.13", "lng", "113.27");
        post(far, "北京约球", 1, "lat", "39.90", "lng", "116.40");
        signIn("小周");
        PreferencesUtils.putString(app(), "location_latitude", "23.12");
        PreferencesUtils.putString(app(), "location_longitude", "113.28");

        MainActivity_ main = start(MainActivity_.class);
        ListView list = yueTab(main);
        assertEquals("[北京约球, 楼下约练]", titles(list));
        // Type position 1 keeps only the type-1 appointment, and tv_type then shows that type's
        // name. Position 0 brings every type back.
        condition(main, R.id.ll_type, 1, list, "[北京约球]");
        assertEquals("约球", ((TextView) main.findViewById(R.id.tv_type)).getText().toString());
        condition(main, R.id.ll_type, 0, list, "[北京约球, 楼下约练]");
        // Sort position 1 orders by distance, nearest first, so the nearby appointment moves to
        // the top.
        condition(main, R.id.ll_sort, 1, list, "[楼下约练, 北京约球]");

        // Row 0 is now the nearby appointment, and its detail screen shows the title in
        // tv_content.
        list.performItemClick(null, 0, 0);
        YueDetailActivity_ detail = next(YueDetailActivity_.class);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("楼下约练"));
    }

    @Test
    public void publishingAnAppointmentWithPicturesRefreshesTheYueTab() throws Exception {
        User me = signIn("阿杰");
        // Another user's appointment gives yueTab a row to wait for before publishing starts.
        post(newUser("别人"), "早上跑步", 2);
        MainActivity_ main = start(MainActivity_.class);
        ListView list = yueTab(main);
        click(main, R.id.ib_add);
        PublishYueActivity_ publish = forResult(main, PublishYueActivity_.class);

        ((EditText) publish.findViewById(R.id.et_theme)).setText("周六篮球赛");
        ((EditText) publish.findViewById(R.id.et_tag)).setText("篮球 3v3");
        ((EditText) publish.findViewById(R.id.et_other)).setText("自带球衣");
        click(publish, R.id.rl_type);
        ChooseActivityTypeActivity_ type = forResult(publish, ChooseActivityTypeActivity_.class);
        ((ListView) type.findViewById(R.id.lv_type)).performItemClick(null, 0, 0);
        // Row 0 of the type chooser is picked, and giveBack returns the chooser's result to the
        // publish screen.
        giveBack(publish, type);
        click(publish, R.id.rl_address);
        ChooseYueAddressActivity_ address = forResult(publish, ChooseYueAddressActivity_.class);
        click(address, R.id.rl_address);
        SelectAddressActivity_ city = forResult(address, SelectAddressActivity_.class);
        ((ListView) city.findViewById(R.id.lv_province)).performItemClick(null, 2, 0);
        ((ListView) city.findViewById(R.id.lv_city)).performItemClick(null, 1, 0);
        giveBack(address, city);
        ((EditText) address.findViewById(R.id.et_address)).setText("南山体育馆");
        click(address, R.id.ib_finish);
        giveBack(publish, address);
        assertEquals("广东省深圳市南山体育馆", ((TextView) publish.findViewById(R.id.tv_address_select)).getText().toString());
        ((GridView) publish.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        Photo photo = new Photo();
        photo.setLocalPath(picture("court.jpg"));
        ArrayList<Photo> pics = new ArrayList<>();
        pics.add(photo);
        // Stands in for the picture chooser by answering request code 34 with one Photo under the
        // "pic" extra pointing at a local file.
        answer(publish, ChoosePicActivity_.class, 34, new Intent().putParcelableArrayListExtra("pic", pics));

        // The harmless mistake: a date before today.
        click(publish, R.id.rl_date);
        // A past date makes publishing stop with the publish_time_gt_today toast, and the server
        // still holds only the seeded appointment.
        pickDate(2020, 1, 1);
        click(publish, R.id.btn_publish);
        assertEquals(publish.getString(R.string.publish_time_gt_today), toast());
        assertEquals(1, api("/api/appointment/appointmentPageList", "token", me.getToken()).getAsJsonArray().size());

        click(publish, R.id.rl_date);
        // A date in the next year is accepted. Month 5 reads back from the server as "05", so the
        // month argument here is one-based.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 5, 1);
        click(publish, R.id.btn_publish);
        waitUntil(publish::isFinishing);
        // Returning the finished publish screen to main makes the Yue tab reload, with the new
        // appointment first.
        giveBack(main, publish);
        idleFor(200);
        waitUntil(() -> "[周六篮球赛, 早上跑步]".equals(titles(list)));
        JsonObject mine = first(api("/api/appointment/myAppointmentPage", "token", me.getToken())).getAsJsonObject();
        assertEquals("篮球 3v3", mine.get("tags").getAsString());
        assertEquals("自带球衣", mine.get("note").getAsString());
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-05-01", mine.get("activityDate").getAsString());
        JsonArray picList = mine.getAsJsonArray("picList");
        assertEquals(1, picList.size());
        // The uploaded picture is stored by the test server, so its URL starts with the server
        // base followed by /files/.
        assertTrue(picList.get(0).getAsJsonObject().get("url").getAsString().startsWith(server.base + "/files/"));
    }

    @Test
    public void applyingToAnAppointmentListsMeAmongItsApplicants() throws Exception {
        User poster = newUser("发起人");
        post(poster, "夜跑五公里", 2);
        User me = signIn("报名者");
        MainActivity_ main = start(MainActivity_.class);
        yueTab(main).performItemClick(null, 0, 0);
        YueDetailActivity_ detail = next(YueDetailActivity_.class);
        TextView count = (TextView) detail.findViewById(R.id.tv_count);
        // A fresh appointment shows zero applicants, and tv_join is visible because the viewer is
        // not its poster.
        waitUntil(() -> count.getText().toString().equals("已报名0人"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_join).getVisibility());
        click(detail, R.id.tv_join);
        dialogButton(R.id.btn_ok);
        waitUntil(() -> count.getText().toString().equals("已报名1人"));
        ListView applicants = (ListView) detail.findViewById(R.id.lv_join);
        YueApply apply = (YueApply) applicants.getItemAtPosition(0);
        assertEquals("报名者", apply.getApplicant());
        // A new application starts with applicant state 0.
        assertEquals(0, apply.getApplicantState());
        JsonObject request = first(api("/api/sysmsg/mySysMsgList", "token", poster.getToken())).getAsJsonObject();
        // The poster gets a system message of type 2 whose applyUid is the applicant's uid.
        assertEquals(2, request.get("type").getAsInt());
        assertEquals(me.getUid(), request.get("applyUid").getAsInt());

        // The harmless mistake: applying twice.
        click(detail, R.id.tv_join);
        dialogButton(R.id.btn_ok);
        waitUntil(() -> "你已报名".equals(toast()));
        // The appointment id comes from the detail intent, and the server count stays at 1 after
        // the repeat.
        assertEquals(1, api("/api/appointment/appointmentDetail", "token", me.getToken(), "appointmentId",
                detail.getIntent().getIntExtra("appointmentId", 0))
                .getAsJsonObject().get("appointmentApplyCount").getAsInt());

        applicants.performItemClick(null, 0, 0);
        // Tapping an applicant starts the person detail screen with that applicant's uid as
        // otherUid.
        Intent person = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonDetailActivity_.class.getName(), person.getComponent().getClassName());
        assertEquals(me.getUid(), person.getIntExtra("otherUid", 0));
    }

    @Test
    public void myAppointmentsCanBeDeletedButNotSomeoneElses() throws Exception {
        User me = signIn("阿宝");
        User other = newUser("阿贝");
        post(me, "周一羽毛球", 1);
        post(me, "周二乒乓球", 1);
        post(other, "周三网球", 1);
        MyYueActivity_ mine = fromMe(R.id.rl_my_meet, MyYueActivity_.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_yue);
        idleFor(200);
        // The list shows only the signed-in user's two appointments, newest first; the other
        // user's is left out.
        waitUntil(() -> "[周二乒乓球, 周一羽毛球]".equals(titles(list)));
        // getView builds a fresh row for position 1, the older appointment, and its delete icon is
        // clicked there. This works only if the adapter wires the click in getView.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        waitUntil(() -> "[周二乒乓球]".equals(titles(list)));
        assertEquals(1, api("/api/appointment/myAppointmentPage", "token", me.getToken()).getAsJsonArray().size());

        // A new one, published from this list (PublishYueActivity answers 21), shows when it comes back.
        click(mine, R.id.ib_add);
        // The publish screen is never run. The appointment is posted through the API instead, and
        // result code 21 is delivered so the list reloads.
        ShadowActivity.IntentForResult publish = shadowOf(mine).getNextStartedActivityForResult();
        post(me, "周四篮球", 1);
        idleFor(1000);
        shadowOf(mine).receiveResult(publish.intent, 21, null);
        idleFor(200);
        waitUntil(() -> "[周四篮球, 周二乒乓球]".equals(titles(list)));

        // The harmless mistake: deleting someone else's appointment from their list.
        MyYueActivity_ theirs = start(MyYueActivity_.class, new Intent(app(), MyYueActivity_.class).putExtra("uid", other.getUid()));
        ListView theirList = (ListView) theirs.findViewById(R.id.lv_yue);
        idleFor(200);
        waitUntil(() -> "[周三网球]".equals(titles(theirList)));
        theirList.getAdapter().getView(0, null, theirList).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        // Deleting it is refused with a toast, and nothing is removed.
        waitUntil(() -> "只能删除自己发起的约".equals(toast()));
        assertEquals("[周三网球]", titles(theirList));
        // Three remain on the server: two of the user's own after one delete and one add, plus the
        // other user's.
        assertEquals(3, api("/api/appointment/appointmentPageList", "token", me.getToken()).getAsJsonArray().size());
    }
}
