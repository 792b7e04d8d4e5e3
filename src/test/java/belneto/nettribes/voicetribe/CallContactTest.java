package belneto.nettribes.voicetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.contactsearch.UserProfileActivity;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import iml.tribeway.R;

/**
 * Job 26: on a friend's profile, the friends list's row of another user is called (the call
 * listener of the list's adapter, ContactsAdapter2): VoiceTribeHostActivity opens, creates the voice
 * tribe on the server and joins it; when the callee accepts, the call screen mutes and unmutes,
 * switches to the speaker, "Drop User" on the callee's button drops the callee (the engine is told;
 * its button goes off) and End call ends the call. The controls are tapped where they show.
 */
@RunWith(RobolectricTestRunner.class)
public class CallContactTest {

    /** The name on the callee's row of a list under view (the friends list of the profile). */
    static TextView calleeName(View view) {
        // A ListView with no adapter falls to the ViewGroup branch and its children are searched
        // instead; a ListView with an adapter is never descended into.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh from the adapter with no recycled view, so rows the list
                // has not laid out are searched too; a row without R.id.name is skipped.
                TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
                // Matched by prefix; the first row in adapter order whose name begins with
                // "callee" wins.
                if (name != null && name.getText().toString().startsWith("callee")) {
                    return name;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView name = calleeName(((ViewGroup) view).getChildAt(i));
                if (name != null) {
                    return name;
                }
            }
        }
        // Null when no list under view holds such a row; the test asserts on this.
        return null;
    }

    @Test
    public void callingAFriendStartsAVoiceTribe() throws Exception {
        NApplication app = SignedInApp.signIn("caller");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);   // a phone
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        AppTestSupport.Friend callee = AppTestSupport.friend("callee");
        // Bob's side and the callee's side are both set, so the callee appears in the friends list
        // on bob's profile.
        bob.phone.getConnectionService().updateConnection(callee.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        callee.phone.getConnectionService().createConnection(bob.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        // The caller's request and the callee's connection back make the caller and the callee
        // friends as well.
        SignedInApp.api().getRelationApi().sendConnectionRequest(callee.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        callee.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        // Bob's profile is opened, not the callee's: the call is placed from bob's friends list.
        app.getSessionManager().fireTriggerWithArg(new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class), bob.userId());
        UserProfileActivity profile = (UserProfileActivity) AppTestSupport.runUntil(UserProfileActivity.class, 20);
        StartApp.runHost(3000);
        // The search starts at the pager, so the row is found on whichever page holds the list.
        TextView name = calleeName(profile.findViewById(R.id.pager));
        assertNotNull("the callee is not in bob's friends list", name);
        name.performClick();

        // Read straight after the click and before the host screen is awaited, so the click itself
        // must set the current tribe.
        Tribe tribe = app.getCurrentTribe();
        assertNotNull("the call was not started", tribe);
        assertEquals(TribeKind.VOICE, tribe.tribeType());
        // The participants hold the callee only, not the caller.
        assertEquals(Arrays.asList(callee.userId()), tribe.getTribeParticipants());
        VoiceTribeHostActivity host = (VoiceTribeHostActivity) AppTestSupport.runUntil(VoiceTribeHostActivity.class, 20);
        StartApp.runHost(2000);

        // The id is read after the host has run, since the server creates the tribe only then.
        String tribeId = tribe.getTribeID();
        assertNotNull("the voice tribe was not created", tribeId);
        TribeInfoStd onServer = SignedInApp.api().getTribeContentApi().getCachedTribe(tribeId);
        assertEquals(TribeType.VOICE, onServer.getTribeType());
        assertTrue(app.getSelfId().equals(onServer.getHostProfile().getUserId()));

        // ringing: the call's bottom bar waits for the call
        assertFalse("the call's bottom bar shows while ringing", host.findViewById(R.id.voice_tribe_bottom_bar).isShown());

        // the engine: the callee's invite is sent and accepted, the call runs
        tribe.inviteProcessed("sip:" + callee.userId() + "@sip.example", 4);
        // Takes the same 4 as the invite just processed. The bottom bar and its controls show only
        // after this call and the host run below.
        tribe.inviteAccepted(4);
        StartApp.runHost(1000);
        // The label and the button are separate views: taps go to the button, the text is read
        // from the label.
        TextView mute = (TextView) host.findViewById(R.id.mute_tribe);
        View muteButton = host.findViewById(R.id.music_player_bottom_mute_unmute);
        assertTrue("no mute button in the call", muteButton.isShown());
        assertEquals("the call runs unmuted, its label says otherwise", "Mute", mute.getText().toString());
        AppTestSupport.tap(muteButton);
        // After each tap both the tribe's state and the label are checked; two taps return to
        // unmuted.
        assertTrue(tribe.getMuteStatus());
        assertEquals("Unmute", mute.getText().toString());
        AppTestSupport.tap(muteButton);
        assertFalse(tribe.getMuteStatus());
        assertEquals("Mute", mute.getText().toString());
        // the speaker's label tells the way a tap switches to
        TextView speaker = (TextView) host.findViewById(R.id.speaker_on_off);
        assertEquals("Speaker", speaker.getText().toString());
        AppTestSupport.tap(speaker);
        assertEquals("Earpiece", speaker.getText().toString());

        // the callee's button: Drop User
        AppTestSupport.tap(host.findViewById(R.id.btn_client1));
        // The participant menu is the latest PopupWindow of the app, so no other popup may open
        // between the tap and this line.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        View drop = null;
        // If several items read "Drop User", the last one found is kept.
        for (View item : menu.getTouchables()) {
            TextView title = (TextView) item.findViewById(R.id.tv_title);
            if (title != null && "Drop User".equals(title.getText().toString())) {
                drop = item;
            }
        }
        assertNotNull("no Drop User in the participant's menu", drop);
        drop.performClick();
        // Checked right after the click, with no host run in between.
        assertFalse("the dropped callee's button is still on", host.findViewById(R.id.btn_client1).isEnabled());

        // End call ends the tribe: the ending screen opens
        AppTestSupport.tap(host.findViewById(R.id.end_call));
        // TribeEnding must be the next activity started.
        SignedInApp.nextStarted(TribeEnding.class);
    }
}
