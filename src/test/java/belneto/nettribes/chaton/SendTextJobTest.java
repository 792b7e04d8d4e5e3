package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.enums.MessageStatus;

/**
 * Job 33 on a signed-in app: a conversation opened with SHOW_MSG, text typed and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTextJobTest {

    /** Job 33: text typed and sent shows in the conversation and is saved in the chat store. */
    @Test
    public void sentMessageShownAndSaved() throws Exception {
        AppTestSupport.signIn("chat33");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("buddy").userId();
        Activity chat = ChatPackets.open(app, friend);
        ChatPackets.layOut(chat);
        ImageView emoji = (ImageView) chat.findViewById(R.id.emoticons_icon);
        AppTestSupport.tap(emoji);   // the emoji keyboard opens, and the button turns to the keyboard one
        StartApp.runHost(500);
        assertEquals(R.drawable.keyboard, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        ((EditText) chat.findViewById(R.id.replymessage_edittext)).setText("See you at six");
        AppTestSupport.tap(chat.findViewById(R.id.msg_send_button));   // the send button, by a finger
        StartApp.runHost(2000);
        ChatPackets.layOut(chat);
        RecyclerView shown = (RecyclerView) chat.findViewById(R.id.chat_listview);
        assertTrue(ChatPackets.texts(shown, new ArrayList<String>()).toString(),
                ChatPackets.texts(shown, new ArrayList<String>()).contains("See you at six"));
        ItemPage<ChatMessage> page = app.getChatService().getChatMgrEntyOps().getConversation(friend)
                .getMessageFetcher().getNextPage(null, 20);
        List<String> saved = new ArrayList<String>();
        for (ChatMessage m : page.getItemList()) {
            saved.add(m.getMessage());
        }
        assertTrue(saved.toString(), saved.contains("See you at six"));
    }

    /**
     * A delivery report that reaches a message list resumed before its conversation is bound (the
     * media screen resumes while its conversation still loads) is kept for later, not a crash.
     */
    @Test
    public void deliveryReportBeforeListBoundIsKept() throws Exception {
        AppTestSupport.signIn("chat33d");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("buddy").userId();
        ChatOnConversation chat = ChatPackets.open(app, friend);
        MessagesBaseHelper list = new MessagesBaseHelper(chat, friend, chat, null, true);
        list.showLoading();
        Intent report = new Intent("belneto.nettribes.MSG_DELIVERED_TO_RCVR").putExtra("convID", friend).putExtra("CallId", "m1");
        list.getMessageMap().get(report.getAction()).handleIntent(report);
        assertEquals(MessageStatus.DELIVERED, list.pendingStatuses.get("m1"));
    }
}
