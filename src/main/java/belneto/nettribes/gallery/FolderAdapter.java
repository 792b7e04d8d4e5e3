/*
 * Adapts a list of Story folders to a grid of tiles, preceded by extraCount leading positions;
 * with extraCount 1 the first tile shows a camera image instead of a folder. Each folder tile
 * shows its thumbnail loaded through the application's Picasso instance, its title, its image
 * count and a selection marker computed from the shared Selector. When disableDetails is set,
 * every tile hides its content and shows only a gradient placeholder. Rows are recycled, with
 * FolderViewHolder caching each row's looked-up child views.
 */
package belneto.nettribes.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SquareImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.i.Selector;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.util.List;

/**
 * Creates a view to represent the items for folder list
 */
public class FolderAdapter extends BaseAdapter {
	
    private Context context;
    private LayoutInflater inflater;
    private List<Story> folders;
    /**
     * Unboxed in getView, so it must not be null.
     */
    private Boolean disableDetails;
    private com.squareup.picasso.Picasso imageLoader;
    private int thumbnailSize;
	private Selector<GalleryImage> selectionTracker;
	/**
	 * Number of leading positions before the first folder; folder lookups subtract it from the
	 * position.
	 */
	private int extraCount = 0;

	/**
	 * Initialize the Instance of FolderAdapter with input parameters
	 * 
	 * @param context
	 *            Activity Context
	 * @param selectionTracker
	 *            Image Selection stracker class instance
	 * @param thumbnailSize
	 *            Need to specify the BaseImage Size
	 * @param folders
	 *            Folder list needs to display
	 */
	public FolderAdapter(Context context, List<Story> folders, 
			int thumbnailSize, Selector<GalleryImage> selectionTracker, int extraCount, Boolean disableDetails) {
		
		if (folders == null) {
			throw new IllegalArgumentException(
					"Folder List cannot be null for the folder adapter");
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.folders = folders;

		// The context must be the NApplication object itself, since it is cast to reach the shared
		// Picasso instance; any other context throws ClassCastException.
		NApplication imageLoaderSrc = (NApplication) context;
		imageLoader = imageLoaderSrc.getPicasso();

		this.thumbnailSize = thumbnailSize;
		this.selectionTracker = selectionTracker;
		this.context = context;
		this.extraCount = extraCount;
		this.disableDetails = disableDetails;
	}

	/**
	 * This API returns the count of folders to be displayed
	 * 
	 * @return count of the folders
	 */
	@Override
	public int getCount() {
		// For example, 4 folders with extraCount 1 give 5 positions, the first being the camera
		// tile.
		return folders.size() + extraCount;
	}

	/**
	 * This API returns positioned folder from folder list
	 * 
	 * @return folder object
	 */
	@Override
	public Object getItem(int position) {
		// For example, position 3 with extraCount 1 maps to folders.get(2).
		return folders.get(position - extraCount);
	}

	/**
	 * This API returns the position of the folder item from folder list
	 * 
	 * @return position id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This API creates the list view for folders
	 * 
	 * @param position
	 *            View ID
	 * @param convertView
	 *            Inflate the View
	 * @param parent
	 *            Parent view
	 * @return view for folders to be displayed
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		FolderViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag and keeps the visibilities left by its previous position, which
		// is why the branches below set visibilities explicitly.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.folder_grid, parent, false);
			holder = new FolderViewHolder(this);
			holder.folderImage = (SquareImage) convertView
					.findViewById(R.id.folder_image);
			holder.folderName = (TextView) convertView
					.findViewById(R.id.folder_name);
			holder.folderCount = (TextView) convertView
					.findViewById(R.id.folder_count);
			holder.selectionCount = (TextView) convertView
					.findViewById(R.id.folder_selection_count);
			holder.tickImage = (ImageView) convertView
					.findViewById(R.id.tick_image);
			holder.folderLayout = (LinearLayout) convertView
					.findViewById(R.id.folder_layout);
			holder.tribewayIcon = (ImageView) convertView
					.findViewById(R.id.tribeway_folder);
			holder.gradientDummy = (ImageView) convertView
					.findViewById(R.id.ivdummygridgradient);
			convertView.findViewById(R.id.folder_layout).setVisibility(
					View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		
		// Placeholder mode: content views are made INVISIBLE, which keeps the tile's size, and
		// only the gradient image is shown.
		if (disableDetails) {
			holder.folderImage.setVisibility(View.INVISIBLE);
			holder.folderName.setVisibility(View.INVISIBLE);
			holder.folderCount.setVisibility(View.INVISIBLE);
			holder.selectionCount.setVisibility(View.INVISIBLE);
			holder.tickImage.setVisibility(View.INVISIBLE);
			holder.folderLayout.setVisibility(View.INVISIBLE);
			holder.tribewayIcon.setVisibility(View.INVISIBLE);
			holder.gradientDummy.setVisibility(View.VISIBLE);
		} else {
			
			holder.gradientDummy.setVisibility(View.GONE);
			
			// The camera tile has no folder behind it, so all folder text and markers are GONE and
			// the image shows the camera drawable on the action bar color.
			if (position == 0 && extraCount == 1) {
				
				holder.folderName.setVisibility(View.GONE);
				holder.folderCount.setVisibility(View.GONE);
				holder.selectionCount.setVisibility(View.GONE);
				holder.tickImage.setVisibility(View.GONE);
				holder.tribewayIcon.setVisibility(View.GONE);
				holder.folderImage.setImageDrawable(context.getResources().getDrawable(R.drawable.camera_selector));
				holder.folderImage.
					setBackgroundColor(context.getResources().getColor(R.color.actionbar_color));
				holder.folderLayout.setVisibility(View.GONE);
			} else {
				
				// Resets the background that a recycled camera tile may have left.
				holder.folderImage.setBackgroundColor(context.getResources().getColor(R.color.white));
				Story folder = folders.get(position - extraCount);
				// Counts how many of this folder's images are currently selected.
				int selectionCount = selectionTracker.countSelected(folder
						.getImages());

				holder.folderName.setVisibility(View.VISIBLE);
				holder.folderCount.setVisibility(View.VISIBLE);
				holder.selectionCount.setVisibility(View.VISIBLE);
				holder.tickImage.setVisibility(View.VISIBLE);
				holder.folderLayout.setVisibility(View.VISIBLE);

				if (folder.isTribewayFolder())
					holder.tribewayIcon.setVisibility(View.VISIBLE);
				else
					holder.tribewayIcon.setVisibility(View.GONE);

				holder.selectionCount.setText("" + selectionCount);
				holder.folderName.setText(folder.getTitle());
				holder.folderCount.setText("" + folder.getImageCount());
				
				Log2.logInfo("", "folder details" + folder.toString());
				// The thumbnail is decoded to a thumbnailSize square and center cropped, so tiles
				// stay square whatever the image's aspect ratio.
				imageLoader.load(new File(folder.getThumbnailPath()))
						.resize(thumbnailSize, thumbnailSize)
						.centerCrop().into(holder.folderImage);

				// Three states: none selected hides tick and count and unchecks the image; some
				// selected shows the count and checks it; all selected shows the tick instead of
				// the count. For a folder of 5 images, 2 selected shows "2" and 5 selected shows
				// the tick.
				if (selectionCount == 0) {
					holder.tickImage.setVisibility(View.GONE);
					holder.selectionCount.setVisibility(View.GONE);
					holder.folderImage.setChecked(false);
				} else if (selectionCount < folder.getImageCount()) {
					holder.tickImage.setVisibility(View.GONE);
					holder.folderImage.setChecked(true);
					holder.selectionCount.setVisibility(View.VISIBLE);
				} else {
					holder.tickImage.setVisibility(View.VISIBLE);
					holder.folderImage.setChecked(true);
					holder.selectionCount.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
