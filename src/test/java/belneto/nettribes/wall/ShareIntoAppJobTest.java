package belneto.nettribes.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.ChatOnConversation;
import belneto.nettribes.chaton.ChatPackets;
import belneto.nettribes.chaton.YouTubeMediaConversationFragment;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.contacts.ExternalShareActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.picturetribe.PlaylistPostSelect;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 20 "share into the app": a signed-in user shares a picture from another app (ACTION_SEND
 * image/*, resolved by the system to SignIn); the app signs in again, opens its share screen, and
 * the picture becomes a new story there.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppJobTest {

    @Test
    public void sharedPictureBecomesAStory() throws Exception {
        AppTestSupport.signIn("sharer");
        NApplication app = AppTestSupport.app();
        // A real 64x48 JPEG at quality 90, in the app's cache dir.
        File picture = new File(app.getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // another app's share, as the system resolves it to the app's SEND filter
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)).setPackage(app.getPackageName());
        // setPackage limits resolution to the app's own activities; the first match must be
        // SignIn.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals("belneto.nettribes.login.SignIn", found.get(0).activityInfo.name);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        send.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartApp.front = null;
        app.startActivity(send);

        // The wait is longer than for the other screens, since the share first passes through
        // sign-in.
        Activity share = AppTestSupport.runUntil(ExternalShareActivity.class, 30);
        assertTrue("share screen not reached: " + share, share instanceof ExternalShareActivity);
        StartApp.runHost(2000);

        // POST page (no friends yet): the new-story button makes the shared picture a story
        View newStory = share.findViewById(R.id.gallery_trails_toggle_home);
        // A raw down/up pair at (1,1) in the view's own coordinates, so the button's touch
        // handling is run rather than performClick.
        newStory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        newStory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity post = AppTestSupport.runUntil(PlaylistPostSelect.class, 20);
        assertTrue("story screen not reached: " + post, post instanceof PlaylistPostSelect);
        String story = post.getIntent().getExtras().getString("tribeID");
        // A second client with the app's token checks on the server that the app's user hosts the
        // story.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        assertEquals(app.getSelfId(), mine.getTribeUserOpsApi().findTribeInfo(story, null).getHost().getUserId());
        // Exactly one selected item, the shared file; the list's string form is "[" plus its path
        // plus "]".
        assertEquals("the story's pictures", "[" + picture.getPath() + "]",
                String.valueOf(app.getSessionManager().getContentSourceView().getSelectedItems().stream().map(i -> i.getPath()).collect(java.util.stream.Collectors.toList())));
    }

    /**
     * Jobs 20 and 39: a YouTube link shared from another app (ACTION_SEND text/plain) goes to the
     * conversation picked on the forward screen, as a video (YOUTUBE media, not a story post) with a
 * gather invitation. The app
     * offers this only to a user with friends in its connections list (SocialCountTask); with
     * none it says "You don't have any friends to share the link".
     */
    @Test
    public void sharedYouTubeLinkGoesToAChatPartnerAsAGatherInvite() throws Exception {
        AppTestSupport.signIn("watcher");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend friend = AppTestSupport.friend("partner");
        // The request goes out from the app, and the friend's side creates the connection back.
        ApiClientHolder.getInstance().getApi().getRelationApi()
                .sendConnectionRequest(friend.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        friend.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        app.startService(new Intent(app, SyncNotificationsService.class));   // the acceptance reaches the app
        app.getChatService().receiveChatData(friend.userId(), ChatPackets.text(app, "hi"), "");   // a chat partner
        StartApp.runHost(3000);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=dQw4w9WgXcQ").setPackage(app.getPackageName());
        // Not asserted: whichever of the app's activities resolves first for text/plain SEND is
        // used.
        send.setClassName(app, app.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartApp.front = null;
        app.startActivity(send);
        FragmentActivity forward = (FragmentActivity) AppTestSupport.runUntil(ForwardChatOnContactsActivity.class, 30);
        assertEquals(ForwardChatOnContactsActivity.class, forward.getClass());
        StartApp.runHost(2000);
        // TRIBES page: the conversation with the partner, then OK
        ChatPackets.forwardToFirstConversation(forward);
        Activity chat = AppTestSupport.runUntil(ChatOnConversation.class, 10);
        // The conversation id is the friend's user id.
        assertEquals(friend.userId(), chat.getIntent().getStringExtra("convID"));
        StartApp.runHost(3000);
        // The first item of a page of at most 20 messages.
        ChatMessage video = app.getChatService().getChatMgrEntyOps().getConversation(friend.userId())
                .getMessageFetcher().getNextPage(null, 20).getItemList().get(0);
        assertEquals(MessageContentType.MEDIA, video.getContentType());
        assertTrue("no gather invitation shown", shadowOf(app).getLatestPopupWindow().isShowing());
        // A null text means no toast at all was shown, so the no-friends message did not appear.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // the message and its invitation go out as a YouTube video (not a story post), and the
        // shared row opens the video
        String sent = ChatPackets.sent(app).replace("\\", "");
        // Backslashes are stripped first so that JSON nested in a string matches with plain
        // quotes. The first pattern is the message (it has imgMsg); the second is the invitation.
        assertTrue(sent, sent.contains("\"mediaType\":\"YOUTUBE\",\"imgMsg\":\"\",\"mediaLinkDtls\":\"{\"videoId\":\"dQw")
                && sent.contains("\"mediaType\":\"YOUTUBE\",\"mediaLinkDtls\":\"{\"videoId\":\"dQw4w9WgXcQ\"}"));
        // Lays out the chat screen so its rows exist as children; the last child is the bottom
        // row.
        ChatPackets.layOut(chat);
        ViewGroup rows = (ViewGroup) chat.findViewById(R.id.chat_listview);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.message_holder).performClick();
        StartApp.runHost(1000);
        // Opening the row puts a YouTubeMediaConversationFragment in
        // media_conv_fragment_container.
        assertTrue("the shared row does not open the video", ((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentById(R.id.media_conv_fragment_container) instanceof YouTubeMediaConversationFragment);
    }
}
