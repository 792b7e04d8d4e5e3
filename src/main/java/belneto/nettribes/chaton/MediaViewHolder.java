package belneto.nettribes.chaton;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * View holder for one cell of the media grid: thumbnail, unread message
 * count, user tag icon and the shadow overlay.
 */
public class MediaViewHolder {

	public ImageView thumbnail;

	public TextView unreadMessageCount;

	public ImageView userTagIcon;

	public RelativeLayout shadow;

	final MediaGridAdapter outerAdapter;

	public MediaViewHolder(MediaGridAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}
}
