/*
 * Item views come from the adapter through obtainView and are placed by makeAndAddView. fillRight
 * and fillLeft add them until the padded width is covered. layoutChildren rebuilds this row on
 * each layout, and trackMotionScroll shifts it during drags and flings, recycling views that leave
 * the view and filling the gaps. Children are kept in position order, so child i shows adapter
 * position firstPosition + i, and every fill, scroll and lookup relies on this.
 * onInterceptTouchEvent takes a gesture from the items once it passes the touch slop, and
 * computeScroll drives a fling frame by frame from the Scroller.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out side by side and scrolls them horizontally by drag and
 * fling. Item views are reused through a ViewRecycler. A tap on an item is shown pressed (through
 * the selector) and then reported to the OnItemClickListener; a long press goes to the
 * OnItemLongClickListener. setSelection(position) selects an item and scrolls it to the left edge.
 *
 * touchMode: -1 at rest, 0 finger down, 1 tapped (pressed shown), 2 done waiting for a long press,
 * 3 dragging, 4 flinging.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * layoutChildren compares these by order, so TAP and DONE_WAITING must keep values between
     * DOWN and DRAGGING.
     */
    private static final int TOUCH_MODE_REST = -1;
    private static final int TOUCH_MODE_DOWN = 0;
    private static final int TOUCH_MODE_TAP = 1;
    private static final int TOUCH_MODE_DONE_WAITING = 2;
    private static final int TOUCH_MODE_DRAGGING = 3;
    private static final int TOUCH_MODE_FLINGING = 4;

    ListAdapter adapter;
    /**
     * Set by setAdapter and by a state restore. While it is set, layout sends old children to
     * scrap instead of reusing them by position, and touches start no tap and post no click.
     */
    boolean dataChanged;
    /**
     * The adapter count read in setAdapter; it bounds every fill and position clamp.
     */
    int itemCount;
    int oldItemCount;
    boolean hasStableIds;

    int selectedPosition = INVALID_POSITION;
    long selectedRowId = INVALID_ROW_ID;
    int nextSelectedPosition = INVALID_POSITION;
    long nextSelectedRowId = INVALID_ROW_ID;

    /**
     * Only used together with dataChanged; syncPosition and syncOffset give the first item and its
     * left edge for the next layout.
     */
    boolean needSync;
    private int syncPosition;
    private int syncOffset;

    /**
     * Adapter position of child 0.
     */
    int firstPosition;
    int touchMode = TOUCH_MODE_REST;
    /**
     * Position under the last ACTION_DOWN, or INVALID_POSITION when the touch was not over a
     * visible item.
     */
    int motionPosition;
    int layoutMode;

    Drawable selector;
    private final Rect selectorRect = new Rect();

    private final ViewRecycler recycler;
    private AdapterDataObserver dataObserver;
    private final ItemAccessibility itemAccessibility;
    private OnScrollListener onScrollListener;

    private PressFeedback pendingCheckForTap;
    private LongPressCheck pendingCheckForLongPress;
    private PressReset pendingCheckForKeyLongPress;
    private ItemClickRunnable performClick;
    private final LayoutRunnable layoutRunnable;

    /** Position that the next layout puts at the left edge, or -1. */
    private int specificStart = -1;
    /**
     * Guards layoutChildren against being entered again while it adds and lays out children.
     */
    private boolean inLayout;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private float motionDownX;
    private float lastMotionX;
    /**
     * Scroller x at the previous fling frame, so each frame moves the list by the difference.
     */
    private int lastFlingX;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minimumVelocity = vc.getScaledMinimumFlingVelocity();
        maximumVelocity = vc.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
        recycler = new ViewRecycler(this);
        // One view type until an adapter reports how many it uses.
        recycler.setViewTypeCount(1);
        itemAccessibility = new ItemAccessibility(this);
        layoutRunnable = new LayoutRunnable(this);
        setClickable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old adapter stops reporting changes to this list.
        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        // Views built by the old adapter must not be handed to the new adapter's getView.
        recycler.clearRecycledViews();
        removeAllViewsInLayout();
        adapter = newAdapter;
        dataChanged = true;
        oldItemCount = itemCount;
        firstPosition = 0;
        selectedPosition = nextSelectedPosition = INVALID_POSITION;
        selectedRowId = nextSelectedRowId = INVALID_ROW_ID;
        selectorRect.setEmpty();
        if (adapter != null) {
            itemCount = adapter.getCount();
            hasStableIds = adapter.hasStableIds();
            dataObserver = new AdapterDataObserver(this);
            adapter.registerDataSetObserver(dataObserver);
            // Scrap views are kept per view type, so the recycler needs the adapter's count of
            // types.
            recycler.setViewTypeCount(adapter.getViewTypeCount());
        } else {
            itemCount = 0;
            hasStableIds = false;
        }
        // An empty or missing adapter leaves the list unfocusable.
        checkFocus();
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setRecyclerListener(ViewRecycledListener listener) {
        recycler.recycleListener = listener;
    }

    @Override
    public View getSelectedView() {
        if (selectedPosition == INVALID_POSITION) {
            return null;
        }
        // getChildAt returns null for an out-of-range index, so a selected item that is scrolled
        // off screen gives null.
        return getChildAt(selectedPosition - firstPosition);
    }

    /**
     * Selects the item and scrolls it to the left edge. INVALID_POSITION, or any position outside
     * the list, clears the selection.
     */
    @Override
    public void setSelection(int position) {
        // This covers a missing adapter, INVALID_POSITION and any out-of-range index alike.
        if (adapter == null || position < 0 || position >= itemCount) {
            selectedPosition = nextSelectedPosition = INVALID_POSITION;
            selectedRowId = nextSelectedRowId = INVALID_ROW_ID;
            selectorRect.setEmpty();
            invalidate();
            return;
        }
        selectedPosition = nextSelectedPosition = position;
        selectedRowId = nextSelectedRowId = adapter.getItemId(position);
        // The next layoutChildren reads and clears specificStart and puts this position at the
        // left padding edge; layout runs later from the posted runnable, not inline.
        specificStart = position;
        post(layoutRunnable);
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    @Override
    public int getPositionForView(View view) {
        View listItem = view;
        ViewParent parent = view.getParent();
        // Walks up from a nested view to the ancestor that is a direct child of this list. For
        // example, a button inside an item's layout resolves to that item layout's position.
        while (parent != null && parent != this) {
            if (!(parent instanceof View)) {
                return INVALID_POSITION;
            }
            listItem = (View) parent;
            parent = listItem.getParent();
        }
        // The walk ran out of parents without meeting this list, so the view is not inside it.
        if (parent == null) {
            return INVALID_POSITION;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == listItem) {
                return firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    public void setSelector(int resID) {
        setSelector(getResources().getDrawable(resID));
    }

    public void setSelector(Drawable sel) {
        // The old selector's callback is cleared so that it stops invalidating this view.
        if (selector != null) {
            selector.setCallback(null);
            unscheduleDrawable(selector);
        }
        selector = sel;
        if (selector != null) {
            selector.setCallback(this);
            // A new selector picks up the current pressed and focused state at once.
            selector.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Lets the selector's own state changes and animations invalidate this view.
        return dr == selector || super.verifyDrawable(dr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (selector != null) {
            selector.setState(getDrawableState());
        }
    }

    /**
     * Moves the selector over the child shown at position.
     */
    void positionSelector(int position, View child) {
        selectorRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        if (selector != null) {
            selector.setBounds(selectorRect);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The selector is drawn under the items while an item is being pressed.
        final boolean pressedItem = touchMode == TOUCH_MODE_TAP || touchMode == TOUCH_MODE_DONE_WAITING || isPressed();
        if (selector != null && pressedItem && !selectorRect.isEmpty()) {
            selector.setBounds(selectorRect);
            selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Keeps the first visible item and its offset, so the next layout after a data change starts
     * from there.
     */
    void rememberSyncState() {
        // Nothing is kept for an empty list. The offset can be negative when the first item is
        // partly scrolled off.
        if (getChildCount() > 0) {
            needSync = true;
            syncPosition = firstPosition;
            syncOffset = getChildAt(0).getLeft();
        }
    }

    /**
     * An empty list takes no focus.
     */
    void checkFocus() {
        final boolean empty = adapter == null || adapter.getCount() == 0;
        setFocusable(!empty);
        setFocusableInTouchMode(!empty);
    }

    @Override
    public int getWindowAttachCount() {
        // Overridden only to widen access from protected to public, so classes outside this view
        // can call it; removeDetachedView below does the same.
        return super.getWindowAttachCount();
    }

    @Override
    public void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.firstPosition = firstPosition;
        // An empty list stores the left padding, so a restore starts at the edge.
        ss.viewLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
        ss.selectedPosition = selectedPosition;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Setting both flags sends the next layoutChildren down its sync branch, which restores
        // the saved first item and offset.
        dataChanged = true;
        needSync = true;
        syncPosition = ss.firstPosition;
        syncOffset = ss.viewLeft;
        selectedPosition = nextSelectedPosition = ss.selectedPosition;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Without a fixed height the list measures the first item, at most as tall as the space
        // given.
        if (heightMode != MeasureSpec.EXACTLY && adapter != null && itemCount > 0) {
            // Without a fixed height the list is as tall as its first item.
            View child = obtainView(0);
            measureItem(child, heightSize - getPaddingTop() - getPaddingBottom(), false);
            int childHeight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // The measured view goes back to scrap as position 0, so the next layout can reuse it
            // instead of inflating it again.
            recycler.addScrapView(child, 0);
            // With AT_MOST 500, padding 10 top and bottom and an item 120 tall, childHeight is 140
            // and the list is 140 tall.
            heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, childHeight) : childHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // forceLayout makes isLayoutRequested true, so makeAndAddView remeasures reused children
        // at the new size instead of only moving them.
        if (changed) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).forceLayout();
            }
            recycler.forceLayoutAll();
        }
        layoutChildren();
        updateAfterLayout();
    }

    /**
     * Lays the items out from the first visible position (or the position asked for by
     * setSelection, or the one kept over a data change) and fills the width.
     */
    void layoutChildren() {
        if (inLayout) {
            return;
        }
        inLayout = true;
        try {
            invalidate();
            // Before the view has a width there is nothing to fill, so children and state stay as
            // they are; only an empty or missing adapter clears the list.
            if (adapter == null || itemCount == 0 || getWidth() == 0) {
                if (adapter == null || itemCount == 0) {
                    resetList();
                }
                return;
            }
            final int childCount = getChildCount();
            final int start = getPaddingLeft();
            int position;
            int left;
            // The start comes from, in order: a setSelection request, the offset kept over a data
            // change, the current first child's left edge, and the padding edge.
            if (specificStart >= 0) {
                // Clamped in case the item count shrank after setSelection.
                position = Math.min(specificStart, itemCount - 1);
                left = start;
                specificStart = -1;
            } else if (dataChanged && needSync) {
                position = Math.max(0, Math.min(syncPosition, itemCount - 1));
                left = syncOffset;
            } else if (childCount > 0) {
                position = Math.min(firstPosition, itemCount - 1);
                left = getChildAt(0).getLeft();
            } else {
                position = Math.min(firstPosition, itemCount - 1);
                left = start;
            }

            // After a data change old views are only scrap for any position. Otherwise they are
            // offered back by position through getActiveView, keeping their measure and layout.
            if (dataChanged) {
                for (int i = 0; i < childCount; i++) {
                    recycler.addScrapView(getChildAt(i), firstPosition + i);
                }
            } else {
                recycler.fillActiveViews(childCount, firstPosition);
            }
            detachAllViewsFromParent();
            if (dataChanged) {
                // Transient views held for positions are dropped when the data changed.
                recycler.clearTransientViews();
            }

            firstPosition = position;
            fillRight(position, left);
            // The items end short of the right edge: they are moved right and filled in from the
            // left, as long as there are earlier items.
            final int end = getWidth() - getPaddingRight();
            int count = getChildCount();
            if (count > 0) {
                int lastRight = getChildAt(count - 1).getRight();
                int firstLeft = getChildAt(0).getLeft();
                int shift = 0;
                // For example, with width 1000, no padding, items 100 wide and 10 items, filling
                // from position 8 ends at 200. The shift of 800 moves items 8 and 9 to 800..1000,
                // and fillLeft adds items 7 down to 0. At position 0 the shift is capped so the
                // first item never passes the left edge: first left -50 and last right 600 give a
                // shift of 50.
                if (lastRight < end && (firstPosition > 0 || firstLeft < start)) {
                    shift = end - lastRight;
                    if (firstPosition == 0) {
                        shift = Math.min(shift, start - firstLeft);
                    }
                } else if (firstPosition == 0 && firstLeft > start) {
                    shift = start - firstLeft;
                }
                if (shift != 0) {
                    offsetItems(shift);
                    fillLeft(firstPosition - 1, getChildAt(0).getLeft());
                }
            }
            // Any active view that makeAndAddView did not take back goes to scrap.
            recycler.scrapActiveViews();

            dataChanged = false;
            needSync = false;
            layoutMode = 0;

            View selected = getSelectedView();
            if (selected != null) {
                positionSelector(selectedPosition, selected);
            } else if (touchMode <= TOUCH_MODE_DOWN || touchMode >= TOUCH_MODE_DRAGGING) {
                selectorRect.setEmpty();
            }
        } finally {
            inLayout = false;
        }
    }

    /**
     * Tells the scroll listener which items are visible.
     */
    void updateAfterLayout() {
        if (onScrollListener != null) {
            // The arguments are the first visible position, the visible count and the total count.
            onScrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
        }
    }

    private void resetList() {
        removeAllViewsInLayout();
        firstPosition = 0;
        dataChanged = false;
        needSync = false;
        selectedPosition = nextSelectedPosition = INVALID_POSITION;
        selectedRowId = nextSelectedRowId = INVALID_ROW_ID;
        selectorRect.setEmpty();
        invalidate();
    }

    private void fillRight(int position, int left) {
        final int end = getWidth() - getPaddingRight();
        // The last item added may extend past the right edge; filling stops at the edge or at the
        // end of the data.
        while (left < end && position < itemCount) {
            View child = makeAndAddView(position, left, true);
            left = child.getRight();
            position++;
        }
    }

    private void fillLeft(int position, int right) {
        final int start = getPaddingLeft();
        // Each item goes in at index 0, so firstPosition follows the leftmost added item to keep
        // child order matching positions.
        while (right > start && position >= 0) {
            View child = makeAndAddView(position, right, false);
            right = child.getLeft();
            firstPosition = position;
            position--;
        }
    }

    private void offsetItems(int offset) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).offsetLeftAndRight(offset);
        }
    }

    /**
     * Adds the item at position with its left edge at x (flowRight) or its right edge at x.
     */
    private View makeAndAddView(int position, int x, boolean flowRight) {
        View child = null;
        if (!dataChanged) {
            // An active view is only valid for the same position while the data is unchanged.
            child = recycler.getActiveView(position);
        }
        final boolean recycled = child != null;
        if (child == null) {
            child = obtainView(position);
        }
        ListItemLayoutParams lp = (ListItemLayoutParams) child.getLayoutParams();
        // A reused view is measured again only if something requested a layout on it, for example
        // the forceLayout calls in onLayout.
        final boolean needMeasure = !recycled || child.isLayoutRequested();
        // Index -1 appends when flowing right, and 0 inserts at the front when flowing left.
        final int index = flowRight ? -1 : 0;
        if (recycled) {
            attachViewToParent(child, index, lp);
        } else {
            addViewInLayout(child, index, lp, true);
        }
        // Marks only the selected position's view as selected, so a recycled view loses an earlier
        // selected state.
        child.setSelected(position == selectedPosition);
        if (needMeasure) {
            measureItem(child, getHeight() - getPaddingTop() - getPaddingBottom(), true);
        }
        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        // Flowing left, x is the right edge: with x 800 and width 100, the item spans 700..800.
        final int left = flowRight ? x : x - width;
        final int top = getPaddingTop();
        if (needMeasure) {
            child.layout(left, top, left + width, top + height);
        } else {
            // A reused view keeps its size and is only moved to its new place.
            child.offsetLeftAndRight(left - child.getLeft());
            child.offsetTopAndBottom(top - child.getTop());
        }
        return child;
    }

    /**
     * Gets the item view from the adapter, handing it a scrap view to reuse.
     */
    private View obtainView(int position) {
        // A transient view held for this position is returned as it is, without going through the
        // adapter.
        View child = recycler.getTransientView(position);
        if (child != null) {
            return child;
        }
        View scrap = recycler.getScrapView(position);
        child = adapter.getView(position, scrap, this);
        // If the adapter built a new view instead of reusing the scrap, the scrap goes back for
        // later use.
        if (scrap != null && child != scrap) {
            recycler.addScrapView(scrap, position);
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        ListItemLayoutParams lp;
        // Items without params wrap their width and fill the height.
        if (params == null) {
            lp = new ListItemLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (params instanceof ListItemLayoutParams) {
            lp = (ListItemLayoutParams) params;
        } else {
            lp = new ListItemLayoutParams(params);
        }
        // The item's view type is stored on its params for the recycler.
        lp.viewType = adapter.getItemViewType(position);
        child.setLayoutParams(lp);
        // Every item gets the same accessibility delegate.
        ViewCompat.setAccessibilityDelegate(child, itemAccessibility);
        return child;
    }

    private void measureItem(View child, int availableHeight, boolean exactMatch) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int heightSpec;
        // Height: a fixed height is exact. MATCH_PARENT is exact at the available height only
        // during layout (exactMatch). Otherwise the item gets at most the available height, or is
        // unbounded when there is none.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT && exactMatch && availableHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
        } else if (availableHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // Width is exact only for a fixed width; MATCH_PARENT and WRAP_CONTENT items both measure
        // at their own width.
        int widthSpec = (lp != null && lp.width > 0)
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ListItemLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ListItemLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type passed to addViewInLayout is converted through
        // generateLayoutParams.
        return p instanceof ListItemLayoutParams;
    }

    /**
     * Moves the items by deltaX (positive moves them right), never past the first item's start or
     * the last item's end; items that leave the view are recycled and new ones fill the gap.
     * Returns true when the list could not move (it is at an end).
     */
    private boolean trackMotionScroll(int deltaX) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }
        final int start = getPaddingLeft();
        final int end = getWidth() - getPaddingRight();
        final int firstLeft = getChildAt(0).getLeft();
        final int lastRight = getChildAt(childCount - 1).getRight();
        // At the start, a rightward move stops with the first item at the padding edge: first left
        // -20 and deltaX 50 give 20.
        if (deltaX > 0 && firstPosition == 0) {
            deltaX = Math.min(deltaX, start - firstLeft);
        } else if (deltaX < 0 && firstPosition + childCount >= itemCount) {
            // At the end, a leftward move stops with the last item at the right edge: last right
            // 1030, end 1000 and deltaX -50 give -30. If the items already end short of the edge,
            // deltaX becomes 0.
            deltaX = Math.max(deltaX, Math.min(0, end - lastRight));
        }
        // A zero move, whether asked for or clamped, counts as being at an end.
        if (deltaX == 0) {
            return true;
        }
        offsetItems(deltaX);
        if (deltaX < 0) {
            // At least one child is kept, so there is still an anchor for firstPosition and the
            // refill.
            while (getChildCount() > 1 && getChildAt(0).getRight() < start) {
                View child = getChildAt(0);
                detachViewFromParent(child);
                recycler.addScrapView(child, firstPosition);
                firstPosition++;
            }
            View last = getChildAt(getChildCount() - 1);
            // The next position to add is the one after the last child.
            fillRight(firstPosition + getChildCount(), last.getRight());
        } else {
            // Items are dropped from the right end; firstPosition is unchanged because the first
            // child stays.
            while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() > end) {
                int index = getChildCount() - 1;
                View child = getChildAt(index);
                detachViewFromParent(child);
                // A child's position is firstPosition plus its index.
                recycler.addScrapView(child, firstPosition + index);
            }
            fillLeft(firstPosition - 1, getChildAt(0).getLeft());
        }
        View selected = getSelectedView();
        if (selected != null) {
            positionSelector(selectedPosition, selected);
        }
        invalidate();
        updateAfterLayout();
        return false;
    }

    private int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        final int count = getChildCount();
        // Children are checked from last to first, so the one drawn on top wins where they
        // overlap; hidden children are skipped.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    void triggerCheckForLongPress() {
        if (pendingCheckForLongPress == null) {
            pendingCheckForLongPress = new LongPressCheck(this);
        }
        pendingCheckForLongPress.recordAttachCount();
        // The single runnable is reused and posted to run after the system long-press timeout.
        postDelayed(pendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    boolean performLongPress(View child, int longPressPosition, long longPressId) {
        boolean handled = false;
        OnItemLongClickListener listener = getOnItemLongClickListener();
        if (listener != null) {
            handled = listener.onItemLongClick(this, child, longPressPosition, longPressId);
        }
        // Haptic feedback is given only when the listener handled the long press.
        if (handled) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        return handled;
    }

    private void setScrollState(int newTouchMode) {
        // The listener hears only real changes, but touchMode is always updated.
        if (onScrollListener != null && touchMode != newTouchMode) {
            // 0 idle, 1 touch scroll, 2 fling, as in AbsListView.OnScrollListener.
            int state = newTouchMode == TOUCH_MODE_DRAGGING ? 1 : newTouchMode == TOUCH_MODE_FLINGING ? 2 : 0;
            onScrollListener.onScrollStateChanged(this, state);
        }
        touchMode = newTouchMode;
    }

    private void cancelPendingChecks() {
        if (pendingCheckForTap != null) {
            removeCallbacks(pendingCheckForTap);
        }
        if (pendingCheckForLongPress != null) {
            removeCallbacks(pendingCheckForLongPress);
        }
    }

    private void startDragging() {
        cancelPendingChecks();
        setPressed(false);
        // getChildAt returns null when motionPosition is INVALID_POSITION or no longer on screen.
        View motionView = getChildAt(motionPosition - firstPosition);
        if (motionView != null) {
            motionView.setPressed(false);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a parent from taking the gesture away once a horizontal drag has begun.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(TOUCH_MODE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = lastMotionX = ev.getX();
                motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A touch during a fling stops it and is taken as a drag, so the items never see
                // it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    setScrollState(TOUCH_MODE_DRAGGING);
                    return true;
                }
                touchMode = TOUCH_MODE_DOWN;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Movement past the touch slop turns a touch on an item into a drag, and this list
                // takes the rest of the gesture.
                if (touchMode == TOUCH_MODE_DOWN && Math.abs(ev.getX() - motionDownX) > touchSlop) {
                    lastMotionX = ev.getX();
                    startDragging();
                    return true;
                }
                return touchMode == TOUCH_MODE_DRAGGING;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_MODE_REST;
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled list still consumes touches if clickable, but does not act on them.
            return isClickable() || isLongClickable();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                motionDownX = lastMotionX = ev.getX();
                motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    setScrollState(TOUCH_MODE_DRAGGING);
                    break;
                }
                touchMode = TOUCH_MODE_DOWN;
                // Press feedback is scheduled only for an enabled item while the data is
                // unchanged.
                if (motionPosition != INVALID_POSITION && !dataChanged && adapter != null
                        && adapter.isEnabled(motionPosition)) {
                    if (pendingCheckForTap == null) {
                        pendingCheckForTap = new PressFeedback(this);
                    }
                    postDelayed(pendingCheckForTap, ViewConfiguration.getTapTimeout());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_TAP
                        || touchMode == TOUCH_MODE_DONE_WAITING) {
                    if (Math.abs(x - motionDownX) > touchSlop) {
                        // lastMotionX is reset here so the first drag step does not jump by the
                        // slop distance.
                        lastMotionX = x;
                        startDragging();
                    }
                } else if (touchMode == TOUCH_MODE_DRAGGING) {
                    // Only whole pixels are applied, and the fraction stays in lastMotionX: moves
                    // of 0.6 px give deltas of 0, 1, 0, 1 rather than nothing.
                    final int delta = (int) (x - lastMotionX);
                    if (delta != 0) {
                        lastMotionX += delta;
                        trackMotionScroll(delta);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_TAP
                        || touchMode == TOUCH_MODE_DONE_WAITING) {
                    cancelPendingChecks();
                    // The item under the original ACTION_DOWN gets the click, wherever the finger
                    // is lifted.
                    final View child = getChildAt(motionPosition - firstPosition);
                    setPressed(false);
                    if (child != null) {
                        child.setPressed(false);
                        // An item with focusable children gets no item click; they handle their
                        // own.
                        if (!child.hasFocusable() && !dataChanged && adapter != null
                                && adapter.isEnabled(motionPosition)) {
                            if (performClick == null) {
                                performClick = new ItemClickRunnable(this);
                            }
                            performClick.position = motionPosition;
                            performClick.recordAttachCount();
                            // The click is posted, not run inline, so the unpressed state is
                            // applied first.
                            post(performClick);
                        }
                    }
                    setScrollState(TOUCH_MODE_REST);
                } else if (touchMode == TOUCH_MODE_DRAGGING) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minimumVelocity) {
                        lastFlingX = 0;
                        // The scroller starts at 0 with bounds far past any list, so it never ends
                        // the fling itself; trackMotionScroll finds the ends of the list.
                        scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                        setScrollState(TOUCH_MODE_FLINGING);
                        ViewCompat.postInvalidateOnAnimation(this);
                    } else {
                        setScrollState(TOUCH_MODE_REST);
                    }
                }
                // The selector rect is cleared whatever the gesture was.
                selectorRect.setEmpty();
                invalidate();
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                cancelPendingChecks();
                setPressed(false);
                View motionView = getChildAt(motionPosition - firstPosition);
                if (motionView != null) {
                    motionView.setPressed(false);
                }
                setScrollState(TOUCH_MODE_REST);
                selectorRect.setEmpty();
                invalidate();
                recycleVelocityTracker();
                break;
            }
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (touchMode == TOUCH_MODE_FLINGING) {
            if (scroller.computeScrollOffset()) {
                final int x = scroller.getCurrX();
                final int delta = x - lastFlingX;
                lastFlingX = x;
                // The fling stops when the list hits an end with a nonzero step; a frame with no
                // movement does not stop it.
                if (trackMotionScroll(delta) && delta != 0) {
                    scroller.abortAnimation();
                    setScrollState(TOUCH_MODE_REST);
                } else {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                // The scroller finished on its own.
                setScrollState(TOUCH_MODE_REST);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getRepeatCount() == 0 && isEnabled()) {
            View selected = getSelectedView();
            if (selected != null) {
                setPressed(true);
                selected.setPressed(true);
                positionSelector(selectedPosition, selected);
                // The press is held until the key is released: onKeyUp clicks the selected item.
                if (isLongClickable()) {
                    // A held key gives a long press on the selected item.
                    if (pendingCheckForKeyLongPress == null) {
                        pendingCheckForKeyLongPress = new PressReset(this);
                    }
                    pendingCheckForKeyLongPress.recordAttachCount();
                    postDelayed(pendingCheckForKeyLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a press started by onKeyDown ends here, because that is what set this view pressed.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && isPressed()) {
            if (pendingCheckForKeyLongPress != null) {
                removeCallbacks(pendingCheckForKeyLongPress);
            }
            setPressed(false);
            View selected = getSelectedView();
            if (selected != null) {
                selected.setPressed(false);
                // The click goes through AdapterView.performItemClick with the selected row's id.
                if (!dataChanged && adapter != null && adapter.isEnabled(selectedPosition)) {
                    performItemClick(selected, selectedPosition, selectedRowId);
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All posted runnables are removed, so none runs after the view leaves the window.
        cancelPendingChecks();
        if (pendingCheckForKeyLongPress != null) {
            removeCallbacks(pendingCheckForKeyLongPress);
        }
        if (performClick != null) {
            removeCallbacks(performClick);
        }
        removeCallbacks(layoutRunnable);
    }

    /**
     * The first visible position and offset and the selection, kept over a restart or a cursor
     * that is invalidated and filled again.
     */
    static class SavedState extends BaseSavedState {
        int firstPosition;
        int viewLeft;
        int selectedPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in the order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            firstPosition = in.readInt();
            viewLeft = in.readInt();
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(firstPosition);
            out.writeInt(viewLeft);
            out.writeInt(selectedPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
