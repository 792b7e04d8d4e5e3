package belneto.nettribes.playlists;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import iml.tribeway.R;

import java.util.HashMap;

/**
 * Grid whose cells are reordered by long-press and drag. The adapter must implement
 * DraggableAdapter and, because lookups cast it, extend ArrayAdapter. Its item ids must stay with
 * their items across a reorder.
 */
public class DynamicGridView extends GridView {
	
	/**
	 * Used both as the auto-scroll step before density scaling and as the border width of the
	 * hover bitmap.
	 */
	private final int scrollMargin = 15;
	private final int animDuration = 150;
	private static final TypeEvaluator<Rect> BOUNDS_EVALUATOR = new BoundsEvaluator();
	private final int dragThreshold = 15;
	private int lastTouchX = -1;
	private int lastTouchY = -1;
	int downY = -1;
	int downX = -1;
	private Rect originalBounds;
	private Rect hoverBounds;
	BitmapDrawable hoverDrawable;
	private int dragOffsetX = 0;
	int dragOffsetY = 0;
	boolean isDragging = false;
	boolean autoScrolling = false;
	private int scrollSpeedPx = 0;
	private final int invalidPosition = -1;
	/**
	 * Id of the item being dragged, or -1 when none.
	 */
	long draggedItemId = -1;
	private final int invalidId = -1;
	private int activePointerId = -1;
	/**
	 * Set when a drop arrives while the grid is scrolling. ScrollListener completes the drop once
	 * scrolling goes idle.
	 */
	boolean pendingDrop = false;
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public DynamicGridView(Context context) {
		super(context);
		initView(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof DraggableAdapter))
			throw new IllegalArgumentException(
					"Adapter have to implement DraggableAdapter");
		super.setAdapter(adapter);
	}

	/**
   * Registers the drag listeners and computes the auto-scroll step.
   */
	public void initView(Context context) {

		setOnItemLongClickListener(longClickListener);
		setOnScrollListener(scrollListener);

		// Auto-scroll step scaled by the display density.
		scrollSpeedPx = (int) (scrollMargin / context.getResources().getDisplayMetrics().density);
	}
	
	public void setDefaultLongClickListner() {
		setOnItemLongClickListener(longClickListener);
	}

	/**
   * Creates the hover cell with the appropriate bitmap and of appropriate size.
   * The hover cell's BitmapDrawable is drawn on top of the bitmap every single
   * time an invalidate call is made.
   */
	private BitmapDrawable createHoverDrawable(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		int top = view.getTop();
		int left = view.getLeft();

		Bitmap bitmap = createBorderedBitmap(view);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

		// Cell rectangle in grid coordinates at drag start. Hover positions are computed from it
		// plus the finger's movement.
		originalBounds = new Rect(left, top, left + width, top + height);
		hoverBounds = new Rect(originalBounds);

		drawable.setBounds(hoverBounds);
		return drawable;
	}

	/** Draws a border in the action bar colour over the screenshot of the view passed in. */
	private Bitmap createBorderedBitmap(View view) {
		Bitmap bitmap = captureBitmap(view);
		Canvas can = new Canvas(bitmap);

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the bitmap edge, so about half its width falls inside the
		// captured cell.
		paint.setStrokeWidth(scrollMargin);
		paint.setColor(view.getContext().getResources().getColor(R.color.actionbar_color));

		can.drawBitmap(bitmap, 0, 0, null);
		can.drawRect(rect, paint);

		return bitmap;
	}

	private Bitmap captureBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
   * Returns the {@link View} for the given index, or null if it is not visible.
   */
	public View getChildForPosition(int position) {

		if (position >= 0 && position < getCount()) {
			ArrayAdapter adapter = (ArrayAdapter) getAdapter();
			long itemId = adapter.getItemId(position);
			return getChildForItemId(itemId);
		}
		return null;
	}

	/**
   * Returns the visible {@link View} for the given item ID, or null.
   */
	public View getChildForItemId(long itemId) {
		int firstPosition = getFirstVisiblePosition();
		ArrayAdapter adapter = (ArrayAdapter) getAdapter();

		View viewChild = null;
		// Only attached children are searched, so an item scrolled off screen yields null.
		for (int i = 0; i < getChildCount(); ++i) {
			viewChild = getChildAt(i);
			int currPosition = firstPosition + i;

			if (adapter.getItemId(currPosition) == itemId)
				return viewChild;
		}
		return null;
	}

	/**
   * Returns the position of the visible child showing the given item ID, or -1.
   */
	public int getPositionForItemId(long itemId) {
		View viewChild = getChildForItemId(itemId);
		return viewChild == null ? invalidPosition : getPositionForView(viewChild);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hoverDrawable != null)
			hoverDrawable.draw(canvas);
	}

	/**
   * Touch event handler. Handles regular dragging, being in a dragging state
   * and auto-scrolling during a drag.
   */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
					downX = (int) ev.getX();
					downY = (int) ev.getY();
					// Only this pointer drives the drag; other fingers are ignored.
					activePointerId = ev.getPointerId(0);
					break;
				} // case MotionEvent.ACTION_DOWN
			case MotionEvent.ACTION_MOVE: {
					if (activePointerId == invalidId)
						break;

					int pointerIndex = ev.findPointerIndex(activePointerId);

					lastTouchX = (int) ev.getX(pointerIndex);
					lastTouchY = (int) ev.getY(pointerIndex);
					int deltaX = lastTouchX - downX;
					int deltaY = lastTouchY - downY;

					if (isDragging) {
						// Movement is measured from the ACTION_DOWN point. A finger down at (100,
						// 200) and now at (130, 260) moves the hover 30px right and 60px down from
						// its starting cell.
						hoverBounds.offsetTo(originalBounds.left + deltaX + dragOffsetX, originalBounds.top + deltaY + dragOffsetY);
						hoverDrawable.setBounds(hoverBounds);
						invalidate();
						reorderItems();

						autoScrolling = false;
						checkAutoScroll();
						// Returning false keeps GridView from handling the move, so the grid does
						// not scroll under the finger. Scrolling during a drag is driven by
						// checkAutoScroll instead.
						return false;
					} 
					break;
				} // case MotionEvent.ACTION_MOVE
			case MotionEvent.ACTION_UP: {
					requestParentNoIntercept(false);
					onDragRelease();
					break;
				} // case MotionEvent.ACTION_UP
			case MotionEvent.ACTION_CANCEL: {
					requestParentNoIntercept(false);
					cancelDrag();
					break;
				}
			case MotionEvent.ACTION_POINTER_UP: {
					int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int pointerId = ev.getPointerId(pointerIndex);

					// Lifting a secondary finger leaves the drag running.
					if (pointerId == activePointerId) {
						requestParentNoIntercept(false);
						onDragRelease();
					}
					break;
				} // case MotionEvent.ACTION_POINTER_UP
			default:
				break;
		} // switch action

		return super.onTouchEvent(ev);
	}

	private void requestParentNoIntercept(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	final void reorderItems() {
		int deltaY = lastTouchY - downY;
		int deltaX = lastTouchX - downX;
		int hoverTop = originalBounds.top + dragOffsetY + deltaY;
		int hoverLeft = originalBounds.left + dragOffsetX + deltaX;

		int numColumns = getNumColumns();
		int draggedPosition = getPositionForItemId(draggedItemId);
		int abovePosition = draggedPosition - numColumns;
		int belowPosition = draggedPosition + numColumns;
		int leftPosition = draggedPosition - 1;
		int rightPosition = draggedPosition + 1;
		int swapPosition = draggedPosition;

		View aboveView = getChildForPosition(abovePosition);
		View belowView = getChildForPosition(belowPosition);
		View leftView = getChildForPosition(leftPosition);
		View rightView = getChildForPosition(rightPosition);
		View draggedView = getChildForItemId(draggedItemId);

		// With 3 columns, dragging position 5 makes position 6 the start of the next row. A
		// neighbour whose left edge is not further right is not treated as the right neighbour.
		if (rightView != null && draggedView.getLeft() > rightView.getLeft()) {
			rightView = null;
		}
		if (leftView != null && draggedView.getLeft() < leftView.getLeft()) {
			leftView = null;
		}

		// Checks run in the order below, above, left, right, and only the first match swaps, so a
		// diagonal move swaps vertically.
		boolean isBelow = (belowView != null && hoverTop > belowView.getTop());
		boolean isAbove = (aboveView != null && hoverTop < aboveView.getTop());
		boolean isRight = (rightView != null && hoverLeft > rightView.getLeft());
		boolean isLeft = (leftView != null && hoverLeft < leftView.getLeft());

		if (isBelow) {
			swapPosition = belowPosition;
		} else if (isAbove) {
			swapPosition = abovePosition;
		} else if (isLeft) {
			swapPosition = leftPosition;
		} else if (isRight) {
			swapPosition = rightPosition;
		}

		if (swapPosition != draggedPosition) {
			ListAdapter adapter = getAdapter();
			int first = Math.min(swapPosition, draggedPosition);
			int last = Math.max(swapPosition, draggedPosition);

			// Make sure nothing weird happens by resetting all previous views to visible.
			for (int i = first; i <= last; ++i) {
				View view = getChildForPosition(i);
				view.setVisibility(View.VISIBLE);
			}

			// The old left and top of every visible cell are keyed by item id before the adapter
			// reorders, so ReorderPreDrawListener can slide each cell from there.
			itemLeftMap.clear();
			itemTopMap.clear();

			int firstPosition = getFirstVisiblePosition();
			int childCount = getChildCount();

			// Save off all old positions so we can compare for animation.
			for (int i = 0; i < childCount; ++i) {
				View view = getChildAt(i);
				assert(view != null);
				int position = firstPosition + i;
				long itemId = adapter.getItemId(position);

				itemLeftMap.put(itemId, view.getLeft());
				itemTopMap.put(itemId, view.getTop());
			}
			
			// After the reorder, animate between the original position and the new position.
			ViewTreeObserver observer = getViewTreeObserver();
			assert(observer != null);

			// Registered before the reorder so it runs on the first draw after the new layout.
			observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, adapter));
			
			((DraggableAdapter) adapter).reorder(draggedPosition, swapPosition);
		}
	}

	/**
   * Drops the dragged item, animating the hover image back into its cell
   * once scrolling has stopped.
   */
	final void onDragRelease() {
		View draggedView = getChildForItemId(draggedItemId);

		// A release with no drag in progress and no deferred drop only resets touch state.
		if (!isDragging && !pendingDrop)
			cancelDrag();
		else {
			isDragging = false;
			pendingDrop = false;
			autoScrolling = false;
			activePointerId = -1;

			// While the grid scrolls, the drop waits until ScrollListener reports idle and calls
			// this again. isDragging is already false by then, so that call passes on pendingDrop
			// alone.
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				pendingDrop = true;
			} else {
				// The hover image slides from where the finger left it to the dragged item's
				// current cell.
				hoverBounds.offsetTo(draggedView.getLeft(), draggedView.getTop());
				ObjectAnimator hoverAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", BOUNDS_EVALUATOR, hoverBounds);
				hoverAnimator.addUpdateListener(new HoverUpdateListener(this));
				hoverAnimator.addListener(new DropAnimatorListener(this, draggedView));
				hoverAnimator.start();
			}
		}
	}

	/**
   * Cancels a drag.
   */
	private void cancelDrag() {
		View draggedView = getChildForItemId(draggedItemId);

		// draggedItemId and the hover image are cleared only if a drag had started.
		if (isDragging) {
			draggedItemId = invalidId;
			draggedView.setVisibility(View.VISIBLE);
			hoverDrawable = null;
			invalidate();
		}

		isDragging = false;
		autoScrolling = false;
		activePointerId = invalidId;
	}

	/**
   * Auto-scrolls when the hover image reaches the top or bottom edge of the grid.
   */
	final void checkAutoScroll() {
		autoScrolling = autoScrollIfNeeded(hoverBounds);
	}

	public boolean autoScrollIfNeeded(Rect rect) {
		boolean shouldScroll = false;

		int firstVisibleItem = computeVerticalScrollOffset();
		int listHeight = getHeight();
		int visibleRange = computeVerticalScrollExtent();
		int fullRange = computeVerticalScrollRange();
		int top = rect.top;
		int height = rect.height();

		// Scrolls up when the hover reaches the top and content is scrolled, and down when it
		// reaches the bottom and more content lies below. A true result keeps auto-scroll running
		// on each idle scroll state.
		if (top <= 0 && firstVisibleItem > 0) {
			shouldScroll = true;
			// With a duration of 0, each step jumps by scrollSpeedPx.
			smoothScrollBy(-scrollSpeedPx, 0);
		} else if ((top + height) >= listHeight && (firstVisibleItem + visibleRange) < fullRange){
			shouldScroll = true;
			smoothScrollBy(scrollSpeedPx, 0);
		}

		return shouldScroll;
	}

	/**
   * Long click listener to do the following: 1. Capture a {@link BitmapDrawable} of the {@link View}
   * that was long pressed. 2. Resets the currently dragged {@link View} to be invisible. 3. Register
   * the position, in the form of Id, as being dragged.
   */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			dragOffsetY = 0;

			// Uses the ACTION_DOWN point to find the pressed cell. pointToPosition gives an
			// adapter position, and subtracting the first visible position turns it into a child
			// index.
			int itemNumber = pointToPosition(downX, downY);
			int firstPosition = itemNumber - getFirstVisiblePosition();
			View selectedView = getChildAt(firstPosition);

			draggedItemId = getAdapter().getItemId(itemNumber);
			hoverDrawable = createHoverDrawable(selectedView);
			// The real cell is hidden while its hover image stands in for it.
			selectedView.setVisibility(View.INVISIBLE);
			isDragging = true;
			// Keeps parent views from taking over the gesture while dragging.
			requestParentNoIntercept(true);
			return true;
		}

	};

	/** Hash map from item id to top position. */
	HashMap<Long, Integer> itemTopMap = new HashMap<Long, Integer>();

	/** Hash map from item id to left position. */
	HashMap<Long, Integer> itemLeftMap = new HashMap<Long, Integer>();

	private OnScrollListener scrollListener = new ScrollListener(this);
}
