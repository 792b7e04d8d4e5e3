package belneto.nettribes.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera.CameraInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import iml.tribeway.R;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.contactsearch.ContactsFragment;
import belneto.nettribes.contacts.contactsearch.SearchContactsActivity;
import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.invitation.StartTribe;
import belneto.nettribes.livetribe.CameraPreview;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 25, Call Xpress: on the contacts screen (SHOW_SEARCH_CONTACTS) the user ticks a friend and
 * presses Call Xpress; the selfie tribe is made on the server, the waiting screen opens and, once
 * the engine reports the friend's answer, the selfie screen opens on the friend's picture, holds
 * the host's own page, and its camera button brings up the front camera's preview; mute, the
 * speaker and End work where they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieTribeTest {

    @Test
    public void callXpressStartsSelfieTribeWithTickedFriend() throws Exception {
        // Camera 0 faces back and camera 1 faces front; the selfie screen's camera button needs a
        // front camera to show a preview.
        CameraInfo back = new CameraInfo();
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);   // the phone's cameras
        ShadowCamera.addCameraInfo(1, front);
        NApplication app = SignedInApp.signIn("selfiehost");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);   // a phone
        // The app is registered before the call, as the engine would leave it after sign-in.
        SignedInApp.service.sipRegistrationSuccess();   // the engine's SIP registration
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        // The friendship is made on both sides. Syncing notifications afterwards brings it into
        // the app, so the friend is listed on the contacts screen.
        SignedInApp.api().getRelationApi().sendConnectionRequest(bob.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        bob.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        app.startService(new Intent(app, SyncNotificationsService.class));
        StartApp.runHost(3000);

        app.getSessionManager().fireTriggerWithArgs(new TriggerWithArgs<Boolean, Boolean>(
                UiEvent.SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class), false, false);
        SearchContactsActivity screen = (SearchContactsActivity) AppTestSupport.runUntil(SearchContactsActivity.class, 20);
        StartApp.runHost(3000);
        // The last ContactsFragment found is used; with none, the next line throws.
        ContactsFragment contacts = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                contacts = (ContactsFragment) fragment;
            }
        }
        ListView list = (ListView) contacts.getView().findViewById(R.id.contact_list);
        View bobsRow = null;
        // Rows are built through the adapter with no view to reuse, so each is a new view. The
        // last row whose name starts with "bob" wins; startsWith allows for more text after the
        // account name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            if (name != null && name.getText().toString().startsWith("bob")) {
                bobsRow = row;
            }
        }
        assertNotNull("bob not among the contacts", bobsRow);
        // The tick goes through the checkbox's own click handler on the row the adapter built.
        bobsRow.findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.call_xpress_layout_home).performClick();
        AppTestSupport.runUntil(StartTribe.class, 20);   // the waiting screen

        Tribe tribe = app.getCurrentTribe();
        assertTrue(String.valueOf(tribe), tribe instanceof SelfieTribeHost);
        // The participants are exactly the ticked friend, no one else.
        assertEquals(Arrays.asList(bob.userId()), tribe.getTribeParticipants());
        TribeInfoStd onServer = SignedInApp.api().getTribeContentApi().getCachedTribe(tribe.getTribeID());
        assertEquals(TribeType.SELFIE, onServer.getTribeType());
        assertEquals(app.getSelfId(), onServer.getHostProfile().getUserId());

        // the engine: the invite goes out and bob answers
        tribe.inviteProcessed("sip:" + bob.userId() + "@sip.example", 5);
        tribe.inviteAccepted(5);
        SignedInApp.settle();   // the waiting screen shows bob's answer

        // the selfie screen: the pager shows bob's page (his picture until he shares one) and
        // holds the host's own page, the compositor with the host's picture until a selfie is taken
        SelfieTribeActivity selfie = (SelfieTribeActivity) AppTestSupport.runUntil(SelfieTribeActivity.class, 20);
        assertSame(selfie, AppTestSupport.front());
        assertFalse(selfie.isFinishing());
        ViewPager pager = (ViewPager) selfie.findViewById(R.id.Clicked_image_pager);
        assertSame(selfie.clientImageFragment, ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()));
        assertTrue(selfie.clientImageFragment.getView().findViewById(R.id.participant_profile_pic).isShown());
        View hostPage = selfie.hostImageFragment.getView();
        FrameCompositorView compositor = selfie.hostImageFragment.compositorView;
        assertSame(hostPage.findViewById(R.id.content_view), compositor.getParent());
        assertEquals(View.INVISIBLE, compositor.getVisibility());
        assertEquals(View.VISIBLE, hostPage.findViewById(R.id.host_profile_pic).getVisibility());

        // the camera button brings the front camera's preview up in place of the pictures
        AppTestSupport.tap(selfie.findViewById(R.id.camera_click_icon_deep));
        assertEquals(View.INVISIBLE, pager.getVisibility());
        ViewGroup camera = (ViewGroup) selfie.findViewById(R.id.camera_and_buttons);
        View preview = null;
        // Keeps the last CameraPreview child. If there is none, preview stays null and the next
        // assertion throws.
        for (int i = 0; i < camera.getChildCount(); i++) {
            preview = camera.getChildAt(i) instanceof CameraPreview ? camera.getChildAt(i) : preview;
        }
        assertTrue(preview.isShown());

        // mute, the speaker (from the earpiece) and End, tapped where they show
        AppTestSupport.tap(selfie.findViewById(R.id.mute_unmute_layout_deep));
        assertTrue(tribe.getMuteStatus());
        // Playout starts on the earpiece and must be checked before the speaker tap changes it.
        assertEquals(PlayoutMode.EARPIECE_MODE, selfie.tribeMgr.getmPlayoutMode());
        AppTestSupport.tap(selfie.findViewById(R.id.speaker_on_off_layout_deep));
        assertEquals(PlayoutMode.SPEAKER_MODE, selfie.tribeMgr.getmPlayoutMode());
        AppTestSupport.tap(selfie.findViewById(R.id.end_tribe_layout_deep));
        // The test passes only if End opens TribeEnding within ten runs.
        assertTrue(AppTestSupport.runUntil(TribeEnding.class, 10) instanceof TribeEnding);
    }
}
