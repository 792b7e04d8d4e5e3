/*
 * Holds weak references to one row's image, text, title, thumbnail and layout views;
 * ChatMediaLoader.loadImages assigns each field and passes it to ConversationImageLoadTask.
 */
package belneto.nettribes.chaton;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageRefs {
    List<WeakReference<ImageView>> imageViews;
    List<WeakReference<TextView>> textViews;
    WeakReference<TextView> titleView;
    List<WeakReference<ImageView>> thumbnailViews;
    List<WeakReference<RelativeLayout>> layoutViews;
	final ChatMediaLoader owner;
	public ImageRefs(ChatMediaLoader owner) {
		this.owner = owner;
	}
}
