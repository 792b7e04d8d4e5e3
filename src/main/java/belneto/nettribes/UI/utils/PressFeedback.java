/*
 * Advances a touch on the list by moving touchMode from 0 to 1, pressing the touched child and
 * placing the selector over it. It then either starts the long-press check or sets touchMode to 2.
 * Nothing happens if touchMode is no longer 0 when it runs, or if the child is missing or holds
 * focusable views.
 */
package belneto.nettribes.UI.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Marks the touched item as pressed and starts the long press check when the
 * list is long clickable.
 * 
 */
final class PressFeedback implements Runnable {
	final HorizontalListView listView;

	PressFeedback(HorizontalListView listView) {
		this.listView = listView;
	}

	public void run() {
		if (listView.touchMode == 0) {
			listView.touchMode = 1;
			// motionPosition is an adapter position, and subtracting firstPosition gives the child
			// index.
			final View child = listView.getChildAt(listView.motionPosition - listView.firstPosition);

			if (child != null && !child.hasFocusable()) {
				listView.layoutMode = 0;

				if (!listView.dataChanged) {
					listView.setPressed(true);
					child.setPressed(true);
					listView.layoutChildren();

					listView.positionSelector(listView.motionPosition, child);
					listView.refreshDrawableState();
					listView.positionSelector(listView.motionPosition, child);
					listView.refreshDrawableState();

					final int longPressTimeout = ViewConfiguration
							.getLongPressTimeout();
					final boolean longClickable = listView.isLongClickable();

                    // With a TransitionDrawable selector, a long-clickable list runs the
                    // transition over the long-press timeout; otherwise the transition is reset.
                    if (listView.selector != null) {
                        final Drawable d = listView.selector.getCurrent();
                        if (d != null && d instanceof TransitionDrawable) {
                            if (longClickable) {
                                ((TransitionDrawable) d).startTransition(longPressTimeout);
                            } else {
                                ((TransitionDrawable) d).resetTransition();
                            }
                        }
                    }

					if (longClickable) {
						listView.triggerCheckForLongPress();
					} else {
						listView.touchMode = 2;
					}
				} else {
					listView.touchMode = 2;
				}

			}
		}
	}
}
