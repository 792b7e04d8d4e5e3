package belneto.nettribes.UI.utils;

import android.database.DataSetObserver;
import android.os.Parcelable;

/**
 * Keeps a HorizontalListView's counts, selection and saved state in step with its adapter.
 */
class AdapterDataObserver extends DataSetObserver {
	private Parcelable savedState = null;
	final HorizontalListView listView;

	AdapterDataObserver(HorizontalListView hlistView) {
		listView = hlistView;
	}

	@Override
	public void onChanged() {
		listView.dataChanged = true;
		// The old count is kept so the restore check below can spot a list going from empty to
		// populated.
		listView.oldItemCount = listView.itemCount;
		listView.itemCount = listView.getAdapter().getCount();

		// Detect the case where a cursor that was previously invalidated has
		// been repopulated with new data.
		if (listView.hasStableIds && savedState != null
				&& listView.oldItemCount == 0 && listView.itemCount > 0) {
			listView.onRestoreInstanceState(savedState);
			// The snapshot is cleared so it is restored only once.
			savedState = null;
		} else {
			listView.rememberSyncState();
		}

		listView.checkFocus();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.dataChanged = true;

        if (listView.hasStableIds) {
            // Keep the state so it can be restored once the data is
            // repopulated in onChanged().
            savedState = listView.onSaveInstanceState();
        }
		listView.oldItemCount = listView.itemCount;
		listView.itemCount = 0;
		// -1 and Long.MIN_VALUE mean that no position or row is selected.
		listView.selectedPosition = -1;
		listView.selectedRowId = Long.MIN_VALUE;
		listView.nextSelectedPosition = -1;
		listView.nextSelectedRowId = Long.MIN_VALUE;
		// There is nothing to sync against until the data returns.
		listView.needSync = false;
		listView.checkFocus();
		listView.requestLayout();

	}
}
