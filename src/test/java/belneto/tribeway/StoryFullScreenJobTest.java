/*
 * Checks the full-screen story viewer, TribeCoverImageActivity, as a signed-in non-admin sees a
 * friend's story. publishPictureStory runs the friend's phone through create, start, upload of
 * three pictures with camera data, export, cover, end and publish. The test then fires
 * SHOW_TRIBE_DETAILS and drives the pager and the cover's page holders. Pager page 0 is the cover
 * and pages 1 to 3 are pictures 0 to 2, so each picture sits one page after its index. Likes are
 * checked both on the server, through the content API, and in the cover's text and icon. Taps go
 * through the local tap helper or AppTestSupport.tap, and StartApp.runHost gives the app's tasks
 * time to finish between steps.
 */
package belneto.tribeway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.ChatOnConversation;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribedetail.TribeInfoComments;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.HomeTest;
import iml.tribeway.R;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.UserProfileStd;

/**
 * Jobs 10 and 16: SHOW_TRIBE_DETAILS (as a trail, a chat post or a notification fires it) opens
 * a friend's story full screen (the story it loads is that one); the signed-in user is no admin, so the boost and
 * feature buttons (admin_actions) stay hidden; the cover shows its like button and a picture page its
 * picture and caption. Job 11: its like button adds the user's like on the server and a second tap
 * removes it, the cover's likes text and like icon following each tap. Job 12: its comment button opens the story's comments.
 * A picture's camera-info button and panel follow the page; the cover's host avatar opens the chat with the host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StoryFullScreenJobTest {

    /** A public story of three captioned pictures, the first its cover, as the host's phone posts it; the second lacks the app's camera data. */
    static String publishPictureStory(ServiceRegistry phone, String title) throws Exception {
        // The tribe is started before its pictures are uploaded, and ended and published only
        // after the playlist and cover are set.
        String tribeId = phone.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL)).getTribeId();
        phone.getTribeManagementApi().startTribe(tribeId);      // POST tribes/{t}/start
        ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // Picture 0, the cover, is red and the others blue, so the cover's pixels differ from
            // the rest.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The JPEG goes through a temporary file because ExifInterface writes its tags to a
            // file. deleteOnExit removes the file when the JVM stops.
            File file = File.createTempFile("pic", ".jpg");   // camera data, as the app's camera writes it
            file.deleteOnExit();
            Files.write(file.toPath(), jpeg.toByteArray());
            ExifInterface exif = new ExifInterface(file.getPath());
            // Pictures 0 and 2 get models with the -via-tribeway suffix and picture 1 gets a bare
            // Phone1, which makes it the picture without the app's camera data. The viewer shows
            // no camera info for it.
            exif.setAttribute(ExifInterface.TAG_MODEL, i == 1 ? "Phone1" : "Phone" + i + "-via-tribeway");
            // The DateTime tag differs per picture, so the date text in the panel shows which
            // picture's data it holds.
            exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:07:1" + i + " 15:30:00");
            exif.saveAttributes();
            // Each picture gets its own file handle under the tribe, its bytes are uploaded to the
            // handle's URI, and the stored picture points at the URL the report API gives for that
            // handle.
            GcsFileHandle handle = phone.getReportApi().getFileHandle(tribeId, "pic" + i + ".jpg");
            phone.getReportApi().uploadFile(Files.readAllBytes(file.toPath()), handle.getUri());
            PictureInfo picture = new PictureInfo();
            // The sequence number follows the loop index, so the pictures keep the order 0, 1, 2
            // in the exported playlist.
            picture.setSeqNum(i);
            picture.setImageURL(phone.getReportApi().getFileUrl(handle));
            picture.setImageCaption("Caption " + i);
            pictures.add(picture);
        }
        PlaylistInDrive playlist = new PlaylistInDrive();
        playlist.setPictureList(pictures);
        // Exporting the playlist attaches the three pictures to the tribe; without it the story
        // would have no picture pages.
        phone.getTribeManagementApi().exportPlaylistToDrive(playlist, tribeId);
        UpdateTrailCoverInput cover = new UpdateTrailCoverInput();
        // Both the full and the cropped cover point at picture 0, so the cover page shows the
        // first picture.
        cover.setFullCoverUri(pictures.get(0).getImageURL());
        cover.setCropperCoverUri(pictures.get(0).getImageURL());
        phone.getTribeManagementApi().updateTrailCover(tribeId, cover);
        phone.getTribeManagementApi().endTribe(tribeId);  // POST tribes/{t}/end
        PublishTribeInputParameters input = new PublishTribeInputParameters();
        input.setTitle(title);
        input.setVisibility(TribeVisibility.PUBLIC);
        phone.getTribeManagementApi().publishTribe(tribeId, input);
        return tribeId;
    }

    @Test
    public void friendsStoryOpensFullScreenWithoutAdminButtons() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        String story = publishPictureStory(bob.phone, "Beach day");
        AppTestSupport.signIn("viewer");

        // Fired through the session manager, as the app's own events are, with the story id and an
        // integer argument of the trigger's second type.
        AppTestSupport.app().getSessionManager().fireTriggerWithArgs(
                new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS, String.class, Integer.class),
                story, 2039);
        Activity screen = AppTestSupport.runUntil(TribeCoverImageActivity.class, 20);
        // runUntil only waits for the screen to appear; the extra three seconds let it load the
        // story and its pages.
        StartApp.runHost(3000);
        // The draw lays the screen out, so the isShown and height checks below see real sizes.
        HomeTest.draw(screen, new File("/tmp/thome-story.png"));

        assertEquals(TribeCoverImageActivity.class, screen.getClass());
        assertEquals("Beach day", ((TribeCoverImageActivity) screen).tribeInfo.getTribeTitle());
        View admin = screen.findViewById(R.id.admin_actions);
        // The admin block may be missing from the layout or just hidden; either way counts as not
        // shown.
        assertTrue("boost/feature shown to a non-admin", admin == null || !admin.isShown());
        TribeCoverImageActivity storyScreen = (TribeCoverImageActivity) screen;
        View like = storyScreen.pageHolders.get(0).leftFeedbackLayout;
        assertTrue("like button not shown on the cover", like.isShown() && like.getHeight() > 0);

        // a picture page shows its picture and caption, not the caption editor
        storyScreen.pager.setCurrentItem(1);
        StartApp.runHost(2000);
        CoverImageViewHolder page = storyScreen.pageHolders.get(1);
        assertTrue("picture not shown on its page", page.photoView.isShown() && page.photoView.getHeight() > 0);
        assertTrue("caption not shown", page.emojiBodyText.isShown());
        assertTrue("caption editor shown to a viewer", !page.separator.isShown());
        // the camera info follows the page: INFO opens this picture's panel, a picture without the
        // app's camera data shows neither, the next one INFO only, and the cover neither
        View panel = screen.findViewById(R.id.exifInfoWindow);
        TextView model = (TextView) screen.findViewById(R.id.deviceModel);
        // The camera-info button shows for picture 0, while its panel stays closed until the
        // button is tapped.
        assertTrue("camera-info button not shown", storyScreen.exifInfoButton.isShown() && !panel.isShown());
        AppTestSupport.tap(storyScreen.exifInfoButton);
        assertTrue(panel.isShown() && model.getText().toString().contains("Phone0"));
        // Page 2 holds picture 1, the one without the app's camera data, so both button and panel
        // are hidden.
        storyScreen.pager.setCurrentItem(2);
        StartApp.runHost(1000);
        assertTrue("camera info shown without camera data", !storyScreen.exifInfoButton.isShown() && !panel.isShown());
        // Page 3 holds picture 2: the button shows again but the panel starts closed, so the open
        // panel did not carry over from page 1.
        storyScreen.pager.setCurrentItem(3);
        StartApp.runHost(1000);
        assertTrue(storyScreen.exifInfoButton.isShown() && !panel.isShown());
        AppTestSupport.tap(storyScreen.exifInfoButton);
        TextView date = (TextView) screen.findViewById(R.id.dateTimeInfo);
        assertTrue(model.getText().toString().contains("Phone2") && date.getText().toString().contains("July 12, 2026"));
        storyScreen.pager.setCurrentItem(0);
        StartApp.runHost(1000);
        assertTrue("camera info left on the cover", !storyScreen.exifInfoButton.isShown() && !panel.isShown());

        // the like button adds the user's like on the server, and a second tap removes it (job 11)
        tap(storyScreen.pageHolders.get(0).leftFeedbackLayout);
        StartApp.runHost(2000);
        TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        // The first page of the story's metadata lists the users who liked it, so one entry with
        // the viewer's id proves the like was stored.
        List<UserProfileStd> likers = api.getTribeMetadata(story).getNext(null).getItems();
        assertEquals(1, likers.size());
        assertEquals(AppTestSupport.app().getSelfId(), likers.get(0).getUserId());
        // the cover shows the count and the liked icon, then both go back with the unlike
        CoverImageViewHolder cover = storyScreen.pageHolders.get(0);
        assertEquals("1 like", cover.descriptionText.getText().toString().trim());
        // Drawables are compared by their constant state, because each getDrawable call can return
        // a new instance of the same image.
        assertEquals(screen.getResources().getDrawable(R.drawable.img_liked).getConstantState(),
                cover.moreButton.getDrawable().getConstantState());
        tap(storyScreen.pageHolders.get(0).leftFeedbackLayout);
        StartApp.runHost(2000);
        // A second tap on the same button removes the like, so the server list is empty and the
        // text and icon go back to the unliked state.
        assertTrue(api.getTribeMetadata(story).getNext(null).getItems().isEmpty());
        assertEquals("be the first one to like", cover.descriptionText.getText().toString());
        assertEquals(screen.getResources().getDrawable(R.drawable.like_button_filled_trails).getConstantState(),
                cover.moreButton.getDrawable().getConstantState());

        // the comment button opens the story's comments (job 12)
        tap(storyScreen.pageHolders.get(0).rightFeedbackLayout);
        Activity comments = AppTestSupport.runUntil(TribeInfoComments.class, 10);
        // The comments screen gets the story through its TRIBE_ID extra, which must match the
        // story opened here.
        assertEquals(story, comments.getIntent().getStringExtra("TRIBE_ID"));

        // back on the cover, a tap on its host avatar opens the chat with the host (job 10)
        comments.onBackPressed();
        StartApp.runHost(1000);
        // back in front, the screen is laid out and drawn again (the host does not redraw a paused window)
        HomeTest.draw(screen, new File("/tmp/thome-story-back.png"));
        AppTestSupport.tap(storyScreen.pageHolders.get(0).roundAvatar);
        Activity chat = AppTestSupport.runUntil(ChatOnConversation.class, 10);
        assertEquals(ChatOnConversation.class, chat.getClass());
        // The chat is opened with the host's user id as its convID extra.
        assertEquals(bob.userId(), chat.getIntent().getStringExtra("convID"));
    }

    private static void tap(View view) {
        // Sends DOWN and UP at point (1, 1) in the view's own coordinates, 50 ms apart and sharing
        // one down time. This goes through the view's touch handling, so touch listeners run as
        // they would for a finger, which performClick would skip.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
