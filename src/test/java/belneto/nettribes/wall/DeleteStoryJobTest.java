/*
 * Runs against the backend started by BackendServer.startAndPointApp, with a friend and a
 * signed-in user. The user's story is published outside the UI through a second ServiceRegistry.
 * The story is deleted through the UI: the trails page, the row's menu, then the confirm dialog.
 * Success is judged from the friend's side, whose lookup must then fail with NOT_FOUND.
 */
package belneto.nettribes.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import iml.tribeway.R;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.error.C57ServerErrorException;
import org.springframework.http.HttpStatus;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 15 "delete a story": on Home's trails page the menu of my own story offers Delete; once
 * confirmed, the server no longer shows the story to a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteStoryJobTest {

    @Test
    public void myStoryIsDeletedFromItsMenu() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        Home home = (Home) AppTestSupport.signIn("deleter");
        // The registry gets a no-op callback and the app's own user id and access token, so the
        // story is published as the signed-in user without driving the posting screens.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(AppTestSupport.app().getSelfId(),
                ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        String story = HomeTest.publishStory(mine, "Old walk", TribeVisibility.PUBLIC);
        // A baseline check: before deletion the friend can read the story. Without it, the later
        // NOT_FOUND would not show that deletion caused it.
        assertEquals("Old walk", bob.phone.getTribeUserOpsApi().findTribeInfo(story, null).getTitle());

        home.findViewById(R.id.user_contacts).performClick();
        // Calls the refresh hook directly, so the list reloads and includes the story just
        // published.
        home.tribeTrails.onRefreshStarted(home.tribeTrails.listView);   // the user pulls the list to refresh
        StartApp.runHost(3000);
        // the first row of the trails list, as the list has the adapter make it
        android.view.View row = home.tribeTrails.adapter.getView(0, null, home.tribeTrails.listView);
        // The row's menu button opens a popup menu, which ShadowPopupMenu then exposes as the
        // latest one.
        row.findViewById(R.id.tribe_menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the delete item, as a tap on that entry
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_trials));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button confirms the deletion; runHost then lets the delete request
        // complete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.runHost(3000);

        // A successful lookup means the story is still served, so it fails the test.
        try {
            bob.phone.getTribeUserOpsApi().findTribeInfo(story, null);
            fail("the deleted story is still served");
        } catch (C57ServerErrorException e) {
            // Only NOT_FOUND passes; any other server error status fails the assertion.
            assertEquals(HttpStatus.NOT_FOUND, e.getStatusCode());
        }
    }
}
