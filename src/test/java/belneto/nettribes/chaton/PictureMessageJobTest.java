package belneto.nettribes.chaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.chat.api.ChatMarker;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

/**
 * Job 34 on a signed-in app: a picture with a caption sent in a conversation is saved with its
 * caption, uploaded through the server's signed address and made public, and its details are on
 * the server for the friend, whose phone can fetch the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageJobTest {

    static boolean sendReady(NApplication app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("belneto.nettribes.MEDIA_ON_SEND_READY".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pictureWithCaptionIsUploadedForTheFriend() throws Exception {
        AppTestSupport.signIn("chat34");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend friend = AppTestSupport.friend("viewer");
        File picture = new File(app.getFilesDir(), "lake.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Conversation conv = app.getChatService().getChatMgrEntyOps().getConversationByUser(friend.userId());
        ChatMessage sent = conv.sendImage(picture.getAbsolutePath(), "Sunset at the lake");
        String mediaId = sent.getMediaInfo().getMediaId();
        assertEquals("Sunset at the lake", conv.getChatMediaInfo(mediaId).getCaption());
        // Once the picture is resized (MEDIA_ON_SEND_READY), the screen hands it to the uploader
        // (ChatOnConversation.processMedia, ImageMessage.uploadContent): Conversation.uploadImage.
        for (int i = 0; i < 20 && !sendReady(app); i++) {
            StartApp.runHost(500);
        }
        conv.uploadImage(sent.getMessageId(), new ChatMarker() {
        });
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
}
