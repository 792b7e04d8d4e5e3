/*
 * Returns the small unsupported-media drawable as the thumbnail for every stored row, decoded from
 * resources on the calling thread. The row itself is never read.
 */
package belneto.nettribes.media.unsupported;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iml.tribeway.R;

import jalvivan.chat.api.Entity.ChatMediaTable;

import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaThumbnail implements ThumbnailLoader {

	NApplication app;
	
	public UnsupportedMediaThumbnail(NApplication app) {
		this.app = app;
	}

	@Override
	public Bitmap loadThumbnail(ChatMediaTable mediaDetails) {
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888, the same
	    // config the post thumbnails use.
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    return BitmapFactory.decodeResource(app.getResources()
				, R.drawable.unsupported_media_small,options);
	}

}
