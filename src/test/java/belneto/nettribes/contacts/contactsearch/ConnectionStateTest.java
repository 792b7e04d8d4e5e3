package belneto.nettribes.contacts.contactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;

/**
 * The connection state that the profile screen shows (Utils.bindConnectionState on the server's
 * status) for a request I sent, a request I received and a friend, and a request turned down with
 * "Not Now" (RejectTask).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

    /**
     * Runs before each test, so every test here starts from the same setup that ContactsJobsTest
     * uses.
     */
    @Before
    public void freshProcess() throws Exception {
        new ContactsJobsTest().freshProcess();
    }

    @Test
    public void profileShowsPendingReceivedAndConnected() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend asked = AppTestSupport.friend("asked");
        AppTestSupport.Friend asking = AppTestSupport.friend("asking");
        AppTestSupport.Friend friend = AppTestSupport.friend("friend");
        // Only my side asks asked, so the request stays pending and the profile should read
        // "Request sent".
        ApiClientHolder.getInstance().getApi().getRelationApi()
                .sendConnectionRequest(asked.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        asking.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        friend.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        ApiClientHolder.getInstance().getApi().getRelationApi()
                .updateConnection(friend.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        UserProfileActivity profile = ContactsJobsTest.openProfile(app, asked.userId());
        assertEquals("Request sent", ((TextView) profile.findViewById(R.id.connect_button)).getText().toString());
        // For a sent request the whole allow-contact row is hidden, which is why the check reads
        // the parent's visibility.
        assertEquals(View.GONE, ((View) profile.findViewById(R.id.txt_allow_contact).getParent()).getVisibility());

        profile = ContactsJobsTest.openProfile(app, asking.userId());
        // For a received request the screen swaps controls: the allow-contact row shows and the
        // connect button goes.
        assertTrue(profile.findViewById(R.id.txt_allow_contact).isShown());
        assertEquals(View.GONE, profile.findViewById(R.id.connect_button).getVisibility());

        profile = ContactsJobsTest.openProfile(app, friend.userId());
        assertEquals("Connected", ((TextView) profile.findViewById(R.id.connect_button)).getText().toString());
    }

    @Test
    public void notNowTurnsTheRequestDown() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend eve = AppTestSupport.friend("eve");
        eve.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        NotificationsFragment requests = ContactsJobsTest.openFriends(app, true).notificationsFragment;
        View row = ContactsJobsTest.row("eve", requests.facebookFriendList);
        // The message lists the names the list held, so a missing eve row shows what was there
        // instead.
        assertNotNull(ContactsJobsTest.names(requests.facebookFriendList).toString(), row);
        row.findViewById(R.id.txt_not_confirm).performClick();
        // Gives the host up to 2000 ms to finish the rejection before the server is read.
        StartApp.runHost(2000);

        // After "Not Now" eve never became a friend, so the first page of my friend list must be
        // empty.
        assertTrue(ApiClientHolder.getInstance().getApi().getRelationApi().getFriendList().getNext(null).getItems().isEmpty());
    }
}
