package belneto.nettribes.youtube;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.f.a.ad;
import com.f.a.as;
import com.f.a.z;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Builds a message thumbnail for a YouTube item and reports it through the callback given to
 * generateBitmap; the fallback drawable path is used when the image request fails.
 */
public class YouTubeImageLoader implements BitmapGenerator {

    private ChatYoutubeMedia media;
    NApplication app;
    BitmapCallback callback;
    public YouTubeImageLoader(NApplication app) {
        this.app = app;
    }


    @Override
    public void generateBitmap(BitmapCallback observer, ChatMediaInfo mediaInfo, ImageView view) {
        // The callback and media are kept in fields, so a second call on the same instance
        // replaces the observer of any request still in flight.
        this.callback = observer;
        this.media = (ChatYoutubeMedia) mediaInfo;
        final String uri = ChatMessageUtils.getYoutubeThumbnailUrl(media.getVideoId());
        
        as target = new as() {

					@Override
					public void a(Bitmap bitmap, ad arg1) {
						callback.onBitmapReady(bitmap,true);
					}

					@Override
					public void a(Drawable arg0) {
						if (callback != null) {
							callback.onDrawableReady(app.getResources().getDrawable(R.drawable.picture_tribe_banner_bg));
						}
					}


					@Override
					public void b(Drawable arg0) {
						
					}
			
		};
		
		
		z.a(app).a(uri).a(target);

      
    }
}
