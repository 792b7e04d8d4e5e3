package belneto.tribeway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.tribedetail.TribeInfoComments;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.HomeTest;
import iml.tribeway.R;
import jalvivan.c57server.api.model.TribeVisibility;

/**
 * Jobs 10 and 16: SHOW_TRIBE_DETAILS (as a trail, a chat post or a notification fires it) opens
 * a friend's story full screen (the story it loads is that one); the signed-in user is no admin, so the boost and
 * feature buttons (admin_actions) stay hidden. Job 12: its comment button opens the story's comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StoryFullScreenJobTest {

    @Test
    public void friendsStoryOpensFullScreenWithoutAdminButtons() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        String story = HomeTest.publishStory(bob.phone, "Beach day", TribeVisibility.PUBLIC);
        AppTestSupport.signIn("viewer");

        AppTestSupport.app().getSessionManager().fireTriggerWithArgs(
                new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS, String.class, Integer.class),
                story, 2039);
        Activity screen = AppTestSupport.runUntil(TribeCoverImageActivity.class, 20);
        StartApp.runHost(3000);
        HomeTest.draw(screen, new File("/tmp/thome-story.png"));

        assertEquals(TribeCoverImageActivity.class, screen.getClass());
        assertEquals("Beach day", ((TribeCoverImageActivity) screen).tribeInfo.getTribeTitle());
        View admin = screen.findViewById(R.id.admin_actions);
        assertTrue("boost/feature shown to a non-admin", admin == null || !admin.isShown());

        // the comment button opens the story's comments (job 12)
        View comment = screen.findViewById(R.id.comment_icon_overlay);
        long now = SystemClock.uptimeMillis();
        comment.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        comment.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity comments = AppTestSupport.runUntil(TribeInfoComments.class, 10);
        assertEquals(story, comments.getIntent().getStringExtra("TRIBE_ID"));
    }
}
