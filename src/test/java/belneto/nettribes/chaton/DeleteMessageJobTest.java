/*
 * Checks that deleting a message removes it from both the chat store and the list, while the
 * message next to it stays. The test signs in and feeds two incoming texts from one friend into
 * the chat service. It then opens the conversation, long-presses the "delete this" row and taps
 * delete in the selection bar.
 */
package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.chat.api.model.ChatMessage;

/**
 * Job 35 (messages): a long press on a message starts the selection, "delete" removes that
 * message from the conversation and from the chat store; the other one stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp-mdpi")   // room for delete in the selection bar (no overflow menu)
public class DeleteMessageJobTest {

    @Test
    public void longPressDeleteRemovesTheMessage() throws Exception {
        AppTestSupport.signIn("chat35");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("sender").userId();
        app.getChatService().receiveChatData(friend, ChatPackets.text(app, "keep this"), "");
        // The header of each packet carries new Date(), so this pause gives the two messages
        // different times.
        Thread.sleep(5);
        app.getChatService().receiveChatData(friend, ChatPackets.text(app, "delete this"), "");
        StartApp.runHost(1000);
        Activity chat = ChatPackets.open(app, friend);
        StartApp.runHost(2000);
        // Without a measured layout the list makes no rows, and find would return null.
        ChatPackets.layOut(chat);
        View row = ChatPackets.find(chat.findViewById(R.id.chat_listview), "delete this");
        assertNotNull("message not shown", row);
        boolean pressed = false;
        // The loop climbs from the TextView through its parents until one is long-clickable and
        // takes the press. It stops at the root, whose parent is not a View.
        for (View v = row; !pressed && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            pressed = v.isLongClickable() && v.performLongClick();
        }
        assertTrue("no long press on the message", pressed);
        StartApp.runHost(500);
        ChatPackets.layOut(chat);
        // The search starts at the decor view, because it holds the selection bar as well as the
        // content.
        View delete = chat.getWindow().getDecorView().findViewById(R.id.menu_delete);
        assertNotNull("no delete in the selection bar", delete);
        delete.performClick();
        StartApp.runHost(2000);
        List<String> saved = new ArrayList<String>();
        // Reads up to 20 stored messages for the friend; only the kept one may remain.
        for (ChatMessage m : app.getChatService().getChatMgrEntyOps().getConversation(friend)
                .getMessageFetcher().getNextPage(null, 20).getItemList()) {
            saved.add(m.getMessage());
        }
        assertEquals("[keep this]", saved.toString());
        // The list is laid out again so that find sees the rows as they are after the delete.
        ChatPackets.layOut(chat);
        assertEquals(null, ChatPackets.find(chat.findViewById(R.id.chat_listview), "delete this"));
    }
}
