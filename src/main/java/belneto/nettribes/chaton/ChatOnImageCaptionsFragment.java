/*
 * Image-caption screen built on ChatOnCaptionsFragment: each page shows one picture the user can
 * zoom and pan, and the visible region can be cropped, saved as a PNG and reloaded in place. Zoom
 * and pan changes reach MatrixChangeHandler, which switches the done button between Crop and Share
 * and toggles the caption and flip-button views. startCropTask hands the page holder to
 * SaveCaptionTask, and showSavedCaption reloads a saved file through loadImage and
 * CaptionImageLoadCallback. cropPending, cropInProgress and currentPosition are the state these
 * helper classes share with the fragment. A help overlay is gated by flag seven of the stored
 * help-overlay settings.
 */
package belneto.nettribes.chaton;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.chaton.model.MediaCaptionEditor;
import belneto.nettribes.photoview.MatrixChangeListener;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.FeatureFlags;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatOnImageCaptionsFragment extends ChatOnCaptionsFragment {

	private View container;

	private RelativeLayout viewPagerContainer, sendOptionsContainer,
			toolbarContainer;

	private ImageView flipLeftButton, flipRightButton;

	/**
	 * While true, MatrixChangeHandler keeps the Share state and returns early as long as the image
	 * still reaches past the view; it is cleared there once the image fits.
	 */
	boolean cropPending = false;
	/**
	 * While true, every matrix change shows the Share state; showSavedCaption clears it on a null
	 * path or view, and CaptionImageLoadCallback clears it once the saved image loads for
	 * currentPosition.
	 */
	boolean cropInProgress = false;
	TextView doneButton;
	/**
	 * Page index whose saved crop is being reloaded; -10 matches no page, so it means none is
	 * waiting.
	 */
	int currentPosition = -10;

	RelativeLayout addPicturesHelpOverlay;
	private TextView gotItText;

	private RelativeLayout msgImageSet1;
	private RelativeLayout msgImageSet2;

	private TextView messageText1;
	private TextView messageText2;

	private ImageView image1;
	private ImageView image2;

	/**
	 * Help-overlay flags read in onCreateView; changes reach shared preferences only through
	 * GotItClickListener.
	 */
	FeatureFlags pictureSettings;
	private final int pageCount = 1;

	private View.OnClickListener gotItClickListener = new GotItClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View currentView = inflater.inflate(R.layout.chaton_image_captions_view,
				null);

		this.container = currentView;
		// Without an activity the bare layout is returned, with no views looked up, no listeners
		// set and the superclass setup skipped.
		if (activity == null) {

			return this.container;
		}
		viewPagerContainer = (RelativeLayout) this.container
				.findViewById(R.id.view_pager_container);
		sendOptionsContainer = (RelativeLayout) this.container
				.findViewById(R.id.send_options_container);
		toolbarContainer = (RelativeLayout) this.container
				.findViewById(R.id.toolbar_container);

		// Add status bar height to toolbar
		RelativeLayout.LayoutParams toolbarLP = (RelativeLayout.LayoutParams) toolbarContainer
				.getLayoutParams();
		// The top margin is replaced by, not added to, the status bar height; the other three
		// margins are kept.
		int statusBarHeight = Utils.getStatusBarHeight(app);
		toolbarLP.setMargins(toolbarLP.leftMargin, statusBarHeight,
				toolbarLP.rightMargin, toolbarLP.bottomMargin);
		toolbarContainer.setLayoutParams(toolbarLP);

		// this calls onCreateView on ChatOnCaptionsFragment class
		super.onCreateView(inflater, container, savedInstanceState);

		doneButton = (TextView) this.container.findViewById(R.id.done_button);

		flipLeftButton = (ImageView) this.container.findViewById(R.id.flip_left);
		flipRightButton = (ImageView) this.container
				.findViewById(R.id.flip_right);

		// Set the margin as per toolbar height
		int toolbarHeight = Utils.getActionBarHeight(app,
				activity.getTheme())
				+ Utils.getStatusBarHeight(app) + 5;

		// Left and right margins of the flip buttons
		int marginLeft = app.getResources().getInteger(R.integer.flip_margin_left);
		int marginRight = app.getResources().getInteger(R.integer.flip_margin_right);

		RelativeLayout.LayoutParams flipLeftlayoutParams = (RelativeLayout.LayoutParams) flipLeftButton
				.getLayoutParams();
		// Both flip buttons sit toolbarHeight below the top, the action bar plus status bar plus
		// 5, e.g. 56 and 24 give 85; only the outer side margin comes from resources.
		flipLeftlayoutParams.setMargins(marginLeft, toolbarHeight, 0, 0);
		flipLeftButton.setLayoutParams(flipLeftlayoutParams);

		RelativeLayout.LayoutParams flipRightlayoutParams = (RelativeLayout.LayoutParams) flipRightButton
				.getLayoutParams();
		flipRightlayoutParams.setMargins(0, toolbarHeight, marginRight, 0);
		flipRightButton.setLayoutParams(flipRightlayoutParams);

		// Setting layout views for Image overlay
		addPicturesHelpOverlay = (RelativeLayout) this.container
				.findViewById(R.id.add_pictures_path_help_overlay);
		gotItText = (TextView) this.container.findViewById(R.id.gotit_text);
		gotItText.setOnClickListener(gotItClickListener);

		// Setting the two image views and their messeges
		msgImageSet1 = (RelativeLayout) addPicturesHelpOverlay
				.findViewById(R.id.msg_img_set1);
		msgImageSet2 = (RelativeLayout) addPicturesHelpOverlay
				.findViewById(R.id.msg_img_set2);


		messageText1 = (TextView) msgImageSet1.findViewById(R.id.message_text1);
		messageText2 = (TextView) msgImageSet2.findViewById(R.id.message_text2);

		image1 = (ImageView) msgImageSet1.findViewById(R.id.image1);
		image2 = (ImageView) msgImageSet2.findViewById(R.id.image2);

		pictureSettings = SharedPrefManager.getNewHelpOverlaySettings(app);

		// Mark all help overlays as already shown
		if (Utils.isAdminUser(app, callbacks.getConversation().getConvId())) {
			// For admins all seven flags are set only in memory, and GotItClickListener skips
			// saving for admins, so the stored settings stay as they were while setupActionBar
			// skips the overlay.
			pictureSettings.setFlagOne(true);
			pictureSettings.setFlagTwo(true);
			pictureSettings.setFlagThree(true);
			pictureSettings.setFlagFour(true);
			pictureSettings.setFlagFive(true);
			pictureSettings.setFlagSix(true);
			pictureSettings.setFlagSeven(true);

		}
		// Runs last because it reads pictureSettings and the overlay views looked up above.
		setupActionBar();
		return this.container;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		// Only the right flip button is forced visible, and only with two or more captions; with
		// one caption neither button is touched here.
		if (captions.size() > 1) {

			flipRightButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Every item the superclass added is hidden, so this screen shows no menu items;
		// setHasOptionsMenu in onCreate is what makes this method run.
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setVisible(false);
	}

	@Override
	protected ViewGroup getSendOptionsContainer() {

		return sendOptionsContainer;
	}

	@Override
	protected ViewGroup getToolbarContainer() {

		return toolbarContainer;
	}

	@Override
	protected View getEmoticonsAnchor() {
		// The anchor is the whole inflated layout, unlike getContainer, which returns the pager
		// container.
		return container;
	}

	@Override
	protected ViewGroup getContainer() {
		return viewPagerContainer;
	}

	@Override
	protected void loadPageImage(ImageItem holder) {

		PhotoView imageView = holder.photoView;
		int position = holder.position;

		// The cast requires the caption at this position to be a MediaCaptionEditor; its file path
		// is then loaded at screen width by loadImage.
		MediaCaptionEditor current = (MediaCaptionEditor) captions.get(position);

		String imagePath = current.getPath();

		loadImage(imagePath, imageView);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.chaton_image_caption_page;
	}

	/**
	 * One listener instance is shared by every page's PhotoView, and it always acts on the pager's
	 * current view, not on the page that fired.
	 */
	private MatrixChangeListener matrixChangeListener = new MatrixChangeHandler(
			this);

	@Override
	protected void onPageViewCreated(View container, ImageItem holder,
			int position) {
		super.onPageViewCreated(container, holder, position);
		holder.photoView.setOnMatrixChangeListener(matrixChangeListener);
		// The holder is tagged on the PhotoView so CaptionImageLoadCallback and showSavedCaption
		// can get the page position from the view alone.
		holder.photoView.setTag(R.id.caption_img_view_id, holder);

		// The cast relies on createHolder returning CaptionImageHolder; selected starts false so
		// the first zoom past the view edges switches this page into crop mode.
		CaptionImageHolder imageHolder = (CaptionImageHolder) holder;
		imageHolder.selected = false;
	}

	/**
	 * Fades out the visible flip buttons
	 */
	final void showSystemUi() {
		// Fade out the flip buttons
		if (flipLeftButton.getVisibility() == View.VISIBLE)
			fadeOutViewThen(flipLeftButton, 500, null);

		// Each fade ends in FadeOutListener, which sets the button GONE so later visibility checks
		// see it hidden.
		if (flipRightButton.getVisibility() == View.VISIBLE)
			fadeOutViewThen(flipRightButton, 500, null);
	}

	void updateFlipButtons(int position) {
		// With a single caption the buttons are left as they are.
		if (captions.size() == 1) {
			return;
		}
		// The first page shows only the right button, the last only the left, any middle page
		// both; e.g. with 3 captions, position 2 fades the left in and the right out. Each fade
		// runs only when the visibility would change.
		if (position == 0) {
			if (flipRightButton.getVisibility() != View.VISIBLE)
				fadeInView(flipRightButton, 500);
			if (flipLeftButton.getVisibility() == View.VISIBLE)
				fadeOutView(flipLeftButton, 500);
		} else if (position == captions.size() - 1) {
			if (flipLeftButton.getVisibility() != View.VISIBLE)
				fadeInView(flipLeftButton, 500);
			if (flipRightButton.getVisibility() == View.VISIBLE)
				fadeOutView(flipRightButton, 500);
		} else {
			if (flipLeftButton.getVisibility() != View.VISIBLE)
				fadeInView(flipLeftButton, 500);
			if (flipRightButton.getVisibility() != View.VISIBLE)
				fadeInView(flipRightButton, 500);
		}
	}

	void showShareState(CaptionViewHolder3 holder) {
		// The fade-in runs only when the container is hidden, so repeated matrix changes in share
		// state don't restart it.
		if (holder.container.getVisibility() != View.VISIBLE) {
			fadeInView(holder.container, 500);
		}
		// The same button reads Crop in crop mode, as set by MatrixChangeHandler.
		doneButton.setText("Share");
		updateFlipButtons(holder.position);
	}

	/**
	 * Returns a new timestamped file in the directory where cropped files are
	 * saved, or null if the directory or file cannot be created.
	 */
	@SuppressLint("SimpleDateFormat")
	protected File hideSystemUi() {
		File storageDir = Utils
				.getTribewayDirectory((Context) app, "TribewayTempResize");
		// A missing directory that mkdirs cannot create yields null, which saveBitmapToFile passes
		// on.
		if (!storageDir.exists()) {
			if (!storageDir.mkdirs()) {
				return null;
			}
		}
		// The timestamp has one-second resolution; createTempFile adds a unique part so two
		// crops in the same second get different paths.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		try {
			return File.createTempFile("IMG_" + timeStamp + "_", ".png", storageDir);
		} catch (IOException e) {
			return null;
		}
	}

	String saveBitmapToFile(Bitmap bitmap) {
		File cropLocation = hideSystemUi();
		if (cropLocation == null)
			return null;

		try {
			OutputStream outStream = new FileOutputStream(cropLocation);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The path is returned even if writing failed; only a directory or file that cannot be
		// created yields null.
		return cropLocation.getAbsolutePath();
	}

	int startCropTask(CaptionViewHolder3 holder) {

		SaveCaptionTask captionTask = new SaveCaptionTask(this, holder);
		// The thread-pool executor lets the task run alongside other AsyncTasks instead of queuing
		// on the serial default executor.
		captionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return 1;
	}

	// Crops the bitmap to the region currently visible in the view.
	protected Bitmap cropVisibleRegion(PhotoView photoView) {
		// Requires the PhotoView to hold a BitmapDrawable; the inverted display rectangle is used
		// directly as bitmap pixel coordinates of the visible area.
		BitmapDrawable drawable = (BitmapDrawable) photoView.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		RectF rect = photoView.getInvertedDisplayRect();
		int width = (int) rect.width();
		int height = (int) rect.height();
		int x = (int) rect.left;
		int y = (int) rect.top;
		// A negative left edge is clamped to 0 and the width shortened by the same amount; e.g.
		// left -20, right 300 gives x 0, width 300.
		if (x < 0) {
			width = (int) rect.right;
			x = 0;
		}
		// The same clamping applies to the top edge.
		if (y < 0) {
			height = (int) rect.bottom;
			y = 0;
		}
		// Width and height are then cut to what fits in the bitmap from x and y; e.g. a 1000 px
		// wide bitmap with x 900 and width 300 gives width 100.
		width = Math.min(width, bitmap.getWidth() - x);
		height = Math.min(height, bitmap.getHeight() - y);
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
		return cropBitmap;
	}

	private void fadeOutViewThen(final View view, final int duration,
			final Dismissable dismissable) {
		// Animates the alpha property from 1 to 0; FadeOutListener sets the view GONE at the end
		// and then calls dismissable if one was given.
		ObjectAnimator fadeout = ObjectAnimator.ofFloat(view, View.ALPHA,
				new float[] { 1.0f, 0.0f });
		fadeout.setDuration(duration);
		fadeout.addListener(new FadeOutListener(this, view, dismissable));
		fadeout.start();
	}

	void fadeInView(View view, int duration) {
		ObjectAnimator fadein = ObjectAnimator.ofFloat(view, View.ALPHA,
				new float[] { 0.0f, 1.0f });
		fadein.setDuration(duration);
		// The view is made VISIBLE before the animation starts so the ramp from 0 is seen; a view
		// left at alpha 0 by fadeOutViewThen is brought back to full alpha.
		view.setVisibility(View.VISIBLE);
		fadein.addListener(new FadeInListener(this));
		fadein.start();
	}

	/**
	 * Method for fading out a view.
	 */
	final void fadeOutView(View view, final int duration) {
		// A view Animation changes only how the view is drawn, not its alpha property;
		// HideAnimationListener is given the view for when the animation ends.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		view.startAnimation(anim);
		anim.setAnimationListener(new HideAnimationListener(this, view));
	}

	private void setupActionBar() {
		// The overlay fades in after this delay in ms through FadeInOverlayRunnable, posted to a
		// Handler on the calling thread's looper.
		int delayTime = 1000;

		Handler handler = new Handler();

		/**
		 * Shows the image crop help overlay with its two messages, only once
		 */

		if (!pictureSettings.isFlagSeven()) {
			// Setting first image for Image zoom and crop navigation

			msgImageSet2.setVisibility(View.VISIBLE);

			messageText2.setVisibility(View.VISIBLE);
			messageText2
					.setText("You can zoom-in and pan to the area that you want your friends to see");

			// The second message set shows text only; its image stays GONE.
			image2.setVisibility(View.GONE);
			// Setting second image for Image share and sending button

			msgImageSet1.setVisibility(View.VISIBLE);

			messageText1.setVisibility(View.VISIBLE);
			messageText1.setText("Send the changed picture to your friends");
			image1.setImageResource(R.drawable.send_help);
			image1.setVisibility(View.VISIBLE);

			handler.postDelayed(new FadeInOverlayRunnable(this), delayTime);
			// Flag seven is set only in memory here; it reaches shared preferences only when a
			// non-admin taps the got-it text.
			pictureSettings.setFlagSeven(true);

		}
	}

	/**
	 * Shows the cropped picture saved at path on the page of photoView; its reload clears the
	 * crop state (CaptionImageLoadCallback). A failed save leaves the page as it was.
	 */
	void showSavedCaption(String path, PhotoView photoView) {
		if (path == null || photoView == null) {
			cropInProgress = false;
			return;
		}
		ImageItem holder = (ImageItem) photoView.getTag(R.id.caption_img_view_id);
		// currentPosition must be set before loadImage so the callback can match this page when
		// the load completes.
		currentPosition = holder.position;
		loadImage(path, photoView);
	}

	@Override
	protected ImageItem createHolder() {
		// Every page holder is a CaptionImageHolder, which the casts in onPageViewCreated and
		// MatrixChangeHandler depend on.
		return new CaptionImageHolder(this);
	}

	@Override
	protected void hideCaptionViews() {
		super.hideCaptionViews();
		showSystemUi();
	}

	@Override
	protected void showCaptionViews() {
		super.showCaptionViews();
		// With no current view or no holder tag, the flip buttons are left unchanged.
		View view = getCurrentView();
		ImageItem holder = view != null ? (ImageItem) view.getTag() : null;
		if (holder != null)
			updateFlipButtons(holder.position);
	}

	@Override
	protected android.support.v4.view.ViewPager.OnPageChangeListener createPageChangeListener2() {
		return new CaptionImagePageListener(this);
	}

	@Override
	protected View.OnClickListener createCancelListener() {
		return new PointerDrawClickListener(this);
	}

	@Override
	protected View.OnClickListener createSendListener() {
		return new SendListener(this);
	}

	@Override
	public CaptionFragmentType getFragmentType() {
		return CaptionFragmentType.IMAGE_CAPTION_FRAGMNET;
	}

	/**
	 * Loads the image at the given path into the view, passing the screen
	 * width to the loader.
	 */
	void loadImage(String path, ImageView mImageView) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen width in pixels becomes the target width; the load below turns memory caching
		// off and uses a fresh CaptionImageLoadCallback with rotation on for each call.
		int screenWidth = metrics.widthPixels;
		((com.androidquery.AQuery) new com.androidquery.AQuery(activity).id(mImageView)).image(new File(path),
				false, screenWidth, new CaptionImageLoadCallback(this).rotate(true));
	}
}
