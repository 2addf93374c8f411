package cn.britenor.android.sportx.jobs;

import static cn.britenor.android.sportx.jobs.ClubJobsTest.forResult;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.giveBack;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.pickDate;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.pickSport;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.tapItem;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.text;
import static cn.britenor.android.sportx.jobs.ClubJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseAvatarActivity_;
import cn.britenor.android.sportx.activity.CreateLeagueActivity_;
import cn.britenor.android.sportx.activity.LeagueDetailActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.ModifyLeagueActivity_;
import cn.britenor.android.sportx.activity.MyLeagueActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.entity.User;

/** Jobs 29-35: create, view, join, edit or delete a league; its games, awards and teams. */
public class LeagueJobsTest extends AppTest {

    /** Writes a small picture where the camera or crop intent asks for it, and reports success. */
    private static void takePicture(Activity avatar, String action) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(avatar).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /**
     * The media scanner that a camera request of an app built for older Android asks to turn its
     * file into a content URI; it keeps the file's URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the form's picture, takes a photo with the camera and crops it. */
    static void pickPicture(Activity form, int id) throws Exception {
        ProviderInfo scanner = new ProviderInfo();
        scanner.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaScanner.class).create(scanner);
        click(form, id);
        ChooseAvatarActivity_ avatar = forResult(form, ChooseAvatarActivity_.class);
        tapItem((GridView) avatar.findViewById(R.id.gv_avatar), 0);
        takePicture(avatar, MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture(avatar, "com.android.camera.action.CROP");
        giveBack(form, avatar);
    }

    /** A league of user's made through the server (sport 足球, 深圳), sign-up open. */
    static int league(User user, String name) throws Exception {
        api("/api/league/create", "token", user.getToken(), "sportCategoryId", 1, "name", name, "phone", "13800138000",
                "note", name + "简介", "startDate", "2099-05-01", "endDate", "2099-06-30", "bmEndDate", "2099-04-30",
                "sponsor", "体育局", "address", "深圳市");
        return (int) server.db.rows("leagues").get(server.db.rows("leagues").size() - 1).get("leagueId");
    }

    static LeagueDetailActivity_ detail(int leagueId) throws Exception {
        LeagueDetailActivity_ detail = start(LeagueDetailActivity_.class,
                new Intent(app(), LeagueDetailActivity_.class).putExtra("leagueId", leagueId));
        waitUntil(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    @Test
    public void leagueCreatedFromMyLeaguesWithItsLogoOnceItHasOne() throws Exception {
        User me = signIn("主办人");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_me);
        click(main, R.id.rl_my_league);
        MyLeagueActivity_ mine = next(MyLeagueActivity_.class);
        click(mine, R.id.ib_add);
        CreateLeagueActivity_ create = forResult(mine, CreateLeagueActivity_.class);

        pickSport(create, 0);
        type(create, R.id.et_name, "深圳业余足球联赛");
        type(create, R.id.et_phone, "13800138000");
        type(create, R.id.et_sponsor, "深圳市体育局");
        type(create, R.id.et_introduce, "十六支球队，周末开赛");
        assertEquals("广东省 深圳市", text(create, R.id.tv_address_select));
        click(create, R.id.rl_start_match);
        pickDate(2099, 5, 1);
        click(create, R.id.rl_end_match);
        pickDate(2099, 6, 30);
        click(create, R.id.rl_end_apply);
        pickDate(2099, 4, 30);
        click(create, R.id.btn_submit);
        assertEquals("请选择结LOGO图片", toast());
        assertTrue(server.db.rows("leagues").isEmpty());

        pickPicture(create, R.id.dv_pic_url);
        click(create, R.id.btn_submit);
        waitUntil(create::isFinishing);
        assertEquals(24, shadowOf(create).getResultCode());
        Map<String, Object> league = server.db.rows("leagues").get(0);
        assertEquals(Arrays.asList("深圳业余足球联赛", 1, "13800138000", "深圳市体育局", "十六支球队，周末开赛", "深圳市",
                "2099-05-01", "2099-06-30", "2099-04-30", me.getUid()),
                Arrays.asList(league.get("name"), league.get("sportCategoryId"), league.get("phone"), league.get("sponsor"),
                        league.get("note"), league.get("address"), league.get("startDate"), league.get("endDate"),
                        league.get("bmEndDate"), league.get("leaderUid")));
        String logo = (String) league.get("picUrl");
        assertTrue(logo, logo.startsWith(server.base + "/files/") && logo.endsWith(".jpg"));

        giveBack(mine, create);
        ListView managed = (ListView) mine.findViewById(R.id.lv_manage);
        waitUntil(() -> managed.getAdapter() != null && managed.getAdapter().getCount() == 1);
        assertEquals(1, api("/api/league/list", "token", me.getToken(), "sportCategoryId", 1, "city", "深圳市", "page", 1)
                .getAsJsonArray().size());
    }

    @Test
    public void myLeagueEditedOnceThePhoneIsRightKeepsItsLeaderThenDeleted() throws Exception {
        User me = signIn("联赛负责人");
        int leagueId = league(me, "福田五人制");
        MyLeagueActivity_ mine = start(MyLeagueActivity_.class);
        idleFor(200);
        tapItem((ListView) mine.findViewById(R.id.lv_manage), 0);
        LeagueDetailActivity_ detail = forResult(mine, LeagueDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_name).equals("福田五人制"));
        assertEquals("联赛负责人", text(detail, R.id.tv_responsible_name));

        click(detail, R.id.ib_modify);
        ModifyLeagueActivity_ modify = forResult(detail, ModifyLeagueActivity_.class);
        type(modify, R.id.et_phone, "139001390");
        click(modify, R.id.ib_save);
        assertEquals(modify.getString(R.string.please_input_right_phone), toast());
        type(modify, R.id.et_phone, "13900139000");
        type(modify, R.id.et_name, "福田五人制联赛");
        type(modify, R.id.et_introduce, "八队循环");
        assertEquals("福田五人制", server.db.get("leagues", leagueId).get("name"));
        click(modify, R.id.ib_save);
        waitUntil(modify::isFinishing);
        assertEquals(50, shadowOf(modify).getResultCode());
        giveBack(detail, modify);
        assertEquals(Arrays.asList("福田五人制联赛", "13900139000", "八队循环", "联赛负责人"),
                Arrays.asList(text(detail, R.id.tv_nickname), text(detail, R.id.tv_league_phone),
                        text(detail, R.id.tv_introduction), text(detail, R.id.tv_responsible_name)));
        JsonObject stored = api("/api/league/leagueDetails", "token", me.getToken(), "leagueId", leagueId).getAsJsonObject();
        assertEquals(Arrays.asList("福田五人制联赛", "13900139000", "八队循环", me.getUid()),
                Arrays.asList(stored.get("name").getAsString(), stored.get("phone").getAsString(),
                        stored.get("note").getAsString(), stored.get("leaderUid").getAsInt()));
        click(detail, R.id.tv_responsible_name);
        assertEquals(me.getUid(), next(PersonDetailActivity_.class).getIntent().getIntExtra("otherUid", 0));

        click(detail, R.id.ib_delete_team);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(44, shadowOf(detail).getResultCode());
        assertNull(server.db.get("leagues", leagueId));
        giveBack(mine, detail);
        ListView managed = (ListView) mine.findViewById(R.id.lv_manage);
        waitUntil(() -> managed.getAdapter().getCount() == 0);
    }
}
