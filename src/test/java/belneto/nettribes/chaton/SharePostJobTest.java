/*
 * Drives the share-a-post flow end to end against the service clients. A second ServiceRegistry,
 * acting as the signed-in user, creates, starts, ends and publishes a picture tribe titled "Hill
 * walk". The test then opens the conversation with a friend, picks the first story on the MY POSTS
 * tab, hands the result back to the conversation by hand, sends it, and reads the conversation's
 * first page of messages. StartAppRunning reads StartApp's private static "running" list by
 * reflection, so the conversation's controller can be resumed the way the host would resume it.
 */
package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ChatPostMedia;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 36: in a conversation, "Share a post" lists the user's stories (MY POSTS); the story
 * picked is sent into the chat as a post message.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePostJobTest {

    @Test
    public void myStoryIsSharedIntoTheChat() throws Exception {
        AppTestSupport.signIn("chat36");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("reader").userId();
        // The registry gets the app's own self id and access token, so the tribe it creates
        // belongs to the signed-in user rather than to another account.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        String story = mine.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL)).getTribeId();
        // The tribe is started and ended before it is published as PUBLIC, so by the time MY POSTS
        // loads it is a finished story.
        mine.getTribeManagementApi().startTribe(story);      // start
        mine.getTribeManagementApi().endTribe(story);  // end
        PublishTribeInputParameters input = new PublishTribeInputParameters();
        input.setTitle("Hill walk");
        input.setVisibility(TribeVisibility.PUBLIC);
        mine.getTribeManagementApi().publishTribe(story, input);

        ChatOnConversation chat = ChatPackets.open(app, friend);
        // Robolectric's clickMenuItem fires the chaton_add_post item on the conversation without
        // any menu being shown.
        shadowOf(chat).clickMenuItem(R.id.chaton_add_post);
        AddPostsActivity posts = (AddPostsActivity) AppTestSupport.runUntil(AddPostsActivity.class, 10);
        ChatPackets.layOut(posts);
        ChatPackets.find(posts.findViewById(R.id.sliding_tabs_add_posts), "MY POSTS").performClick();
        // The 3000 ms run lets the tab's load finish before the list is read; the count check only
        // proves some story is listed, and the exact id is checked at the end.
        StartApp.runHost(3000);
        ListView list = (ListView) posts.myTrails.getView().findViewById(R.id.listView);
        assertTrue("my story not listed", list.getAdapter().getCount() > 0);
        // The adapter binds row 0 fresh (null convertView), and tapping its cover picks that
        // story.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tribe_cover).performClick();
        assertTrue("the picked post did not close the screen", posts.isFinishing());

        // Android hands the result back to the conversation and brings it to the front again.
        shadowOf(chat).receiveResult(posts.getIntent(), shadowOf(posts).getResultCode(), shadowOf(posts).getResultIntent());
        // The conversation controller is found in the host's running list and resumed, as Android
        // would resume the caller on return.
        for (Object c : StartAppRunning.list()) {
            if (((ActivityController<?>) c).get() == chat) {
                ((ActivityController<?>) c).resume();
            }
        }
        StartApp.runHost(2000);
        ChatPackets.layOut(chat);
        View send = chat.findViewById(R.id.send_media);
        // The send_media view exists only once the captions screen for the post is laid out, so a
        // null here means the post never reached it.
        assertNotNull("no captions screen for the post", send);
        send.performClick();
        StartApp.runHost(2000);

        // Only messages whose media is ChatPostMedia count; the first page holds up to 20 messages
        // from a null cursor.
        List<String> posted = new ArrayList<String>();
        for (ChatMessage m : app.getChatService().getChatMgrEntyOps().getConversation(friend)
                .getMessageFetcher().getNextPage(null, 20).getItemList()) {
            if (m.getMediaInfo() instanceof ChatPostMedia) {
                posted.add(((ChatPostMedia) m.getMediaInfo()).getPostId());
            }
        }
        // Matching "[" + story + "]" requires exactly one post message, the created tribe; a
        // duplicate send would give "[id, id]".
        assertEquals("[" + story + "]", posted.toString());
    }

    /** StartApp's list of launched activities (the host's back stack). */
    static final class StartAppRunning {
        static List<?> list() throws Exception {
            // A renamed field makes getDeclaredField throw NoSuchFieldException and fail the test;
            // get(null) works because the field is static.
            java.lang.reflect.Field f = StartApp.class.getDeclaredField("running");
            f.setAccessible(true);
            return (List<?>) f.get(null);
        }
    }
}
