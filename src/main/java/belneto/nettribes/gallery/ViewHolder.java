/*
 * Caches one row's child views so getView can rebind a recycled row without looking them up again.
 */
package belneto.nettribes.gallery;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final StoryAdapter adapter;
	TextView titleView;
	TextView subtitleView;
	ImageView thumbnail;
	CheckBox checkBox;

	ViewHolder(StoryAdapter adapter) {
		this.adapter = adapter;
	}
}
