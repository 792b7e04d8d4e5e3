package belneto.nettribes.chaton.groupchaton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersRemove;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 38: a group chat renamed from its details screen (group chat menu "Details", "change name")
 * takes the new name on the server and in the chat; "Remove members" there opens the member picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameGroupJobTest {

    @Test
    public void renameFromDetails() throws Exception {
        AppTestSupport.signIn("group38");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend cy = AppTestSupport.friend("cy");
        String convId = GroupChats.create("Old name", cy.userId(), AppTestSupport.friend("di").userId());
        ConversationInputParams params = new ConversationInputParams(convId);
        params.setActivityFlags(new java.util.ArrayList<Integer>());
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<ConversationInputParams>(UiEvent.SHOW_GROUP_CHAT, ConversationInputParams.class), params);
        Activity chat = AppTestSupport.runUntil(ChatOnGroupConversation.class, 10);
        shadowOf(chat).clickMenuItem(R.id.show_chaton_details);
        Activity details = AppTestSupport.runUntil(ChatOnDetails.class, 10);
        details.findViewById(R.id.change_group_name).performClick();
        Intent asked = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity rename = AppTestSupport.runUntil(GroupTitleChangeActivity.class, 10);
        ((EditText) rename.findViewById(R.id.groupname_edit)).setText("New name");
        rename.findViewById(R.id.groupname_next).performClick();
        for (int i = 0; i < 20 && !rename.isFinishing(); i++) {
            StartApp.runHost(500);
        }
        // The host hands the finished screen's result back to the details screen.
        shadowOf(details).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        StartApp.runHost(2000);
        assertEquals("New name", app.getChatService().getChatMgrEntyOps().getConversation(convId).getConvName());
        assertEquals("New name", cy.phone.getTribeUserOpsApi().findTribeInfo(convId.split("_")[0], null).getTitle());

        // "Remove members" opens the picker of the group's members to remove
        details.findViewById(R.id.remove_members).performClick();
        Activity remove = AppTestSupport.runUntil(ContactsGroupMembersRemove.class, 10);
        assertEquals(ContactsGroupMembersRemove.class, remove.getClass());
        assertEquals(convId, remove.getIntent().getStringExtra("groupId"));
    }
}
