/*
 * Keeps a HorizontalListView's item views for reuse across layout passes. A pass starts with
 * fillActiveViews, which snapshots the children and the adapter position of the first one;
 * getActiveView hands views back by position and clears their slots, and scrapActiveViews then
 * moves whatever is left into per-type scrap piles, or into transientViews keyed by position when
 * a view has transient state, before pruning. getScrapView later takes a view from the pile for a
 * position's type, preferring one scrapped from that same position. setViewTypeCount must run
 * before the piles are used.
 */
package belneto.nettribes.UI.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;

class ViewRecycler {

	final HorizontalListView listView;
	/**
	 * Adapter position of activeViews[0]; slot i maps to position firstActivePosition + i.
	 */
	private int firstActivePosition;
	/**
	 * Its length caps every scrap pile in pruneScrapViews.
	 */
	private View[] activeViews;

	/**
	 * One scrap pile per view type, indexed by the adapter's item view type.
	 */
	private ArrayList<View>[] typedViews;
	/**
	 * Same list as typedViews[0], used directly when there is only one type.
	 */
	private ArrayList<View> singleTypeViews;

	/**
	 * Created lazily, so it stays null until a view with transient state is first scrapped.
	 */
	private SparseArrayCompat<View> transientViews;

	private int viewTypeCount;

	ViewRecycledListener recycleListener;

	ViewRecycler(HorizontalListView listView) {
		this.listView = listView;
		this.activeViews = new View[0];
	}

	/**
	 * Builds a fresh empty pile per type and replaces the old piles; the methods that read
	 * typedViews or singleTypeViews need this to have run.
	 */
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayList<View>[] scrapViews = new ArrayList[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new ArrayList<View>();
		}

