package belneto.nettribes.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.messages.StartMsgHomeFromAndroidNotificationReceiver;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.failure.TribeFailedInTribe;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.picturetribe.CoverImageSelect;
import belneto.nettribes.picturetribe.CoverUploadService;
import belneto.nettribes.wall.Home;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.userRatings.RateTribeActivity;
import belneto.nettribes.uicontroller.UiEvent;
import iml.tribeway.R;

/**
 * Job 21: a picture tribe started on the screens (SignedInApp.startPictureTribe): Home's "Share
 * Pictures", the pictures picked and "Next", a friend picked on ContactsTribe and Done, the title
 * typed on TribeDesc and "next" tapped; the tribe is then on the server and the waiting screen
 * (StartTribe) opens. Job 29: the tribe fails and is retried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartPictureTribeTest {

    private NApplication app;

    @Before
    public void signInAndRegister() {
        app = SignedInApp.signIn("tribehost");
        // the engine reports the SIP registration (SipRegistrationReceiver takes it)
        SignedInApp.service.sipRegistrationSuccess();
        SignedInApp.settle();
        assertTrue(app.isRegistered());
    }

    @Test
    public void pictureTribeIsCreatedOnTheServer() throws Exception {
        Tribe tribe = SignedInApp.startPictureTribe(AppTestSupport.friend("guest"), "Lake pictures");

        String tribeId = tribe.getTribeID();
        assertNotNull(tribeId);
        assertEquals("Lake pictures", tribe.getmTribeInfo().getTitle());
        TribeInfoStd onServer = SignedInApp.api().getTribeContentApi().getCachedTribe(tribeId);
        assertEquals(TribeType.PICTURE, onServer.getTribeType());
        assertEquals(app.getSelfId(), onServer.getHostProfile().getUserId());
        // no save-media choice made: the app's ReTribe row does not allow saving
        assertEquals(C57Boolean.FALSE, SignedInApp.api().getTribeApi().getSavePermission(tribeId));
    }

    /** The host's invitation dialog shows the tribe being started: its title. */
    @Test
    public void hostInvitationShowsTheTribe() throws Exception {
        SignedInApp.startPictureTribe(AppTestSupport.friend("guest"), "Lake pictures");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostInvitationDialog dialog = new HostInvitationDialog();
        dialog.show(screen.getSupportFragmentManager(), "invite");
        SignedInApp.settle();
        assertEquals("Lake pictures", ((TextView) dialog.getView().findViewById(R.id.tribe_title)).getText().toString());
    }

    /** "Allow saving media" tapped on TribeDesc: the tribe is created allowing saving (ReTribe row). */
    @Test
    public void pictureTribeAllowingSavingMedia() throws Exception {
        Tribe tribe = SignedInApp.startPictureTribe(AppTestSupport.friend("guest"), "Lake pictures", R.id.AllowSaveMedia);
        assertEquals(C57Boolean.TRUE, SignedInApp.api().getTribeApi().getSavePermission(tribe.getTribeID()));
    }

    /** "Public" tapped on TribeDesc: the tribe on the server has that visibility. */
    @Test
    public void pictureTribeWithChosenVisibility() throws Exception {
        Tribe tribe = SignedInApp.startPictureTribe(AppTestSupport.friend("guest"), "Lake pictures", R.id.tribe_visibility_all);
        SignedInApp.api().getTribeContentApi().evictTribe(tribe.getTribeID());   // reads the server's copy
        assertEquals(TribeVisibility.PUBLIC, SignedInApp.api().getTribeContentApi().getCachedTribe(tribe.getTribeID()).getVisibility());
    }

    /**
     * Job 8 while a tribe is being set up: the tap on a chat notification for several conversations
     * (SHOW_MSG_HOME) opens Home on its messages page (no flag 2041).
     */
    @Test
    public void messagesWhileStartingATribeOpenHome() throws Exception {
        app.getSessionManager().fireTrigger(UiEvent.INITIATE_PICTURE_TRIBE);
        SignedInApp.nextStarted(PictureGallery.class);
        AppTestSupport.appServiceRunning();
        new StartMsgHomeFromAndroidNotificationReceiver().onReceive(app, new Intent());
        Intent home = SignedInApp.nextStarted(Home.class);
        assertFalse(home.getIntegerArrayListExtra("configFlags").contains(2041));
    }

    /** Job 29: the only guest's call drops in the tribe; the failure screen's Retry restarts it. */
    @Test
    public void droppedTribeIsRetried() throws Exception {
        AppTestSupport.Friend guest = AppTestSupport.friend("guest");
        Tribe tribe = SignedInApp.startPictureTribe(guest, "Lake pictures");
        // the engine: invite sent, accepted, then the call drops (reason 23)
        tribe.inviteProcessed("sip:" + guest.userId() + "@sip.example", 5);
        tribe.inviteAccepted(5);
        SignedInApp.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the tribe's own screen
        }
        tribe.callFailed(5, 23);

        TribeFailedInTribe failed = Robolectric.buildActivity(TribeFailedInTribe.class,
                SignedInApp.nextStarted(TribeFailedInTribe.class)).setup().get();
        assertEquals("Tribe dropped due to Internet problems",
                ((TextView) failed.findViewById(R.id.failure_message_text)).getText().toString());
        assertTrue(tribe.getTribeParticipants().isEmpty());

        failed.findViewById(R.id.positive_action).performClick();
        Thread.sleep(500);
        SignedInApp.nextStarted(StartTribe.class);
        assertTrue(failed.isFinishing());
        assertEquals(Arrays.asList(guest.userId()), tribe.getTribeParticipants());
    }

    /**
     * Job 28: the host ends the running tribe; TribeEnding shows, then the story's cover is asked
     * for (CoverImageSelect). The host skips the post: the cover is declined (CoverUploadService)
     * and Home comes back. Job 31: Home asks for the ended tribe's rating when it meets the rating
     * settings.
     */
    @Test
    public void endedTribeWhosePostIsSkippedReturnsHome() throws Exception {
        AppTestSupport.Friend guest = AppTestSupport.friend("guest");
        Tribe tribe = SignedInApp.startPictureTribe(guest, "Lake pictures");
        tribe.inviteProcessed("sip:" + guest.userId() + "@sip.example", 6);
        tribe.inviteAccepted(6);
        SignedInApp.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the tribe's own screen
        }

        app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
        Robolectric.buildActivity(TribeEnding.class, SignedInApp.nextStarted(TribeEnding.class)).setup();
        // the engine reports the tribe's end
        tribe.tribeEnded();
        CoverImageSelect cover = Robolectric.buildActivity(CoverImageSelect.class,
                SignedInApp.nextStarted(CoverImageSelect.class)).setup().get();
        cover.findViewById(R.id.image_select_skip).performClick();
        SignedInApp.settle();
        ((DialogFragment) cover.getSupportFragmentManager().findFragmentByTag("fragment_SkipTribePost"))
                .getView().findViewById(R.id.info_postive_action).performClick();
        Intent home = SignedInApp.nextStarted(Home.class);
        boolean declined = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            declined |= CoverUploadService.class.getName().equals(service.getComponent().getClassName())
                    && tribe.getTribeID().equals(service.getStringExtra("tribeID"))
                    && service.getStringExtra("coverURI") == null;
        }
        assertTrue("the declined cover was not handed to CoverUploadService", declined);

        // Job 31: Home runs the rating check for the ended tribe; the server's rating settings ask
        // after every tribe of a second or more
        System.setProperty("backend.tribewayRatingFreq", "1");
        System.setProperty("backend.minTribeDuration", "1");
        Robolectric.buildActivity(Home.class, home).setup();
        SignedInApp.settle();
        boolean rated = false;
        while ((home = shadowOf(app).getNextStartedActivity()) != null) {
            rated |= RateTribeActivity.class.getName().equals(home.getComponent().getClassName())
                    && tribe.getTribeID().equals(home.getStringExtra("tribeID"));
        }
        System.clearProperty("backend.tribewayRatingFreq");
        System.clearProperty("backend.minTribeDuration");
        assertTrue("no rating asked for the ended tribe", rated);
    }
}
