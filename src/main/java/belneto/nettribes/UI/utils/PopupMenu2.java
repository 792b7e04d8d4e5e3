/*
 * Builds and shows a popup list anchored to a view. The constructor picks a layout and an
 * animation type from isAudioControls. Each addItem call records a MenuItem2, inflates a row for
 * it (an audio row with a volume seek bar, or an icon-and-title row) and wires its click to the
 * QuickActionListener. show measures the content, centres it horizontally on the anchor, places it
 * on the roomier side and opens it with the chosen animation. onDismiss tells the DismissListener
 * only when no item click caused the close.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu2 extends BasePopupWindow implements PopupWindow.OnDismissListener {
	private View contentView;
	private ViewGroup tracksContainer;
	private ScrollView scrollView;

	private int offset = 0;

	private int arrowPosition;
	private int animationType;
	/**
	 * itemIndex and addedViewCount both start at 0 and rise together in addItem; the first is the
	 * row position given to listeners, the second the insert index in tracksContainer.
	 */
	private int itemIndex;
	private int addedViewCount;

	private List<MenuItem2> items = new ArrayList<MenuItem2>();

	private DismissListener dismissListener;

	private QuickActionListener itemClickListener;

	private SeekBar.OnSeekBarChangeListener seekBarListener;

	Context context;

	private LayoutInflater inflater;

	private int popupWidth = 0;

	/**
	 * Set when a click dismisses the popup so onDismiss skips the DismissListener; show clears it
	 * each time the popup opens.
	 */
	boolean itemClicked;

	boolean audioControls = false;

	/**
	 * Constructor allowing on QuickAction to work with
	 *
	 * @param context        Context
	 * @param postionOfArrow ArrowPostion
	 */
	public PopupMenu2(Context context, int postionOfArrow, boolean isAudioControls
	) {
		super(context);
		popupWindow.setOnDismissListener(this);
		this.context = context;
		this.arrowPosition = postionOfArrow;
		this.audioControls = isAudioControls;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Audio mode picks both a different layout and animationType 3 instead of 2.
		if (audioControls) {
			inflateLayout(R.layout.popup_vertical_);
		} else {
			inflateLayout(R.layout.popup_vertical);
		}

		if (audioControls) {
			// grow from center
			animationType = 3;
		} else {
			// grow from right
			animationType = 2;
		}
		itemIndex = 0;
	}

	public MenuItem2 getItem(int position) {
		return items.get(position);
	}

	/**
	 * The argument is a layout resource id; the inflated root must contain views with ids tracks
	 * and scroller, which addItem and show use.
	 */
	public void inflateLayout(int arrowPosition) {

		contentView = (ViewGroup) inflater.inflate(arrowPosition, null);

		tracksContainer = (ViewGroup) contentView.findViewById(R.id.tracks);
		scrollView = (ScrollView) contentView.findViewById(R.id.scroller);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(contentView);
	}

	/**
	 * Set animation type
	 *
	 * @param animationType animation type
	 */
	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	/**
	 * Set listener for item click
	 *
	 * @param listener Listener
	 */
	public void setOnItemClickListener(QuickActionListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Add action item
	 *
	 * @param action {@link MenuItem2}
	 */
	public void addItem(MenuItem2 action) {

		// The item list and the row views grow in step, so getItem(position) in the click handler
		// finds this item.
		items.add(action);

		String title = action.getTitle();
		Drawable icon = action.getIcon();
		final int position = itemIndex;
		final int itemId = action.getId();

		View container;
		if (audioControls) {
			container = inflater.inflate(R.layout.music_audio_controls_popup,
					null);

			SeekBar seekBar = (SeekBar) container
					.findViewById(R.id.volume_seekBar);
			// The seek bar listener is attached only if it was set before this item was added.
			if (seekBar != null && seekBarListener != null) {
				seekBar.setOnSeekBarChangeListener(seekBarListener);
			}
			if (seekBar != null)
				seekBar.setProgress(14);

		} else {
			container = inflater.inflate(R.layout.action_item_vertical, null);
			// Row backgrounds alternate by position, with position 0 taking the first color.
			if (position % 2 == 0) {
				container.findViewById(R.id.popup_background)
						.setBackgroundColor(Color.parseColor("#F7F7F7"));
			} else {
				container.findViewById(R.id.popup_background)
						.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
			TextView text = (TextView) container.findViewById(R.id.tv_title);

			if (icon != null) {
				img.setImageDrawable(icon);
			} else {
				img.setVisibility(View.GONE);
			}

			Log2.logDebug("QuickAction", "title========>>>>>>>>" + title);

			if (!TextUtils.isEmpty(title)) {
				text.setText(title);
			} else {
				Log2.logDebug("QuickAction", "title========null");
				text.setVisibility(View.GONE);
			}

		}
		// A click notifies the listener first, then dismisses only for items whose isEnabled is
		// false, marking that dismissal as caused by a click.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(PopupMenu2.this, position,
							itemId);
				}

				if (!getItem(position).isEnabled()) {
					itemClicked = true;
					dismiss();
				}
			}
		});

		container.setFocusable(true);
		container.setClickable(true);

		// Inserting at addedViewCount keeps items in add order, ahead of any children the layout
		// already held.
		tracksContainer.addView(container, addedViewCount);
		itemIndex++;
		addedViewCount++;
	}

	/**
	 * Show popup mAnchor view
	 *
	 * @param anchor Anchor
	 */
	public void show(View anchor) {
		preShow();
		itemClicked = false;
		int xPos, yPos;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Log2.logDebug("QuickAction", "(String) anchor.getTag()" + (String) anchor.getTag());
		Log2.logDebug("QuickAction", "location[0] " + location[0] + " location[1]" + location[1]);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = contentView.getMeasuredHeight();

		// The width measured on the first show is reused on later shows, even if items change.
		if (popupWidth == 0)
			popupWidth = contentView.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xOffset = 0;
		int arrowOffset;
		if ((anchorRect.left + popupWidth) > screenWidth) {
			xPos = anchorRect.left - (popupWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			arrowOffset = anchorRect.centerX() - xPos;
		} else {
			if (anchor.getWidth() > popupWidth) {
				xPos = anchorRect.centerX() - (popupWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
			arrowOffset = anchorRect.centerX() - xPos;
		}

		// The final x centres the popup on the anchor: left 300, width 100 and popupWidth 200 give
		// 300 - 100 + 50 = 250.
		xOffset = anchorRect.left - (popupWidth / 2);
		xPos = xOffset + (anchor.getWidth() / 2);

		boolean onTop = false;
		int heightAbove = anchorRect.top;
		int heightBelow = screenHeight - anchorRect.bottom;
		// The popup goes above when there is more room above than below; a tie places it below.
		onTop = heightAbove > heightBelow ? true : false;

		if (onTop) {
			// Above the anchor, the top edge is the anchor top minus the content height. If that
			// is off screen, y becomes 15 and the scroll view is limited to the space above, less
			// the anchor height.
			int oldYPos = yPos = anchorRect.top - rootHeight;
			if (oldYPos < 0) {
				yPos = 15;
				scrollView.getLayoutParams().height = heightAbove - anchor.getHeight();
			}

		} else {
			// Below the anchor, the popup starts at the anchor bottom, and content taller than the
			// remaining space is limited to that space by the scroll view's height.
			yPos = anchorRect.bottom;
			if (rootHeight > heightBelow) {
				scrollView.getLayoutParams().height = heightBelow;
			}
		}

		applyAnimation(screenWidth, anchorRect.centerX(), onTop);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos,
				yPos);
	}

	/**
	 * Set animation style
	 *
	 * @param screenWidth screen width
	 * @param requestedX  distance from left edge
	 * @param onTop       flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor and vice versa
	 */
	private void applyAnimation(int screenWidth, int requestedX, boolean onTop) {

		// Each type picks an up or a down variant by onTop; any other value leaves the window's
		// current animation style.
		switch (animationType) {
			case 1: // grow from left
				popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
								: R.style.Animations_PopDownMenu_Left);
				break;

			case 2: // grow from right
				popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
								: R.style.Animations_PopDownMenu_Right);
				break;

			case 3: // grow from center
				popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
								: R.style.Animations_PopDownMenu_Center);
				break;

			case 4: // reflect
				popupWindow
						.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
								: R.style.Animations_PopDownMenu_Reflect);
				break;

		}
	}

	@Override
	public void onDismiss() {

		Log2.logDebug("QuickAction", "onDismiss()");

		// A dismissal caused by an item click is not reported.
		if (!itemClicked) {
			if (dismissListener != null) {
				dismissListener.onDismissed();
			}
		}
	}

}
