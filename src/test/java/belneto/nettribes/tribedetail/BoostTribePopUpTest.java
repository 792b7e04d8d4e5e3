/*
 * Tests for a story's boost options, like and boost counts, and cached story info, each run in
 * Robolectric with a fresh signed-in user from SignedInApp.signIn. After every user step the test
 * calls SignedInApp.settle so that queued work finishes before anything is checked. The first test
 * drives BoostTribePopUp's checkboxes by taps. The second test records which thread LikeHelper
 * uses to deliver counts to a LikeView. The third test changes story titles on the server through
 * a second client and checks which cached copies the app keeps.
 */
package belneto.nettribes.tribedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.remote.client.ServiceRegistry;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * Job 16: the boost options of a story (BoostTribePopUp, opened as the story screen's BoostDialog
 * opens it, with the story's "tribeID"): "Featured notification" can be ticked only once
 * "Featured" is.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTribePopUpTest {

    @Test
    public void featuredNotificationOnlyWithFeatured() {
        NApplication app = SignedInApp.signIn("booster");
        Intent intent = new Intent(app, BoostTribePopUp.class).putExtra("tribeID", "t1");
        // setup() takes the pop-up through its whole start-up, so its views exist before they are
        // looked up.
        BoostTribePopUp popup = Robolectric.buildActivity(BoostTribePopUp.class, intent).setup().get();
        SignedInApp.settle();
        CheckBox featured = (CheckBox) popup.findViewById(R.id.feature_tribe);
        CheckBox notification = (CheckBox) popup.findViewById(R.id.feature_notification);

        // Ticking "Featured notification" while "Featured" is still off must leave it unticked.
        AppTestSupport.tap(notification);
        SignedInApp.settle();
        assertFalse("featured notification ticked without Featured", notification.isChecked());
        AppTestSupport.tap(featured);
        SignedInApp.settle();
        AppTestSupport.tap(notification);
        SignedInApp.settle();
        assertTrue(notification.isChecked());
    }

    /** A boost and a like give the view the server's counts on the main thread, as it redraws from them. */
    @Test
    public void boostAndLikeCountsReachTheViewOnTheMainThread() {
        SignedInApp.signIn("booster2");
        ApiFacade api = SignedInApp.api();
        // Creates a picture story, not featured, so there is a real story to like and boost.
        String tribeId = api.getTribeApi().createTribe(TribeIdentity.SOCIAL, TribeType.PICTURE, C57Boolean.FALSE,
                null, null).getTribeId();
        // Gets one entry per updateLikeCounts call: the thread that made that call.
        final List<Thread> threads = new ArrayList<Thread>();
        LikeView view = new LikeView() {
            public void updateLikeCounts(String id, Integer likes, C57Boolean liked, C57Boolean boosted,
                    Integer boosts, Integer comments, String byId, String byName) {
                threads.add(Thread.currentThread());
            }

            public void refreshView() {
            }
        };
        // Calls beginLike and then applyLikeResult on the same cached story, with a settle after
        // each, so work they post to the main looper has run before the count is read.
        new LikeHelper().beginLike(api.getTribeContentApi().getCachedTribe(tribeId), view);
        SignedInApp.settle();
        new LikeHelper().applyLikeResult(api.getTribeContentApi().getCachedTribe(tribeId), view, C57Boolean.TRUE);
        SignedInApp.settle();
        // Expects four count updates in total across the two helper calls.
        assertEquals(4, threads.size());
        for (Thread thread : threads) {
            // Every recorded call must come from the main looper's thread; a single call from a
            // background thread fails the test.
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    /**
     * When a list lets a story go, its cached info stays while the featured list still holds it,
     * and is dropped (so read afresh) once no list holds it.
     */
    @Test
    public void storyCacheKeptWhileFeaturedDroppedWhenHeldNowhere() {
        NApplication app = SignedInApp.signIn("featurer");
        ApiFacade api = SignedInApp.api();
        // A second client with this user's id and token, used to change titles on the server; its
        // no-op callback takes no part in the test.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), api.getUserApi().getAccessToken());
        // Both stories start with the title "Old" and an empty id list; only the first one is then
        // featured.
        String featured = api.getTribeApi().createTribeFromIds(new ArrayList<String>(), "Old").getTribeId();
        String plain = api.getTribeApi().createTribeFromIds(new ArrayList<String>(), "Old").getTribeId();
        api.getTribeApi().featureTribe(featured);
        // Reads through the trail API and caches the plain story, so both stories have cached info
        // before their titles change.
        api.getTrailApi().getTrailSettings().getNext(null);
        api.getTribeContentApi().getCachedTribe(plain);
        // For each story, the server title becomes "New" and the app is then told to drop its
        // cached copy.
        for (String id : new String[] {featured, plain}) {
            mine.getTribeManagementApi().updateTribe(id, "New", null);
            api.getTribeContentApi().removeTribeCache(id);
        }
        // The featured story still reads "Old" because its cached copy was kept; the plain story
        // reads "New" because it was fetched again.
        assertEquals("Old", api.getTribeContentApi().getCachedTribe(featured).getTribeTitle());
        assertEquals("New", api.getTribeContentApi().getCachedTribe(plain).getTribeTitle());
    }
}
