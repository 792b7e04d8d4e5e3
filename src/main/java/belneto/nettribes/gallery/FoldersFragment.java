package belneto.nettribes.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import belneto.nettribes.i.Selector;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * The gallery's picture page: the phone's picture folders (MediaStore buckets) and the pictures
 * of the app's conversations as a grid of folders; a folder opens as a grid of its pictures,
 * where a tap selects or deselects a picture in the host's selector and a long press shows it
 * large. With camera integration the first folder tile opens the camera.
 *
 * The folder map is built by LoadMediaCursorTask and FillImageDetailsTask from the MediaStore
 * cursor this fragment loads.
 */
public class FoldersFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String TAG = "FoldersFragment";
    private static final int CAMERA_REQUEST = 3101;

    /** Folders by bucket id (or "Tribeway" + conversation id), in the order they were found. */
    LinkedHashMap<String, Story> folders = new LinkedHashMap<String, Story>();
    /** All conversation pictures, as one folder. */
    Story tribewayImages;
    /** Every picture found, shared with the host as its selectable images. */
    List<GalleryImage> images = new ArrayList<GalleryImage>();
    MediaManager mediaFeatures;

    private NApplication app;
    private GalleryCallback galleryCallback;
    private Selector<GalleryImage> selection;
    private boolean cameraIntegrated;

    private GridView grid;
    private TextView emptyText;
    private ProgressBar loading;
    private ImageView previewImage;

    private ViewMode viewMode = ViewMode.FOLDER_MODE;
    private final List<Story> folderList = new ArrayList<Story>();
    private FolderAdapter folderAdapter;
    private ImageGridAdapter imageAdapter;
    private Story openFolder;
    private int thumbnailSize;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application must be an NApplication and the host a GalleryCallback, or these casts
        // throw ClassCastException.
        app = (NApplication) activity.getApplicationContext();
        galleryCallback = (GalleryCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no camera tile.
        cameraIntegrated = getArguments() != null && getArguments().getBoolean("cameraIntegrated", false);
        mediaFeatures = app.getChatService().getMediaFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.folders_fragment, container, false);
        grid = (GridView) rootView.findViewById(R.id.folders_grid);
        emptyText = (TextView) rootView.findViewById(R.id.no_media_text);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        previewImage = (ImageView) rootView.findViewById(R.id.preview_image);
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreview();
            }
        });
        // Three thumbnails fit across the screen. A width of 1080 px gives 360 px tiles.
        thumbnailSize = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setOnItemClickListener(itemClickListener);
        grid.setOnItemLongClickListener(itemLongClickListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        images = galleryCallback.getGalleryImages();
        selection = galleryCallback.getSelector();
        folderAdapter = new FolderAdapter(app, folderList, thumbnailSize, selection,
                cameraIntegrated ? 1 : 0, false);
        grid.setAdapter(folderAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // LoadMediaCursorTask destroys the loader once its cursor is read, so every resume scans
        // the MediaStore again and picks up new pictures.
        loading.setVisibility(View.VISIBLE);
        getActivity().getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DISPLAY_NAME};
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            showNoFolders();
            return;
        }
        // Reading the cursor runs on the thread pool, so it is not queued behind tasks on
        // AsyncTask's serial executor.
        new LoadMediaCursorTask(this, cursor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /** No picture anywhere: only the empty text (and the camera tile, if any) is shown. */
    void showNoFolders() {
        loading.setVisibility(View.GONE);
        folderList.clear();
        emptyText.setVisibility(View.VISIBLE);
        // With the camera, the grid stays visible for the camera tile.
        if (cameraIntegrated) {
            showFolderGrid();
        } else {
            grid.setVisibility(View.GONE);
            viewMode = ViewMode.EMPTY_MODE;
        }
    }

    /** The folder map is complete: the folder grid is rebuilt from it. */
    void showFolders() {
        loading.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        folderList.clear();
        folderList.addAll(folders.values());
        // A folder that disappeared in the rescan falls back to the folder grid.
        if (viewMode == ViewMode.IMAGE_MODE && openFolder != null && folders.containsKey(openFolder.getId())) {
            // Keeps the open folder open, now with its fresh contents.
            openFolder(folders.get(openFolder.getId()));
        } else {
            showFolderGrid();
        }
    }

    private void showFolderGrid() {
        viewMode = ViewMode.FOLDER_MODE;
        // Clearing this means a later rescan never reopens the folder that was closed.
        openFolder = null;
        grid.setVisibility(View.VISIBLE);
        grid.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();
    }

    private void openFolder(Story folder) {
        viewMode = ViewMode.IMAGE_MODE;
        openFolder = folder;
        // Each open makes a new adapter for just this folder's pictures.
        imageAdapter = new ImageGridAdapter(app, folder, thumbnailSize, selection);
        grid.setAdapter(imageAdapter);
    }

    public boolean isFolderOpen() {
        return viewMode == ViewMode.IMAGE_MODE;
    }

    public boolean isPreviewVisible() {
        return previewImage.getVisibility() == View.VISIBLE;
    }

    private void hidePreview() {
        // The large picture is released so it is not kept while hidden.
        previewImage.setImageDrawable(null);
        previewImage.setVisibility(View.GONE);
    }

    /**
     * Back closes the large picture first, then the open folder; false when there is nothing left
     * to close here.
     */
    public boolean handleBack() {
        if (isPreviewVisible()) {
            hidePreview();
            return true;
        }
        if (isFolderOpen()) {
            showFolderGrid();
            return true;
        }
        return false;
    }

    /** The selection changed elsewhere: the counts and ticks are redrawn. */
    public void refresh() {
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera changes nothing.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera leaves its pictures in the shared content selection; they join the
            // selectable images and are selected.
            List<GalleryImage> taken = app.getSessionManager().getContentSourceView().getSelectedItems();
            for (GalleryImage image : taken) {
                // contains compares by GalleryImage's equals, so a picture already in the list is
                // not added twice.
                if (!images.contains(image)) {
                    images.add(image);
                }
            }
            selection.selectAll(taken);
            galleryCallback.onSelectionChanged();
            // Only the camera gallery screen confirms at once after taking pictures.
            if (getActivity() instanceof PictureGalleryWithCamera) {
                ((PictureGalleryWithCamera) getActivity()).onConfirm();
            }
        }
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (viewMode == ViewMode.IMAGE_MODE) {
                GalleryImage image = (GalleryImage) imageAdapter.getItem(position);
                if (selection.isSelected(image)) {
                    selection.deselect(image);
                } else {
                    selection.select(image);
                }
                imageAdapter.notifyDataSetChanged();
                galleryCallback.onSelectionChanged();
            } else if (cameraIntegrated && position == 0) {
                startActivityForResult(new Intent(getActivity(), Camera.class), CAMERA_REQUEST);
            } else {
                openFolder((Story) folderAdapter.getItem(position));
            }
        }
    };

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (viewMode == ViewMode.IMAGE_MODE) {
                GalleryImage image = (GalleryImage) imageAdapter.getItem(position);
                previewImage.setVisibility(View.VISIBLE);
                app.getPicasso().load(new File(image.getPath())).fit().centerInside().into(previewImage);
                return true;
            }
            if (cameraIntegrated && position == 0) {
                // The camera tile has no long-press action, so the press is not consumed.
                return false;
            }
            // A long press on a folder selects all of its pictures, or clears them when all
            // already are.
            Story folder = (Story) folderAdapter.getItem(position);
            List<GalleryImage> folderImages = folder.getImages();
            // An empty folder counts as fully selected (0 == 0), and deselecting it changes
            // nothing.
            if (selection.countSelected(folderImages) == folderImages.size()) {
                selection.deselectAll(folderImages);
            } else {
                // Pictures join the shared list before they are selected, as in onActivityResult.
                for (GalleryImage image : folderImages) {
                    if (!images.contains(image)) {
                        images.add(image);
                    }
                }
                selection.selectAll(folderImages);
            }
            Log2.logInfo(TAG, "folder " + folder.getTitle() + " selection toggled");
            folderAdapter.notifyDataSetChanged();
            galleryCallback.onSelectionChanged();
            return true;
        }
    };
}
