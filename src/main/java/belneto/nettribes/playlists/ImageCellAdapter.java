/*
 * Binds a list of gallery pictures to grid cells. getView fills each cell with a square,
 * centre-cropped picture loaded through the application's Picasso, and with a tick whose state
 * comes from the ImageSelector. The adapter works on the same list it hands to the ArrayAdapter
 * base, so reorder moves entries in that list and then tells the selector. getItemId gives out ids
 * from a map keyed by picture, so a picture keeps its id while its position changes.
 */
package belneto.nettribes.playlists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import belneto.nettribes.UI.utils.CheckableImageView;
import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * Grid cells of pictures that can be dragged into a new order (DynamicGridView) and ticked. A tap
 * on the picture goes to the cell click listener with the picture as the view's tag; a tap on the
 * tick goes to the indicator listener with the whole cell. Each picture keeps its item id when it
 * moves, as DynamicGridView needs.
 */
public class ImageCellAdapter extends ArrayAdapter<GalleryImage> implements DraggableAdapter {

    private final NApplication app;
    private final int layoutRes;
    private final Activity activity;
    private final List<GalleryImage> items;
    private final ImageSelector selector;
    private final boolean reorderEnabled;
    private final View.OnClickListener cellClickListener;
    private final IndicatorClickListener indicatorClickListener;
    /**
     * Ids given out so far. An entry is added the first time a picture's id is asked for and is
     * never removed in this class. Lookups use GalleryImage's equals and hashCode.
     */
    private final HashMap<GalleryImage, Integer> itemIds = new HashMap<GalleryImage, Integer>();
    /**
     * Next id to give out. Ids start at 0 and go up by one for each new picture, so no two
     * pictures share one.
     */
    private int nextId = 0;

    public ImageCellAdapter(NApplication app, int layoutRes, Activity activity, List<GalleryImage> items,
                            ImageSelector selector, boolean reorderEnabled,
                            View.OnClickListener cellClickListener, IndicatorClickListener indicatorClickListener) {
        super(activity, layoutRes, items);
        this.app = app;
        this.layoutRes = layoutRes;
        this.activity = activity;
        this.items = items;
        this.selector = selector;
        this.reorderEnabled = reorderEnabled;
        this.cellClickListener = cellClickListener;
        this.indicatorClickListener = indicatorClickListener;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list give -1 instead of an exception.
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        GalleryImage item = items.get(position);
        Integer id = itemIds.get(item);
        // First request for this picture. For example, with nextId at 3 it gets id 3 and nextId
        // becomes 4; later calls return 3 wherever the picture sits.
        if (id == null) {
            id = nextId++;
            itemIds.put(item, id);
        }
        return id;
    }

    @Override
    public void reorder(int from, int to) {
        // Does nothing when reordering is off or the cell was dropped where it started, so the
        // selector hears only of real moves.
        if (!reorderEnabled || from == to) {
            return;
        }
        // Remove, then insert. Moving from 0 to 2 in [A,B,C] removes A, giving [B,C], and then
        // inserts it at 2, giving [B,C,A].
        GalleryImage moved = items.remove(from);
        items.add(to, moved);
        notifyDataSetChanged();
        selector.onReorderFinished(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        }
        final GalleryImage item = items.get(position);
        ImageView picture = (ImageView) cell.findViewById(R.id.cell_image);
        CheckableImageView indicator = (CheckableImageView) cell.findViewById(R.id.selection_indicator);

        // The cell side is the grid width divided by the column count: 1080 px over 3 columns
        // gives 360. Before layout (width 0) or in a parent that is not a GridView, it falls back
        // to 300.
        int size = parent.getWidth() > 0 && parent instanceof android.widget.GridView
                && ((android.widget.GridView) parent).getNumColumns() > 0
                ? parent.getWidth() / ((android.widget.GridView) parent).getNumColumns() : 300;
        app.getPicasso().load(new File(item.getPath())).resize(size, size).centerCrop().into(picture);
        picture.setTag(item);
        picture.setOnClickListener(cellClickListener);

        indicator.setTag(item);
        if (selector.isSelectionEnabled()) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setChecked(selector.isSelected(item));
            // A new listener is set on every bind, so a recycled cell's tick always reports the
            // cell it now sits in.
            final View cellView = cell;
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    indicatorClickListener.onViewClicked(cellView);
                }
            });
        } else {
            // A recycled cell that showed the tick before is hidden again here.
            indicator.setVisibility(View.GONE);
        }
        return cell;
    }
}
