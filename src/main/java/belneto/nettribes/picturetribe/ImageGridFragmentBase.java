/*
 * Shows the host activity's pending gallery images in a reorderable grid and tracks which of them
 * the user has ticked for upload. The activity serves as both the SelectionSource and the
 * ImageSelectionListener. onCreate casts it to both, onCreateView builds the two lists and the
 * adapter, and onResume refills the lists from the source, so refreshData depends on onCreateView
 * having run. Ticking a cell's indicator edits the selection up to maxSelection, and tapping a
 * cell opens the captions editor. Item clicks, reorders and reversal report back to the host.
 */
package belneto.nettribes.picturetribe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.CheckableImageView;
import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.SelectionSource;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.playlists.DynamicGridView;
import belneto.nettribes.playlists.ImageCellAdapter;
import belneto.nettribes.playlists.ImageSelector;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ImageGridFragmentBase extends Fragment implements ImageSelector
{
    private final String tag = "C57_ImageGridFragmentBase";

    private DynamicGridView gridView;
    /**
     * Both lists are null until onCreateView creates them; after that refreshData empties and
     * refills them in place rather than reassigning them.
     */
    ArrayList<GalleryImage> selectedItems = null;
    ArrayList<GalleryImage> allItems = null;
    private ImageCellAdapter cellAdapter;
    private Activity activity;
    ImageSelectionListener host;
    /**
     * The default of 20 is overwritten in onCreate by the host's own limit.
     */
    int maxSelection = 20;
    NApplication app;
    /**
     * Reset in onCreate, so the reorder analytics event is logged at most once per fragment
     * instance.
     */
    private boolean reorderTracked;

    private SelectionSource<GalleryImage> selectionSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logError(tag, "on create called");
        activity = getActivity();
        // Both casts throw ClassCastException if the activity does not implement SelectionSource
        // and ImageSelectionListener.
        selectionSource = (SelectionSource<GalleryImage>) activity;
        host = (ImageSelectionListener) activity;
        maxSelection = host.getMaxSelection();
        reorderTracked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log2.logError(tag, "on create View called");
        app = (NApplication)getActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.image_grid_fragment_base, container, false);
        gridView = (DynamicGridView) rootView.findViewById(R.id.ImageGridBase);
        allItems = new ArrayList<GalleryImage>();
        selectedItems = new ArrayList<GalleryImage>();

        cellAdapter = new ImageCellAdapter(app, R.layout.grid_cell, getActivity(), allItems, this, true, cellClickListener, indicatorClickListener);
        gridView.setAdapter(cellAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        return rootView;
    }

    @Override
    public void onResume() {
        Log2.logError(tag, "on resume called");
        super.onResume();
        refreshData();
    }

    /**
     * Replaces both lists with the source's current contents, then redraws the grid and tells the
     * host whether items exist.
     */
    public void refreshData() {
        selectedItems.clear();
        selectedItems.addAll(selectionSource.getSelectedItems());
        allItems.clear();
        allItems.addAll(selectionSource.getPendingItems());
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        cellAdapter.notifyDataSetChanged();
        host.hasItems();
    }

    /**
     * Returns the selected items in grid order rather than in selection order, and skips any
     * selected item missing from allItems. For example, allItems [A, B, C] with selectedItems [C,
     * A] gives [A, C].
     */
    public ArrayList<GalleryImage> getSelectedItems() {
        ArrayList<GalleryImage> result = new ArrayList<GalleryImage>();
        for (int i = 0; i < allItems.size(); i++) {
            if (selectedItems.contains(allItems.get(i))) {
                result.add(allItems.get(i));
            }
        }
        return result;
    }

    public ArrayList<GalleryImage> getUnselectedItems() {
        ArrayList<GalleryImage> result = new ArrayList<GalleryImage>();

        for (GalleryImage item : allItems) {
            if (!selectedItems.contains(item)) {
                result.add(item);
            }
        }
        return result;

    }

    @Override
    public boolean isSelectionEnabled(){
        return true;
    }

    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GalleryImage selectedImage = (GalleryImage) v.getTag();
            openCaptionsEditor(selectedImage, true);
        }
    };

    /**
     * The editor receives only a position; when the image is not found, selPos stays 0, and when
     * it appears twice, the last match wins.
     */
    final void openCaptionsEditor(GalleryImage selectedImage, boolean openKeyboard) {
        Intent i = new Intent(getActivity(), ImageCaptionsEdit.class);
        Bundle bundle = new Bundle();
        int selPos = 0;
        for (int j = 0; j < allItems.size(); j++) {
            if (allItems.get(j).equals(selectedImage)) {
                selPos = j;
            }
        }
        bundle.putBoolean("fullImg", false);
        bundle.putInt("currentPos", selPos);
        bundle.putBoolean("openKeyboard", openKeyboard);
        i.putExtras(bundle);
        startActivity(i);
    }

    final void selectItem(GalleryImage selectedImage) {
        if (!selectedItems.contains(selectedImage)) {
            selectedItems.add(selectedImage);
        }
    }

    final void deselectItem(GalleryImage selectedImage) {
        if (selectedItems.contains(selectedImage)) {
            selectedItems.remove(selectedImage);
        }
    }

    private IndicatorClickListener indicatorClickListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View v) {
            // The click arrives on the cell's RelativeLayout, and the image is read from the
            // indicator's tag rather than from the cell's.
            CheckableImageView selectionIndicator = (CheckableImageView) ((RelativeLayout) v).findViewById(R.id.selection_indicator);
            GalleryImage selectedImage = (GalleryImage) selectionIndicator.getTag();
            if (selectionIndicator.isChecked()) {
                //deselect
                selectionIndicator.setChecked(false);
                deselectItem(selectedImage);
            } else {
                // The limit is checked before adding. With maxSelection 20 and 20 already ticked,
                // the 21st tap leaves the indicator unchecked and shows the error for 3000 ms.
                if (selectedItems.size() < maxSelection) {
                    selectionIndicator.setChecked(true);
                    selectItem(selectedImage);
                }else
                {
                    app.showUiText("Cannot upload more than " +maxSelection+ " images", MessageType2.STATUS_BAR_ERR_MSG, 3000, true, false);
                }

            }
            // Runs on every tap, including one rejected by the limit.
            host.hasItems();
        }
    };

    public boolean hasUnselectedItems() {

        // True when any grid item is not selected; with an empty allItems, containsAll is true, so
        // this returns false.
        return !(selectedItems.containsAll(allItems));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The grid state is saved before the column count changes and then restored, so the scroll
        // position survives the switch between 4 columns in landscape and 2 in portrait. Other
        // orientation values keep the current count.
        Parcelable state = gridView.onSaveInstanceState();
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(2);
        }
        if (state != null) {
            gridView.onRestoreInstanceState(state);
        }
    }

    // Keeps the grid's saved state across the returned result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Parcelable state = gridView.onSaveInstanceState();
        super.onActivityResult(requestCode, resultCode, data);
        if (state != null) {
            gridView.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onReorderFinished(boolean orderChanged) {

        if (!reorderTracked) {
            reorderTracked = true;
            FlurryUtils.logSimpleEvent("TwPicReorderUsed");
        }
        // The whole current order is sent to the host even when orderChanged is false.
        host.setItems(allItems);
    }

    public void selectAll() {
        selectedItems.clear();
        // maxSelection is not enforced here, so selecting all can exceed the limit applied to
        // single taps.
        selectedItems.addAll(allItems);
        notifyDataChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes allItems directly, so it relies on the adapter showing allItems in
            // the same order.
            host.setCoverImage(allItems.get(position));
        }
    };

    public void reverseItems()
    {
        Collections.reverse(allItems);
        notifyDataChanged();
        // Unlike a drag reorder, reversal redraws the grid itself before passing the new order to
        // the host.
        host.setItems(allItems);
    }

    @Override
    public boolean isSelected(GalleryImage item) {
        return selectedItems.contains(item);
    }

    /**
     * Unlike selectAll and clearSelection, this does not call notifyDataChanged, so the adapter
     * and host are not told that the lists were emptied.
     */
    public void clearAll() {
        selectedItems.clear();
        allItems.clear();
    }
}
