package belneto.nettribes.chaton;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Job 40 on a signed-in app: "Start tribe" in a conversation's menu starts a live tribe with the
 * friend of the conversation as its participant, made on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeFromChatJobTest {

    @Test
    public void startTribeFromConversationMenu() throws Exception {
        AppTestSupport.signIn("chat40");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("mate").userId();
        Activity chat = ChatPackets.open(app, friend);
        assertTrue(shadowOf(chat).clickMenuItem(R.id.chaton_start_tribe));
        StartApp.runHost(5000);
        Tribe tribe = app.getCurrentTribe();
        assertNotNull("no tribe started", tribe);
        assertTrue(tribe.getTribeParticipants().toString(), tribe.getTribeParticipants().toString().contains(friend));
        assertNotNull("tribe not made on the server", tribe.getmTribeInfo().getTribeId());
    }
}
