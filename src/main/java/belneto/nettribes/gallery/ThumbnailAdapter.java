package belneto.nettribes.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SquareImage;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.util.List;

/**
 * Creates a view to represent the image thumbnails
 */
public class ThumbnailAdapter extends BaseAdapter {
	
    /**
     * Thumbnail strip with at most one selected position.
     */
    private NApplication app;
    private LayoutInflater inflater;
    private List<GalleryImage> images;
    private int selectedPosition;
    private int thumbnailSize;

	public ThumbnailAdapter(NApplication app, List<GalleryImage> allImages) {
		
		inflater = (LayoutInflater) app
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list passed in is kept, not copied. setImages clears and refills this same list, so
		// the caller's list changes too.
		this.images = allImages;
		this.app = app;
		// A quarter of the screen width; for example, 1080 pixels gives 270-pixel thumbnails.
		thumbnailSize = this.app.getResources().getDisplayMetrics().widthPixels / 4;
		// -1 means no thumbnail is selected.
		selectedPosition = -1;
	}

	/**
	 * This API gets the count of images
	 * 
	 * @return count of the images
	 */
	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * This API returns positioned image from the image list
	 * 
	 * @return GalleryImage object
	 */
	@Override
	public Object getItem(int position) {
		return images.get(position);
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

	public void setSelectedPosition(int selectedPosition) {
		
		this.selectedPosition = selectedPosition;
		// Redraws so both the previously checked cell and the newly checked cell update.
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setImages(List<GalleryImage> allCameraFeatImages) {
		images.clear();
		images.addAll(allCameraFeatImages);
		notifyDataSetChanged();
	}

	/**
	 * This API creates the view for image thumbnails
	 * 
	 * @param position
	 *            View ID
	 * @param convertView
	 *            Inflate the View
	 * @param parent
	 *            Parent view
	 * @return view for thumbnail to be displayed
	 */
	@Override
	public View getView(final int position,
			View convertView, ViewGroup parent) {
		
		ImageSelectHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.folder_grid, parent, false);
			holder = new ImageSelectHolder(this);
			holder.image = (SquareImage) convertView
					.findViewById(R.id.folder_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageSelectHolder) convertView.getTag();
		}

		GalleryImage image = images.get(position);
		app.getPicasso().load(new File(image.getPath()))
				.resize(thumbnailSize, thumbnailSize)
				.centerCrop().into(holder.image);

		// Set in both branches because recycled cells keep their previous checked state.
		if (position == selectedPosition)
			holder.image.setChecked(true);
		else
			holder.image.setChecked(false);

		return convertView;
	}
}