		this.viewTypeCount = viewTypeCount;
		this.singleTypeViews = scrapViews[0];
		this.typedViews = scrapViews;
	}

	/**
	 * Marks each scrapped and transient view so it is measured and laid out again when reused.
	 */
	public void forceLayoutAll() {
		if (viewTypeCount == 1) {
			final ArrayList<View> viewsList = singleTypeViews;
			final int scrapCount = viewsList.size();
			for (int i = 0; i < scrapCount; i++) {
				viewsList.get(i).forceLayout();
			}
		} else {
			final int typeCount = viewTypeCount;
			for (int i = 0; i < typeCount; i++) {
				final ArrayList<View> viewsList = typedViews[i];
				final int scrapCount = viewsList.size();
				for (int j = 0; j < scrapCount; j++) {
					viewsList.get(j).forceLayout();
				}
			}
		}

		if (transientViews != null) {
			final int scrapCount = transientViews.size();
			for (int i = 0; i < scrapCount; i++) {
				transientViews.valueAt(i).forceLayout();
			}
		}
	}

	public boolean isViewTypeValid(int viewType) {
		// Any non-negative type is accepted; views with a negative type are never put in a scrap
		// pile by addScrapView or scrapActiveViews.
		return viewType >= 0;
	}

	void clearRecycledViews() {
		if (viewTypeCount == 1) {
			final ArrayList<View> viewsList = this.singleTypeViews;
			int size = viewsList.size();
			for (int i = 0; i < size; i++) {
				// Removes from the end so the shrinking list's indices stay valid: with size 3 it
				// removes indices 2, 1, then 0.
				View removedView = viewsList.remove(size - 1 - i);
				listView.removeDetachedView(removedView, false);
			}
		} else {
			for (int i = 0; i < viewTypeCount; i++) {
				final ArrayList<View> viewsList = typedViews[i];
				int size = viewsList.size();
				for (int j = 0; j < size; j++) {
					View removedView = viewsList.remove(size - 1 - j);
					listView.removeDetachedView(removedView, false);
				}
			}
		}
		if (transientViews != null) {
			transientViews.clear();
		}
	}

	void fillActiveViews(int childCount, int firstActivePosition) {
		// Record the active views to be scrapped
		if (activeViews.length < childCount) {
			// Reallocated only when too small, so the array grows but never shrinks.
			activeViews = new View[childCount];
		}
		this.firstActivePosition = firstActivePosition;

		final View[] activeViews = this.activeViews;
		for (int i = 0; i < childCount; i++) {

			View child = listView.getChildAt(i);
			activeViews[i] = child;
		}
	}

	/**
	 * Get the view corresponding to the specified position which may be in the
	 * active layout
	 *
	 * @param position the adapter position
	 * @return the view if it is in activeViews, else null
	 */
	View getActiveView(int position) {
		// With firstActivePosition 10, position 12 gives index 2; positions below 10 or beyond the
		// array give null.
		int index = position - firstActivePosition;
		final View[] activeViews = this.activeViews;
		if (index >= 0 && index < activeViews.length) {
			final View match = activeViews[index];
			// Cleared so the same view is not handed out twice and so scrapActiveViews skips it.
			activeViews[index] = null;
			return match;
		}
		return null;
	}

	View getTransientView(int position) {
		if (transientViews != null) {
			final int index = transientViews.indexOfKey(position);
			if (index >= 0) {
				final View result = transientViews.valueAt(index);
				// Removed when retrieved, so each transient view comes back at most once.
				transientViews.removeAt(index);
				return result;
			}
		}
		return null;
	}

	/**
	 * Remove all views from the transient state scrap pile.
	 */
	void clearTransientViews() {
		if (transientViews != null) {
			transientViews.clear();
		}
	}

	/**
	 * @return A view from the scrap views of the position's view type, or null.
	 */
	View getScrapView(int position) {
		View result;
		if (viewTypeCount == 1) {
			result = retrieveFromList(singleTypeViews, position);
		} else {
			// With several types the adapter picks the pile; a type outside the piles yields null.
			int whichScrap = listView.adapter.getItemViewType(position);
			if (whichScrap >= 0 && whichScrap < typedViews.length) {
				result = retrieveFromList(typedViews[whichScrap], position);
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Puts a view into the list of scrap views.
	 * <p>
	 * Views with transient state are kept aside for later retrieval.
	 *
	 * @param scrap The view to add
	 * @param position The position the view was scrapped from
	 */
	@TargetApi(14)
	void addScrapView(View scrap, int position) {
		// Views with no layout params are ignored; params of another class would throw
		// ClassCastException.
		ListItemLayoutParams lp = (ListItemLayoutParams) scrap.getLayoutParams();
		if (lp == null) {
			return;
		}

		// Lets retrieveFromList prefer this view when the same position asks again.
		lp.scrappedFromPosition = position;
		final int viewType = lp.viewType;
		final boolean scrapHasTransientState = ViewCompat.hasTransientState(scrap);
		// Don't scrap views that have transient state.
		if (!isViewTypeValid(viewType) || scrapHasTransientState) {
			if (scrapHasTransientState) {
				if (transientViews == null) {
					transientViews = new SparseArrayCompat<View>();
				}
				transientViews.put(position, scrap);
			}
			return;
		}

		if (viewTypeCount == 1) {
			singleTypeViews.add(scrap);
		} else {
			// viewType must be below the count given to setViewTypeCount.
			typedViews[viewType].add(scrap);
		}

		// setAccessibilityDelegate exists only from API 14, so the reset of the previous item's
		// delegate is guarded.
		if (Build.VERSION.SDK_INT >= 14) {
			scrap.setAccessibilityDelegate(null);
		}

		if (recycleListener != null) {
			recycleListener.onViewRecycled(scrap);
		}
	}

	/**
	 * Move all views remaining in activeViews to scrapViews.
	 */
	@TargetApi(14)
	void scrapActiveViews() {
		final View[] activeViews = this.activeViews;
		final boolean multipleScraps = viewTypeCount > 1;

		ArrayList<View> scrapViews = this.singleTypeViews;

		// Walks from the last slot down; slot i holds the view for position firstActivePosition +
		// i.
		for (int i = activeViews.length - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {

				final ListItemLayoutParams lp = (ListItemLayoutParams) victim.getLayoutParams();
				int whichScrap = lp.viewType;

				activeViews[i] = null;

				final boolean scrapHasTransientState = ViewCompat.hasTransientState(victim);

				if (isViewTypeValid(whichScrap) && !scrapHasTransientState) {
					if (multipleScraps) {
						// With a single type, scrapViews stays singleTypeViews for the whole loop.
						scrapViews = typedViews[whichScrap];
					}

					lp.scrappedFromPosition = firstActivePosition + i;
					scrapViews.add(victim);

					if (Build.VERSION.SDK_INT >= 14) {
						victim.setAccessibilityDelegate(null);
					}

					if (recycleListener != null) {
						recycleListener.onViewRecycled(victim);
					}
				} else if (scrapHasTransientState) {
					// Detached from the list before being parked under its position.
					listView.removeDetachedView(victim, false);
					if (transientViews == null) {
						transientViews = new SparseArrayCompat<View>();
					}
					transientViews.put(firstActivePosition + i, victim);
				}
			}
		}

		pruneScrapViews();
	}

	/**
	 * Makes sure that the size of scrapViews does not exceed the size of
	 * activeViews, and drops transient views that no longer have transient state.
	 */
	private void pruneScrapViews() {
		final int maxViews = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final ArrayList<View>[] scrapViews = typedViews;
		// singleTypeViews is typedViews[0], so this loop covers the single-type case too.
		for (int i = 0; i < viewTypeCount; ++i) {
			final ArrayList<View> scrapPile = scrapViews[i];
			int size = scrapPile.size();
			// With 7 views and a cap of 5, extras is 2 and indices 6 then 5 are removed; a
			// negative extras removes nothing.
			final int extras = size - maxViews;
			size--;
			for (int j = 0; j < extras; j++) {
				listView.removeDetachedView(scrapPile.remove(size--), false);
			}
		}

		if (transientViews != null) {
			for (int i = 0; i < transientViews.size(); i++) {
				final View victim = transientViews.valueAt(i);
				if (!ViewCompat.hasTransientState(victim)) {
					// The decrement offsets removeAt shifting later entries down, so no entry is
					// skipped.
					transientViews.removeAt(i--);
				}
			}
		}
	}

	View retrieveFromList(ArrayList<View> viewslist, int position) {
		int size = viewslist.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				View view = viewslist.get(i);
				int viewPos = (((ListItemLayoutParams) view.getLayoutParams()).scrappedFromPosition);
				if (viewPos == position) {
					viewslist.remove(i);
					return view;
				}
			}
			return viewslist.remove(size - 1);

		} else {
			return null;
		}
	}
}
