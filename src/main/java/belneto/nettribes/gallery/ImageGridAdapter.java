package belneto.nettribes.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SquareImage;
import belneto.nettribes.i.Selector;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;

/**
 * Creates a view to represent the images of a collection
 */
public class ImageGridAdapter extends BaseAdapter {
	
	/**
	 * Grid of one Story's images. Positions map directly to that Story's image list.
	 */
	LayoutInflater inflater;
	Story collection;
	private com.squareup.picasso.Picasso imageLoader;
	int thumbnailSize;
	Selector<GalleryImage> selectionTracker;

	public ImageGridAdapter(Context context, Story collection,
			int thumbnailSize,
			Selector<GalleryImage> selectionTracker) {
		
		// The context must also be the NApplication instance, or the cast below throws.
		if (collection == null) {
			throw new IllegalArgumentException(
					"ImageCollection cannot be null for ImageAdapter");
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.collection = collection;

		NApplication imageLoaderSrc = (NApplication) context;
		imageLoader = imageLoaderSrc.getPicasso();

		this.thumbnailSize = thumbnailSize;
		this.selectionTracker = selectionTracker;
	}

	/**
	 * This API gets the count of images
	 * 
	 * @return count of the images
	 */
	@Override
	public int getCount() {
		// getImages returns a copy each time. Changes made to the Story show up after
		// notifyDataSetChanged.
		return collection.getImages().size();
	}

	/**
	 * This API returns positioned image from the collection
	 * 
	 * @return GalleryImage object
	 */
	@Override
	public Object getItem(int position) {
		return collection.getImages().get(position);
	}

	/**
	 * This API returns the position of the image item
	 * 
	 * @return position id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This API creates the grid view for images
	 * 
	 * @param position
	 *            View ID
	 * @param convertView
	 *            Inflate the View
	 * @param parent
	 *            Parent view
	 * @return view for image to be displayed
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ImageGridHolder holder;
		if (convertView == null) {
			// Reuses the folder grid layout, but only its image view is filled.
			convertView = inflater.inflate(R.layout.folder_grid, parent, false);
			holder = new ImageGridHolder(this);
			holder.image = (SquareImage) convertView
					.findViewById(R.id.folder_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ImageGridHolder) convertView.getTag();
		}
		GalleryImage image = (GalleryImage) collection.getImages().get(position);
		imageLoader.load(new File(image.getPath()))
				.resize(thumbnailSize, thumbnailSize)
				.centerCrop().into(holder.image);
		// Set in both branches because a recycled cell keeps its previous checked state.
		if (selectionTracker.isSelected(image))
			holder.image.setChecked(true);
		else
			holder.image.setChecked(false);

		return convertView;
	}
}
