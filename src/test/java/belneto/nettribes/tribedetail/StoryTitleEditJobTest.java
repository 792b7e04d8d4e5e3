package belneto.nettribes.tribedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.HomeTest;
import belneto.tribeway.TribeCoverImageActivity;
import iml.tribeway.R;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 13 "edit story title": my story opened full screen (SHOW_TRIBE_DETAILS); its "more
 * information" button opens the details dialog; the user edits the title and presses Done; the
 * dialog shows the new title and the server holds it. Its visibility row opens the visibility
 * choices.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTitleEditJobTest {

    @Test
    public void titleEditedInTheStoryDetailsReachesTheServer() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.signIn("editor");
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(AppTestSupport.app().getSelfId(),
                ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        String story = HomeTest.publishStory(mine, "Beach day", TribeVisibility.PUBLIC);

        AppTestSupport.app().getSessionManager().fireTriggerWithArgs(
                new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS, String.class, Integer.class),
                story, 2039);
        TribeCoverImageActivity screen = (TribeCoverImageActivity) AppTestSupport.runUntil(TribeCoverImageActivity.class, 20);
        StartApp.runHost(3000);

        tap(screen.findViewById(R.id.more_information_overlay));
        StartApp.runHost(2000);
        MoreTribeInformation details = (MoreTribeInformation) screen.getSupportFragmentManager()
                .findFragmentByTag("fragment_moreTribeInfo");
        assertNotNull("details dialog not shown", details);
        assertEquals("Beach day", details.tribeTitleText.getText().toString());

        AppTestSupport.tap(details.editIcon);
        StartApp.runHost(500);
        details.titleEditText.setText("Beach night");
        AppTestSupport.tap(details.titleDescDoneButton);
        StartApp.runHost(2000);

        assertEquals("Beach night", ((TextView) details.tribeTitleText).getText().toString());
        assertEquals("Beach night", mine.getTribeUserOpsApi().findTribeInfo(story, null).getTitle());

        // its visibility row (icon and text) opens the visibility choices (job 14)
        AppTestSupport.tap(details.visibilityLayout);
        StartApp.runHost(1000);
        assertNotNull("visibility choices not shown", screen.getSupportFragmentManager().findFragmentByTag("fragment_"));

        // details opened again and detached while their first load runs: the load's spinner still goes
        details.dismiss();
        StartApp.runHost(500);
        int shown = ShadowDialog.getShownDialogs().size();
        tap(screen.findViewById(R.id.more_information_overlay));
        screen.getSupportFragmentManager().executePendingTransactions();
        Fragment again = screen.getSupportFragmentManager().findFragmentByTag("fragment_moreTribeInfo");
        screen.getSupportFragmentManager().beginTransaction().detach(again).commitNow();
        StartApp.runHost(2000);
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse("spinner left showing", dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    /** A finger down and up on the view, as VisualFeedbackLayout takes a click. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
