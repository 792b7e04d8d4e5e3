/*
 * Shows one row per story with its thumbnail, title, image count and a selection checkbox, and
 * narrows the rows by a title search. The full list items is never changed here; filteredItems is
 * what getCount, getItem and getView read, and the Filter replaces it in publishResults before
 * notifying the list. selectedItems is read again on every bind, so checked states only refresh
 * when rows are rebound, while handling checkbox clicks is left to the supplied listener.
 */
package belneto.nettribes.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoryAdapter extends BaseAdapter implements Filterable {


	LayoutInflater inflater;
	List<Story> items = null;
	List<Story> filteredItems = null;
	List<Story> selectedItems = null;
	com.squareup.picasso.Picasso imageLoader = null;
	View.OnClickListener clickListener = null;

	public StoryAdapter(Context context, List<Story> items, List<Story> selectedItems, View.OnClickListener clickListener) {
		if (items == null) {
			throw new IllegalArgumentException("Story List cannot be null for the Stories adapter");
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		// Starts as a copy that shows every story, and only the filter replaces it, so stories
		// added to items appear after the next filter run.
		filteredItems = new ArrayList<Story>(this.items);
		this.selectedItems = selectedItems;
		this.imageLoader = ((NApplication) context).getPicasso();
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Object getItem(int i) {
		return filteredItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the story's index in the unfiltered list, so it stays the same whichever
		// filter is active; equal stories get the index of the first one.
		return items.indexOf(filteredItems.get(i));
	}

	@Override
	public View getView(int position, View view, ViewGroup vg) {

		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.saved_playlist_listitem, vg, false);
			holder = new ViewHolder(this);
			holder.thumbnail = (ImageView) view.findViewById(R.id.img_users_collection);
			holder.titleView = (TextView) view.findViewById(R.id.txt_song_name_collection);
			holder.subtitleView = (TextView) view.findViewById(R.id.txt_singer_name_collection);
			holder.checkBox = (CheckBox) view.findViewById(R.id.library_select_check);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The shared listener is attached once per inflated row; the row's story is set as the
			// checkbox tag further down so the listener can tell which story was clicked.
			holder.checkBox.setOnClickListener(clickListener);
			holder.checkBox.setDrawingCacheEnabled(true);
			holder.checkBox.setDrawingCacheBackgroundColor(0);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Color each alternate entry differently
		if (position %2 == 0) {
			view.setBackgroundResource(R.drawable.list_item_dark_background);
		} else {
			view.setBackgroundResource(R.drawable.list_item_light_background);
		}

		Story story = filteredItems.get(position);
		holder.titleView.setText(story.getTitle());
		imageLoader.load(new File(story.getThumbnailPath())).resize(100, 100).centerCrop().into(holder.thumbnail);
		// Exactly one image reads "1 Image"; any other count, zero included, uses the plural, e.g.
		// 3 gives "3 Images".
		if (1 == story.getImageCount()) {
			holder.subtitleView.setText("1 Image");
		} else {
			holder.subtitleView.setText(story.getImageCount() + " Images");
		}
		holder.checkBox.setTag(story);

		// The checked state is set on every bind, not only when true, because a recycled row still
		// carries the previous story's state.
		if (selectedItems.contains(story)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults results) {
				Log2.logError("StoryAdapter", "Publish Results - " + charSequence + " Results - " + results.values.toString());
				// Runs on the UI thread after performFiltering has finished on a worker thread, so
				// getView always reads a complete list.
				filteredItems = (List<Story>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				Log2.logError("StoryAdapter", "Perform Filtering - " + charSequence);
				List<Story> filtered = new ArrayList<Story>();
				FilterResults filterResults = new FilterResults();

				// An empty query keeps every story; otherwise it is a case-insensitive substring
				// match on the title with US lowercasing, e.g. "trip" matches "Summer Trip".
				if (charSequence.length() == 0) {
					filtered.addAll(items);
				} else {
					for (Story candidate: items) {
						if (candidate.getTitle().toLowerCase(Locale.US).contains(charSequence.toString().toLowerCase(Locale.US))) {
							filtered.add(candidate);
						}
					}
				}

				filterResults.values = filtered;

				return filterResults;
			}
		};
	}
}
