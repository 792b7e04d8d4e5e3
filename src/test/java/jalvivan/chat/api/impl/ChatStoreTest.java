/*
 * Tests the chat store inside a signed-in app running under Robolectric. Each test builds text
 * packets from a header plus a JSON body and feeds them to receiveChatData. It then idles the main
 * looper and reads the friend's conversation back through the entity ops. The tests check
 * de-duplication, unread counts, paging by cursor, deletion, delivery status after a RESPONSE, and
 * that text is stored verbatim. Self and friend ids carry System.nanoTime, so each test works with
 * ids no earlier test used.
 */
package jalvivan.chat.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import belneto.nettribes.messages.MessageType2;
import belneto.nettribes.uicontroller.ChatController;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.chat.api.impl.messaging.BaseTxMessage;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageStatus;

/**
 * The chat store on ORMLite as the app builds it after sign-in (ChatController makes the
 * ChatMgrOpsTemplate): incoming text packets go in through receiveChatData, the native engine's
 * callback; conversations and pages come out through the app's ChatEntityOps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    NApplication app;
    ChatMgrOpsTemplate chat;
    /**
     * JUnit makes a new instance for every test method, so each test gets its own friend id and
     * its own conversation.
     */
    final String friend = "friend-" + System.nanoTime();

    @Before
    public void signedInChat() {
        app = (NApplication) RuntimeEnvironment.getApplication();
        app.setSelfId("me-" + System.nanoTime());
        // The chat service is read only after ensureChatManager has run, so these two calls must
        // stay in this order.
        new ChatController(app).ensureChatManager();
        chat = app.getChatService();
    }

    byte[] packet(String text, Date sent) throws Exception {
        // The message id takes a fresh nanoTime on every call. The repeated packet in the first
        // test therefore differs in id and matches only in sender and timestamp.
        String header = BaseTxMessage.buildHeader("m" + System.nanoTime(), MessageType2.INDIVIDUAL, sent);
        String json = app.getObjectMapper().writeValueAsString(new ChatMsgBody(MessageContentType.PLAIN_TEXT,
                null, null, null, null, null, text, null, null, null, null));
        // The packet is the header text, then ", Body=", then the JSON, all encoded as UTF-8
        // bytes.
        return (header + ", Body=" + json).getBytes(StandardCharsets.UTF_8);
    }

    void receive(String text, long sentMillis) throws Exception {
        chat.receiveChatData(friend, packet(text, new Date(sentMillis)), "");
        // Runs the work posted to the main looper, so the following reads see the stored message.
        ShadowLooper.idleMainLooper();
    }

    Conversation conversation() {
        return chat.getChatMgrEntyOps().getConversation(friend);
    }

    static List<String> texts(ItemPage<ChatMessage> page) {
        List<String> out = new ArrayList<String>();
        for (ChatMessage m : page.getItemList()) {
            out.add(m.getMessage());
        }
        return out;
    }

    @Test
    public void receivedMessageIsSavedOnceAndCountsAsUnreadUntilMarkedRead() throws Exception {
        receive("first", 1000000L);
        receive("first", 1000000L); // the engine repeats a packet: same sender and timestamp
        Conversation conv = conversation();
        // A null cursor asks for the first page; a limit of 10 covers every message these tests
        // store.
        assertEquals("[first]", texts(conv.getMessageFetcher().getNextPage(null, 10)).toString());
        assertEquals(1, conv.getUnreadMsgCount());
        conv.markOnlyMainConvMessagesAsRead();
        assertEquals(0, conv.getUnreadMsgCount());
        // Fetching the conversation again shows that the read mark was stored, not just set on the
        // conv object.
        assertEquals(0, conversation().getUnreadMsgCount());
    }

    @Test
    public void pagesHoldTheLimitAndFollowOnFromTheCursor() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Timestamps run from 1,001,000 to 1,005,000 ms, so all five packets are distinct and
            // none is dropped as a repeat.
            receive("m" + i, 1000000L + i * 1000);
        }
        Conversation conv = conversation();
        ItemPage<ChatMessage> first = conv.getMessageFetcher().getNextPage(null, 2);
        assertEquals(2, first.getItemList().size());
        List<ChatMessage> items = first.getItemList();
        // The last item of the first page is the cursor for the next page.
        ItemPage<ChatMessage> second = conv.getMessageFetcher().getNextPage(items.get(items.size() - 1), 2);
        assertEquals(2, second.getItemList().size());
        List<String> both = texts(first);
        both.addAll(texts(second));
        // Four distinct texts across the two pages show that the second page does not repeat
        // anything from the first.
        assertEquals(4, new java.util.HashSet<String>(both).size());
    }

    @Test
    public void deletingAMessageRemovesOnlyThatOne() throws Exception {
        receive("keep", 2000000L);
        receive("drop", 2001000L);
        Conversation conv = conversation();
        String dropId = null;
        for (ChatMessage m : conv.getMessageFetcher().getNextPage(null, 10).getItemList()) {
            if ("drop".equals(m.getMessage())) {
                dropId = m.getMessageId();
            }
        }
        // Deletion goes by the message id, which is taken from the stored row rather than from the
        // packet.
        conv.deleteMessage(dropId);
        assertEquals("[keep]", texts(conversation().getMessageFetcher().getNextPage(null, 10)).toString());
    }

    @Test
    public void sentMessageIsSavedAndMarkedDeliveredByTheFriendsResponse() throws Exception {
        Date sent = new Date(4000000L);
        Conversation conv = chat.getChatMgrEntyOps().getConversationByUser(friend);
        ChatMessage mine = conv.sendBlockingMessage("on my way", sent, null, null, null);
        assertEquals(MessageDirection.SEND, mine.getDirection());
        // Right after sendBlockingMessage returns, the message is not yet DELIVERED.
        assertFalse(MessageStatus.DELIVERED == mine.getSentStatus());
        // The send runs on the sender's own thread (here it fails: no engine); the answer comes after it.
        for (int i = 0; i < 100 && conversation().getMessageFetcher().getNextPage(null, 10).getItemList().get(0)
                .getSentStatus() == mine.getSentStatus(); i++) {
            // Polls up to 100 times, 50 ms apart (about 5 s in all), until the stored status moves
            // away from the returned status, meaning the send thread has finished.
            Thread.sleep(50);
        }
        // The friend's app answers with a RESPONSE carrying the sent message's Timestamp.
        String response = BaseTxMessage.buildHeader("r" + System.nanoTime(), MessageType2.RESPONSE, sent);
        // The response is a bare header with no body; it matches the sent message only by its
        // timestamp of 4,000,000 ms.
        chat.receiveChatData(friend, response.getBytes(StandardCharsets.UTF_8), "");
        // get(0) is the sent message, because it is the only message in this conversation.
        ChatMessage stored = conversation().getMessageFetcher().getNextPage(null, 10).getItemList().get(0);
        assertEquals("on my way", stored.getMessage());
        assertEquals(MessageStatus.DELIVERED, stored.getSentStatus());
    }

    @Test
    public void quotesInATextAreStoredAsTyped() throws Exception {
        // The text mixes apostrophes, double quotes, a semicolon and a double dash, which are
        // characters that matter inside SQL string literals.
        String text = "it's O'Brien's \"chat\"; --";
        receive(text, 3000000L);
        List<String> stored = texts(conversation().getMessageFetcher().getNextPage(null, 10));
        assertEquals(1, stored.size());
        assertEquals(text, stored.get(0));
        // Receiving a message leaves at least one conversation counted as unread.
        assertFalse(chat.getChatMgrEntyOps().countUnreadConversations() == 0);
        assertTrue(chat.getChatMgrEntyOps().getConversationByUser(friend) != null);
    }
}
