/*
 * Draws an image item's preview into a view. A local file goes through Picasso, resized and
 * center-cropped to a square of the given size. Without a local file, the chat service's image
 * loader displays the image by media id, with a light placeholder.
 */
package belneto.nettribes.media.image;

import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;

public class ImageRenderer implements MediaRenderer {
    private int size;
    private NApplication context;

    public ImageRenderer(int previewSize, NApplication context) {
        this.size = previewSize;
        this.context = context;
    }

    @Override
    public void renderInto(ImageView recent, ChatMediaInfo data) {
        ChatImageMedia media = (ChatImageMedia) data;

        if (media.getLocalPath() != null) {
            try {
                context.getPicasso().load(new File(media.getLocalPath())).resize(size, size).centerCrop().into(recent);
            } catch (RuntimeException e) {
                // Runtime exceptions from the Picasso chain are handed to Utils.toErrorCode and
                // not rethrown.
                Utils.toErrorCode(e);
            }
        } else {
            context.getChatService().getChatMgrOpsImageLoader().display(data.getMediaId(), recent, context.getResources().getDrawable(R.color.lesser_white));
        }
    }
}
