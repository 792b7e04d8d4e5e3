/*
 * Produces a bitmap for a YouTube item by loading its thumbnail URL through Picasso into a
 * callback target, then hands the result to the caller's BitmapCallback. generateBitmap stores the
 * callback on the loader and builds the URL from the video id. It then keeps the target in a
 * static set until Picasso reports, and starts the load. A failed load falls back to a banner
 * drawable.
 */
package belneto.nettribes.youtube;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashSet;
import java.util.Set;

public class YouTubeImageLoader implements BitmapGenerator {

    private ChatYoutubeMedia media;
    NApplication app;
    BitmapCallback callback;
    // Picasso holds its target only weakly and callers drop this loader at once, so each target
    // is kept here until it reports.
    private static final Set<Target> pendingTargets = new HashSet<Target>();
    public YouTubeImageLoader(NApplication app) {
        this.app = app;
    }


    @Override
    public void generateBitmap(BitmapCallback observer, ChatMediaInfo mediaInfo, ImageView view) {
        // Stored on the instance; the target reads this field when Picasso reports, not a value
        // captured now.
        this.callback = observer;
        this.media = (ChatYoutubeMedia) mediaInfo;
        final String uri = ChatMessageUtils.getYoutubeThumbnailUrl(media.getVideoId());
        
        Target target = new Target() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
						// Removing the target here lets the static set release it once the load
						// ends.
						pendingTargets.remove(this);
						callback.onBitmapReady(bitmap,true);
					}

					@Override
					public void onBitmapFailed(Drawable arg0) {
						pendingTargets.remove(this);
						// The fallback banner is sent only when a callback is set.
						if (callback != null) {
							callback.onDrawableReady(app.getResources().getDrawable(R.drawable.picture_tribe_banner_bg));
						}
					}


					@Override
					public void onPrepareLoad(Drawable arg0) {
						
					}
			
		};
		
		
		// Added before into() because an image already in Picasso's memory cache is reported at
		// once. Adding the target afterwards would leave it in the set for good.
		pendingTargets.add(target);
		Picasso.with(app).load(uri).into(target);

      
    }
}
