/*
 * Robolectric tests drive the user-facing "me" screens end to end against a test server: QR codes,
 * sharing, the settings info pages, the update download, feedback, cache wiping and signing out.
 * Each test signs in through the AppTest helpers and taps views. It then checks the toasts,
 * dialogs and started intents that follow, along with the rows the server stores. The pick and
 * qrOf helpers form a round trip: a QR bitmap drawn by one screen becomes PNG bytes, which are fed
 * to the scanner as if chosen from the gallery.
 */
package cn.britenor.android.sportx.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.AboutActivity_;
import cn.britenor.android.sportx.activity.ClubDetailActivity_;
import cn.britenor.android.sportx.activity.CommentFeedbackActivity_;
import cn.britenor.android.sportx.activity.ContactUsActivity_;
import cn.britenor.android.sportx.activity.LeagueDetailActivity_;
import cn.britenor.android.sportx.activity.LoginActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MatchDetailActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SettingsActivity_;
import cn.britenor.android.sportx.activity.ShareActivity_;
import cn.britenor.android.sportx.activity.SweepQRCodeActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.activity.TwoCodePicActivity_;
import cn.britenor.android.sportx.activity.UserAgreementActivity_;
import cn.britenor.android.sportx.activity.UsingHelpActivity_;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.sharesdk.onekeyshare.Share;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chat.EMChatManager;

/** Jobs 63-68: QR codes, sharing, the info pages, the update check, feedback and cache, log out. */
public class MeJobsTest extends AppTest {

    /** Taps the album button and hands back a gallery picture holding png. */
    private static void pick(SweepQRCodeActivity_ sweep, byte[] png) {
        // The album button must start a pick request; the captured request is reused below so the
        // delivered result matches its request code.
        click(sweep, R.id.tv_album);
        ShadowActivity.IntentForResult request = shadowOf(sweep).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The byte count becomes the last path segment, so a 1234-byte picture is served from the
        // media URI ending in /1234.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(png.length));
        // The supplier builds a new stream on each call, so the scanner gets readable bytes each
        // time it opens this URI.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        // The result goes back as if the gallery had returned it, with the chosen picture as the
        // intent data.
        shadowOf(sweep).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * PNG is lossless, so the decoded pixels match the shown bitmap and the QR modules stay
     * intact.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * This assumes sdv_two_code holds a BitmapDrawable; any other drawable throws
     * ClassCastException here.
     */
    private static byte[] qrOf(Activity twoCode) {
        return png(((BitmapDrawable) ((ImageView) twoCode.findViewById(R.id.sdv_two_code)).getDrawable()).getBitmap());
    }

    @Test
    public void qrCodesMadeForMeAndEachDetailAreReadBackByTheScanner() throws Exception {
        // Signing in with this nickname lets the code screen's title be checked against it.
        User me = signIn("扫码哥");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_me);
        click(main, R.id.rl_two_code);
        TwoCodePicActivity_ myCode = next(TwoCodePicActivity_.class);
        assertEquals("扫码哥", text(myCode, R.id.tv_title));
        // The scanner is opened from the home tab's QR icon, while the earlier code screen stays
        // available for qrOf.
        click(main, R.id.tv_home);
        click(main, R.id.iv_qrcode);
        SweepQRCodeActivity_ sweep = next(SweepQRCodeActivity_.class);

        // A plain white 200x200 picture holds no code, so the scanner must show the failure toast
        // and stay open.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(sweep, png(blank));
        assertEquals("无法识别该二维码", toast());
        assertFalse(sweep.isFinishing());

        // Reading the user's own code finishes the scanner and opens that person's detail page
        // with their uid.
        pick(sweep, qrOf(myCode));
        assertTrue(sweep.isFinishing());
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(me.getUid(), opened.getIntExtra("otherUid", 0));

        // The codes a match (0), league (1), team (3) and club (4) detail screen asks for.
        Object[][] kinds = {{0, MatchDetailActivity_.class, "sportGameId"}, {1, LeagueDetailActivity_.class, "leagueId"},
                {3, TeamDetailActivity_.class, "teamId"}, {4, ClubDetailActivity_.class, "clubId"}};
        for (Object[] kind : kinds) {
            // Each pass uses id 40 plus the type, so the team entry (type 3) must arrive as teamId
            // 43.
            TwoCodePicActivity_ code = start(TwoCodePicActivity_.class, new Intent(app(), TwoCodePicActivity_.class)
                    .putExtra("id", 40 + (int) kind[0]).putExtra("type", (int) kind[0]).putExtra("title", "码"));
            // A new scanner is needed on each pass because a recognised code finishes the previous
            // one.
            sweep = start(SweepQRCodeActivity_.class);
            pick(sweep, qrOf(code));
            opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(((Class<?>) kind[1]).getName(), opened.getComponent().getClassName());
            assertEquals(40 + (int) kind[0], opened.getIntExtra((String) kind[2], 0));
        }
    }

