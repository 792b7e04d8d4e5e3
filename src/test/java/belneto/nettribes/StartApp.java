package belneto.nettribes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: the app run as Android runs it, with Robolectric as the host. The
 * application is the one the manifest names (Robolectric creates it); the launcher activity is
 * resolved from the MAIN/LAUNCHER intent and launched; the services and activities that the app
 * starts are created and started as the host would; the main looper runs a few seconds
 * (-Dstart.millis, default 4000). The backend stand-in answers the server calls. The screen in
 * front is then drawn to target/start.png and its visible texts are printed.
 *
 * Not a test of the suite (its name does not end in Test); run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /**
     * This must match the manifest's package, because the launcher query is limited to it.
     */
    static final String PACKAGE = "iml.tribeway";

    /** The activity in front: the launcher, or the last one that the app started. */
    public static Activity front;

    /** The activities launched in this test, oldest first (cleared by a NEW_TASK|CLEAR_TASK start). */
    static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    /** The services that the host created in this test, in order. */
    public static final List<Service> services = new ArrayList<>();

    /**
     * Resolves the launcher activity from the MAIN/LAUNCHER intent and launches it. The backend
     * stand-in (stubs/server) answers the app's server calls on this machine.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // The backend is started before the activity is built, so the app's first server calls
        // find it answering.
        System.out.println("backend: " + BackendServer.startAndPointApp());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The phone's shared storage is mounted: the app keeps its pictures and chat media there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // running and services are static and outlive a test. Entries whose application is not the
        // current one are left from earlier tests and are dropped.
        running.removeIf(c -> c.get().getApplication() != app);
        services.removeIf(service -> service.getApplication() != app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertFalse("no MAIN/LAUNCHER activity in " + PACKAGE, found.isEmpty());
        // The first match is taken. If the manifest declares several launcher activities, the
        // resolve order decides.
        ActivityInfo info = found.get(0).activityInfo;
        System.out.println("launcher: " + info.name);
        Intent launch = new Intent(main).setClassName(info.packageName, info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        // The old front is paused before the new activity is set up, in the order Android uses.
        pauseFront();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        running.add(controller);
        front = controller.get();
        return controller;
    }

    /**
     * Records which controllers were paused, so no activity is paused twice and the CLEAR_TASK
     * path pauses only those still resumed.
     */
    private static final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();

    /** The activity in front leaves the foreground (is paused) when another one comes in front. */
    static void pauseFront() {
        if (!running.isEmpty()) {
            ActivityController<? extends Activity> last = running.get(running.size() - 1);
            // Activities that are already destroyed are left alone.
            if (!last.get().isDestroyed() && !paused.contains(last)) {
                last.pause();
                paused.add(last);
            }
        }
    }

    /**
     * The host's part for a while: runs the main looper, creates and starts each service that
     * the app starts and launches each activity that it starts (Robolectric only records
     * startService and startActivity).
     */
    public static void runHost(long millis) throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // startId counts from 1 within one call and starts again at each runHost call.
        int startId = 0;
        // Wall-clock time bounds the loop, while each pass advances the looper by 100 ms of its
        // own time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            // Services are drained before activities in each pass, so a service and an activity
            // started together have the service created first.
            while ((started = host.getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                System.out.println("service started: " + name);
                Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
                services.add(Robolectric.buildService(cls, started).create().startCommand(0, ++startId).get());
            }
            while ((started = host.getNextStartedActivity()) != null) {
                String name = started.getComponent().getClassName();
                System.out.println("activity started: " + name);
                if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // A new task replaces the old one: its activities are destroyed.
                    for (ActivityController<? extends Activity> old : running) {
                        if (!old.get().isDestroyed()) {
                            // Android pauses before stopping, and an activity already paused here
                            // must not be paused again.
                            if (!paused.contains(old)) {
                                old.pause();
                            }
                            old.stop().destroy();
                        }
                    }
                    // Cleared after the old task is destroyed, so pauseFront below finds nothing
                    // to pause and the new activity starts the list.
                    running.clear();
                    paused.clear();
                }
                pauseFront();
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
                running.add(controller);
                front = controller.get();
            }
            // Gives background threads real time to post their results before the next looper
            // pass.
            Thread.sleep(50);
        }
        // Runs whatever is due on the main looper once time is up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures, lays out and draws the window's decor view on a bitmap written to file. */
    static void drawScreen(Activity activity, File file) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // EXACTLY makes the decor take the full display size whatever its layout parameters ask.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ on a clean checkout.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " (" + dm.widthPixels + "x" + dm.heightPixels + ")");
    }

    /** The texts of the visible TextViews (and Buttons) under v. */
    static List<String> visibleTexts(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!v.isShown()) {
            return out;
        }
        // Button extends TextView, so button labels are collected too.
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                visibleTexts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        launch();
        // Reads -Dstart.millis, with 4000 ms when it is not set.
        runHost(Long.getLong("start.millis", 4000));
        Activity activity = front;
        System.out.println("in front: " + activity.getClass().getName());
        File png = new File("target/start.png");
        drawScreen(activity, png);
        for (String text : visibleTexts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("text: " + text);
        }
        // Passes only when a non-empty PNG was written.
        assertTrue(png.length() > 0);
    }
}
