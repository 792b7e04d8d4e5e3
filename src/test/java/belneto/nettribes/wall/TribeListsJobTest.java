/*
 * Runs one end-to-end check through the running app. It starts the backend, signs in, and
 * publishes a public story through a second ServiceRegistry that holds the same user's
 * credentials. It then fires the profile event and waits for UserProfileActivity. Each later step
 * taps a view in the first list card and then runs the host with StartApp.runHost, so the tap's
 * work finishes before the assertion checks a popup, the server's like metadata, a dialog fragment
 * or the next activity. tapInCard holds the scrolling and tapping that every card-button step
 * shares.
 */
package belneto.nettribes.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.contactsearch.UserProfileActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.TribeCoverImageActivity;
import iml.tribeway.R;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 9 "browse tribe lists": my own profile (SHOW_PROFILE with my id) opens on its Posts page, my
 * tribe list (MyTribesFragment, fetched by FetchTribesTask), which shows the story I published; its
 * card's like, boost, menu, comment and open buttons each take a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeListsJobTest {

    @Test
    public void myProfileListsMyStories() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("lister");
        // The story is created through this registry rather than through the screens, so it is on
        // the server before the profile screen asks for the list. The registry carries the app's
        // own user id and access token, so the story belongs to the signed-in user.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(AppTestSupport.app().getSelfId(),
                ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        String story = HomeTest.publishStory(mine, "Hill walk", TribeVisibility.PUBLIC);

        StartApp.front = null;
        AppTestSupport.app().getSessionManager().fireTriggerWithArg(
                new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class), AppTestSupport.app().getSelfId());
        UserProfileActivity profile = (UserProfileActivity) AppTestSupport.runUntil(UserProfileActivity.class, 20);
        StartApp.runHost(3000);

        View pager = profile.findViewById(R.id.pager);
        List<String> shown = HomeTest.texts(pager, new ArrayList<String>());
        assertTrue("my story not in my tribe list: " + shown, shown.contains("Hill walk"));

        // the story card's buttons show and a finger's tap reaches each (jobs 9-12, 16)
        ListView list = (ListView) pager.findViewById(R.id.listView);
        tapInCard(list, R.id.tribe_menu_button);
        StartApp.runHost(500);
        assertNotNull("story menu not shown", ShadowPopupMenu.getLatestPopupMenu());
        tapInCard(list, R.id.tribe_like_button);
        StartApp.runHost(2000);
        // The like is checked on the server side: after the tap, the metadata list read for the
        // story holds exactly one item.
        assertEquals(1, ApiClientHolder.getInstance().getApi().getTribeContentApi().getTribeMetadata(story)
                .getNext(null).getItems().size());
        tapInCard(list, R.id.tribe_boost_button);
        StartApp.runHost(500);
        DialogFragment boost = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("fragment_boostPopup");
        assertNotNull("boost popup not shown", boost);
        AppTestSupport.tap(boost.getDialog().findViewById(R.id.info_postive_action));   // its OK, by a finger
        StartApp.runHost(500);
        assertNull("boost popup still open", profile.getSupportFragmentManager().findFragmentByTag("fragment_boostPopup"));
        // Both buttons are expected to open TribeCoverImageActivity, and front is reset before
        // each tap, just as before the profile event.
        for (int button : new int[] {R.id.tribe_comment_button, R.id.tribe_open_button}) {
            StartApp.front = null;
            tapInCard(list, button);
            assertTrue(AppTestSupport.runUntil(TribeCoverImageActivity.class, 20) instanceof TribeCoverImageActivity);
        }
    }

    /** The list scrolled until the view of the first card is at its top, and the view tapped. */
    private static void tapInCard(ListView list, int id) throws Exception {
        View card = list.getChildAt(0);
        View view = card.findViewById(id);
        // Sums getTop of the view and of each parent up to, but not including, the card, which
        // gives the view's offset inside the card. For example, a button at top 40 inside a bar at
        // top 300 gives 340.
        int top = 0;
        for (View v = view; v != card; v = (View) v.getParent()) {
            top += v.getTop();
        }
        // A negative offset scrolls card 0 up by that amount, so the button lands at the list's
        // top edge and is on screen to take the tap.
        list.setSelectionFromTop(0, -top);
        // The pause lets the list lay out at its new scroll position before the tap is sent.
        StartApp.runHost(500);
        AppTestSupport.tap(view);
    }
}
