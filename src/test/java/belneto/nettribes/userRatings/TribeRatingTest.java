/*
 * Feeds five ended tribes, each with length 600, through the rating manager's end-of-tribe check.
 * No rating screen may start after any of the first four, and one must start after the fifth,
 * carrying that tribe's id. The test then builds RateTribeActivity from that same intent. It
 * checks the submit control and the follow-up options as the star rating changes, and that
 * submitting finishes the screen.
 */
package belneto.nettribes.userRatings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * Job 31: each ended tribe goes through the rating check Home runs at a tribe's end
 * (TribeRatingManager.startTribeRatingCheck); with the server's rating settings (a rating every
 * 5 tribes) the 5th long-enough tribe opens RateTribeActivity, where the user rates and submits.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeRatingTest {

    /**
     * Pops recorded activity starts until a RateTribeActivity intent appears, discarding every
     * other start on the way. It returns null once the queue is empty, and a later call sees only
     * starts made after this one.
     */
    private Intent nextRatingScreen(NApplication app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (RateTribeActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void everyFifthTribeAsksForARating() {
        NApplication app = SignedInApp.signIn("rater");
        // Tribe ids run ended-1 to ended-4, so the next check, on ended-5, is the fifth.
        for (int i = 1; i <= 4; i++) {
            app.getRatingManager().startTribeRatingCheck(app, "ended-" + i, 600);
            // Settling first lets the rating check's pending work run, so an absent rating screen
            // is a real result rather than one not yet started.
            SignedInApp.settle();
            assertEquals("asked after tribe " + i, null, nextRatingScreen(app));
        }
        app.getRatingManager().startTribeRatingCheck(app, "ended-5", 600);
        SignedInApp.settle();
        Intent rate = nextRatingScreen(app);
        assertNotNull("no rating asked after the 5th tribe", rate);
        assertEquals("ended-5", rate.getStringExtra("tribeID"));

        RateTribeActivity screen = Robolectric.buildActivity(RateTribeActivity.class, rate).setup().get();
        // With no stars chosen, the submit control starts disabled.
        assertTrue(!screen.findViewById(R.id.submit_layout).isEnabled());
        RatingBar stars = (RatingBar) screen.findViewById(R.id.ratingBar1);
        assertEquals(5, stars.getNumStars());
        assertTrue(!screen.findViewById(R.id.option_one).isShown());
        stars.setRating(2);   // a low rating asks what went wrong
        assertTrue(screen.findViewById(R.id.option_one).isShown());
        // Raising the rating to 4 after the low rating enables submit.
        stars.setRating(4);
        assertTrue(screen.findViewById(R.id.submit_layout).isEnabled());
        screen.findViewById(R.id.submit_layout).performClick();
        SignedInApp.settle();
        // Submitting a rating closes the rating screen.
        assertTrue(screen.isFinishing());
    }
}
