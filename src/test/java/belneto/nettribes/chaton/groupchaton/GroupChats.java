package belneto.nettribes.chaton.groupchaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import iml.tribeway.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

/** What the group chat job tests share (not a test). */
final class GroupChats {

    private GroupChats() {
    }

    /**
     * Makes a group chat as the user does: the contacts picked go to ENTER_GROUP_DETAILS, the name is
     * typed and "next" pressed on GroupDetailsActivity. The chat engine's part is driven through its
     * Java callbacks: registration (the SIP_REGISTRATION_UPDATE broadcast of
     * AppService.sipRegistrationSuccess) and "*** room was created" from the room (receiveChatData).
     * Returns the group's conversation id.
     */
    static String create(String name, String... members) throws Exception {
        NApplication app = AppTestSupport.app();
        // Registration is reported first, and 500 ms lets the receiver run, so the group is made
        // by an app that sees the chat engine as registered.
        app.sendBroadcast(new Intent("belneto.nettribes.SIP_REGISTRATION_UPDATE"));
        StartApp.runHost(500);
        MessageParticipants participants = new MessageParticipants();
        // Arrays.asList gives a fixed-size list; the copy is one that can grow or shrink.
        participants.setParticipants(new ArrayList<String>(Arrays.asList(members)));
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<MessageParticipants>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class),
                participants);
        GroupDetailsActivity details = (GroupDetailsActivity) AppTestSupport.runUntil(GroupDetailsActivity.class, 10);
        ((EditText) details.findViewById(R.id.groupname_edit)).setText(name);
        details.findViewById(R.id.groupname_next).performClick();
        // Polls in 500 ms steps, at most 20 (10 s of host time), and stops as soon as the screen
        // holds the conversation id.
        for (int i = 0; i < 20 && details.groupConversationId == null; i++) {
            StartApp.runHost(500);
        }
        String convId = details.groupConversationId;
        assertNotNull("group not made", convId);
        // The room is addressed as "chat-" plus the conversation id; its notice that the room was
        // created completes the group.
        app.getChatService().receiveChatData("chat-" + convId,
                "*** room was created".getBytes(StandardCharsets.UTF_8), "");
        StartApp.runHost(2000);
        return convId;
    }

    /** Opens the group's chat as its row on Home's messages list does (SHOW_GROUP_CHAT). */
    static Activity open(String convId) throws Exception {
        ConversationInputParams params = new ConversationInputParams(convId);
        params.setActivityFlags(new ArrayList<Integer>());
        AppTestSupport.app().getSessionManager().fireTriggerWithArg(
                new TypedEvent<ConversationInputParams>(UiEvent.SHOW_GROUP_CHAT, ConversationInputParams.class), params);
        return AppTestSupport.runUntil(ChatOnGroupConversation.class, 10);
    }

    /**
     * Exact class match: a subclass of cls on the front fails.
     */
    static void assertFront(Class<? extends Activity> cls) {
        assertEquals(cls, StartApp.front.getClass());
    }
}
