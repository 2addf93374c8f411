/*
 * Runs the picture, post, comment, dynamic, like and follow screens in Robolectric against the
 * test server, checking screens, prefs and server tables after each step. The device's apps are
 * replaced. The camera and crop are answered by writing a JPEG to the output URI in their intent
 * and then returning a result. The gallery is the Gallery content provider, which gallery(count)
 * fills and registers under the media store authority. Rows owned by other areas, such as teams,
 * games and friends, are inserted straight into server tables with insert, and use switches the
 * signed-in user so one test can act as author and reader in turn.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChooseAvatarActivity_;
import cn.britenor.android.sportx.activity.ChooseDiscoverConditionActivity_;
import cn.britenor.android.sportx.activity.ChoosePicActivity_;
import cn.britenor.android.sportx.activity.ClubDetailActivity_;
import cn.britenor.android.sportx.activity.DynamicActivity_;
import cn.britenor.android.sportx.activity.DynamicDetailActivity_;
import cn.britenor.android.sportx.activity.FensiActivity_;
import cn.britenor.android.sportx.activity.MapActivity_;
import cn.britenor.android.sportx.activity.MoreCommentActivity_;
import cn.britenor.android.sportx.activity.MoreDynamicActivity_;
import cn.britenor.android.sportx.activity.MyAttentionActivity_;
import cn.britenor.android.sportx.activity.MyDiscoverActivity_;
import cn.britenor.android.sportx.activity.PeripheryAddressActivity_;
import cn.britenor.android.sportx.activity.PublishCommentActivity_;
import cn.britenor.android.sportx.activity.PublishDiscoverActivity_;
import cn.britenor.android.sportx.activity.PublishDynamicActivity_;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MatchPicActivity_;
import cn.britenor.android.sportx.activity.PhotoActivity_;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreKey;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import sportx.server.Db;

/**
 * Jobs 40-49: covers and logos, albums, full-screen pictures, posts, comments and replies,
 * dynamics, likes and follows. Camera, crop and gallery are the device's: here the picture comes
 * back as the file they would leave, and the gallery is a media provider over a few files.
 */
public class SocialJobsTest extends AppTest {

    // ---- helpers

    /** Writes a small real JPEG to file (as the camera or the crop would) and returns its bytes. */
    private static byte[] jpeg(File file, int shade) throws Exception {
        // A 40 by 30 image with one grey pixel per column on a diagonal: y is x % 30, so columns
        // 30 to 39 wrap back to the top rows. The shade goes into all three channels (80 becomes
        // 0x505050), so different shades give different bytes that byte-for-byte checks can tell
        // apart.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            image.setRGB(x, x % 30, shade * 0x010101);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        // The parent folder is created first, because an output path such as DCIM on external
        // storage need not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes.toByteArray());
        return bytes.toByteArray();
    }

    /** Uploads a picture as the app does (multipart uploadPics) and returns its URL. */
    private static String upload(User user, byte[] picture) throws Exception {
        // The multipart body is written by hand: the token field, then the file field named
        // filedata with the raw bytes, then the closing boundary with its two trailing dashes.
        String boundary = "----sportx";
        HttpURLConnection connection = (HttpURLConnection) new URL(Urls.SERVER + "/api/upload/uploadPics").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + user.getToken()
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"filedata\"; filename=\"a.jpg\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(picture);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The answer's data array holds one entry per uploaded file, and the URL of the first one
        // is returned.
        JsonObject answer = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        return answer.getAsJsonArray("data").get(0).getAsJsonObject().get("picUrl").getAsString();
    }

