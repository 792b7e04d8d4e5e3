package belneto.nettribes.contacts.contactsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import iml.tribeway.R;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Jobs 41-44 through the app's own screens: my contacts and their search (SHOW_SEARCH_CONTACTS),
 * adding friends (requests accepted, users found and asked), inviting Facebook friends, and a
 * user's profile with follow (SHOW_PROFILE). Other users are made through the app's clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Each test is a fresh start of the app: the process-wide API holder (ApiClientHolder, kept in
     * a static across the tests of one JVM) is dropped so that the app's sign-in builds its own,
     * and the screens of an earlier test (StartApp's front and running) are forgotten.
     */
    @Before
    public void freshProcess() throws Exception {
        StartApp.front = null;
        Field running = StartApp.class.getDeclaredField("running");
        running.setAccessible(true);
        ((List<?>) running.get(null)).clear();
        Field instance = ApiClientHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The rows of the list as its own adapter binds them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The names shown on the rows (R.id.name) of the lists. */
    static List<String> names(ListView... lists) {
        List<String> names = new ArrayList<String>();
        for (ListView list : lists) {
            for (View row : rows(list)) {
                TextView name = (TextView) row.findViewById(R.id.name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /** The row of the lists whose name starts with prefix. */
    static View row(String prefix, ListView... lists) {
        for (ListView list : lists) {
            for (View row : rows(list)) {
                TextView name = (TextView) row.findViewById(R.id.name);
                if (name != null && name.getText().toString().startsWith(prefix)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The tab of the strip that shows title. */
    static View tab(ViewGroup strip, String title) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? tab((ViewGroup) child, title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static SearchContactsActivity openFriends(NApplication app, boolean showRequests) throws Exception {
        StartApp.front = null;
        app.getSessionManager().fireTriggerWithArgs(new TriggerWithArgs<Boolean, Boolean>(
                UiEvent.SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class), showRequests, false);
        SearchContactsActivity screen = (SearchContactsActivity) AppTestSupport.runUntil(SearchContactsActivity.class, 20);
        StartApp.runHost(3000);
        return screen;
    }

    static UserProfileActivity openProfile(NApplication app, String userId) throws Exception {
        StartApp.front = null;
        app.getSessionManager().fireTriggerWithArg(new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class), userId);
        UserProfileActivity profile = (UserProfileActivity) AppTestSupport.runUntil(UserProfileActivity.class, 20);
        StartApp.runHost(3000);
        return profile;
    }

    @Test
    public void myFriendsAreListedAndFoundByName() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        String ann = null;
        String bob = null;
        for (String name : new String[] {"ann", "bob"}) {
            AppTestSupport.Friend friend = AppTestSupport.friend(name);
            String shownName = friend.phone.getProfileService().getUserProfile(UserIdentity.SOCIAL, null).getSocial().getDisplayName();
            if (ann == null) {
                ann = shownName;
            } else {
                bob = shownName;
            }
            ApiClientHolder.getInstance().getApi().getRelationApi()
                    .sendConnectionRequest(friend.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
            friend.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        }
        // the acceptances reach the app as notifications, synced as at sign-in or on a push
        app.startService(new Intent(app, SyncNotificationsService.class));

        StartApp.runHost(3000);
        SearchContactsActivity screen = openFriends(app, false);
        ListView list = (ListView) screen.contactsFragment.getView().findViewById(R.id.contact_list);
        List<String> shown = names(list);
        assertTrue(shown.toString(), shown.contains(ann) && shown.contains(bob));

        screen.contactsFragment.searchInput.setText("ann");
        StartApp.runHost(2000);
        shown = names(list);
        assertTrue(shown.toString(), shown.contains(ann) && !shown.contains(bob));
    }

    @Test
    public void incomingRequestsAcceptedMakeUsFriends() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        bob.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        AppTestSupport.Friend cy = AppTestSupport.friend("cy");
        cy.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        AppTestSupport.Friend dee = AppTestSupport.friend("dee");
        dee.phone.getConnectionService().updateConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        SearchContactsActivity screen = openFriends(app, true);
        NotificationsFragment requests = screen.notificationsFragment;
        for (String name : new String[] {"bob", "cy"}) {
            View row = row(name, requests.facebookFriendList, requests.contactList);
            assertNotNull(names(requests.facebookFriendList, requests.contactList).toString(), row);
            row.findViewById(R.id.txt_allow_contact).performClick();
            StartApp.runHost(2000);
        }

        assertEquals(app.getSelfId(), bob.phone.getConnectionService()
                .listConnections(UserIdentity.SOCIAL, 10, null, null, null).getItems().get(0).getUserId());
        // MY FRIENDS shows each as soon as the request is accepted
        ListView friends = (ListView) screen.contactsFragment.getView().findViewById(R.id.contact_list);
        assertTrue(names(friends).toString(), row("bob", friends) != null && row("cy", friends) != null);

        // back on the MY FRIENDS tab, each friend is listed once
        tab(screen.slidingTabs, "MY FRIENDS").performClick();
        StartApp.runHost(2000);
        List<String> shown = names(friends);
        assertEquals(shown.toString(), 2, shown.size());

        // with a search typed, accepting a request on ADD FRIENDS and coming back still lists the match
        screen.contactsFragment.searchInput.setText("cy");
        StartApp.runHost(2000);
        AppTestSupport.tap(tab(screen.slidingTabs, "ADD FRIENDS"));
        StartApp.runHost(2000);
        row("dee", requests.facebookFriendList, requests.contactList).findViewById(R.id.txt_allow_contact).performClick();
        StartApp.runHost(2000);
        AppTestSupport.tap(tab(screen.slidingTabs, "MY FRIENDS"));
        StartApp.runHost(2000);
        assertTrue(names(friends).toString(), row("cy", friends) != null);
        assertTrue("search row hidden", screen.contactsFragment.searchInputLayout.isShown());
    }

    @Test
    public void userFoundByNameGetsMyRequest() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend cat = AppTestSupport.friend("cat");

        NotificationsFragment addFriends = openFriends(app, true).notificationsFragment;
        addFriends.searchInput.setText("cat");
        StartApp.runHost(2000);
        View row = row("cat", addFriends.contactList);
        assertNotNull(names(addFriends.contactList).toString(), row);
        row.findViewById(R.id.connect_button).performClick();
        StartApp.runHost(2000);

        assertEquals(app.getSelfId(), cat.phone.getConnectionService()
                .listConnectionNotifications(UserIdentity.SOCIAL, 10, null, null, null)
                .getItems().get(0).getUserProfile().getUserId());
    }

    /**
     * Job 43 as the friends screen runs it (InviteFacebookFriendsTask): the Facebook app invite
     * with the app's link is shown and the task's spinner is gone. The app invite reports no
     * invited ids, so nothing goes to the server on this path.
     */
    @Test
    public void inviteFacebookFriendsSharesTheAppLink() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        NotificationsFragment addFriends = openFriends(app, true).notificationsFragment;
        addFriends.inviteFriendsView.performClick();
        SignedInApp.settle();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull("no invite shown", chooser);
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://fb.me/APP_LINK_ID", invite.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse("spinner left showing", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job 42: more than a page (30) of Facebook friends on the app are suggested; the list's load
     * more at its end brings the rest, each friend once.
     */
    @Test
    public void facebookFriendsLoadMoreBringsTheNextPage() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        List<String> me = Collections.singletonList(AccessToken.getCurrentAccessToken().getUserId());
        for (int i = 0; i < 31; i++) {
            // a Facebook token as the Facebook stand-in makes it, for another account
            String account = "fb" + i + "." + System.nanoTime();
            ServiceRegistry phone = new ServiceRegistry(() -> { });
            phone.getUserApi().signInWithFacebook(new FacebookSignInRequest("fb." + Base64.getUrlEncoder()
                    .encodeToString(account.getBytes()) + ".app", false, null, false, "device-" + account));
            phone.getConnectionService().removeConnections(me); // invite_facebook_friends
        }
        NotificationsFragment addFriends = openFriends(app, true).notificationsFragment;
        assertEquals(30, addFriends.suggestedUsers.size());

        addFriends.facebookFriendList.onLoadMore();
        StartApp.runHost(3000);
        assertEquals(31, addFriends.suggestedUsers.size()); // 60 when load more fetched from the back cursor
    }

    @Test
    public void profileShowsUserAndFollowReachesServer() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend dan = AppTestSupport.friend("dan");

        UserProfileActivity profile = openProfile(app, dan.userId());
        assertTrue(((TextView) profile.findViewById(R.id.display_name)).getText().toString().startsWith("dan"));
        profile.findViewById(R.id.follow_button).performClick();
        StartApp.runHost(2000);

        assertEquals(app.getSelfId(), dan.phone.getProfileService()
                .listUserProfiles(UserIdentity.SOCIAL, null, 10, null, null, null).getItems().get(0).getUserId());
    }

    /**
     * A user's profile lists their friends (page 1) under one header per section, also once the
     * profile comes back to the front after the app was left.
     */
    @Test
    public void profileFriendsShowOneHeaderPerSection() throws Exception {
        NApplication app = SignedInApp.signIn("me");
        AppTestSupport.Friend dan = AppTestSupport.friend("dan");
        AppTestSupport.Friend ann = AppTestSupport.friend("ann");
        ann.phone.getConnectionService().updateConnection(dan.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        dan.phone.getConnectionService().createConnection(ann.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        UserProfileActivity profile = openProfile(app, dan.userId());
        // the app is left and the profile brought back to the front
        Field running = StartApp.class.getDeclaredField("running");
        running.setAccessible(true);
        for (Object c : (List<?>) running.get(null)) {
            if (((ActivityController<?>) c).get() == profile) {
                ((ActivityController<?>) c).pause().stop().restart().start().resume();
            }
        }
        StartApp.runHost(3000);

        ListView friends = profile.friendsFragment.contactList;
        List<String> headers = new ArrayList<String>();
        for (View row : rows(friends)) {
            TextView header = (TextView) row.findViewById(R.id.content_text);
            if (header != null) {
                headers.add(header.getText().toString());
            }
        }
        assertEquals(headers.toString(), 2, headers.size());
        assertNotNull(names(friends).toString(), row("ann", friends));
    }
}
