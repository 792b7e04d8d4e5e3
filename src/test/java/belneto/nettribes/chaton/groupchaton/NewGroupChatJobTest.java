/*
 * Runs two group jobs on one signed-in app. The first fires ENTER_GROUP_DETAILS with ann and bob
 * picked and names the group on GroupDetailsActivity. It pauses that screen while the group is
 * made, feeds the room's "created" notice in through receiveChatData, and expects Home in front
 * with the progress dialog closed. The second makes "Weekend" with GroupChats.create and checks
 * the conversation's id suffix, type and name. It then feeds in a join notice and a text from ann,
 * and expects the chat to show both under her profile's display name.
 */
package belneto.nettribes.chaton.groupchaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.ChatPackets;
import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ConversationType;

/**
 * Job 37 (group): two friends picked and a name typed make a group chat, a tribe on the server
 * whose id names the conversation; the app then returns Home. Job 38: the room's notice that a
 * member joined and the member's text show in the group, under the member's name.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGroupChatJobTest {

    @Test
    public void namedGroupChatIsMadeWithTheServer() throws Exception {
        AppTestSupport.signIn("group37");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend annPhone = AppTestSupport.friend("ann");
        String ann = annPhone.userId();
        String bob = AppTestSupport.friend("bob").userId();

        // the screen is left while a group is made: the room's notice still adds the members and returns Home
        app.sendBroadcast(new Intent("belneto.nettribes.SIP_REGISTRATION_UPDATE"));
        StartApp.runHost(500);
        MessageParticipants picked = new MessageParticipants();
        // The picked ids travel as the trigger's argument, in a fresh mutable ArrayList.
        picked.setParticipants(new ArrayList<String>(Arrays.asList(ann, bob)));
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<MessageParticipants>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class), picked);
        GroupDetailsActivity details = (GroupDetailsActivity) AppTestSupport.runUntil(GroupDetailsActivity.class, 10);
        ((EditText) details.findViewById(R.id.groupname_edit)).setText("Trip");
        details.findViewById(R.id.groupname_next).performClick();
        Field running = StartApp.class.getDeclaredField("running");
        running.setAccessible(true);
        ActivityController<?> left = null;
        // The loop keeps the controller whose activity is the details screen; if none matches,
        // left stays null and pause throws NullPointerException.
        for (Object c : (List<?>) running.get(null)) {
            left = ((ActivityController<?>) c).get() == details ? (ActivityController<?>) c : left;
        }
        // Pausing the details screen stands for the user leaving it while the group is being made.
        left.pause();
        // Each of the 60 rounds advances the main looper by 100 ms and sleeps 50 ms of real time
        // for background work. At round 20 (about 2 s of looper time) the "room was created"
        // notice arrives on "chat-" plus the conversation id the details screen created.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (i == 20) {
                app.getChatService().receiveChatData("chat-" + details.groupConversationId,
                        "*** room was created".getBytes(StandardCharsets.UTF_8), "");
            }
        }
        // Resuming only after the notice was handled while paused checks that the paused path
        // still leads Home.
        left.resume();
        AppTestSupport.runUntil(belneto.nettribes.wall.Home.class, 10);
        GroupChats.assertFront(belneto.nettribes.wall.Home.class);
        // Reaching Home is not enough: the details screen's progress dialog must also be closed.
        assertFalse(details.progressDialog.isShowing());
        String convId = GroupChats.create("Weekend", ann, bob);
        // The id is passed as the assertion message, so a failure shows the id that lacked the
        // "_grp" suffix.
        assertTrue(convId, convId.endsWith("_grp"));
        Conversation group = app.getChatService().getChatMgrEntyOps().getConversation(convId);
        assertEquals(ConversationType.GROUP, group.getConvType());
        assertEquals("Weekend", group.getConvName());
        AppTestSupport.runUntil(belneto.nettribes.wall.Home.class, 10);
        GroupChats.assertFront(belneto.nettribes.wall.Home.class);

        // the room (the absent engine) says ann joined, by her user id, then passes on her text
        app.getChatService().receiveChatData("chat-" + convId,
                ("# " + ann + " joined the room").getBytes(StandardCharsets.UTF_8), "");
        // The join notice is given 2000 ms to be handled before ann's text arrives.
        StartApp.runHost(2000);
        app.getChatService().receiveChatData("chat-" + convId, ChatPackets.groupText(app, ann, "Saturday?"), "");
        StartApp.runHost(2000);
        Activity chat = GroupChats.open(convId);
        ChatPackets.layOut(chat);
        // The texts helper fills the given list with the strings shown in the chat list.
        List<String> shown = ChatPackets.texts(chat.findViewById(R.id.chat_listview), new ArrayList<String>());
        // The notice names ann by user id, but the chat is expected to show her display name, read
        // here from her own profile service.
        String name = annPhone.phone.getProfileService().getUserProfile(UserIdentity.SOCIAL, null).getSocial().getDisplayName();
        assertTrue(shown.toString(), shown.contains(name + " joined the group"));
        // the received text's row names its sender
        assertEquals(shown.toString(), name, shown.get(shown.indexOf("Saturday?") - 1));
        // Checking that the row is shown with a height above 0 proves the name is laid out and
        // visible, not just present in the tree.
        TextView sender = ChatPackets.find(chat.findViewById(R.id.chat_listview), name);
        assertTrue("sender name not shown", sender.isShown() && sender.getHeight() > 0);
    }
}