    /** The URL a drawee view was last asked to show. */
    private static String shown(SimpleDraweeView view) throws Exception {
        // The controller's private supplier is read by field name, and the ImageRequest is then
        // found by scanning the supplier's own fields by type; null comes back when no field holds
        // a request.
        Object supplier = ReflectionHelpers.getField(view.getController(), "mDataSourceSupplier");
        for (Field field : supplier.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(supplier) instanceof ImageRequest) {
                return ((ImageRequest) field.get(supplier)).getSourceUri().toString();
            }
        }
        return null;
    }

    /** Signs this device in as an existing user. */
    private static void use(User user) {
        // Writing the user and the login flag to prefs switches who the app acts as without going
        // through sign-in.
        PreUtils.saveUser(app(), user);
        PreUtils.setLogin(app(), true);
    }

    /**
     * Puts the device at a fixed position in prefs; the nearby post in the discover test is 0.0001
     * degrees away from it on both axes.
     */
    private static void here() {
        PreferencesUtils.putString(app(), PreKey.LOCATION_LATITUDE, "22.5431");
        PreferencesUtils.putString(app(), PreKey.LOCATION_LONGITUDE, "114.0579");
    }

    /** A row put straight into a table of another area (its own endpoints are not needed here). */
    private static int insert(String table, String idField, Object... fieldsAndValues) {
        // Returns the new row's id, read back from the inserted row under idField.
        return Db.id(server.db.insert(table, idField, Db.row(fieldsAndValues)), idField);
    }

    /** The activity's last request for a result, after checking that there was one. */
    private static ShadowActivity.IntentForResult request(Activity activity) {
        // Each call takes the next started-for-result request off the shadow's queue, so a second
        // call sees the request after it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no activity started for a result", request != null);
        return request;
    }

    /** Takes a picture with the camera that a picker asked for; returns its bytes. */
    private static byte[] takePhoto(Activity picker, int shade) throws Exception {
        // The picker must have asked for the camera. The picture is written to the file named by
        // the intent's output URI before the OK result arrives, so the file is already there when
        // the picker reacts; the data intent is null.
        ShadowActivity.IntentForResult camera = request(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = jpeg(new File(output.getPath()), shade);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return picture;
    }

    /** The popup input the screen shows: types text and publishes. */
    private static void typeInPopup(String text) {
        // The latest popup must be showing; if it isn't, the tap before this call did not open the
        // comment input.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_comment)).setText(text);
        popup.getContentView().findViewById(R.id.btn_publish).performClick();
    }

    private static int count(AdapterView<?> list) {
        // Gives -1 while no adapter is set, so a wait for a count of 0 ends only once the list has
        // loaded empty, not before it loads.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static List<Map<String, Object>> rows(String table) {
        return server.db.rows(table);
    }

    /**
     * The device's media store: the gallery over the pictures in GALLERY, newest first, and the
     * scan that the platform runs on a file the camera is to write (it hands the file back).
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and every test; gallery clears it
         * before refilling it.
         */
        static final List<File> GALLERY = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds exactly the columns asked for: DATA gets the file path, DISPLAY_NAME the file
            // name, and any other column a number counting down, so with two files the first row
            // gets 2 and the second 1.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < GALLERY.size(); i++) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? GALLERY.get(i).getPath()
                            : projection[c].equals(MediaStore.Images.Media.DISPLAY_NAME) ? GALLERY.get(i).getName() : GALLERY.size() - i;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The method name is ignored: any call returns a Bundle holding arg's file as a file
            // URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing written is kept: insert gives null, and delete and update report zero rows.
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

    /** Puts pictures in the device's gallery (none: an empty gallery and a working camera); returns their bytes. */
    static List<byte[]> gallery(int count) throws Exception {
        // Clearing first makes each test's gallery hold only the pictures made here, since the
        // list is static.
        Gallery.GALLERY.clear();
        List<byte[]> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files go under DCIM on external storage with shades 40, 80 and so on, so each
            // picture's bytes differ.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg");
            pictures.add(jpeg(file, 40 * (i + 1)));
            Gallery.GALLERY.add(file);
        }
        // Registering under MediaStore.AUTHORITY sends the app's media store queries and calls to
        // Gallery; gallery(0) still registers it, giving an empty gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return pictures;
    }

    // ---- 40. change a cover or logo

    @Test
    public void coverTakenWithTheCameraAndCroppedBecomesTheProfileBackground() throws Exception {
        User user = signIn("老张");
        // With an empty gallery, the chooser's grid waits on at least one cell, and position 0
        // starts the camera.
        gallery(0);
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_me);
        click(main, R.id.sd_bg);
        ChooseAvatarActivity_ chooser = forResult(main, ChooseAvatarActivity_.class);
        AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.gv_avatar);
        waitUntil(() -> count(grid) >= 1);

        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = request(chooser);
        // A cancelled camera result must start nothing further and leave the chooser open.
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        assertFalse(chooser.isFinishing());

        grid.performItemClick(null, 0, 0);
        // After a photo, the chooser asks for a crop with aspectX 4 and outputY 300. The crop
        // output is faked the same way as the camera's, with a different shade so the uploaded
        // bytes can be traced to it.
        takePhoto(chooser, 80);
        ShadowActivity.IntentForResult crop = request(chooser);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(4, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(300, crop.intent.getIntExtra("outputY", 0));
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = jpeg(new File(cropped.getPath()), 120);
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Result code 32 is what the chooser finishes with once the crop is in.
        assertEquals(32, shadowOf(chooser).getResultCode());
        giveBack(main, chooser);

        Map<String, Object> stored = server.db.get("users", user.getUid());
        waitUntil(() -> !Db.text(stored, "backUrl").isEmpty() && !PreUtils.getUser(app()).getBackUrl().isEmpty());
        String url = Db.text(stored, "backUrl");
        // The server file must match the crop output byte for byte, and the same URL must be in
        // prefs and on the background view.
        assertArrayEquals(picture, download(url));
        assertEquals(url, PreUtils.getUser(app()).getBackUrl());
        assertEquals(url, shown((SimpleDraweeView) main.findViewById(R.id.sd_bg)));

        int teamId = insert("teams", "teamId", "teamName", "猛虎队", "uid", user.getUid(), "picUrl", "", "url", "", "backUrl", "");
        // changeTeamLogo answers with the URL itself. After it and uploadBackPic, the team's
        // picUrl, url and backUrl all hold that URL, checked as one joined string.
        assertEquals(url, api("/api/sportteam/changeTeamLogo", "token", user.getToken(), "sportTeamId", teamId, "pic", url).getAsString());
        api("/api/sportteam/uploadBackPic", "token", user.getToken(), "sportTeamId", teamId, "backPic", url);
        Map<String, Object> team = server.db.get("teams", teamId);
        assertEquals(url + url + url, Db.text(team, "picUrl") + Db.text(team, "url") + Db.text(team, "backUrl"));
        User stranger = newUser("路人");
        // A user who does not own the team gets code 40000 from the logo call.
        assertEquals(40000, reply("/api/sportteam/changeTeamLogo", "token", stranger.getToken(), "sportTeamId", teamId, "pic", "x").get("code").getAsInt());
    }

    // ---- 41. photo albums

    @Test
    public void albumGetsPicturesFromTheGalleryAndLosesTheChosenOnes() throws Exception {
        User user = signIn("小周");
        gallery(2);
        // Type 3 with the user's uid gives the personal album title; isChange is true here, the
        // mode in which upload and delete are used below.
        Intent intent = new Intent(app(), MatchPicActivity_.class).putExtra("type", 3).putExtra("id", user.getUid()).putExtra("isChange", true);
        MatchPicActivity_ album = start(MatchPicActivity_.class, intent);
        assertEquals("个人照片", text(album, R.id.tv_title));
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_pic);
        idleFor(200);
        // The album starts empty; because count is -1 until the adapter is set, this waits for the
        // loaded, empty grid.
        waitUntil(() -> count(grid) == 0);

        click(album, R.id.ib_upload);
        ChoosePicActivity_ chooser = forResult(album, ChoosePicActivity_.class);
        AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.gv_pic);
        // Two gallery pictures plus the camera cell give 3. Tapping positions 1 and 2 picks both
        // pictures, and the title shows 2 of at most 9.
        waitUntil(() -> count(pics) == 3);
        pics.performItemClick(null, 1, 0);
        pics.performItemClick(null, 2, 0);
        assertEquals(chooser.getString(R.string.choose_image) + "(2/9)", text(chooser, R.id.tv_title));
        click(chooser, R.id.ib_finish);
        giveBack(album, chooser);
        // Uploading and storing happen after the chooser returns. Result code 66 marks the album
        // as done, and then two photo rows exist with refType 4 and the user as refId.
        waitUntil(() -> shadowOf(album).getResultCode() == 66);
        assertEquals(2, count(grid));
        List<Map<String, Object>> photos = rows("photos");
        assertEquals(2, photos.size());
        assertEquals(4, Db.id(photos.get(0), "refType"));
        assertEquals(user.getUid(), Db.id(photos.get(0), "refId"));
        assertTrue(download(Db.text(photos.get(1), "url")).length > 0);

        MatchPicActivity_ reopened = start(MatchPicActivity_.class, intent);
        AdapterView<?> again = (AdapterView<?>) reopened.findViewById(R.id.gv_pic);
        idleFor(200);
        waitUntil(() -> count(again) == 2);
        // A long press puts the grid into delete mode; deleting with nothing picked only shows a
        // toast and keeps both rows.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        click(reopened, R.id.tv_delete);
        assertEquals(reopened.getString(R.string.please_choose_pic), toast());
        assertEquals(2, rows("photos").size());
        again.performItemClick(null, 0, 0);
        click(reopened, R.id.tv_delete);
        dialogButton(R.id.btn_ok);
        waitUntil(() -> count(again) == 1);
        assertEquals(1, rows("photos").size());
        // The remaining row is the first one stored, so grid position 0 showed the second.
        assertEquals(photos.get(0).get("id"), rows("photos").get(0).get("id"));
    }

    // ---- 42. full screen and save

    @Test
    public void albumPictureOpensFullScreenAndIsSaved() throws Exception {
        User user = signIn("阿美");
        byte[] first = jpeg(new File(app().getCacheDir(), "a.jpg"), 60);
        String missing = Urls.SERVER + "/files/gone.jpg";
        // Two real uploads and one URL the server has no file for; the second addPhoto call adds
        // two URLs in one comma-separated field, each followed by a comma.
        String url = upload(user, first);
        String second = upload(user, jpeg(new File(app().getCacheDir(), "b.jpg"), 90));
        api("/api/upload/addPhoto", "token", user.getToken(), "refType", 4, "refId", user.getUid(), "url", missing + ",");
        api("/api/upload/addPhoto", "token", user.getToken(), "refType", 4, "refId", user.getUid(), "url", second + "," + url + ",");
        MatchPicActivity_ album = start(MatchPicActivity_.class, new Intent(app(), MatchPicActivity_.class)
                .putExtra("type", 3).putExtra("id", user.getUid()).putExtra("isChange", false));
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_pic);
        idleFor(200);
        // The three URLs make the grid's 3 cells; the saved bytes below show that position 0 holds
        // the picture uploaded from a.jpg.
        waitUntil(() -> count(grid) == 3);
        grid.performItemClick(null, 0, 0);
        PhotoActivity_ photo = forResult(album, PhotoActivity_.class);
        assertEquals("1/3", text(photo, R.id.tv_title));
        // The pager's pages are read from the screen's private viewMap, keyed by position.
        Map<Integer, View> pages = ReflectionHelpers.getField(photo, "viewMap");
        SimpleDraweeView page = (SimpleDraweeView) pages.get(0);
        waitUntil(() -> page.getHierarchy().hasImage());

        pages.get(0).performLongClick();
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(null, 0, 0);
        // The save toast carries the saved file's path. The path is cut from the first slash, and
        // the whole toast is then checked against save_image_success built with that path.
        String saved = toast().substring(toast().indexOf('/'));
        assertEquals(photo.getString(R.string.save_image_success, saved), toast());
        assertArrayEquals(first, Files.readAllBytes(new File(saved).toPath()));

        ((android.support.v4.view.ViewPager) photo.findViewById(R.id.vp_photo)).setCurrentItem(2);
        assertEquals("3/3", text(photo, R.id.tv_title));
        // Page 3 is the URL with no file behind it, so saving it shows save_image_failure.
        pages.get(2).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(photo.getString(R.string.save_image_failure), toast());
    }

    // ---- posts

    private static void post(User author, String contents, String address, String lat, String lng) throws Exception {
        // Adds a post through the API with from and fromType 0, passing lat and lng as strings.
        api("/api/article/addArticle", "token", author.getToken(), "contents", contents, "address", address,
                "from", 0, "fromType", 0, "lat", lat, "lng", lng);
    }

    /**
     * The pulled-down list of the given id once it holds count items, after its refresh header had
     * its shortest showing time and went back.
     */
    private static ListView discoverList(Activity screen, int id, int count) throws Exception {
        // Idles 200 ms before looking, then waits for the count, then idles one more second so the
        // refresh header is done before rows are tapped.
        idleFor(200);
        ListView list = (ListView) screen.findViewById(id);
        waitUntil(() -> count(list) == count);
        idleFor(1000);
        return list;
    }

    private static Discover item(ListView list, int position) {
        return (Discover) list.getAdapter().getItem(position);
    }

    /** A row of a list as its adapter makes it, for the taps on its parts. */
    private static View row(ListView list, int position) {
        // Each call builds a new row view without a recycled one, so taps after a list change act
        // on the current item.
        return list.getAdapter().getView(position, null, list);
    }

    // ---- 43. browse posts and open one

    @Test
    public void discoverTabListsNearbyFriendsAndAllPostsAndOpensOne() throws Exception {
        User me = signIn("阿杰");
        here();
        User friend = newUser("球友");
        User stranger = newUser("远客");
        // The friendship is a single row in the friends table from me to the friend, and the
        // friend tab lists only that friend's post.
        insert("friends", "id", "uid", me.getUid(), "friendUid", friend.getUid(), "remind", 0, "bakname", "");
        post(friend, "附近踢球", "南山体育馆", "22.5432", "114.0580");
        // The stranger's post is far away and uses the unshow string as its address, yet the
        // nearby list still holds both posts, the friend's first.
        post(stranger, "远方来信", app().getString(R.string.unshow), "39.9", "116.4");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_discover);
        ListView nearby = discoverList(main, R.id.lv_discover_nearby, 2);
        assertEquals("附近踢球", item(nearby, 0).getContents());
        assertEquals("远方来信", item(nearby, 1).getContents());

        // Tapping the hidden address only shows a toast and starts nothing; the real address opens
        // MapActivity with the post's latitude.
        row(nearby, 1).findViewById(R.id.tv_address).performClick();
        assertEquals(main.getString(R.string.location_no_show), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        row(nearby, 0).findViewById(R.id.tv_address).performClick();
        Intent map = shadowOf(app()).getNextStartedActivity();
        assertEquals(MapActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals(22.5432, map.getDoubleExtra("lat", 0), 1e-6);

        click(main, R.id.tv_friend);
        ListView friends = discoverList(main, R.id.lv_discover_friend, 1);
        assertEquals("球友", item(friends, 0).getNickname());
        click(main, R.id.tv_square);
        // The square lists both posts with the stranger's, posted later, first; position 1 is the
        // friend's post, whose detail shows its text, author and address.
        ListView square = discoverList(main, R.id.lv_discover_square, 2);
        assertEquals("远方来信", item(square, 0).getContents());

        square.performItemClick(null, 1, 0);
        DynamicDetailActivity_ detail = next(DynamicDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_content).equals("附近踢球"));
        assertEquals("球友", text(detail, R.id.tv_nickname));
        assertEquals("南山体育馆", text(detail, R.id.tv_address));
    }

    // ---- 44. publish a post with a picture, a place and where it is from

    @Test
    public void postWithPictureAndPlaceFromMyTeamShowsInTheDiscoverTab() throws Exception {
        User me = signIn("小林");
        here();
        gallery(0);
        int teamId = insert("teams", "teamId", "teamName", "飞鹰队", "uid", me.getUid());
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_discover);
        ListView nearby = discoverList(main, R.id.lv_discover_nearby, 0);
        click(main, R.id.ib_add);
        // The add button starts the publish screen with request code 38.
        assertEquals(38, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        PublishDiscoverActivity_ publish = forResult(main, PublishDiscoverActivity_.class);

        // Publishing with no text shows a toast and stores no article.
        click(publish, R.id.btn_publish);
        assertEquals(publish.getString(R.string.discover_want_to_say), toast());
        assertTrue(rows("articles").isEmpty());

        ((EditText) publish.findViewById(R.id.et_say)).setText("今天赢球了");
        ((AdapterView<?>) publish.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        // Grid position 0 opens the picture chooser, whose single cell with an empty gallery is
        // the camera; after one photo the publish grid holds 2 cells.
        ChoosePicActivity_ chooser = forResult(publish, ChoosePicActivity_.class);
        AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.gv_pic);
        waitUntil(() -> count(pics) == 1);
        pics.performItemClick(null, 0, 0);
        takePhoto(chooser, 200);
        giveBack(publish, chooser);
        assertEquals(2, count((AdapterView<?>) publish.findViewById(R.id.gv_pic)));

        click(publish, R.id.rl_address);
        PeripheryAddressActivity_ places = forResult(publish, PeripheryAddressActivity_.class);
        ListView placeList = (ListView) places.findViewById(R.id.lv_address);
        // The nearby places list holds 5 entries; the second is picked and its text read back to
        // compare with the stored article.
        waitUntil(() -> count(placeList) == 5);
        placeList.performItemClick(null, 1, 0);
        giveBack(publish, places);
        String address = text(publish, R.id.tv_address_select);

        click(publish, R.id.rl_from);
        ChooseDiscoverConditionActivity_ sources = forResult(publish, ChooseDiscoverConditionActivity_.class);
        ListView sourceList = (ListView) sources.findViewById(R.id.lv_type);
        // The from list holds my one team, and the article stores it as fromType 1 with the team
        // id in fromid.
        waitUntil(() -> count(sourceList) == 1);
        sourceList.performItemClick(null, 0, 0);
        giveBack(publish, sources);
        assertEquals("飞鹰队", text(publish, R.id.tv_from_select));

        click(publish, R.id.btn_publish);
        waitUntil(publish::isFinishing);
        giveBack(main, publish);
        // Handing the finished publish screen back reloads the nearby list, which then holds the
        // new post with one downloadable picture.
        waitUntil(() -> count(nearby) == 1);
        assertEquals("今天赢球了", item(nearby, 0).getContents());
        assertEquals("飞鹰队", item(nearby, 0).getFrom());
        Map<String, Object> article = rows("articles").get(0);
        assertEquals(address, article.get("address"));
        assertEquals(1, Db.id(article, "fromType"));
        assertEquals(teamId, Db.id(article, "fromid"));
        assertEquals(1, ((List<?>) article.get("pics")).size());
        assertTrue(download(item(nearby, 0).getPicUrl().get(0).getUrl()).length > 0);
    }

    // ---- 45. my posts and deleting one

    @Test
    public void myPostsAreListedAndOneIsDeletedAfterConfirming() throws Exception {
        User me = signIn("大刘");
        post(me, "第一条", "", "0", "0");
        post(me, "第二条", "", "0", "0");
        post(newUser("别人"), "别人的", "", "0", "0");
        // Only my two posts are listed, newest first; the other user's post is left out.
        MyDiscoverActivity_ mine = fromMe(R.id.rl_my_dynamic, MyDiscoverActivity_.class);
        ListView list = discoverList(mine, R.id.lv_discover, 2);
        assertEquals("第二条", item(list, 0).getContents());

        View delete = row(list, 0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Cancel leaves all three articles. The row is built again before the second tap, so it
        // matches the list as it is now.
        dialogButton(R.id.btn_cancel);
        assertEquals(3, rows("articles").size());
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        dialogButton(R.id.btn_ok);
        waitUntil(() -> count(list) == 1);
        assertEquals("第一条", item(list, 0).getContents());
        assertEquals(2, rows("articles").size());
        // After confirming, the list, the table and the API's page 1 of my posts all drop to one.
        assertEquals(1, api("/api/article/getMyArticle", "token", me.getToken(), "page", 1).getAsJsonArray().size());
    }

    // ---- 46. comment and reply

    @Test
    public void postAndTeamGetCommentsWithPicturesAndReplies() throws Exception {
        User author = newUser("楼主");
        User reader = signIn("读者");
        gallery(0);
        post(author, "周末约球", "", "0", "0");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_discover);
        ListView nearby = discoverList(main, R.id.lv_discover_nearby, 1);
        row(nearby, 0).findViewById(R.id.iv_comment).performClick();
        // An empty comment shows a toast and stores nothing; the popup is then filled again for
        // the real comment.
        typeInPopup("");
        waitUntil(() -> "请输入评论内容".equals(toast()));
        assertTrue(rows("comments").isEmpty());
        typeInPopup("算我一个");
        waitUntil(() -> main.getString(R.string.comment_success).equals(toast()));
        assertEquals("算我一个", item(nearby, 0).getCommentList().get(0).getContents());

        // As the author, the post's detail is opened and the reader's comment tapped to reply; the
        // reply is stored as type 2 with the reader as target.
        use(author);
        int articleId = item(nearby, 0).getArticleId();
        DynamicDetailActivity_ detail = start(DynamicDetailActivity_.class,
                new Intent(app(), DynamicDetailActivity_.class).putExtra("articleId", articleId));
        ListView thread = (ListView) detail.findViewById(R.id.lv_comment);
        waitUntil(() -> count(thread) == 1);
        thread.performItemClick(null, 0, 0);
        typeInPopup("欢迎");
        waitUntil(() -> count(thread) == 2);
        JsonArray comments = api("/api/article/articleDetail", "token", author.getToken(), "articleId", articleId)
                .getAsJsonObject().getAsJsonArray("comment");
        assertEquals(2, comments.size());
        assertEquals("读者", comments.get(1).getAsJsonObject().get("targetNickname").getAsString());
        assertEquals(2, comments.get(1).getAsJsonObject().get("type").getAsInt());

        // A team owned by the author gets a comment from the reader through the more-comments
        // screen, opened with type 2 and isChange false.
        int teamId = insert("teams", "teamId", "teamName", "雄狮队", "uid", author.getUid());
        use(reader);
        Intent more = new Intent(app(), MoreCommentActivity_.class).putExtra("teamId", teamId).putExtra("type", 2)
                .putExtra("uid", author.getUid()).putExtra("isChange", false);
        MoreCommentActivity_ teamComments = start(MoreCommentActivity_.class, more);
        ListView list = discoverList(teamComments, R.id.lv_more_comment, 0);
        click(teamComments, R.id.ll_publish_comment);
        PublishCommentActivity_ publish = forResult(teamComments, PublishCommentActivity_.class);
        click(publish, R.id.btn_publish);
        assertEquals("请输入评论内容", toast());
        // The empty publish is refused, so only the two comments on the post exist.
        assertEquals(2, rows("comments").size());
        ((AdapterView<?>) publish.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ChoosePicActivity_ chooser = forResult(publish, ChoosePicActivity_.class);
        AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.gv_pic);
        waitUntil(() -> count(pics) == 1);
        pics.performItemClick(null, 0, 0);
        takePhoto(chooser, 30);
        giveBack(publish, chooser);
        ((EditText) publish.findViewById(R.id.et_other)).setText("雄狮加油");
        click(publish, R.id.btn_publish);
        waitUntil(publish::isFinishing);
        giveBack(teamComments, publish);
        assertEquals(1, count(list));
        // The third comment row is the team's, with refType 4 and the one photo.
        Map<String, Object> stored = rows("comments").get(2);
        assertEquals(4, Db.id(stored, "refType"));
        assertEquals(1, ((List<?>) stored.get("pics")).size());

        use(author);
        // Reopened by the owner with isChange true, tapping the comment opens the reply popup; the
        // reply lands in that comment's replyList with the reader as target.
        MoreCommentActivity_ ownerView = start(MoreCommentActivity_.class, more.putExtra("isChange", true));
        ListView ownerList = discoverList(ownerView, R.id.lv_more_comment, 1);
        ownerList.performItemClick(null, 0, 0);
        typeInPopup("谢谢支持");
        waitUntil(() -> ((MComment) ownerList.getAdapter().getItem(0)).getReplyList().size() == 1);
        JsonObject reply = api("/api/comment/getCommentPageInfo", "token", reader.getToken(), "refType", 4, "refId", teamId, "page", 1)
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("replyList").get(0).getAsJsonObject();
        assertEquals("谢谢支持", reply.get("contents").getAsString());
        assertEquals("读者", reply.get("targetNickname").getAsString());
    }

    // ---- 47. dynamics

    @Test
    public void teamDynamicWithPictureIsPublishedListedAndRead() throws Exception {
        User me = signIn("教练");
        gallery(1);
        int teamId = insert("teams", "teamId", "teamName", "蓝鲸队", "uid", me.getUid());
        PublishDynamicActivity_ publish = start(PublishDynamicActivity_.class,
                new Intent(app(), PublishDynamicActivity_.class).putExtra("type", 2).putExtra("teamId", teamId));
        ((EditText) publish.findViewById(R.id.et_other)).setText("下午三点集合");
        // Text without a title is refused with a toast, and no dynamic is stored.
        click(publish, R.id.btn_publish);
        assertEquals("请输入动态标题", toast());
        assertTrue(rows("dynamics").isEmpty());

        ((EditText) publish.findViewById(R.id.et_theme)).setText("周末训练");
        ((AdapterView<?>) publish.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ChoosePicActivity_ chooser = forResult(publish, ChoosePicActivity_.class);
        AdapterView<?> pics = (AdapterView<?>) chooser.findViewById(R.id.gv_pic);
        // One gallery picture plus the camera cell give 2, and position 1 is the gallery picture.
        waitUntil(() -> count(pics) == 2);
        pics.performItemClick(null, 1, 0);
        click(chooser, R.id.ib_finish);
        giveBack(publish, chooser);
        click(publish, R.id.btn_publish);
        waitUntil(publish::isFinishing);
        // Publishing finishes with result code 43 and hands the new dynamic back as a parcel; the
        // stored row has kind team and one picture.
        assertEquals(43, shadowOf(publish).getResultCode());
        ClubDynamic published = shadowOf(publish).getResultIntent().getParcelableExtra("dynamic");
        assertEquals("周末训练", published.getTitle());
        Map<String, Object> stored = rows("dynamics").get(0);
        assertEquals("team", stored.get("kind"));
        assertEquals(1, ((List<?>) stored.get("pics")).size());

        MoreDynamicActivity_ more = start(MoreDynamicActivity_.class, new Intent(app(), MoreDynamicActivity_.class)
                .putExtra("type", 2).putExtra("teamId", teamId).putExtra("isChange", true));
        ListView list = discoverList(more, R.id.lv_club_dynamic, 1);
        // The team's more-dynamics list holds that one dynamic, and its screen shows the title,
        // the text and one picture.
        list.performItemClick(null, 0, 0);
        DynamicActivity_ dynamic = next(DynamicActivity_.class);
        assertEquals("周末训练", text(dynamic, R.id.tv_title));
        assertEquals("下午三点集合", text(dynamic, R.id.tv_content));
        assertEquals(1, count((AdapterView<?>) dynamic.findViewById(R.id.lv_detail_pic)));
    }

    // ---- 48. like

    @Test
    public void likeOnAPostCountsOnce() throws Exception {
        User author = newUser("发帖人");
        User me = signIn("点赞人");
        post(author, "进球集锦", "", "0", "0");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_discover);
        ListView nearby = discoverList(main, R.id.lv_discover_nearby, 1);
        // The first like shows the success toast, adds me to the post's praise list and stores one
        // row.
        row(nearby, 0).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> main.getString(R.string.like_success).equals(toast()));
        assertEquals(1, item(nearby, 0).getPraise().size());
        assertTrue(((TextView) row(nearby, 0).findViewById(R.id.tv_like_name)).getText().toString().contains("点赞人"));
        assertEquals(1, rows("praises").size());

        // A second like on the same post shows the already-liked toast and changes neither the
        // item nor the table.
        row(nearby, 0).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> "已经赞过了".equals(toast()));
        assertEquals(1, item(nearby, 0).getPraise().size());
        assertEquals(1, rows("praises").size());

        nearby.performItemClick(null, 0, 0);
        DynamicDetailActivity_ detail = next(DynamicDetailActivity_.class);
        waitUntil(() -> text(detail, R.id.tv_like_name).equals("点赞人"));
        JsonArray praise = api("/api/article/articleDetail", "token", me.getToken(), "articleId", item(nearby, 0).getArticleId())
                .getAsJsonObject().getAsJsonArray("praise");
        // The detail screen and the API both name me as the one who liked the post.
        assertEquals(me.getUid(), praise.get(0).getAsJsonObject().get("id").getAsInt());
    }

    // ---- 49. follow, my follows, followers

    @Test
    public void followsAreListedInFiveTabsAndOneIsUndone() throws Exception {
        User me = signIn("铁杆");
        User star = newUser("球星");
        int owner = star.getUid();
        int teamId = insert("teams", "teamId", "teamName", "红星队", "uid", owner, "picUrl", "", "kouhao", "必胜");
        int other = insert("teams", "teamId", "teamName", "白马队", "uid", owner);
        int gameId = insert("games", "sportGameId", "type", 1, "state", 1, "goryId", 1, "teamId", teamId,
                "targetTeamId", other, "startTime", "2024-05-01 15:00", "place", "体育中心", "uid", owner);
        int leagueId = insert("leagues", "leagueId", "name", "城市联赛", "status", 1, "sponsor", "体育局", "uid", owner);
        int clubId = insert("clubs", "clubId", "name", "足球协会", "note", "爱好者", "uid", owner);
        // Follow types 1 to 5 are matched to the user, team, game, league and club ids here, each
        // followed once through refIds[type - 1].
        int[] refIds = {star.getUid(), teamId, gameId, leagueId, clubId};
        for (int type = 1; type <= 5; type++) {
            api("/api/sportfans/addFans", "token", me.getToken(), "type", type, "refId", refIds[type - 1]);
        }
        // Following the team again is refused with a message and adds no row, leaving 5.
        JsonObject again = reply("/api/sportfans/addFans", "token", me.getToken(), "type", 2, "refId", teamId);
        assertEquals("已经关注过了", again.get("msg").getAsString());
        assertEquals(5, rows("fans").size());

        MyAttentionActivity_ attention = fromMe(R.id.rl_my_attention, MyAttentionActivity_.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) attention.findViewById(R.id.vp_content);
        int[] lists = {R.id.lv_person, R.id.lv_team, R.id.lv_match, R.id.lv_league, R.id.lv_club};
        // The match tab shows the game's home team, so its name reads as that team's. The loop
        // walks the tabs from last to first, each expected to hold one row.
        String[] names = {"球星", "红星队", "红星队", "城市联赛", "足球协会"};
        int[] nameViews = {R.id.tv_name, R.id.tv_name, R.id.tv_name_left, R.id.tv_name, R.id.tv_name};
        for (int i = 4; i >= 0; i--) {
            pager.setCurrentItem(i);
            ListView list = discoverList(attention, lists[i], 1);
            assertEquals(names[i], ((TextView) row(list, 0).findViewById(nameViews[i])).getText().toString());
        }

        // Manage mode gives each row a delete button. Cancel keeps all 5 rows; OK removes the user
        // follow, after which the API lists no type-1 follows.
        click(attention, R.id.ib_manage);
        ListView people = (ListView) attention.findViewById(R.id.lv_person);
        row(people, 0).findViewById(R.id.tv_delete).performClick();
        dialogButton(R.id.btn_cancel);
        assertEquals(5, rows("fans").size());
        row(people, 0).findViewById(R.id.tv_delete).performClick();
        dialogButton(R.id.btn_ok);
        waitUntil(() -> count(people) == 0);
        assertEquals(4, rows("fans").size());
        assertTrue(api("/api/sportfans/fansPageList", "token", me.getToken(), "type", 1, "page", 1).getAsJsonArray().size() == 0);

        // The team's followers list shows me as its only member.
        FensiActivity_ fans = start(FensiActivity_.class, new Intent(app(), FensiActivity_.class).putExtra("type", 2).putExtra("refId", teamId));
        ListView followers = discoverList(fans, R.id.lv_member, 1);
        assertEquals(me.getUid(), ((Member) followers.getAdapter().getItem(0)).getId());
        // A club from ClubJobsTest.club is followed, and its detail's followers link opens a list
        // that holds one member.
        int basketball = ClubJobsTest.club(star, "篮球协会");
        api("/api/sportfans/addFans", "token", me.getToken(), "type", 5, "refId", basketball);
        ClubDetailActivity_ club = start(ClubDetailActivity_.class, new Intent(app(), ClubDetailActivity_.class).putExtra("clubId", basketball));
        waitUntil(() -> text(club, R.id.tv_club_name).equals("篮球协会"));
        click(club, R.id.ll_fensi);
        discoverList(next(FensiActivity_.class), R.id.lv_member, 1);
    }
}

