// Stand-in for CWAC's MergeAdapter (com.commonsware.cwac.merge.MergeAdapter, CommonsWare's cwac-merge
// library, which no registry serves): one list adapter made of adapters and single views in order;
// pieces can be switched off (setActive false) and on, and changes in a child adapter refresh the list.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private static final class Piece {
        final ListAdapter adapter;
        final View view;
        final boolean viewEnabled;
        boolean active = true;

        Piece(ListAdapter adapter, View view, boolean viewEnabled) {
            this.adapter = adapter;
            this.view = view;
            this.viewEnabled = viewEnabled;
        }

        int count() {
            return !active ? 0 : adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<Piece>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null, false));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        addView(view, false);
    }

    public void addView(View view, boolean enabled) {
        pieces.add(new Piece(null, view, enabled));
        notifyDataSetChanged();
    }

    public void setActive(ListAdapter adapter, boolean isActive) {
        for (Piece piece : pieces) {
            if (piece.adapter == adapter) {
                piece.active = isActive;
            }
        }
        notifyDataSetChanged();
    }

    public void setActive(View view, boolean isActive) {
        for (Piece piece : pieces) {
            if (piece.view == view) {
                piece.active = isActive;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Piece piece : pieces) {
            total += piece.count();
        }
        return total;
    }

    /** The piece that holds the row at position; position is made relative to it in offset[0]. */
    private Piece pieceAt(int position, int[] offset) {
        for (Piece piece : pieces) {
            int size = piece.count();
            if (position < size) {
                offset[0] = position;
                return piece;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public Object getItem(int position) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getItem(offset[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getItemId(offset[0]) : position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Piece piece : pieces) {
            if (piece.adapter != null) {
                total += piece.adapter.getViewTypeCount();
            }
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] offset = new int[1];
        Piece target = pieceAt(position, offset);
        if (target.adapter == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int base = 1;
        for (Piece piece : pieces) {
            if (piece == target) {
                int type = piece.adapter.getItemViewType(offset[0]);
                return type < 0 ? type : base + type;
            }
            if (piece.adapter != null) {
                base += piece.adapter.getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.isEnabled(offset[0]) : piece.viewEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getView(offset[0], convertView, parent) : piece.view;
    }
}
