/*
 * Shows the images of a playlist file as a swipeable full-screen pager with a thumbnail strip in
 * an overlaid top bar, and lets the user edit each image's caption with the soft keyboard or an
 * emoji popup. setupContent loads the playlist named by the intent into mediaItems, builds the
 * pager and thumbnail adapters, and seeks to the start page. Page changes keep the strip
 * highlight, per-page touch enabling and caption visibility in step. Handlers fetch the current
 * page's ImageHolder from pageHolders by pager index. Tapping the slide area starts autoplay,
 * where autoAdvanceTask re-posts itself through toggleControls until showControls stops it; saving
 * a caption rewrites the playlist file and logs an analytics event.
 */
package belneto.nettribes.picturetribe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.HorizontalListView;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.playlists.AddToPlaylist;
import belneto.nettribes.playlists.PlaylistType;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.DialogActionListener;
import belneto.tribeway.ImageCaptionDialog;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageSlideShow extends BaseActivity implements DialogActionListener {
	static String TAG = "C57_ImageSlideShow";
	public boolean fullImage = true;
	public int selectedPosition = -1;
	protected View slideshowView;
	CustomViewPager viewPager;
	ThumbnailAdapter thumbAdapter;

	public View bottomBar;
	private View topBar;
	HorizontalListView thumbList;
	LayoutInflater inflater;
	/**
	 * Index of the page last selected; -1 until onCreate reads the "currentPos" extra.
	 * setupContent re-reads that extra only while this is negative, so a resume returns to the
	 * page the user was on rather than the starting one.
	 */
	int currentPosition = -1;

	static float aspectRatio = 0.75f;

	/**
	 * Pager index to the holder of that page's views. Most callers dereference the lookup for the
	 * current item directly, so the current page's holder must be registered before they run.
	 */
	HashMap<Integer, ImageHolder> pageHolders = new HashMap<Integer, ImageHolder>();

	int hideDelay = 500;

	/**
	 * Page that autoAdvanceTask moves to; set by toggleControls and wrapped to 0 after the last
	 * item.
	 */
	int nextPosition = -1;

	private Handler handler = new Handler();
	/**
	 * Milliseconds between automatic slide advances while autoPlay is set.
	 */
	private int slideDelay = 4000;

	/**
	 * True while the slideshow advances by itself; set by tapping the slide area and cleared by
	 * showControls.
	 */
	boolean autoPlay = false;

	/**
	 * True only after the smiley asked for the emoji popup; onKeyboardOpen shows or resizes the
	 * popup only while this is set.
	 */
	boolean keyboardVisible = false;

	/**
	 * Puts the tapped page into caption edit mode: the view's tag must be the page's ImageHolder.
	 * Setting selected makes back press, hideKeyboard and onPause treat the page as being edited.
	 */
	View.OnClickListener editCaptionListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			ImageHolder holder = (ImageHolder) v.getTag();
			holder.messagesLayout.setVisibility(View.VISIBLE);
			holder.captionMaxHeightLayout.setVisibility(View.INVISIBLE);
			holder.replyEditText.setText(holder.item.getCaption());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// In touch mode requestFocus fails on a view that is not focusable in touch mode, so
			// these flags must be set first.
			holder.replyEditText.setFocusableInTouchMode(true);
			holder.replyEditText.setFocusable(true);
			holder.replyEditText.requestFocus();
			imm.showSoftInput(holder.replyEditText, InputMethodManager.SHOW_IMPLICIT);
			holder.selected = true;
		}
	};

	View.OnClickListener cancelCaptionListener = new ImageSlideShowClosure9(this);

	View.OnClickListener saveCaptionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageHolder holder = (ImageHolder) v.getTag();

			// The text is trimmed, so blank input saves an empty caption.
			String caption = holder.replyEditText.getText().toString().trim();
			// Computed before the caption is overwritten so the event can tell an edit from a
			// first caption; a caption of a single space counts as none.
			boolean existing = (holder.item.getCaption() != null && (!holder.item.getCaption().equals(" ")));
			holder.captionView.setText(caption);
			holder.item.setCaption(caption);

			// mediaItems must hold the new caption before startPollTask, because that call writes
			// the whole list to the playlist file.
			mediaItems.get(holder.position).setCaption(caption);
			startPollTask();
			holder.messagesLayout.setVisibility(View.INVISIBLE);
			holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.replyEditText.getWindowToken(), 0);
			// Closing the popup and clearing keyboardVisible keeps a later keyboard open from
			// reshowing emojis.
			if (emojiconPopup.isShowing()) {
				keyboardVisible = false;
				holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
				emojiconPopup.dismiss();
			}
			holder.selected = false;

			HashMap<String, String> paramMap = new HashMap<String, String>();

			if (existing)
				paramMap.put("IsAdded", "Edit");
			else
				paramMap.put("IsAdded", "add");
			// The caption length is reported as a range label instead of the exact count.
			paramMap.put("CaptionSize", FlurryUtils.toRangeLabel(caption.length()));
			// stopPollTask sets captionPlace, so it has to run before the next line reads it.
			stopPollTask();
			paramMap.put("CaptionPlace", captionPlace);
			FlurryUtils.logFlurryEvent("TwCaptionAdded", paramMap);

		}
	};

	/**
	 * Runs toggleControls first, which while autoPlay is set computes nextPosition and re-posts
	 * this task after slideDelay, then slides to that page; onPageSelected updates currentPosition
	 * for the next round.
	 */
	private Runnable autoAdvanceTask = new Runnable() {
		public void run() {
			toggleControls();
			viewPager.setCurrentItem(nextPosition, true);

		}
	};

	protected String captionPlace;

	/**
	 * Chooses the state from autoPlay rather than flipping it: with autoPlay off it shows the bars
	 * and cancels any pending advance, with it on it hides them and schedules the next advance.
	 */
	public void toggleControls() {
		nextPosition = currentPosition + 1;
		int i = viewPager.getCurrentItem();

		ImageHolder holder = pageHolders.get(i);
		// Wraps the slideshow: with 3 items and currentPosition 2, nextPosition becomes 0 instead
		// of 3.
		if (currentPosition == mediaItems.size() - 1) {
			nextPosition = 0;
		}
		if (autoPlay == false) {
			hideDelay = 500;
			exitFullscreen();
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
			if (handler != null)
				handler.removeCallbacks(autoAdvanceTask);
		} else {
			hideDelay = 1000;
			enterFullscreen();
			bottomBar.setVisibility(View.GONE);
			holder.captionMaxHeightLayout.setVisibility(View.INVISIBLE);
			topBar.setVisibility(View.GONE);
			// Each run of autoAdvanceTask comes back here, which gives the repeating loop.
			handler.postDelayed(autoAdvanceTask, slideDelay);
		}

	}

	/**
	 * A tap on the slide area always starts autoplay, then leaves caption edit mode if the page
	 * was in it.
	 */
	private View.OnClickListener slideshowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			autoPlay = true;
			toggleControls();
			hideKeyboard();
		}
	};

	/**
	 * Leaves edit mode the same way a save does but keeps the item's caption unchanged; does
	 * nothing when the page is not being edited.
	 */
	final void hideKeyboard() {
		int i = viewPager.getCurrentItem();
		ImageHolder holder = pageHolders.get(i);
		if (holder.selected) {
			holder.messagesLayout.setVisibility(View.INVISIBLE);
			holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.replyEditText.getWindowToken(), 0);
			if (emojiconPopup.isShowing()) {
				keyboardVisible = false;
				holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
				emojiconPopup.dismiss();
			}
			holder.selected = false;
		}
	}

	/**
	 * Hides the bars and caption without touching autoPlay or the advance schedule.
	 */
	final void hideControls() {
		int i = viewPager.getCurrentItem();
		ImageHolder holder = pageHolders.get(i);
		enterFullscreen();
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		holder.captionMaxHeightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops autoplay if it is running and cancels the pending advance before showing the bars
	 * again.
	 */
	final void showControls() {
		int i = viewPager.getCurrentItem();
		ImageHolder holder = pageHolders.get(i);
		if (autoPlay) {
			hideDelay = 500;
			if (handler != null)
				handler.removeCallbacks(autoAdvanceTask);
			autoPlay = false;
			holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
		}
		exitFullscreen();
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		setContentView(R.layout.imageslideshow);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cloning the inflater with this theme makes the top bar below inflate with that style.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(this, R.style.Theme_Holo_CustomPtrHeader));

		// The launching intent must carry extras; "openKeyboard", "currentPos", "playlistFile" and
		// "fullImg" are read from them.
		openKeyboard = getIntent().getExtras().getBoolean("openKeyboard");

		slideshowView = findViewById(R.id.slideshow);
		slideshowView.setOnClickListener(slideshowClickListener);
		bottomBar = findViewById(R.id.bottom_bar);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		viewPager.setPageTransformer(false, new SlideShowPageTransformer(this));
		// If the reflection fails, the exception is printed and the pager keeps its default
		// scroller.
		try {
			// Swap the pager's internal scroller to control the page transition speed
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			SlideScroller scroller = new SlideScroller(ImageSlideShow.this, viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		topBar = inflater.inflate(R.layout.slideshow_topbar, mainLayout, false);
		mainLayout.addView(topBar);
		addImageButton = topBar.findViewById(R.id.add_image);
		// Opens AddToPlaylist with the current playlist file and three config flag values, using
		// request code 500.
		addImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent playlistConfigIntent = new Intent(ImageSlideShow.this, AddToPlaylist.class);
				ArrayList<Integer> configFlags = new ArrayList<Integer>();
				configFlags.add(2005);
				configFlags.add(2004);
				configFlags.add(2006);
				Bundle bundle = new Bundle();
				bundle.putSerializable("playlistFile", playlistFile);
				bundle.putIntegerArrayList("configFlags", configFlags);

				playlistConfigIntent.putExtras(bundle);
				startActivityForResult(playlistConfigIntent, 500);

			}
		});

		thumbList = (HorizontalListView) topBar.findViewById(R.id.listview);

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		// At a density of 2.0 this gives a 100 px thumbnail strip.
		float density = outMetrics.density;
		int IMGHEIGHT = Math.round(50 * density);
		int TOPBARHEIGHT = Math.round(5 * density);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, IMGHEIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		// Top margin equals the status bar height, so the strip sits below it under the fullscreen
		// layout flag set above.
		params.setMargins(0, getTopBarMargin(), 0, 0);

		topBar.setPadding(0, TOPBARHEIGHT, 0, 0);
		topBar.setLayoutParams(params);

		topBar.setBackgroundResource(R.drawable.thumb_bg);

		thumbList.setSelector(android.R.color.transparent);
		thumbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Ignores taps on strip positions past the last media item.
				if (position < mediaItems.size()) {
					viewPager.setCurrentItem(position, true);
					thumbAdapter.setSelectedPosition(position);
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Invalidating forces the strip to redraw so the highlight moves to the new page.
				thumbAdapter.notifyDataSetInvalidated();
				thumbAdapter.setSelectedPosition(arg0);
				// Scrolls the strip so the selected thumbnail sits toward the middle: with visible
				// rows 0 to 8, vis is 4, and page 10 selects 10 - 2 - 3 = 5; page 3 gives -2,
				// which the clamp below turns into 0.
				int vis = (thumbList.getLastVisiblePosition() - thumbList.getFirstVisiblePosition()) / 2;
				thumbList.setSelection(arg0 - vis / 2 - 2 - 1);
				if (arg0 - vis / 2 - 2 - 1 <= 0)
					thumbList.setSelection(0);

				currentPosition = arg0;
				// Only the selected page's photo view keeps touch input; neighbouring pages kept
				// by the pager stay disabled.
				updateButtonStates();
				int i = viewPager.getCurrentItem();
				ImageHolder holder = pageHolders.get(i);
				// The new page's caption follows the bottom bar, hidden during autoplay and shown
				// otherwise.
				if (holder != null)
					syncVisibility(holder.captionMaxHeightLayout);

			}
		});
		getActionBar().hide();

		currentPosition = getIntent().getExtras().getInt("currentPos");

		// Called before any adapter is attached; setupContent repeats the seek once the adapter is
		// set.
		viewPager.setCurrentItem(currentPosition);
		emojiconPopup = new github.ankushsachdeva.emojicon.EmojiconsPopup(findViewById(R.id.root_view), this);

		emojiconPopup.setTribeMode(false);
		emojiconPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
				int k = viewPager.getCurrentItem();
				ImageHolder holder = pageHolders.get(k);
				holder.replyEditText.append(emojicon.getEmoji());
			}
		});

		emojiconPopup.setOnEmojiconBackspaceClickedListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				int k = viewPager.getCurrentItem();
				ImageHolder holder = pageHolders.get(k);
				// Backspace is sent as a DEL key event, so the edit text deletes before the cursor
				// as a hardware key would.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				holder.replyEditText.dispatchKeyEvent(event);
			}
		});

		emojiconPopup.setOnSoftKeyboardOpenCloseListener(emojiListener);
		// setupContent runs here and again in onResume, so on launch adapters are built twice;
		// openKeyboard is cleared on the first delayed run, so edit mode opens only once.
		setupContent();

	}

	/**
	 * Keeps the emoji popup tied to the soft keyboard: it appears or is resized to the keyboard
	 * height only when the smiley asked for it, and it goes away whenever the keyboard closes.
	 */
	private github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener emojiListener = new github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

		@Override
		public void onKeyboardOpen(final int height) {
			if (keyboardVisible) {
				final int k = viewPager.getCurrentItem();
				final ImageHolder holder = pageHolders.get(k);
				// Posting waits until the page's layout has run before showing or resizing the
				// popup.
				holder.mainLayout.post(new Runnable() {

					@Override
					public void run() {
						final int i = viewPager.getCurrentItem();
						// The holder is fetched again inside the runnable because the page may
						// have changed since the post.
						ImageHolder holder = pageHolders.get(i);
						if (!emojiconPopup.isShowing())
							emojiconPopup.showAtBottom();
						else
							emojiconPopup.update(WindowManager.LayoutParams.MATCH_PARENT, height);
						holder.smileyIcon.setImageResource(R.drawable.ic_messages_keyboard_icon);

					}
				});
			}
		}

		@Override
		public void onKeyboardClose() {
			int k = viewPager.getCurrentItem();
			ImageHolder holder = pageHolders.get(k);
			if (emojiconPopup.isShowing()) {
				holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
				emojiconPopup.dismiss();
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		setupContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		int i = viewPager.getCurrentItem();
		ImageHolder holder = pageHolders.get(i);
		holder.selected = false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		thumbList.setBackgroundResource(R.drawable.thumb_bg);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (handler != null)
			handler.removeCallbacks(autoAdvanceTask);

		viewPager.removeAllViewsInLayout();
		thumbList.removeAllViewsInLayout();

		if (thumbAdapter != null)
		{
			com.androidquery.callback.BitmapAjaxCallback.clearCache();
			thumbAdapter.imageLoader = null;
		}
		thumbAdapter = null;

		Runtime.getRuntime().gc();
	}

	/**
	 * Walks every registered holder and enables only the photo view whose key equals
	 * currentPosition; the Integer key is unboxed for the comparison.
	 */
	public void updateButtonStates() {
		Iterator iter = pageHolders.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry pairs = (Map.Entry) iter.next();

			Integer key = (Integer) pairs.getKey();

			ImageHolder holder = (ImageHolder) pairs.getValue();
			if (holder != null) {
				if (currentPosition == key)
					holder.photoView.setEnabled(true);
				else
					holder.photoView.setEnabled(false);
			}
		}

	}

	/**
	 * The first back press closes caption editing; only when the page is not being edited does it
	 * finish the activity.
	 */
	@Override
	public void onBackPressed() {

		int i = viewPager.getCurrentItem();
		ImageHolder holder = pageHolders.get(i);

		if (holder.selected) {
			holder.messagesLayout.setVisibility(View.INVISIBLE);
			holder.captionMaxHeightLayout.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(holder.replyEditText.getWindowToken(), 0);
			if (emojiconPopup.isShowing()) {
				keyboardVisible = false;
				holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
				emojiconPopup.dismiss();
			}
			holder.selected = false;

		} else
			super.onBackPressed();

	}

	/**
	 * Each of the two methods adds one flag and clears the other, so the window never holds both.
	 */
	public void exitFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void enterFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	}

	/**
	 * Height of the status bar, used as the top bar's top margin.
	 */
	public int getTopBarMargin() {
		return Utils.getStatusBarHeight(app);

	}

	/**
	 * Reloads the playlist from its file on every call, so captions saved earlier survive a
	 * resume; new pager and thumbnail adapters replace the old ones.
	 */
	public void setupContent() {
		getTribeId();
		fullImage = getIntent().getExtras().getBoolean("fullImg");

		ImagePagerAdapter2 imagePagerAdapter = new ImagePagerAdapter2(this, mediaItems);

		// Thumbnail paths are in mediaItems order, so a strip index always matches a pager index.
		String images[] = new String[mediaItems.size()];
		int k = 0;
		for (GalleryImage item : mediaItems) {
			images[k++] = item.getPath();
		}
		thumbAdapter = new ThumbnailAdapter(this, images, this, false);

		// Keeps the current page plus at most one page on each side alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(imagePagerAdapter);
		if (currentPosition < 0)
			currentPosition = getIntent().getExtras().getInt("currentPos");

		viewPager.setCurrentItem(currentPosition);

		thumbList.setAdapter(thumbAdapter);
		thumbAdapter.notifyDataSetInvalidated();
		thumbAdapter.setSelectedPosition(currentPosition);
		thumbList.setSelection(currentPosition);

		// Waits 500 ms so the pager has built the page and registered its holder before the edit
		// button is clicked.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (openKeyboard) {
					openKeyboard = false;
					int k = viewPager.getCurrentItem();
					ImageHolder holder = pageHolders.get(k);
					holder.editButton.performClick();
				}
			}
		}, 500L);

	}

	boolean openKeyboard;
	protected View addImageButton;
	File playlistFile;
	protected ArrayList<GalleryImage> mediaItems;

	/**
	 * Writes the whole mediaItems list to the playlist file as a user playlist.
	 */
	protected void startPollTask() {
		addToPlaylist(playlistFile.getAbsolutePath());

	}

	public void addToPlaylist(String playlistPath) {
		new PlaylistJsonUtil().createPlaylist(mediaItems, playlistPath, PlaylistType.USER_PLAYLIST);
	}

	/**
	 * Replaces mediaItems with the images loaded from the file named by the "playlistFile" extra.
	 */
	protected void getTribeId() {
		playlistFile = (File) getIntent().getExtras().get("playlistFile");
		mediaItems = (ArrayList<GalleryImage>) new PlaylistJsonUtil().loadPlaylist(playlistFile.getAbsolutePath()).getImages();

	}

	/**
	 * INVISIBLE rather than GONE keeps the caption's layout space while it is hidden.
	 */
	void syncVisibility(View v) {
		if (v != null) {
			if (bottomBar.getVisibility() == View.VISIBLE)
				v.setVisibility(View.VISIBLE);
			else
				v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the caption dialog's close brings the controls back.
	 */
	@Override
	public void onDialogClosed(Dialog dialog, String id) {

		if (id.equals(ImageCaptionDialog.class.getName()))
			showControls();

	}

	/**
	 * Sets the caption-place label that the caption analytics event reports.
	 */
	protected void stopPollTask() {
		captionPlace = "Story";

	}

	/**
	 * After each change, sets a minimum height for the edit text: for zero or one line dpToPx is
	 * applied to dpToPx(15), for more lines the argument is 0.
	 */
	TextWatcher captionTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			int i = viewPager.getCurrentItem();
			ImageHolder holder = pageHolders.get(i);

			int lineCount = holder.replyEditText.getLineCount();
			int maxHeight = 0;
			if ((lineCount == 1) || (lineCount == 0))
			{
				maxHeight = dpToPx(15);
			}
			holder.replyEditText.setMinHeight(dpToPx(maxHeight));
		}
	};
	/**
	 * Search or Done clicks the edit text, hides the keyboard and consumes the action; any other
	 * action returns false so default handling applies.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean handled = false;
			int i = viewPager.getCurrentItem();
			ImageHolder holder = pageHolders.get(i);

			if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {
				holder.replyEditText.performClick();
				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imgr != null && holder.replyEditText != null) {
					imgr.hideSoftInputFromWindow(holder.replyEditText.getWindowToken(), 0);
				}

				handled = true;
			}
			return handled;
		}
	};
	/**
	 * Touching the edit text switches from the emoji popup back to the keyboard; returning false
	 * lets the edit text still handle the touch, such as placing the cursor.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageHolder holder = (ImageHolder) v.getTag();
			keyboardVisible = false;
			v.performClick();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(holder.replyEditText, InputMethodManager.SHOW_IMPLICIT);
			holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
			emojiconPopup.dismiss();
			return false;
		}
	};
	/**
	 * Toggles between emoji popup and keyboard; setting keyboardVisible lets onKeyboardOpen resize
	 * the popup to the keyboard height once it appears.
	 */
	View.OnClickListener smileyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Log2.logInfo(TAG, ">>>>>>>>> on smiley clicked");

			ImageHolder holder = (ImageHolder) v.getTag();
			if (emojiconPopup.isShowing()) {
				keyboardVisible = false;
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(holder.replyEditText, InputMethodManager.SHOW_IMPLICIT);

				holder.smileyIcon.setImageResource(R.drawable.emotions_launcher_icon);
				emojiconPopup.dismiss();
			} else {
				keyboardVisible = true;
				holder.replyEditText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(holder.replyEditText, InputMethodManager.SHOW_IMPLICIT);
				emojiconPopup.showAtBottom();
				holder.smileyIcon.setImageResource(R.drawable.ic_messages_keyboard_icon);

			}

		}
	};
}
