package belneto.nettribes.chaton.groupchaton;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.custom.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * Crops a picked picture to the square cover of a group and uploads it (CoverUploadTask); the
 * group is told of its new cover once the upload is done. Extras: "imageUri", "tribeID" (the
 * group id, under which the cover is kept; the group's conversation is the id + "_grp").
 */
public class ChatOnCoverCropper extends BaseActivity {

    final ChatLogger LOG = ChatLogger.create(ChatOnCoverCropper.class.getSimpleName(), Level.INFO);

    /**
     * The longest side, in pixels, that the picture is decoded at. This bounds the bitmap's
     * memory.
     */
    private static final int MAX_SIDE = 1024;

    String tribeId;
    private Bitmap picture;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chaton_cover_cropper);
        Bundle extras = getIntent().getExtras();
        tribeId = extras.getString("tribeID");
        imageView = (ImageView) findViewById(R.id.cover_crop_image);
        picture = loadPicture(Uri.parse(extras.getString("imageUri")));
        // A picture that cannot be opened is reported as a failed upload, which also closes the
        // screen.
        if (picture == null) {
            reportUploadResult(0, "Unable to open the picture");
            return;
        }
        imageView.setImageBitmap(squareOf(picture));
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that one tap starts only one upload.
                v.setEnabled(false);
                new CoverUploadTask(ChatOnCoverCropper.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, without decoding pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits. For example, 4000x3000 gives 4
            // (4000/4 = 1000), so it is decoded at 1000x750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            LOG.warn("Unable to read picture " + uri, e);
            return null;
        }
    }

    /**
     * The largest centred square of the picture.
     */
    private static Bitmap squareOf(Bitmap bitmap) {
        // For example, 1000x750 gives a side of 750 at x 125, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    /**
     * The cropped cover as a file, for the upload.
     */
    File getCroppedImage() throws IOException {
        // One file per group in the cache directory, so a new cover overwrites the last one.
        File file = new File(getCacheDir(), "cover_" + tribeId + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG ignores the quality value. The square is cut again from the loaded picture.
            squareOf(picture).compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 1 when the cover was uploaded: the group members are told, and the screen closes; 0 with a
     * message otherwise.
     */
    void reportUploadResult(int result, String message) {
        if (1 == result) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The app's copy of the group, which the banner picture reads first, takes the new cover.
                    app.getTribeInfoCache().put(tribeId, ApiClientHolder.getInstance().getApi().getTribeContentApi().getCachedTribe(tribeId));
                    String convId = tribeId + "_grp";
                    // The group's details screen, as for a member's cover update, shows it.
                    app.sendBroadcast(new Intent("belneto.nettribes.CHAT_GROUP_COVER_UPDATE").putExtra("convID", convId));
                    Conversation conversation = app.getChatService().getChatMgrEntyOps().getConversation(convId);
                    // A conversation not known locally gets no cover update message.
                    if (conversation != null) {
                        conversation.sendCoverUpdateMsg();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            app.showUiText(message, MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
        }
        // The screen closes on both results. The background work uses app, so it goes on after the
        // screen is gone.
        finish();
    }
}
