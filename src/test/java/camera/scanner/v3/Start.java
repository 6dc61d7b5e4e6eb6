package camera.scanner.v3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (the README's start command, `mvn -B test -Dtest=Start`):
 * launches the manifest's launcher activity with the host stand-ins in place, lets its timers
 * run, taps the splash's start button when that is all the screen offers, follows each activity
 * that gets started, prints each one's class name and writes a PNG of each screen (each page of
 * a paged screen) under target/start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final File out = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        Host.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        out.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Not in the build yet: " + intent.getComponent().getClassName());
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Started " + type.getName());
            idle();
            snapshot(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            View start = activity.findViewById(R.id.layoutStart);
            if (next == null && start != null && start.getVisibility() == View.VISIBLE) {
                System.out.println("Tapped the start button");
                start.performClick();
                idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    /**
     * Draws the window's decor view to a PNG; a screen with a pager is drawn once per page.
     */
    private void snapshot(Activity activity) throws Exception {
        View pager = activity.findViewById(R.id.viewpager);
        int pages = pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null
                ? ((ViewPager) pager).getAdapter().getCount() : 1;
        for (int page = 0; page < pages; page++) {
            if (pages > 1) {
                ((ViewPager) pager).setCurrentItem(page, false);
                idle();
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            String name = String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(),
                    pages > 1 ? "-page" + page : "");
            try (FileOutputStream stream = new FileOutputStream(new File(out, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Wrote target/start/" + name);
        }
    }
}
