/*
 * Signs in, feeds another user's message straight into the app's chat service, and checks the row
 * it makes on Home's message list and that the row opens ChatOnConversation. It then makes the two
 * users friends on the server from both clients and syncs notifications into the app. It opens the
 * friend picker from the same page, picks the friend, pauses and resumes the picker through
 * StartApp's running list, and expects Done to open a second conversation keyed by the friend's
 * id.
 */
package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.contacts.ContactsSelectionForChaton;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;

/**
 * Job 32 on a signed-in app. A friend's message arrives the way the native chat engine hands it
 * over: ChatMgrOpsTemplate.receiveChatData with the packet that the sending side builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ConversationListJobTest {

    /**
     * Job 32: a friend's message makes a row on Home's message page; tapping it opens the chat.
     * Job 37: the page's new-message button opens the friend picker; a friend picked there, also
     * after the picker was left and come back to, and Done open the chat with that friend.
     */
    @Test
    public void incomingMessageListedAndRowOpensConversation() throws Exception {
        Activity home = AppTestSupport.signIn("chat32");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend pal = AppTestSupport.friend("pal");
        String friend = pal.userId();
        // The friend's user id is given as the sender, and the assertions below expect that same
        // id as the conversation id (convID).
        app.getChatService().receiveChatData(friend, ChatPackets.text(app, "Hello from pal"), "");
        // Three host seconds let the message be stored and the list's adapter update before it is
        // read.
        StartApp.runHost(3000);
        ListView list = (ListView) home.findViewById(R.id.conversation_list);
        assertNotNull(list);
        assertTrue("no conversation row", list.getAdapter().getCount() > 0);
        // Binding row 0 through the adapter with no recycled view gives what the list would draw,
        // even if the ListView has not laid out its children yet.
        View row = list.getAdapter().getView(0, null, list);
        // The text list is built twice: once for the failure message and once for the check.
        assertTrue(ChatPackets.texts(row, new ArrayList<String>()).toString(),
                ChatPackets.texts(row, new ArrayList<String>()).contains("Hello from pal"));
        // Calls the list's item-click listener as a tap would, passing the adapter's id for row 0.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Activity chat = AppTestSupport.runUntil(ChatOnConversation.class, 10);
        assertEquals(ChatOnConversation.class, chat.getClass());
        assertEquals(friend, chat.getIntent().getStringExtra("convID"));

        // job 37: with pal a friend, the page's new-message button opens the friend picker
        ApiClientHolder.getInstance().getApi().getRelationApi().sendConnectionRequest(friend, UserIdentity.SOCIAL, ConnectionType.FRIEND);
        pal.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        // The sync service pulls the server's notifications into the app, which is how it learns
        // of the new connection before the picker opens.
        app.startService(new Intent(app, SyncNotificationsService.class));
        StartApp.runHost(2000);
        // The button is looked up through the list's parent, so it is the one on the message page
        // rather than any match in Home.
        AppTestSupport.tap(((View) list.getParent()).findViewById(R.id.gallery_trails_toggle_home));
        assertEquals(ContactsSelectionForChaton.class, AppTestSupport.runUntil(ContactsSelectionForChaton.class, 10).getClass());

        // pal picked, the picker left and come back to (paused and resumed), then Done opens the
        // chat with pal
        Activity picker = AppTestSupport.front();
        ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
        // getChildCount counts laid-out rows only. Each of at most ten rounds runs the host and
        // lays the picker out until rows exist.
        for (int i = 0; i < 10 && contacts.getChildCount() == 0; i++) {
            StartApp.runHost(1000);
            ChatPackets.layOut(picker);
        }
        View palRow = null;
        for (int i = 0; i < contacts.getChildCount(); i++) {
            // Matches "pal." because friend() registers the name with a dot and a unique number
            // after it. When several rows match, the last one wins.
            if (ChatPackets.texts(contacts.getChildAt(i), new ArrayList<String>()).toString().contains("pal.")) {
                palRow = contacts.getChildAt(i);
            }
        }
        assertNotNull("pal not listed", palRow);
        AppTestSupport.tap(palRow);
        StartApp.runHost(1000);
        // Finds the picker's controller in StartApp's running list by reference and puts it
        // through pause and resume before Done is pressed.
        for (Object c : SharePostJobTest.StartAppRunning.list()) {
            if (((org.robolectric.android.controller.ActivityController<?>) c).get() == picker) {
                ((org.robolectric.android.controller.ActivityController<?>) c).pause().resume();
            }
        }
        AppTestSupport.tap(picker.findViewById(R.id.next));
        StartApp.runHost(2000);
        Activity palChat = AppTestSupport.runUntil(ChatOnConversation.class, 10);
        // palChat != chat makes sure that Done opened a new activity rather than leaving the
        // earlier chat in front.
        assertTrue("Done did not open a chat", palChat != chat && palChat instanceof ChatOnConversation);
        assertEquals(friend, palChat.getIntent().getStringExtra("convID"));
    }

}
