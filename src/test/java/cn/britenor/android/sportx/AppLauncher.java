package cn.britenor.android.sportx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.britenor.android.sportx.activity.ChooseSportActivity_;
import cn.britenor.android.sportx.activity.GuideActivity_;
import cn.britenor.android.sportx.activity.LoginActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.widget.tagcould.TagCloudLayout;

/**
 * Starts the app as a device would, under Robolectric, against the server that sportx.server
 * names: the manifest's launcher activity with the real application, then each screen that the
 * app itself starts. It taps only where a screen waits for its user (the guide's enter button,
 * the WeChat sign-in, three sports), prints each screen's name and writes its picture to
 * target/screens/. Run: mvn -B test -Dtest=AppLauncher -Dsportx.server=http://127.0.0.1:9015
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int screen = 0;
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run(1500);
            System.out.println("screen " + (++screen) + ": " + type.getSimpleName());
            picture(activity, screen);
            if (activity instanceof MainActivity_) {
                return;
            }
            act(activity);
            intent = null;
            for (int i = 0; i < 500 && intent == null; i++) {
                run(20);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("the app stopped before its main screen");
    }

    /** What a user does on the screens that wait for one. */
    private static void act(Activity activity) {
        if (activity instanceof GuideActivity_) {
            ((ViewPager) activity.findViewById(R.id.vp_guide)).setCurrentItem(2);
            activity.findViewById(R.id.iv_enter).performClick();
        } else if (activity instanceof LoginActivity_) {
            activity.findViewById(R.id.iv_wechat).performClick();
        } else if (activity instanceof ChooseSportActivity_) {
            TagCloudLayout tags = (TagCloudLayout) activity.findViewById(R.id.tcl_sport);
            assertEquals(false, tags.getChildCount() < 3);
            for (int i = 0; i < 3; i++) {
                tags.getChildAt(i).findViewById(R.id.tv_type_name).performClick();
            }
            activity.findViewById(R.id.ib_submit).performClick();
        }
    }

    /** Lets the app run for millis of its clock, and as long in real time for the server's answers. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void picture(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
