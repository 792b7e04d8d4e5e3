/*
 * End-to-end tests for changing a story's visibility, run against the stub backend started by
 * BackendServer.startAndPointApp. The screen qualifiers fix the layout size and density used. The
 * helper openVisibilityDialog publishes a public story through a separate ServiceRegistry and
 * stores that client and the story id in fields. It then opens the story's trails menu on Home and
 * returns the dialog. Both tests call it before reading mine or story, and they use that client to
 * read back what the server holds after the UI has run. Popup menus are driven through
 * Robolectric's shadow, which hands back the menu and its click listener.
 */
package belneto.nettribes.tribedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.ContactViewHolder;
import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.Home;
import belneto.nettribes.wall.HomeTest;
import belneto.nettribes.wall.TribeTrails;
import belneto.tribeway.TribeCoverImageActivity;
import iml.tribeway.R;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 14 "set who can see a story": on Home's trails page the menu of my public story offers
 * "Change visibility"; in the visibility dialog the user picks an option and confirms; the
 * server then holds the story's new visibility. The story's full screen offers the same menu
 * (its "more actions" button).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StoryVisibilityJobTest {

    /**
     * Set only by openVisibilityDialog; JUnit builds a new instance for each test, so they start
     * out null in every test.
     */
    private ServiceRegistry mine;
    private String story;

    @Test
    public void myStoryIsMadeFriendsOnlyFromItsMenu() throws Exception {
        BackendServer.startAndPointApp();
        Home home = (Home) AppTestSupport.signIn("seer");
        TribeVisibilityDialog dialog = openVisibilityDialog(home);

        // The option buttons are found by numeric view id: 0 is Public, 1 is Friends and 3 is
        // Custom, as this test and the next one use them.
        RadioButton friends = (RadioButton) dialog.radioGroup.findViewById(1);
        assertEquals("Friends", friends.getText().toString());
        friends.performClick();
        TextView ok = (TextView) dialog.getView().findViewById(R.id.okay);
        assertEquals("OK", ok.getText().toString());
        AppTestSupport.tap(ok);
        // Runs the host long enough for the change to be sent before the server is read.
        StartApp.runHost(3000);

        // The Friends option is stored on the server as CONNECTIONS.
        assertEquals(TribeVisibility.CONNECTIONS, mine.getTribeUserOpsApi().findTribeInfo(story, null).getVisibleTo());

        // the same menu on the story's own screen (more_actions_overlay): back to Public
        AppTestSupport.app().getSessionManager().fireTriggerWithArgs(
                new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS, String.class, Integer.class),
                story, 2039);
        TribeCoverImageActivity screen = (TribeCoverImageActivity) AppTestSupport.runUntil(TribeCoverImageActivity.class, 20);
        StartApp.runHost(3000);
        StoryTitleEditJobTest.tap(screen.findViewById(R.id.more_actions_overlay));
        // The latest popup is the one opened by the tap; its listener is called directly with the
        // change_visibility item, as a user's choice would call it.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.change_visibility));
        StartApp.runHost(1000);
        // The visibility dialog is found under the same "fragment_" tag on this screen as on Home.
        dialog = (TribeVisibilityDialog) screen.getSupportFragmentManager().findFragmentByTag("fragment_");
        dialog.radioGroup.findViewById(0).performClick();   // Public
        // Swaps the default handler so that an exception thrown on any thread is recorded in
        // crash[0] instead of ending the run; the old handler is put back before the assertion.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        AppTestSupport.tap(dialog.getView().findViewById(R.id.okay));
        dialog.getDialog().onBackPressed();   // Back at once, within the dialog's 300 ms dismiss delay
        StartApp.runHost(3000);
        Thread.setDefaultUncaughtExceptionHandler(before);
        // A null crash[0] means no thread threw while the dialog was tapped and then backed out
        // of.
        assertNull("crashed off the main thread: " + crash[0], crash[0]);

        // The Public choice still reaches the server, even though Back was pressed at once.
        assertEquals(TribeVisibility.PUBLIC, mine.getTribeUserOpsApi().findTribeInfo(story, null).getVisibleTo());
    }

    /** Custom: the contacts screen opens; the friend picked there is who may see the story. */
    @Test
    public void customVisibilityKeepsTheFriendPickedInTheContactsScreen() throws Exception {
        BackendServer.startAndPointApp();
        // bob is a second user with his own phone-side services.
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        Home home = (Home) AppTestSupport.signIn("seer");
        NApplication app = AppTestSupport.app();
        // The app sends a friend request and bob's side creates the connection; the sync service
        // then brings the acceptance to the app, so bob appears as a friend.
        ApiClientHolder.getInstance().getApi().getRelationApi()
                .sendConnectionRequest(bob.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        bob.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        app.startService(new Intent(app, SyncNotificationsService.class));   // the acceptance reaches the app
        TribeVisibilityDialog dialog = openVisibilityDialog(home);

        // Choosing Custom opens the contacts picker instead of setting the visibility at once.
        dialog.radioGroup.findViewById(3).performClick();   // Custom
        ContactsSelectionEndTribe picker = (ContactsSelectionEndTribe) AppTestSupport.runUntil(ContactsSelectionEndTribe.class, 10);
        StartApp.runHost(2000);
        ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
        View bobsRow = null;
        // Every row is built through the adapter, and bob's row is found by the user id kept in
        // the tag of its rowView; the click passes the position as both position and id.
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (row.getTag() instanceof ContactViewHolder
                    && bob.userId().equals(((UserProfileStd) ((ContactViewHolder) row.getTag()).rowView.getTag()).getUserId())) {
                bobsRow = row;
                contacts.performItemClick(row, i, i);
            }
        }
        assertNotNull("friend not offered in the contacts screen", bobsRow);
        // Next ends the picker with a result; receiveResult hands that result code and intent back
        // to Home, as happens when the picker returns.
        picker.findViewById(R.id.next).performClick();
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTestSupport.tap(dialog.getView().findViewById(R.id.okay));
        StartApp.runHost(3000);

        assertEquals(TribeVisibility.CUSTOM, mine.getTribeUserOpsApi().findTribeInfo(story, null).getVisibleTo());
        // The visibility group holds exactly one user, bob.
        assertEquals(Collections.singletonList(bob.userId()),
                mine.getTribeManagementApi().getVisibilityGroup(story).getUserIdList());
    }

    /** My public story, and its trails menu's "Change visibility" pressed. */
    private TribeVisibilityDialog openVisibilityDialog(Home home) throws Exception {
        // Uses the app's own self id and access token, so server reads act as the signed-in user.
        mine = new ServiceRegistry(() -> { });
        mine.setCredentials(AppTestSupport.app().getSelfId(),
                ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        story = HomeTest.publishStory(mine, "Hill walk", TribeVisibility.PUBLIC);

        // Opens the trails page; if several TribeTrails fragments exist, the last one found is
        // used.
        home.findViewById(R.id.user_contacts).performClick();
        StartApp.runHost(1000);
        TribeTrails<?> trails = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof TribeTrails) {
                trails = (TribeTrails<?>) page;
            }
        }
        ListView list = (ListView) trails.getView().findViewById(R.id.listView);
        trails.onRefreshStarted(list);   // the user pulls the list to refresh
        StartApp.runHost(3000);
        // Row 0 is taken to be the story just published once the refresh has finished.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tribe_menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.change_visibility));
        StartApp.runHost(1000);
        // Returns the visibility dialog that the menu item opened under the tag "fragment_".
        return (TribeVisibilityDialog) home.getSupportFragmentManager().findFragmentByTag("fragment_");
    }
}
