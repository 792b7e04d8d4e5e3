package belneto.nettribes.voicetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 26: calling a contact (CALL_USER with the friend, as the contact's call button fires it)
 * opens VoiceTribeHostActivity, which creates the voice tribe on the server and joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallContactTest {

    @Test
    public void callingAFriendStartsAVoiceTribe() throws Exception {
        NApplication app = SignedInApp.signIn("caller");
        AppTestSupport.Friend friend = AppTestSupport.friend("callee");

        TypedEvent<String[]> call = new TypedEvent<String[]>(UiEvent.CALL_USER, String[].class);
        app.getSessionManager().fireTriggerWithArg(call, new String[] {friend.userId()});
        Tribe tribe = app.getCurrentTribe();
        assertEquals(TribeKind.VOICE, tribe.tribeType());
        assertEquals(Arrays.asList(friend.userId()), tribe.getTribeParticipants());

        SignedInApp.settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no call screen opened", started);
        assertEquals(VoiceTribeHostActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(VoiceTribeHostActivity.class, started).setup();
        SignedInApp.settle();

        String tribeId = tribe.getTribeID();
        assertNotNull("the voice tribe was not created", tribeId);
        TribeInfoStd onServer = SignedInApp.api().getTribeContentApi().getCachedTribe(tribeId);
        assertEquals(TribeType.VOICE, onServer.getTribeType());
        assertTrue(app.getSelfId().equals(onServer.getHostProfile().getUserId()));
    }
}
