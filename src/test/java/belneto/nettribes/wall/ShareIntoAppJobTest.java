package belneto.nettribes.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contacts.ExternalShareActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.picturetribe.PlaylistPostSelect;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;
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
        File picture = new File(app.getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // another app's share, as the system resolves it to the app's SEND filter
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals("belneto.nettribes.login.SignIn", found.get(0).activityInfo.name);
        send.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartApp.front = null;
        app.startActivity(send);

        Activity share = AppTestSupport.runUntil(ExternalShareActivity.class, 30);
        assertTrue("share screen not reached: " + share, share instanceof ExternalShareActivity);
        StartApp.runHost(2000);

        // POST page (no friends yet): the new-story button makes the shared picture a story
        View newStory = share.findViewById(R.id.gallery_trails_toggle_home);
        newStory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        newStory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity post = AppTestSupport.runUntil(PlaylistPostSelect.class, 20);
        assertTrue("story screen not reached: " + post, post instanceof PlaylistPostSelect);
        String story = post.getIntent().getExtras().getString("tribeID");
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        assertEquals(app.getSelfId(), mine.getTribeUserOpsApi().findTribeInfo(story, null).getHost().getUserId());
        assertEquals("the story's pictures", "[" + picture.getPath() + "]",
                String.valueOf(app.getSessionManager().getContentSourceView().getSelectedItems().stream().map(i -> i.getPath()).collect(java.util.stream.Collectors.toList())));
    }
}
