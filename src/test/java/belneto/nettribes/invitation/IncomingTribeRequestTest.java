/*
 * Each test signs in as an invitee, makes a friend "host" whose own client creates a picture tribe
 * on the server, and then calls the engine's incomingCall with that tribe's id and a TribeInfo2
 * written as JSON by the app's ObjectMapper. The app is expected to start a screen; the test reads
 * the started intent and builds that activity with Robolectric itself. It then taps Accept, Reject
 * or the call's Accept and checks the app's current tribe, its broadcasts and its state machine.
 */
package belneto.nettribes.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TribeState2;
import belneto.nettribes.voicetribe.VoiceTribeClientActivity;
import iml.tribeway.R;

/**
 * Job 22: an incoming tribe invitation as the engine hands it to AppService.incomingCall (the
 * host's TribeInfo2 as JSON); the app opens IncomingTribeRequest, and the user accepts or rejects.
 * A voice call's invitation opens the call screen (job 26).
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingTribeRequestTest {

    /**
     * Set anew by signIn before each test; tribeId is the server's id for the host's tribe, sent
     * in incomingCall and later compared with the app's current tribe.
     */
    private NApplication app;
    private AppTestSupport.Friend host;
    private String tribeId;

    @Before
    public void signIn() throws Exception {
        app = SignedInApp.signIn("invitee");
        host = AppTestSupport.friend("host");
        tribeId = host.phone.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL)).getTribeId();
    }

    /** What the engine calls when the host's invite arrives; returns the screen the app opens. */
    private IncomingTribeRequest invite(String title) throws Exception {
        // The permission flags start from 0 and get one grant; getFlags puts the result into the
        // JSON as perm.
        TribePermissions perms = new TribePermissions(0);
        perms.grant(2020);
        TribeInfo2 info = new TribeInfo2();
        info.setTitle(title);
        info.setDesc("at the lake");
        // The type travels as the ordinal of TribeKind, so the JSON holds a number whose meaning
        // depends on the order of TribeKind's constants.
        info.setType(TribeKind.PICTURE.ordinal());
        info.setPerm(perms.getFlags());
        String json = app.getObjectMapper().writeValueAsString(info);
        // The caller's SIP address is built from the host's user id, which is how the test later
        // finds the host among the tribe's participants.
        SignedInApp.service.incomingCall("sip:" + host.userId() + "@sip.example", 3, json, tribeId, 0, 0);
        SignedInApp.settle();

        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call would
        // see the next start or null.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened for the invitation", started);
        assertEquals(IncomingTribeRequest.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume; the settle after it lets work posted during those
        // steps run before the screen is checked.
        IncomingTribeRequest screen = Robolectric.buildActivity(IncomingTribeRequest.class, started).setup().get();
        SignedInApp.settle();
        return screen;
    }

    @Test
    public void acceptJoinsTheHostsTribe() throws Exception {
        IncomingTribeRequest screen = invite("Lake pictures");
        Tribe tribe = app.getCurrentTribe();
        assertEquals(tribeId, tribe.getTribeID());
        // The invitation says PICTURE, yet the invitee's tribe is expected as LIVE, shown with the
        // label "Tribe".
        assertEquals(TribeKind.LIVE, tribe.tribeType());
        assertEquals("Tribe", ((TextView) screen.findViewById(R.id.tribe_type)).getText().toString());
        TextView accept = (TextView) screen.findViewById(R.id.pick_call);
        // Accept must be shown, read "Accept" and be at least 48dp tall: 48 pixels at density 1.0,
        // 96 at density 2.0.
        assertTrue("no Accept to tap", accept.isShown() && accept.getHeight() >= 48 * accept.getResources().getDisplayMetrics().density && "Accept".equals(accept.getText().toString()));

        screen.findViewById(R.id.pick_call).performClick();
        SignedInApp.settle();

        // assertSame checks that accepting keeps the very Tribe object made for the invitation
        // rather than swapping in a new one.
        assertSame(tribe, app.getCurrentTribe());
        assertTrue(tribe.getTribeParticipants().contains(host.userId()));
        boolean joinedGroup = false;
        // Every broadcast the app sent is scanned; one with the JOIN_GROUP action anywhere in the
        // list is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            joinedGroup |= "belneto.nettribes.JOIN_GROUP".equals(sent.getAction());
        }
        assertTrue("accepting did not join the tribe's group", joinedGroup);
    }

    /**
     * Job 26: a friend's voice call arrives; the call screen (VoiceTribeClientActivity) shows it,
     * and the called user accepts it there.
     */
    @Test
    public void voiceCallInvitationOpensTheCallScreen() throws Exception {
        // No description or permissions are set for the voice call; only title and kind are sent.
        TribeInfo2 info = new TribeInfo2();
        info.setTitle("Call");
        info.setType(TribeKind.VOICE.ordinal());
        String json = app.getObjectMapper().writeValueAsString(info);
        SignedInApp.service.incomingCall("sip:" + host.userId() + "@sip.example", 3, json, tribeId, 0, 0);
        SignedInApp.settle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened for the voice call", started);
        assertEquals(VoiceTribeClientActivity.class.getName(), started.getComponent().getClassName());
        VoiceTribeClientActivity call = Robolectric.buildActivity(VoiceTribeClientActivity.class, started).setup().get();
        assertEquals(TribeKind.VOICE, app.getCurrentTribe().tribeType());
        assertEquals(tribeId, app.getCurrentTribe().getTribeID());

        // the called user's Accept and End call; a tap on Accept joins the call
        TextView accept = (TextView) call.findViewById(R.id.pick_call);
        assertEquals("End call", ((TextView) call.findViewById(R.id.end_call)).getText().toString());
        assertEquals("Accept", accept.getText().toString());
        AppTestSupport.tap(accept);
        SignedInApp.settle();
        // After Accept the state machine should be in TRIBE_TRANSITION, the step toward joining
        // the call.
        assertEquals(TribeState2.TRIBE_TRANSITION, app.getStateMachine().getState());
    }

    @Test
    public void rejectDropsTheInvitation() throws Exception {
        IncomingTribeRequest screen = invite("Lake pictures");

        assertEquals("Reject", ((TextView) screen.findViewById(R.id.end_call)).getText().toString());
        screen.findViewById(R.id.end_call).performClick();
        SignedInApp.settle();

        // Reject both finishes the screen and leaves the app with no current tribe.
        assertTrue(screen.isFinishing());
        assertNull(app.getCurrentTribe());
    }
}
