package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatImageMedia;

import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows chat pictures in message rows: the stored preview at once, then the picture itself from the
 * chat image cache, keyed by the media id. cancelAll stops the requests still running.
 */
public class ChatImageLoader {

    private final NApplication app;
    private final List<ImageView> requested = new ArrayList<ImageView>();

    public ChatImageLoader(NApplication app) {
        this.app = app;
    }

    public void loadChatImage(ImageView view, String filename, ChatImageMedia media) {
        ImageLoader loader = app.getChatService().getChatMgrOpsImageLoader();
        byte[] preview = media.getPreview();
        if (preview != null && preview.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(preview, 0, preview.length);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
        if (!requested.contains(view)) {
            requested.add(view);
        }
        loader.display(filename, view, app.getResources().getDrawable(R.color.lesser_white));
    }

    public void cancelAll() {
        ImageLoader loader = app.getChatService().getChatMgrOpsImageLoader();
        for (ImageView view : requested) {
            loader.cancel(view);
        }
        requested.clear();
    }
}
