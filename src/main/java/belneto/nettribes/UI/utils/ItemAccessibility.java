/*
 * Accessibility delegate for a list item view that reports which actions apply to the item and
 * carries them out through the owning HorizontalListView. Both methods first map the host view to
 * its adapter position. They refuse to act when that position is invalid, when there is no
 * adapter, or when the list or the item is disabled. The selection actions depend on whether the
 * item is the one currently selected, and click and long click follow the list's own clickable
 * flags.
 */
package belneto.nettribes.UI.utils;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.widget.ListAdapter;

class ItemAccessibility extends AccessibilityDelegateCompat {
	final HorizontalListView listView;

	ItemAccessibility(HorizontalListView view) {
		this.listView = view;
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		final int position = listView.getPositionForView(host);
		final ListAdapter adapter = listView.getAdapter();

		if ((position == HorizontalListView.INVALID_POSITION) || (adapter == null)) {
			// Cannot perform actions on invalid items
			return;
		}

		if (!listView.isEnabled() || !adapter.isEnabled(position)) {
			return;
		}

		// Only one of select or clear selection is offered, so the selected item can only be
		// cleared and any other item can only be selected.
		if (position == listView.getSelectedItemPosition()) {
			info.setSelected(true);
			info.addAction(AccessibilityNodeInfoCompat.ACTION_CLEAR_SELECTION);
		} else {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SELECT);
		}

		if (listView.isClickable()) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
			info.setClickable(true);
		}

		if (listView.isLongClickable()) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK);
			info.setLongClickable(true);
		}
	}

	@Override
	public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
		// A true result from the base delegate means the action was already handled, so the
		// list-specific cases are skipped.
		if (super.performAccessibilityAction(host, action, arguments))
			return true;

		final int position = listView.getPositionForView(host);
		final ListAdapter adapter = listView.getAdapter();

		if ((position == HorizontalListView.INVALID_POSITION) || (adapter == null)) {
			// Cannot perform actions on invalid items
			return false;
		}

		if (!listView.isEnabled() || !adapter.isEnabled(position)) {
			// Cannot perform actions on disabled items
			return false;
		}

		final long id = listView.getItemIdAtPosition(position);

        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_SELECT:
                if (listView.getSelectedItemPosition() != position) {
                    listView.setSelection(position);
                    return true;
                }
                return false;
            case AccessibilityNodeInfoCompat.ACTION_CLEAR_SELECTION:
                if (listView.getSelectedItemPosition() == position) {
                    // Clearing passes INVALID_POSITION to setSelection, and it only happens when
                    // the host is the selected item; otherwise false is returned.
                    listView.setSelection(HorizontalListView.INVALID_POSITION);
                    return true;
                }
                return false;
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                if (listView.isClickable()) {
                    return listView.performItemClick(host, position, id);
                }
                return false;
            case AccessibilityNodeInfoCompat.ACTION_LONG_CLICK:
                if (listView.isLongClickable()) {
                    return listView.performLongPress(host, position, id);
                }
                return false;
        }

		return false;
	}
}
