package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;

/**
 * Jobs 34 and 35 on a signed-in app: two pictures taken in a conversation ("Take picture", the
 * captions screen, "Share") are uploaded through the server's signed address and made public,
 * so the friend's phone can fetch them; the conversation's media grid then lists both, where one
 * is deleted and the other forwarded to another chat partner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp-mdpi")   // room for forward and delete in the selection bar
public class PictureMessageJobTest {

    /**
     * The device's media provider, as far as the platform asks it: Robolectric's Intent (SDK 35)
     * has a camera's file:// output scanned for an app that targets API 22 (an API-22 device does
     * not); the scan answers with the file's own address.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The user takes a picture from the chat's menu, types a caption and shares it; with no caption,
     * leaves its captions screen with Cancel.
     */
    static void takePicture(ChatOnConversation chat, int color, String caption) throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(chat).clickMenuItem(R.id.chaton_take_picture);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat.getApplication()).getNextStartedActivity();   // the camera app takes it
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        StartApp.runHost(1000);
        Fragment captions = chat.getSupportFragmentManager().findFragmentByTag("captionsFragmentTag");
        assertNotNull("no captions screen", captions);
        ChatPackets.layOut(chat);
        EditText box = (EditText) captions.getView().findViewById(R.id.replymessage_edittext);
        int[] boxAt = new int[2], sendAt = new int[2];
        box.getLocationInWindow(boxAt);
        captions.getView().findViewById(R.id.send_media).getLocationInWindow(sendAt);
        assertTrue("the caption box covers Send", boxAt[1] + box.getHeight() <= sendAt[1]);
        assertEquals("1/1", ((TextView) captions.getView().findViewById(R.id.media_cursor)).getText().toString());
        if (caption == null) {
            AppTestSupport.tap(captions.getView().findViewById(R.id.cancel_media));
            StartApp.runHost(1000);
            return;
        }
        box.setText(caption);
        AppTestSupport.tap(captions.getView().findViewById(R.id.send_media));   // Send, by a finger
        StartApp.runHost(1000);
    }

    @Test
    public void picturesWithCaptionsAreUploadedAndListed() throws Exception {
        Activity home = AppTestSupport.signIn("chat34");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend friend = AppTestSupport.friend("viewer");
        ChatOnConversation chat = ChatPackets.open(app, friend.userId());
        StartApp.runHost(1000);
        takePicture(chat, Color.GREEN, null);   // cancelled: not sent with the next one
        takePicture(chat, Color.BLUE, "Sunset at the lake");
        takePicture(chat, Color.RED, "Red barn");

        List<ChatMessage> sent = app.getChatService().getChatMgrEntyOps().getConversation(friend.userId())
                .getMessageFetcher().getNextPage(null, 20).getItemList();
        assertEquals("a cancelled picture went out with the next", 2, sent.size());
        for (ChatMessage message : sent) {
            String mediaId = message.getMediaInfo().getMediaId();
            ChatMediaDetails details = null;
            for (int i = 0; i < 20 && details == null; i++) {
                StartApp.runHost(500);
                try {
                    details = friend.phone.getTribeUserOpsApi().getChatMediaDetails(mediaId);
                } catch (RuntimeException notYet) {
                    details = null;
                }
            }
            assertNotNull("media details not on the server", details);
            assertTrue(friend.phone.getTribeUserOpsApi().getChatMediaBytes(details.getMediaUri()).length > 0);
        }

        ChatPackets.layOut(chat);
        assertTrue("the media strip covers the messages", chat.findViewById(R.id.chat_listview).getHeight() > 0);
        // a picture's caption row is readable: its light text on a dark bubble (job 34)
        TextView caption = ChatPackets.find(chat.findViewById(R.id.chat_listview), "Red barn");
        int back = Color.WHITE;   // the window's
        for (View v = caption; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof GradientDrawable) {
                back = ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
                break;
            }
        }
        float text = Color.luminance(caption.getCurrentTextColor()) + 0.05f;
        float under = Color.luminance(back) + 0.05f;
        assertTrue("caption text hardly differs from its background", Math.max(text, under) / Math.min(text, under) >= 4.5f);
        // the conversation's media grid (menu "Media") lists both pictures
        shadowOf(chat).clickMenuItem(R.id.show_chaton_media);
        StartApp.runHost(2000);
        ChatPackets.layOut(chat);
        GridView grid = (GridView) chat.getSupportFragmentManager()
                .findFragmentByTag(ChatOnConversation.GRID_VIEW_FRAGMENT_TAG).getView().findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());

        // job 35: a picture selected (the grid's long press) and "Delete", confirmed, is deleted
        grid.setItemChecked(0, true);
        StartApp.runHost(500);
        ChatPackets.layOut(chat);
        chat.getWindow().getDecorView().findViewById(R.id.menu_delete).performClick();
        StartApp.runHost(500);
        ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("delete_msgPopup"))
                .getDialog().findViewById(R.id.info_postive_action).performClick();
        StartApp.runHost(2000);
        assertEquals(1, grid.getAdapter().getCount());
        List<ChatMessage> left = app.getChatService().getChatMgrEntyOps().getConversation(friend.userId())
                .getMessageFetcher().getNextPage(null, 20).getItemList();
        assertEquals(1, left.size());

        // the other one is forwarded to another chat partner (Forward, TRIBES page, OK)
        String other = AppTestSupport.friend("other").userId();
        app.getChatService().receiveChatData(other, ChatPackets.text(app, "hi"), "");
        StartApp.runHost(1000);
        grid.setItemChecked(0, true);
        StartApp.runHost(500);
        ChatPackets.layOut(chat);
        chat.getWindow().getDecorView().findViewById(R.id.menu_forward).performClick();
        FragmentActivity forward = (FragmentActivity) AppTestSupport.runUntil(ForwardChatOnContactsActivity.class, 10);
        StartApp.runHost(2000);
        ChatPackets.forwardToFirstConversation(forward);
        ChatOnConversation target = (ChatOnConversation) AppTestSupport.runUntil(ChatOnConversation.class, 10);
        assertEquals(other, target.conversationId);
        StartApp.runHost(1000);
        ChatPackets.layOut(target);
        AppTestSupport.tap(target.getSupportFragmentManager().findFragmentByTag("captionsFragmentTag").getView()
                .findViewById(R.id.send_media));   // its captions screen: Share
        StartApp.runHost(2000);
        assertEquals(left.get(0).getMediaInfo().getMediaId(), app.getChatService().getChatMgrEntyOps().getConversation(other)
                .getMessageFetcher().getNextPage(null, 20).getItemList().get(0).getMediaInfo().getMediaId());

        // the kept picture's media is gone from this phone: loading its message fetches it from the
        // server, and Home's conversation list is refreshed
        for (String db : app.databaseList()) {
            if (db.endsWith("_msg2")) {
                SQLiteDatabase store = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                store.delete("ChatMediaTable", "mediaId = ?", new String[] {left.get(0).getMediaInfo().getMediaId()});
                store.close();
            }
        }
        final int[] refreshed = {0};
        ((ListView) home.findViewById(R.id.conversation_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        app.getChatService().getChatMgrEntyOps().getConversation(friend.userId()).getMessageFetcher().getNextPage(null, 20);
        StartApp.runHost(2000);
        assertTrue("Home's list not refreshed when the missing picture arrived", refreshed[0] > 0);
    }

    /** A tap on the retry icon of a picture whose upload failed shows that picture as uploading again. */
    @Test
    public void retriedPictureShowsUploading() throws Exception {
        AppTestSupport.signIn("chat34r");
        NApplication app = AppTestSupport.app();
        String friend = AppTestSupport.friend("viewer").userId();
        ChatOnConversation chat = ChatPackets.open(app, friend);
        MessagesBaseHelper list = new MessagesBaseHelper(chat, friend, chat, null, false);
        list.setConversation(chat.conversation);
        StartApp.runHost(500);
        ChatMessage failed = new ChatMessage();
        failed.setMessageId("msg-1");
        failed.setMediaInfo(new ChatMediaInfo("media-1", ChatMediaType.IMAGE, null, null,
                ChatMediaUriState.NOT_AVAILABLE, null, false, null) {
            public byte[] getPreview() {
                return null;
            }
        });
        list.messages.add(failed);
        // the rows of that list, as its adapter makes them, with the tapped row's message on the retry icon
        MediaRowDecorator rows = new MediaRowDecorator(new MessageRowAdapter(app, null), app, null);
        rows.setItemProvider(new MediaUriStateListener(list, new ChatCallbackAdapter(list)));
        View retry = new View(chat);
        retry.setTag(failed);
        new RetryClickListener(rows).onClick(retry);
        assertEquals(ChatMediaUriState.PROCESSING, failed.getMediaInfo().getUriState());
    }
}
