/*
 * Per-view cache of a thumbnail cell's image views and the path it currently shows.
 */
package belneto.nettribes.picturetribe;

import android.widget.ImageView;

public class ThumbnailHolder{
	 public ImageView thumbnail;
	 public ImageView boxBackground;
	 public String path;
}
