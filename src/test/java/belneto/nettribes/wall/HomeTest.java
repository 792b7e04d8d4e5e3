/*
 * Checks the Home screen and its side drawer end to end through real touch and click dispatch,
 * with NATIVE graphics so layout and drawing give real sizes. A friend's phone publishes a story
 * through publishStory, and the signed-in app is then driven by clicks and StartApp.runHost. Pager
 * pages, fragments and drawer state are checked along the way. draw measures, lays out and renders
 * the window to a PNG. Since isShown and getHeight depend on layout, tests call draw before size
 * checks, and call it repeatedly while animations such as the drawer slide progress. homeButton,
 * find and texts walk the view tree depth first to find the toolbar button and the visible texts.
 * publishStory, texts and draw are public static and are reused by other screen tests.
 */
package belneto.nettribes.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.gallery.StartInteractionActivity;
import belneto.nettribes.picturetribe.PlaylistPostSelect;
import belneto.nettribes.tribe.SignedInApp;
import belneto.tribeway.SettingsActivityRevised;
import iml.tribeway.R;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 8 "browse Home": after sign-in the app opens Home (LAUNCH_HOME) on its messages page; the
 * Trails button turns to the trails page, which lists a friend's public story; the action bar's home
 * button opens the side drawer, whose Messages item opens Home on the messages page again; in the
 * drawer of that Home, Settings (jobs 5 and 46) is dragged into view and opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class HomeTest {

    /** A story that phone's user ends and publishes with the given title and visibility. */
    public static String publishStory(ServiceRegistry phone, String title, TribeVisibility visibility) {
        // Runs a minimal story life on the given phone's registry: create a PICTURE tribe, start
        // it, end it, then publish it with the title and visibility. The tribe id is returned so
        // callers can open or look up the story.
        String tribeId = phone.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL)).getTribeId();
        phone.getTribeManagementApi().startTribe(tribeId);      // POST tribes/{t}/start
        phone.getTribeManagementApi().endTribe(tribeId);  // POST tribes/{t}/end
        PublishTribeInputParameters input = new PublishTribeInputParameters();
        input.setTitle(title);
        input.setVisibility(visibility);
        phone.getTribeManagementApi().publishTribe(tribeId, input);
        return tribeId;
    }

    @Test
    public void homeOpensOnMessagesAndTrailsListFriendsStory() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        // Published as PUBLIC before the viewer signs in, so its title can appear on the viewer's
        // trails page.
        publishStory(bob.phone, "Beach day", TribeVisibility.PUBLIC);

        // The sign-in helper returns the activity in front, which must be Home after sign-in, or
        // the cast fails.
        Home home = (Home) AppTestSupport.signIn("home");
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertTrue("messages/trails pager not shown", pager.isShown());
        assertFalse("gallery pager shown over Home's pages", home.findViewById(R.id.gallery_pager).isShown());
        assertEquals(0, pager.getCurrentItem());
        // Drawing forces a measure and layout at screen size, which the isShown and height checks
        // that follow depend on.
        draw(home, new File("/tmp/thome-home.png"));

        // user_contacts is the Trails button: after three seconds of host time the pager shows
        // page 1.
        home.findViewById(R.id.user_contacts).performClick();
        StartApp.runHost(3000);
        assertEquals(1, pager.getCurrentItem());
        // texts collects only visible text, so the title has to be on screen, not just present in
        // a hidden list.
        assertTrue("friend's story not on the trails page", texts(pager, new ArrayList<String>()).contains("Beach day"));
        draw(home, new File("/tmp/thome-trails.png"));
        View trails = null;
        // Keeps the view of the last TribeTrails fragment found among Home's fragments; if there
        // is none, trails stays null.
        for (android.support.v4.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            trails = page instanceof TribeTrails ? page.getView() : trails;
        }
        assertFalse("\"No stories yet\" shown over the stories", trails.findViewById(R.id.no_tribes_userprofilescreen).isShown());
        // A height above zero means the button was actually laid out, which isShown alone does not
        // prove.
        assertTrue("no new-story button", trails.findViewById(R.id.gallery_trails_toggle_home).getHeight() > 0);

        // the action bar's home button opens the side drawer (it slides open as frames are drawn)
        homeButton(home).performClick();
        // Ten rounds of 100 ms host time with a draw after each let the drawer's slide animation
        // run to its end before isDrawerOpen is checked.
        for (int i = 0; i < 10; i++) {
            StartApp.runHost(100);
            draw(home, new File("/tmp/thome-drawer.png"));
        }
        assertTrue("drawer not opened from the home button",
                ((android.support.v4.widget.DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(android.view.Gravity.LEFT));

        // the drawer's Messages (SHOW_MSG_HOME) brings Home back on its messages page
        home.findViewById(R.id.rel_message).performClick();
        StartApp.runHost(2000);
        Activity messages = AppTestSupport.front();
        // The check is for a new Home instance, not the first one brought back, with its pager
        // reset to page 0.
        assertTrue("Messages opened no Home", messages instanceof Home && messages != home);
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.pager)).getCurrentItem());

        // a finger drags the drawer's rows up to Settings, below the screen at first, and taps it (jobs 5 and 46)
        homeButton(messages).performClick();
        for (int i = 0; i < 10; i++) {
            StartApp.runHost(100);
            draw(messages, new File("/tmp/thome-drawer.png"));
        }
        View root = messages.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Sends eleven events at x = 200, 50 ms apart: DOWN at y = 800, MOVEs each 60 px higher,
        // then UP at y = 200. That is a 600 px upward drag over 500 ms, which scrolls the drawer's
        // rows so Settings comes into view.
        for (int i = 0; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 200, 800 - i * 60, 0));
        }
        AppTestSupport.tap(messages.findViewById(R.id.rel_setting));
        // runUntil waits for a SettingsActivityRevised to be in front, and the class check
        // confirms that screen is the one returned.
        assertEquals(SettingsActivityRevised.class, AppTestSupport.runUntil(SettingsActivityRevised.class, 10).getClass());
    }

    /**
     * Job 17: the trails page's new-story button opens the post screen (StartInteractionActivity);
     * with the phone's picture folder picked, Post makes a story of it (POST_PLAYLIST opens
     * PlaylistPostSelect).
     */
    @Test
    public void newStoryButtonPostsThePickedPictures() throws Exception {
        BackendServer.startAndPointApp();
        // Registers the device pictures provider under the media store authority, so the post
        // screen finds a picture folder to list.
        Robolectric.buildContentProvider(SignedInApp.DevicePictures.class).create(MediaStore.AUTHORITY);
        Home home = (Home) AppTestSupport.signIn("poster");
        home.findViewById(R.id.user_contacts).performClick();
        // Each round runs the host for 100 ms and draws, so the pager's scroll to the trails page
        // can finish.
        for (int i = 0; i < 10; i++) {   // the pager scrolls to the trails page as frames are drawn
            StartApp.runHost(100);
            draw(home, new File("/tmp/thome-trails.png"));
        }
        View trails = null;
        for (android.support.v4.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            trails = page instanceof TribeTrails ? page.getView() : trails;
        }
        AppTestSupport.tap(trails.findViewById(R.id.gallery_trails_toggle_home));
        Activity post = AppTestSupport.runUntil(StartInteractionActivity.class, 20);
        assertTrue("post screen not opened: " + post, post instanceof StartInteractionActivity);

        GridView folders = (GridView) post.findViewById(R.id.folders_grid);
        // Calls the folder grid's long-click listener directly, with a fresh view from the adapter
        // for position 0, which picks the first folder as a user's long press would.
        folders.getOnItemLongClickListener().onItemLongClick(folders, folders.getAdapter().getView(0, null, folders), 0, 0);
        AppTestSupport.tap(post.findViewById(R.id.start_post_flow));
        // Post must lead to PlaylistPostSelect within the given wait for the picked folder to
        // count as posted.
        assertTrue(AppTestSupport.runUntil(PlaylistPostSelect.class, 20) instanceof PlaylistPostSelect);
    }

    /** The action bar's navigation (home) button: the ImageButton child of the window's Toolbar. */
    static View homeButton(Activity activity) {
        // Searches depth first from the decor view and takes the first framework Toolbar; if none
        // is found, found.get(0) throws.
        List<View> found = new ArrayList<View>();
        find(activity.getWindow().getDecorView(), android.widget.Toolbar.class, found);
        android.widget.Toolbar bar = (android.widget.Toolbar) found.get(0);
        // Returns the first ImageButton child of that toolbar, which is where the navigation
        // button sits.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no home button in the action bar");
    }

    static void find(View v, Class<?> cls, List<View> out) {
        // Checks a view before its children, so matches come out in depth-first, pre-order order.
        if (cls.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** The texts of the visible TextViews under v. */
    public static List<String> texts(View v, List<String> out) {
        // isShown is false when any ancestor is hidden, so one hidden group ends the walk for its
        // whole subtree.
        if (v.isShown() && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        // Returns the same list it was given, so a caller can build and test the result in one
        // expression.
        return out;
    }

    /** The screen as a PNG (measure, lay out and draw the decor view). */
    public static void draw(Activity activity, File file) throws Exception {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // Measures exactly to the display's pixel size. With the w360dp-h640dp-hdpi qualifiers,
        // hdpi's density of 1.5 gives 540 by 960 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // Drawing to a Canvas on a bitmap renders the whole window off screen; under NATIVE
        // graphics the pixels are real.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