    @Test
    public void shareOverTheBlurredScreenReachesEachPlatformAndOnlyQqIsCounted() throws Exception {
        User me = signIn("分享者");
        Share.shareOption = null; // a static: an earlier test's share screen may have left its own
        // What TeamDetailActivity's ib_share sends.
        Intent intent = new Intent(app(), ShareActivity_.class).putExtra("teamId", 5).putExtra("type", 1)
                .putExtra("picUrl", "").putExtra("content", "猛虎队").putExtra("address", "【欢迎约战】");
        // The iv_black view dismisses the share screen.
        ShareActivity_ share = start(ShareActivity_.class, intent);
        click(share, R.id.iv_black);
        assertTrue(share.isFinishing());

        share = start(ShareActivity_.class, intent);
        // After 100 ms of idling the blurred background is in place; it is a quarter of the view's
        // width, so a 480 px view gives a 120 px bitmap.
        idleFor(100);
        ImageView background = (ImageView) share.findViewById(R.id.iv_bg);
        Bitmap blurred = ((BitmapDrawable) background.getBackground()).getBitmap();
        assertEquals(background.getMeasuredWidth() / 4, blurred.getWidth());

        // Each platform's message must carry this team link, built from the signed-in uid and
        // teamId 5.
        String link = "http://app.server.example/api/sportteam/sportTeamDetailView?uid=" + me.getUid() + "&teamId=5";
        int[] buttons = {R.id.tv_share_wechat, R.id.tv_share_friends, R.id.tv_share_sina, R.id.tv_share_qq_space, R.id.tv_share_qq};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME, QQ.NAME};
        for (int i = 0; i < buttons.length; i++) {
            click(share, buttons[i]);
            assertEquals("分享成功", toast());
            // ShareSDK logs pile up in tap order, so the i-th entry belongs to the i-th button and
            // starts with that platform's name and a space.
            String sent = ShadowLog.getLogsForTag("ShareSDK").get(i).msg;
            assertTrue(sent, sent.startsWith(platforms[i] + " ") && sent.contains(link));
            // Index 3 is QZone: a real 300 ms pause plus idling gives any count request time to
            // land, and the table must still be empty after the first four platforms.
            if (i == 3) {
                Thread.sleep(300);
                idleFor(0);
                assertTrue(server.db.rows("shares").isEmpty());
            }
        }
        // The count request runs in the background, so the test polls until the QQ share's single
        // row appears.
        waitUntil(() -> server.db.rows("shares").size() == 1);
        Map<String, Object> counted = server.db.rows("shares").get(0);
        assertEquals(me.getUid(), counted.get("uid"));
        // The stored row has type 2, not the type 1 passed in the share intent.
        assertEquals(2, counted.get("type"));
    }

    @Test
    public void settingsOpenAboutContactHelpAndTheAgreementFromTheServer() throws Exception {
        User me = signIn("读者");
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.tv_me);
        click(main, R.id.rl_system_setting);
        // Settings is opened for a result from main, so it is started with the captured request
        // intent.
        SettingsActivity_ settings = start(SettingsActivity_.class, shadowOf(main).getNextStartedActivityForResult().intent);
        click(settings, R.id.rl_about_us);
        assertEquals("V1.0", text(next(AboutActivity_.class), R.id.tv_version));
        click(settings, R.id.rl_contact_us);
        next(ContactUsActivity_.class);

        click(settings, R.id.rl_using_help);
        // The help page loads a server URL carrying the session token.
        String help = shadowOf((WebView) next(UsingHelpActivity_.class).findViewById(R.id.wv_using_help)).getLastLoadedUrl();
        assertEquals(Urls.SERVER + "/api/usinghelp/detail?token=" + me.getToken(), help);
        // Fetching that same URL confirms that the server really serves the help page.
        assertTrue(new String(download(help), StandardCharsets.UTF_8).contains("使用帮助"));
        click(settings, R.id.rl_user_agreement);
        String agreement = shadowOf((WebView) next(UserAgreementActivity_.class).findViewById(R.id.wv_user_agreement)).getLastLoadedUrl();
        assertEquals(Urls.SERVER + "/api/agreement/detail?token=" + me.getToken(), agreement);
        assertTrue(new String(download(agreement), StandardCharsets.UTF_8).contains("用户协议"));
    }

    @Test
    public void newerVersionIsDownloadedWithANotificationAndInstalledTheSameOneIsNewest() throws Exception {
        signIn("升级者");
        SettingsActivity_ settings = start(SettingsActivity_.class);
        click(settings, R.id.rl_about_us);
        AboutActivity_ about = next(AboutActivity_.class);
        click(about, R.id.tv_update);
        // The version check is asynchronous, so the test waits for its dialog before reading it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog title puts the app name and version, the release notes and the question on
        // separate lines.
        assertEquals("SportX 1.1\n修复已知问题\n确定更新？", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // no idling: the download's end would cancel the notification
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is posted as soon as the download starts.
        assertNotNull(shadowOf(notifications).getNotification(1));

        // Peeking leaves the intent queued until the installer's VIEW intent is next, then takes
        // it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app()).peekNextStartedActivity().getAction()));
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The file is saved under FileUtils.apkPath as the version number plus ".apk".
        assertEquals(new File(FileUtils.apkPath, "1.1.apk").getCanonicalPath(), apk.getCanonicalPath());
        byte[] served = download(Urls.SERVER + "/files/sportx-1.1.apk");
        assertTrue(served.length > 0);
        // ISO-8859-1 maps each byte to one char, so equal strings mean equal bytes.
        assertEquals(new String(served, StandardCharsets.ISO_8859_1), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1));
        // When the download ends, the progress notification is gone.
        assertEquals(0, shadowOf(notifications).size());

        // Once the installed version matches the server's 1.1, a second check toasts that the app
        // is newest, and no second dialog joins the first.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
        click(about, R.id.tv_update);
        waitUntil(() -> "已是最新版本".equals(toast()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void feedbackIsSentOnceFilledInAndWipingTheCacheEmptiesTheFolder() throws Exception {
        User me = signIn("建议者");
        // A 1 MiB file in the photo folder shows as "1.0M", so the size is given in megabytes with
        // one decimal.
        File cached = new File(FileUtils.photoPath, "old.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        SettingsActivity_ settings = start(SettingsActivity_.class);
        assertEquals("1.0M", text(settings, R.id.tv_wipe_cache));

        click(settings, R.id.rl_comment_feedback);
        CommentFeedbackActivity_ feedback = next(CommentFeedbackActivity_.class);
        ((EditText) feedback.findViewById(R.id.et_contact_way)).setText("12345678");
        // Submitting with only a contact filled in is rejected with a toast and nothing reaches
        // the server.
        click(feedback, R.id.ib_submit);
        assertEquals(feedback.getString(R.string.please_input_comment_feedback), toast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜跑活动");
        // The 8-character text leaves 200 - 8 = 192 characters in the counter.
        assertEquals("192", text(feedback, R.id.tv_remain));
        assertTrue(server.db.rows("feedbacks").isEmpty());
        click(feedback, R.id.ib_submit);
        // The screen closes only after the server has accepted the feedback.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", toast());
        List<Map<String, Object>> stored = server.db.rows("feedbacks");
        assertEquals(1, stored.size());
        assertEquals(me.getUid(), stored.get(0).get("uid"));
        assertEquals("希望增加夜跑活动", stored.get(0).get("contents"));
        assertEquals("12345678", stored.get(0).get("link"));

        // Wiping needs the dialog's confirmation; afterwards the label reads "0.0M" and the whole
        // FileUtils.path folder is gone, not just the photo folder.
        click(settings, R.id.rl_wipe_cache);
        dialogButton(R.id.btn_ok);
        assertEquals("0.0M", text(settings, R.id.tv_wipe_cache));
        assertFalse(new File(FileUtils.path).exists());
    }

    @Test
    public void logOutFromSettingsAndAnExpiredTokenBothLeadBackToSignIn() throws Exception {
        User me = signIn("退出者");
        // One local friend row is stored so the test can check that signing out clears the friend
        // table.
        DaoUtil.getDaoSession(app()).getFriendDao().insert(new Friend(null, 99, "球友", "", "", false, 1));
        // A team and a game give the main screen a non-empty match list to load.
        GamesTest.game(me, GamesTest.team(me, "退出队"), 0);
        MainActivity_ main = start(MainActivity_.class);
        // The main screen fills the static sport-type and match lists in the background.
        waitUntil(() -> !MyApplication.getSportTypeList().isEmpty() && !MyApplication.mMatchList.isEmpty());
        // The chat session is signed in under the uid as a string.
        assertEquals(me.getUid() + "", EMChatManager.getInstance().getCurrentUser());
        click(main, R.id.tv_me);
        click(main, R.id.rl_system_setting);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Settings is requested with code 19, and signing out returns 19 as the result code.
        assertEquals(19, request.requestCode);
        SettingsActivity_ settings = start(SettingsActivity_.class, request.intent);
        click(settings, R.id.btn_exit);
        // Cancelling the confirmation keeps the session and the settings screen.
        dialogButton(R.id.btn_cancel);
        assertTrue(PreUtils.isLogin(app()));
        assertFalse(settings.isFinishing());

        click(settings, R.id.btn_exit);
        dialogButton(R.id.btn_ok);
        assertTrue(settings.isFinishing());
        assertEquals(19, shadowOf(settings).getResultCode());
        assertFalse(PreUtils.isLogin(app()));
        assertEquals(0, DaoUtil.getDaoSession(app()).getFriendDao().count());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        // Main reacts to result 19 by finishing, opening sign-in and emptying both static lists.
        shadowOf(main).receiveResult(request.intent, 19, null);
        assertTrue(main.isFinishing());
        next(LoginActivity_.class);
        assertTrue(MyApplication.getSportTypeList().isEmpty() && MyApplication.mMatchList.isEmpty());

        signIn("过期者");
        start(MainActivity_.class);
        settle();
        assertFalse(MyApplication.getSportTypeList().isEmpty());
        server.db.clear(); // the server forgets every session: the stored token has expired
        CommentFeedbackActivity_ feedback = start(CommentFeedbackActivity_.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("还能用吗");
        ((EditText) feedback.findViewById(R.id.et_contact_way)).setText("me@example.com");
        click(feedback, R.id.ib_submit);
        // A request with the stale token brings up the CustomDialog; the stored session is already
        // dropped before the user presses anything.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(feedback.getString(R.string.login_tip), text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        assertFalse(PreUtils.isLogin(app()));
        dialogButton(R.id.btn_ok);
        assertTrue(feedback.isFinishing());
        // Confirming finishes the feedback screen and starts main, which at once finishes and
        // hands over to sign-in.
        MainActivity_ restarted = next(MainActivity_.class);
        assertTrue(restarted.isFinishing());
        next(LoginActivity_.class);
        assertTrue(MyApplication.getSportTypeList().isEmpty());
    }

    /**
     * Reads the text of a TextView inside a dialog, used here to compare dialog titles.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
