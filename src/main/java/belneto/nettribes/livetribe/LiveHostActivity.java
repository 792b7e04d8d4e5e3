/*
 * Runs the in-call screen of a live tribe, which moves between a gallery mode, where images are
 * picked to share, and a camera mode, where the camera preview and the shared image swap between
 * full screen and a small picture-in-picture frame. Mode state is split between the shared
 * LiveTribeManager (tribe mode, camera mode, flash mode) and local fields (pipMode,
 * cameraPreviewVisible, cameraClickState). Each transition updates both sets of fields and then
 * calls setPipMode or updateModeLayout, which derive view visibility, camera preview state and
 * layout from them. onCreate builds the CameraController and finds the views. onResume recomputes
 * sizes with applyImageMetrics before it applies the pip layout and the mode layout. The menu,
 * back key, pointer and grid toggles route through enterGalleryMode, enterGalleryView and
 * enterCameraView.
 */
package belneto.nettribes.livetribe;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;
import belneto.nettribes.UI.utils.RefreshActionItem;
import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.framecompositor.PointerCallback;
import belneto.nettribes.gallery.BaseGalleryPagerAdapter;
import belneto.nettribes.gallery.FoldersFragment;
import belneto.nettribes.gallery.GalleryCallback;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.gallery.GalleryPagerAdapter;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.imageUtils.ImageMetrics;
import belneto.nettribes.imageUtils.ImageMode;
import belneto.nettribes.imageUtils.ImageShareBaseActivity;
import belneto.nettribes.imageUtils.ImageViewMode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.i.Selector;
import belneto.nettribes.i.SelectorTemplate;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.FlowInfoPopup;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveHostActivity extends ImageShareBaseActivity
		implements PointerCallback, GalleryCallback, ScrollCallback {
	private static final String TAG = "C57_LiveHostActivity";
	LiveTribeManager liveTribeManager;
	ViewPager galleryPager;
	private PagerAdapter galleryAdapter;
	private ActionBar actionBar;
	/**
	 * True after togglePointer turns the compositor pointer off; onConfigurationChanged reads it
	 * to restore the same shown or hidden state after rotation.
	 */
	private boolean pointerEnabled;
	/**
	 * Set by onPrepareDisplay when it needs the pointer menu item before onCreateOptionsMenu has
	 * created it; cleared in onCreate.
	 */
	private boolean galleryPending;
	private RelativeLayout cameraSettingsLayout;
	RelativeLayout cameraFlashLayout;
	RelativeLayout swapCameraLayout;
	RelativeLayout showGridLayout;
	private ImageView cameraFlashIcon;
	ImageView showGridIcon;
	private ImageView cameraSettingsSelector;
	private ImageView intribeBackground;
	RelativeLayout galleryDoneLayout;
	private ImageView cameraModeIcon;
	FlowInfoPopup flowInfoPopup;
	private MenuItem cameraMenuItem;
	private MenuItem galleryMenuItem;
	private MenuItem gridViewMenuItem;
	private MenuItem addParticipantMenuItem;
	/**
	 * Thumbnail-sized params for the camera when it sits in the small frame; applyImageMetrics
	 * replaces this object on every call, so any reference held elsewhere goes stale.
	 */
	private RelativeLayout.LayoutParams pipLayoutParams;
	/**
	 * Full-preview-sized params, centred, with the left or top offset that applyImageMetrics
	 * computes to align a narrower preview with the 16:9 display area.
	 */
	private RelativeLayout.LayoutParams fullPipLayoutParams;
	MutableSelection<GalleryImage> imageList;
	private RefreshActionItem galleryRefreshItem;
	private RefreshActionItem cameraRefreshItem;
	/**
	 * Tracks whether the action bar and controls are showing; onPointer flips it and hides or
	 * shows them to match, so every path that shows controls sets it back to true.
	 */
	boolean pointerActive;
	/**
	 * Records that setControlsHidden hid the gallery strip in camera mode, so showing the controls
	 * again brings the strip back; onResume resets it.
	 */
	private boolean cameraSettingsPaused;
	MenuItem pointerMenuItem;
	protected Selector<GalleryImage> imageSelection;
	protected FoldersFragment foldersFragment;
	CameraController pipController = null;
	private RelativeLayout cameraAndButtons = null;
	RelativeLayout pipImageLayout = null;
	ImageView pipImage = null;
	View noImagesText = null;
	private View coverImageHolder = null;
	/**
	 * Backing list handed to the SelectorTemplate and returned by getGalleryImages, so both read
	 * the same live selection.
	 */
	protected List<GalleryImage> selectedImages = new ArrayList<GalleryImage>();
	/**
	 * Thumbnail size in pixels, derived in applyImageMetrics as one fifth of the preview height,
	 * with the width kept at the preview's aspect ratio.
	 */
	int thumbWidth = 0;
	int thumbHeight = 0;
	private int previewWidth = 0;
	private int previewHeight = 0;
	/**
	 * Which view is in the small frame: IMAGE_PIP_CAM_FULL_SCREEN puts the camera full screen with
	 * the image small, CAM_PIP_IMAGE_FULL_SCREEN the reverse; removePipLayout and updatePipMargins
	 * branch on this local copy, not on the manager's camera mode.
	 */
	PipLayout pipMode = PipLayout.IMAGE_PIP_CAM_FULL_SCREEN;
	/**
	 * Last state passed to setCameraClickState; refreshCameraClickState reads it so a
	 * BRING_BACK_CAM state is not overwritten.
	 */
	ClickAction cameraClickState = ClickAction.CLICK_ENABLE;
	/**
	 * True between enterCameraPreview and hideCameraPreview; setPipMode uses it to decide whether
	 * to restart the preview in the small frame, so it must be set before setPipMode is called.
	 */
	boolean cameraPreviewVisible = true;

	/**
	 * Registered in onResume under the app broadcast permission and unregistered in onPause, so
	 * the two calls must stay paired across the activity lifecycle.
	 */
	private BroadcastReceiver imageDisplayedReceiver = new LiveHostActivityClosure(this);
	private View.OnClickListener pipClickListener = new LiveHostActivityClosure12(this);
	private View.OnClickListener galleryItemClickListener = new LiveHostActivityClosure14(this);
	private View.OnClickListener galleryPageClickListener = new LiveHostActivityClosure15(this);
	private View.OnClickListener galleryCloseClickListener = new LiveHostActivityClosure16(this);
	MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new LiveHostActivityClosure17(this);
	private CameraListener pipCallback = new LiveHostActivityClosure19(this);
	private View.OnClickListener cameraViewClickListener = new LiveHostActivityClosure20(this);
	private View.OnClickListener showGridClickListener = new LiveHostActivityClosure2(this);
	private View.OnClickListener flashClickListener = new LiveHostActivityClosure3(this);
	private View.OnClickListener swapCameraClickListener = new LiveHostActivityClosure4(this);
	private View.OnClickListener cameraSettingsClickListener = new LiveHostActivityClosure5(this);
	private View.OnClickListener shutterClickListener = new LiveHostActivityClosure6(this);
	private View.OnClickListener captureClickListener = new LiveHostActivityClosure7(this);
	private View.OnClickListener chatMessageCallbacks = new LiveHostActivityClosure8(this);
	private View.OnClickListener galleryDoneClickListener = new LiveHostActivityClosure11(this);

	// Accessors used by the listener classes.
	static void access$3200(LiveHostActivity activity, int visibility) {
		activity.setCameraSettingsVisibility(visibility);
	}

	/**
	 * Lets listeners pass new preview metrics in; applyImageMetrics rebuilds both pip layout param
	 * objects from them.
	 */
	static void access$3300(LiveHostActivity activity, ImageMetrics metrics) {
		activity.applyImageMetrics(metrics);
	}

	static void access$3400(LiveHostActivity activity, PipLayout mode) {
		activity.setPipMode(mode);
	}

	static void access$3500(LiveHostActivity activity, ClickAction state) {
		activity.setCameraClickState(state);
	}

	static void access$3600(LiveHostActivity activity, String mode) {
		activity.setFlashIcon(mode);
	}

	/**
	 * Lets listeners hide or show the controls; the call has no effect unless the tribe is in
	 * camera or gallery mode.
	 */
	static void access$4100(LiveHostActivity activity, boolean hidden) {
		activity.setControlsHidden(hidden);
	}

	/**
	 * Opens the image picker: the pager becomes visible and gallery mode is set, and
	 * updateModeLayout then releases the camera. cameraPreviewVisible is cleared before
	 * setPipMode, so the CAM_PIP branch marks BRING_BACK_CAM instead of restarting the preview.
	 * removePipLayout then removes the small camera frame. The menu items are dereferenced without
	 * null checks, so the options menu must already exist.
	 */
	final void enterGalleryMode() {
		galleryPager.setVisibility(View.VISIBLE);
		liveTribeManager.setTribeMode(ImageMode.MODE_GALLERY);
		updateModeLayout();
		refreshTribeMode();
		cameraMenuItem.setVisible(true);
		galleryMenuItem.setVisible(false);
		pointerMenuItem.setVisible(false);
		gridViewMenuItem.setTitle("Grid view on");
		viewMode = ImageViewMode.FULLSCREEN_MODE;
		updateViewMode();
		setControlsHidden(false);
		pointerActive = true;
		cameraPreviewVisible = false;
		setPipMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		removePipLayout();
	}

	/**
	 * Leaves the camera shown only as a disabled shutter icon: camera mode with the camera in the
	 * small slot, and BRING_BACK_CAM hides the settings and gallery strip. Callers run it after
	 * enterGalleryView.
	 */
	private void showCameraOnly() {
		liveTribeManager.setTribeMode(ImageMode.MODE_CAMERA);
		liveTribeManager.setCameraMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		setCameraClickState(ClickAction.BRING_BACK_CAM);
		cameraModeIcon.setVisibility(View.VISIBLE);
		cameraMenuItem.setVisible(false);
	}

	/**
	 * Tears down the preview and camera controls; the weight sum drops to 45 from the 60 used in
	 * camera mode, because the camera settings layout is gone from settingsOptions.
	 */
	private void hideCameraControls() {
		hideCameraPreview();
		cameraSettingsLayout.setVisibility(View.GONE);
		cameraSettingsSelector.setVisibility(View.GONE);
		cameraModeIcon.setVisibility(View.GONE);
		settingsOptions.setWeightSum(45);
	}

	/**
	 * Shows a chosen image full screen in gallery mode without touching the picker pager or
	 * calling updateModeLayout. It repeats the gallery branch of updateModeLayout inline and then
	 * sets the same CAM_PIP state as enterGalleryMode.
	 */
	private void enterGalleryView() {
		liveTribeManager.setTribeMode(ImageMode.MODE_GALLERY);
		cameraSettingsLayout.setVisibility(View.GONE);
		cameraModeIcon.setVisibility(View.GONE);
		setCameraSettingsVisibility(View.INVISIBLE);
		settingsOptions.setWeightSum(45);
		hideCameraPreview();
		// Menu items stay null until onCreateOptionsMenu assigns them, so their visibility is only
		// updated once the menu exists.
		if (null != cameraMenuItem && null != galleryMenuItem && null != pointerMenuItem) {
			cameraMenuItem.setVisible(true);
			galleryMenuItem.setVisible(true);
			pointerMenuItem.setVisible(true);
			gridViewMenuItem.setTitle("Grid view on");
		}
		setControlsHidden(false);
		pointerActive = true;
		viewMode = ImageViewMode.FULLSCREEN_MODE;
		updateViewMode();
		cameraPreviewVisible = false;
		setPipMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		removePipLayout();
	}

	/**
	 * Switches to camera mode with the camera full screen. updateModeLayout opens the camera and
	 * sets cameraPreviewVisible. showImagePip then places the image in the small frame. Because
	 * the preview is visible and pipMode is IMAGE_PIP at that point, removePipLayout hides the
	 * image thumbnail and cover, and the camera keeps running full screen.
	 */
	final void enterCameraView() {
		cameraMenuItem.setVisible(false);
		galleryPager.setVisibility(View.GONE);
		liveTribeManager.setTribeMode(ImageMode.MODE_CAMERA);
		pipController.resume();
		updateModeLayout();
		refreshTribeMode();
		if (null != gridViewMenuItem && null != galleryMenuItem && null != pointerMenuItem && null != gridViewMenuItem) {
			gridViewMenuItem.setVisible(true);
			galleryMenuItem.setVisible(true);
			pointerMenuItem.setVisible(false);
		}
		gridViewMenuItem.setTitle("Grid view on");
		viewMode = ImageViewMode.FULLSCREEN_MODE;
		updateViewMode();
		showImagePip();
		setControlsHidden(false);
		pointerActive = true;
		// Here pipMode is IMAGE_PIP, so removePipLayout only hides the image thumbnail and cover;
		// the camera preview is not stopped.
		if (cameraPreviewVisible) {
			removePipLayout();
			cameraPreviewVisible = false;
		}
		pipMode = PipLayout.IMAGE_PIP_CAM_FULL_SCREEN;
	}

	/**
	 * Applies one of the two pip layouts to the controller and the views. For CAM_PIP it stops the
	 * preview, shows the compositor full screen and resizes the camera to thumbnail params. The
	 * preview restarts in the small frame under a click-catching cover only when
	 * cameraPreviewVisible is set. For IMAGE_PIP it restarts the camera full size, hides the
	 * compositor and shows the image thumbnail. Any other value leaves pipMode unchanged, but the
	 * shared tail still recomputes margins, sizes and orientation.
	 */
	private void setPipMode(PipLayout mode) {
		Log2.logInfo(TAG, "SET PIP TO " + mode.toString());
		if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == mode) {
			// The preview is stopped before the camera surface is resized and restarted only after
			// the new params and cover are in place.
			pipController.stopPreview();
			if (null != frameCompositorView)
				frameCompositorView.setVisibility(View.VISIBLE);
			pipImageLayout.setVisibility(View.GONE);
			pipController.applyLayout(pipLayoutParams, true);
			// Raises the camera container above the full-screen compositor so the small camera
			// frame is drawn on top.
			cameraAndButtons.bringToFront();
			if (cameraPreviewVisible) {
				pipController.showPreview();
				if (!pipController.isStopped())
					pipController.startPreview();
				coverImageHolder.setVisibility(View.VISIBLE);
				coverImageHolder.setLayoutParams(pipLayoutParams);
				coverImageHolder.setOnClickListener(pipClickListener);
			} else {
				setCameraClickState(ClickAction.BRING_BACK_CAM);
			}
			pipMode = mode;
		} else if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == mode) {
			pipController.showPreview();
			if (!pipController.isStopped())
				pipController.startPreview();
			coverImageHolder.setVisibility(View.GONE);
			pipController.applyLayout(fullPipLayoutParams, false);
			if (null != frameCompositorView)
				frameCompositorView.setVisibility(View.INVISIBLE);
			updatePipLayout();
			if (cameraPreviewVisible)
				pipImageLayout.setVisibility(View.VISIBLE);
			pipMode = mode;
		}

		// updatePipMargins branches on pipMode, so it has to run after pipMode is assigned above.
		updatePipMargins();
		double currentScale = pipController.getAspectRatio();
		applyImageMetrics(computeDisplaySize(liveTribeManager.getmCurrentShareOrientation(), currentScale));
		pipController.updateDisplayOrientation(this);
		pipController.applyDisplayOrientation();
		// Thumbnail mode is not kept across a pip change; it falls back to full screen.
		if (viewMode == ImageViewMode.THUMBNAIL_MODE)
			viewMode = ImageViewMode.FULLSCREEN_MODE;
	}

	/**
	 * Sets the shutter icon and settings visibility for a click state. It looks up the two views
	 * itself when they are still null, so it works even when a listener calls it before
	 * initCameraViews. CLICK_ENABLE shows camera settings only in camera mode. BRING_BACK_CAM also
	 * hides the gallery strip and shrinks the weight sum to 45.
	 */
	private void setCameraClickState(ClickAction state) {
		if (null == cameraSettingsLayout) {
			cameraSettingsLayout = (RelativeLayout) findViewById(R.id.camera_settings_layout_deep);
		}
		if (null == cameraModeIcon) {
			cameraModeIcon = (ImageView) findViewById(R.id.camera_mode_icon_deep);
		}
		if (ClickAction.CLICK_ENABLE == state) {
			if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
				cameraSettingsLayout.setVisibility(View.VISIBLE);
			}
			cameraModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_shutter));

		} else if (ClickAction.CLICK_DISABLE == state) {
			cameraModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable));
		} else if (ClickAction.BRING_BACK_CAM == state) {
			cameraSettingsLayout.setVisibility(View.GONE);
			galleryContainer.setVisibility(View.GONE);
			cameraModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable));
			settingsOptions.setWeightSum(45);
		}
		cameraClickState = state;
	}

	@Override
	protected void refreshCameraClickState() {
		if (ClickAction.BRING_BACK_CAM != cameraClickState) {
			setCameraClickState(ClickAction.CLICK_ENABLE);
		}

	}

	/**
	 * Returns BRING_BACK_CAM when the controller is stopped, or, when there is no controller, when
	 * the camera-off text is visible. Otherwise the shutter is enabled when nothing has been
	 * shared yet or the sent value is at least 0.6. For example, with 3 images shared and a value
	 * of 0.4 it returns CLICK_DISABLE, and with 0.6 it returns CLICK_ENABLE.
	 */
	private ClickAction computeCameraClickState() {
		if (null != pipController) {
			if (pipController.isStopped())
				return ClickAction.BRING_BACK_CAM;
		} else {
			if (View.VISIBLE == findViewById(R.id.cameraOffText).getVisibility())
				return ClickAction.BRING_BACK_CAM;
		}
		if ((0 == liveTribeManager.getNumerImagesShared()) || (0.6f <= liveTribeManager.getImageSentPercentage()))
			return ClickAction.CLICK_ENABLE;
		return ClickAction.CLICK_DISABLE;
	}

	/**
	 * Runs at the end of updateModeLayout: in camera mode enterCameraPreview has just set
	 * cameraPreviewVisible, so the camera view is finished; every other mode removes the pip
	 * frame.
	 */
	private void updateCameraState() {
		if (cameraPreviewVisible) {
			enterCameraMode();
		} else {
			removePipLayout();
		}
	}

	/**
	 * Finishes camera setup for the manager's camera mode. With the camera small, a running
	 * controller gets its preview started and attached, while a stopped one is resumed. The
	 * shutter is only raised to CLICK_ENABLE here, never lowered. With the camera full screen, it
	 * posts a pip layout update and shows the image thumbnail and its cover.
	 */
	final void enterCameraMode() {
		if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			coverImageHolder.setVisibility(View.VISIBLE);
			pipController.showPreview();
			if (!pipController.isStopped()) {
				pipController.startPreview();
				pipController.addPreview();
			} else {
				pipController.resumePreview();
			}
			if (ClickAction.CLICK_ENABLE == computeCameraClickState()) {
				setCameraClickState(ClickAction.CLICK_ENABLE);
			}
		} else if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			updatePipLayout();
			coverImageHolder.setVisibility(View.VISIBLE);
			pipImageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes whatever occupies the small frame under the local pipMode. A small camera is fully
	 * torn down: the preview is stopped, hidden and removed, the reset timer is cancelled, and the
	 * shutter is set to BRING_BACK_CAM. A small image only has its thumbnail and cover hidden.
	 */
	final void removePipLayout() {
		if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == pipMode) {
			pipController.stopPreview();
			coverImageHolder.setVisibility(View.GONE);
			pipController.hidePreview();
			pipController.removePreview();
			pipController.cancelResetTimer();
			setCameraClickState(ClickAction.BRING_BACK_CAM);
		} else if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == pipMode) {
			Log2.logInfo(TAG, " REMOVING IMAGE PIP");
			coverImageHolder.setVisibility(View.GONE);
			pipImageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the layout update through runOnUiThread; from a worker thread it is only queued, so
	 * callers cannot rely on the new layout being applied when this returns.
	 */
	final void updatePipLayout() {
		runOnUiThread(new LiveHostActivityClosure18(this));
	}

	/**
	 * Matches the mode string exactly and case-sensitively; any other value leaves the icon
	 * unchanged, and mode must not be null.
	 */
	private void setFlashIcon(String mode) {
		if (mode.equals("on")) {
			cameraFlashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
		} else if (mode.equals("off")) {
			cameraFlashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
		} else if (mode.equals("auto")) {
			cameraFlashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_auto));
		}
	}

	@Override
	protected ImageManager getImageManager() {
		if (tribeClient instanceof LiveTribeHost) {
			LiveTribeHost liveTribeHost = (LiveTribeHost) tribeClient;
			liveTribeManager = liveTribeHost.getLiveTribeMgr();
		} else if (tribeClient instanceof LiveTribeClient) {
			LiveTribeClient liveTribeClient = (LiveTribeClient) tribeClient;
			liveTribeManager = liveTribeClient.getLiveTribeMgr();
		}

		return liveTribeManager;
	}

	@Override
	protected ArrayList<DrawInitData> getOverlayList() {
		ArrayList<DrawInitData> drawListItemArrayList = null;
		if(tribeClient instanceof LiveTribeHost){
			LiveTribeHost liveTribeHost = (LiveTribeHost)tribeClient;
			if(null != liveTribeHost.getDrawInitIntf())
				drawListItemArrayList = liveTribeHost.getDrawInitIntf().getDrawInitInfo();
		}else if(tribeClient instanceof  LiveTribeClient){
			LiveTribeClient liveTribeClient = (LiveTribeClient)tribeClient;
			drawListItemArrayList = liveTribeClient.getDrawInitIntf().getDrawInitInfo();
		}

		return drawListItemArrayList;
	}

	@Override
	protected void onPrepareDisplay() {
		if (ImageViewMode.GRID_MODE == viewMode) {
			viewMode = ImageViewMode.FULLSCREEN_MODE;
			updateViewMode();
			pointerMenuItem.setVisible(true);
			cameraMenuItem.setVisible(true);
		} else if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			liveTribeManager.setCameraMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
			if (null != pointerMenuItem) {
				pointerMenuItem.setVisible(true);
			} else {
				galleryPending = true;
			}
		}
	}

	/**
	 * A true argument shows the disabled pointer icon; otherwise the icon follows the compositor's
	 * own pointer colour, and any colour other than red, blue or green falls back to the yellow
	 * icon.
	 */
	private void updatePointerIcon(boolean disable) {
		if (disable) {
			pointerMenuItem.setIcon(getResources().getDrawable(R.drawable.disable_pointer_button_action));
		} else if (frameCompositorView.getSelfPointerColor() == Color.RED) {
			pointerMenuItem.setIcon(getResources().getDrawable(R.drawable.ptr_red_enable));
		} else if (frameCompositorView.getSelfPointerColor() == Color.BLUE) {
			pointerMenuItem.setIcon(getResources().getDrawable(R.drawable.ptr_blue_enable));
		} else if (frameCompositorView.getSelfPointerColor() == Color.GREEN) {
			pointerMenuItem.setIcon(getResources().getDrawable(R.drawable.ptr_green_enable));
		} else {
			pointerMenuItem.setIcon(getResources().getDrawable(R.drawable.ptr_yellow_enable));
		}
	}

	@Override
	protected void setActiveViewFullscreen() {
		super.setActiveViewFullscreen();
		if (liveTribeManager.getTribeMode() == ImageMode.MODE_GALLERY) {
			if (null != pointerMenuItem) {
				if (View.GONE == galleryPager.getVisibility()) {
					pointerMenuItem.setVisible(true);
				} else {
					pointerMenuItem.setVisible(false);
				}
			}
		} else if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			pointerMenuItem.setVisible(true);
		} else if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			if (null != pointerMenuItem) {
				pointerMenuItem.setVisible(false);
			}
		}
	}

	@Override
	protected void refreshGridView() {
		super.refreshGridView();
		if (liveTribeManager.getTribeMode() != ImageMode.MODE_GALLERY) {
			if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
				hideCameraControls();
			}
		}
	}

	@Override
	protected void setActiveView() {
		super.setActiveView();
		if ((null != pipController) && pipController.hasPreview()) {
			setPipMode(liveTribeManager.getCameraMode());
		}
		if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == liveTribeManager.getCameraMode()) {
			if (cameraPreviewVisible) {
				if (ClickAction.CLICK_ENABLE == computeCameraClickState()) {
					setCameraClickState(ClickAction.CLICK_ENABLE);
				}
			} else {
				setCameraClickState(ClickAction.BRING_BACK_CAM);
			}
		} else {
			if (ClickAction.CLICK_ENABLE == computeCameraClickState()) {
				setCameraClickState(ClickAction.CLICK_ENABLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		pointerEnabled = false;
		// The manager is needed before the CameraController and the size calculations that follow,
		// so it is fetched first.
		liveTribeManager = (LiveTribeManager) getImageManager();
		imageList = app.getSessionManager().getContentSourceView();
		cameraAndButtons = (RelativeLayout) findViewById(R.id.camera_and_buttons);
		noImagesText = findViewById(R.id.no_images_text);
		pipImageLayout = (RelativeLayout) findViewById(R.id.pipImage_Layout);
		pipImage = (ImageView) findViewById(R.id.pipImage);
		pipImage.setOnClickListener(pipClickListener);
		coverImageHolder = findViewById(R.id.dummy_pipLayout);
		// The controller owns the camera inside the camera_and_buttons container and starts on
		// camera id 0.
		pipController = new CameraController(app, pipCallback, cameraAndButtons, tribeClient.getTribeID());
		pipController.setCameraId(0);
		pipImageLayout.setVisibility(View.VISIBLE);
		pipController.updateDisplayOrientation(this);
		double currentScale = pipController.getAspectRatio();
		// Pip params are first built here from the controller's aspect ratio; this needs
		// pipImageLayout and pipImage to be found earlier.
		applyImageMetrics(computeDisplaySize(liveTribeManager.getmCurrentShareOrientation(), currentScale));
		initCameraViews();
		// The swap button exists only once initCameraViews has found it.
		pipController.checkSingleCamera();
		resetDisplayText();
		setShareOrientation(liveTribeManager.getmCurrentShareOrientation());
		// Pointer taps on the compositor come back through onPointer, which toggles the controls.
		frameCompositorView.setPointerCallback(this);
		galleryDoneLayout = (RelativeLayout) findViewById(R.id.gallery_done_layout);
		galleryDoneLayout.setOnClickListener(galleryDoneClickListener);
		galleryDoneLayout.setVisibility(View.GONE);
		galleryPending = false;
		indeterminateProgress = (ProgressBar) findViewById(R.id.progress_bar_connecting_call);
		indeterminateProgress.setVisibility(View.GONE);
		indeterminateProgress.setIndeterminate(true);
		progressView.setVisibility(View.GONE);
		// The activity starts in gallery mode; onResume uses this to decide which view to show
		// first.
		liveTribeManager.setTribeMode(ImageMode.MODE_GALLERY);
	}

	@Override
	protected void initCameraViews() {
		super.initCameraViews();
		cameraSettingsSelector = (ImageView) findViewById(R.id.camera_settings_selector_deep);
		cameraSettingsSelector.setVisibility(View.INVISIBLE);
		galleryContainer.setVisibility(View.GONE);
		if (null == cameraSettingsLayout) {
			cameraSettingsLayout = (RelativeLayout) findViewById(R.id.camera_settings_layout_deep);
		}
		cameraSettingsLayout.setVisibility(View.VISIBLE);
		cameraSettingsLayout.setOnClickListener(cameraSettingsClickListener);
		cameraFlashIcon = (ImageView) findViewById(R.id.camera_flash_icon_deep);
		cameraFlashLayout = (RelativeLayout) findViewById(R.id.camera_flash_layout_deep);
		cameraFlashLayout.setOnClickListener(flashClickListener);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
			cameraFlashLayout.setVisibility(View.GONE);
		swapCameraLayout = (RelativeLayout) findViewById(R.id.swap_camera_layout_deep);
		swapCameraLayout.setOnClickListener(swapCameraClickListener);
		showGridIcon = (ImageView) findViewById(R.id.show_camera_grid_icon_deep);
		showGridLayout = (RelativeLayout) findViewById(R.id.show_camera_grid_layout_deep);
		showGridLayout.setOnClickListener(showGridClickListener);
		if (null == cameraModeIcon) {
			cameraModeIcon = (ImageView) findViewById(R.id.camera_mode_icon_deep);
		}
		intribeBackground = (ImageView) findViewById(R.id.intribe_background);
		galleryPager = (ViewPager) findViewById(R.id.gallery_pager);
		galleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
		((BaseGalleryPagerAdapter) galleryAdapter).setShowCamera(configFlags.contains(Integer.valueOf(2049)));
		galleryPager.setAdapter(galleryAdapter);
		// The selector writes picks into selectedImages, starting from the session's current
		// selected and locked items.
		imageSelection = new SelectorTemplate<GalleryImage>(selectedImages, imageList.getSelectedItems(),
				imageList.getLockedItems());
		foldersFragment = ((BaseGalleryPagerAdapter) galleryAdapter).getFoldersFragment();
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.chaton_actionbar_background));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		showActionBar();
		// When the session already has selected images the picker stays hidden, so the chosen
		// images are shown instead.
		if (app.getSessionManager().getContentSourceView().getSelectedItems().size() > 0) {
			galleryPager.setVisibility(View.GONE);
		} else {
			galleryPager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Positions the small frame from 24 dp margins. At density 2 the margin is 48 px. For a
	 * portrait small camera, a computed display height of 2000 px on a 1920 px screen gives
	 * topMargin 40, so the bottom margin is 40 + 192 = 232 px and the left margin 24 px. A small
	 * image sits bottom-left in portrait and bottom-right in landscape.
	 */
	private void updatePipMargins() {
		fullscreenEnabled = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true
				: false;

		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		if (fullscreenEnabled) {

			if (pipMode == PipLayout.CAM_PIP_IMAGE_FULL_SCREEN) {
				ImageMetrics imageMetric = computeDisplaySize(1, (double) (16.0 / 9.0));
				int height = Utils.getScreenHeight((Context) app);
				int topMargin = (imageMetric.getHeight() - height) / 2;
				pipLayoutParams.setMargins(margin / 2, 0, 0, topMargin + 4 * margin);
				pipController.applyLayout(pipLayoutParams, true);
			} else {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pipImageLayout.getLayoutParams();
				// Passing 0 to addRule clears the opposite alignment that a previous orientation
				// set, so the two side rules are never active together.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.setMargins(margin / 2, 0, 0, 4 * margin);
				pipImageLayout.setLayoutParams(lp);

			}

		} else {

			if (pipMode == PipLayout.CAM_PIP_IMAGE_FULL_SCREEN) {
				ImageMetrics imageMetric = computeDisplaySize(2, (double) (16.0 / 9.0));
                int width =Utils.getScreenWidth((Context) app);
                // In landscape, with a computed width of 2000 px on a 1920 px screen and density
                // 2, leftMargin is 40 and the right margin is 96 + 20 = 116 px. The bottom margin
                // is a quarter of 48 dp, that is 12 dp.
                int leftMargin = (imageMetric.getWidth() - width)/2;
                int changeMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

                pipLayoutParams.setMargins(0,0,2*margin + (leftMargin)/2,changeMargin/4);
				pipController.applyLayout(pipLayoutParams, true);

			} else {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pipImageLayout.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.setMargins(0, 0, 4 * margin, margin / 2);
				pipImageLayout.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Configures the views for the current tribe mode. Camera mode shows the shutter and settings,
	 * opens the preview and places the image small. Gallery mode hides and releases the camera.
	 * Any other mode shows the background and the one-time flow popup. Every branch ends in
	 * updateCameraState.
	 */
	private void updateModeLayout() {
		switch (liveTribeManager.getTribeMode()) {
		case MODE_CAMERA:
			cameraModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_shutter));
			cameraModeIcon.setOnClickListener(shutterClickListener);
			cameraModeIcon.setVisibility(View.VISIBLE);
			intribeBackground.setVisibility(View.GONE);
			cameraSettingsLayout.setVisibility(View.VISIBLE);
			settingsOptions.setWeightSum(60);
			enterCameraPreview();
			showImagePip();
			setCameraClickState(ClickAction.CLICK_ENABLE);
			setControlsHidden(false);
			pointerActive = true;
			galleryDoneLayout.setVisibility(View.GONE);
			break;
		case MODE_GALLERY:
			intribeBackground.setVisibility(View.GONE);
			cameraSettingsLayout.setVisibility(View.GONE);
			cameraModeIcon.setVisibility(View.GONE);
			setCameraSettingsVisibility(View.INVISIBLE);
			settingsOptions.setWeightSum(45);
			hideCameraPreview();
			break;
		default:
			cameraModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.shoot_send));
			intribeBackground.setVisibility(View.VISIBLE);
			cameraSettingsLayout.setVisibility(View.GONE);
			settingsOptions.setWeightSum(45);
			hideCameraPreview();
			showFlowInfoPopup();
			break;
		}
		updateCameraState();
	}

	/**
	 * Reads the tribe mode and discards the result; the call changes no state in this class.
	 */
	private void refreshTribeMode() {
		liveTribeManager.getTribeMode();
	}

	/**
	 * Shows the start-flow popup only while the user has not opted out and the manager has not yet
	 * shown it. The fragment tag check keeps a second copy from stacking up.
	 */
	private void showFlowInfoPopup() {
		boolean showNeverAgainCheckbox = !SharedPrefManager.getDontShowAgainSettings(app).isStartTribeFlow();
		if (showNeverAgainCheckbox && !liveTribeManager.getFlowInfoPopupShown()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (null == fragmentManager.findFragmentByTag("fragment_startTribeFlowPopup")) {
				flowInfoPopup = new FlowInfoPopup();
				flowInfoPopup.setCancelable(true);
				flowInfoPopup.setTitleHidden();
				flowInfoPopup.setCheckBoxEnabled();
				flowInfoPopup.setPrimaryText("Select camera to click and share.");
				flowInfoPopup.setSecondaryText("Choose from gallery to share your pictures.");
				flowInfoPopup.setPositiveActionClickListener(chatMessageCallbacks);
				flowInfoPopup.show(fragmentManager, "fragment_startTribeFlowPopup");
				liveTribeManager.setFlowInfoPopupShown();
			}
		}
	}

	/**
	 * Sizes the preview and thumbnails from the given metrics. When the preview is narrower than
	 * 16:9, one side is fixed to the display and the other is scaled. Thumbnails are one fifth of
	 * the preview height. For a 1080x1920 preview, thumbHeight is 384 and thumbWidth is 384 ×
	 * 0.5625 = 216. A zero preview height yields a zero-size thumbnail, because the ratio is
	 * computed in double and NaN casts to 0.
	 */
	private void applyImageMetrics(ImageMetrics metrics) {
		fullscreenEnabled = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true
				: false;
		previewWidth = metrics.getWidth();
		previewHeight = metrics.getHeight();
		ImageMetrics displayMetrics = computeDisplaySize(metrics.getRotation(), (double) (16.0 / 9.0));
		int marginLeft = 0;
		int marginTop = 0;
		// Example: in rotation 2 with a display of 1920x1080 at a larger scale, previewHeight
		// becomes 1080 and previewWidth becomes scale × 1080. marginLeft is whatever width is left
		// over.
		if (metrics.getScale() < displayMetrics.getScale()) {
			if (2 == metrics.getRotation()) {
				previewHeight = displayMetrics.getHeight();
				previewWidth = (int) (metrics.getScale() * previewHeight);
				marginLeft = displayMetrics.getWidth() - previewWidth;
			} else if (1 == metrics.getRotation()) {
				previewWidth = displayMetrics.getWidth();
				previewHeight = (int) (metrics.getScale() * previewWidth);
				marginTop = displayMetrics.getHeight() - previewHeight;
			}
		}
		thumbWidth = previewWidth / 5;
		thumbHeight = previewHeight / 5;
		thumbWidth = (int) (thumbHeight * ((double) previewWidth / previewHeight));
		fullPipLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
		fullPipLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fullPipLayoutParams.setMargins(marginLeft, marginTop, 0, 0);
		pipLayoutParams = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
		if (fullscreenEnabled) {
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		pipImage = (ImageView) findViewById(R.id.pipImage);
		RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) pipImage.getLayoutParams();
		RelativeLayout.LayoutParams lpImageLayout = (RelativeLayout.LayoutParams) pipImageLayout.getLayoutParams();

		// Whether the image thumbnail needs swapped width and height depends on the decoder's
		// image orientation against the screen orientation; any orientation value other than 1 or
		// 2 leaves the existing params untouched.
		if (liveTribeManager.getImageDecoder().getOrientation() == 1 && fullscreenEnabled) {
			lpImageLayout.width = thumbWidth;
			lpImageLayout.height = thumbHeight;
			lpImage.width = thumbWidth;
			lpImage.height = thumbHeight;
		} else if (liveTribeManager.getImageDecoder().getOrientation() == 1 && !fullscreenEnabled) {
			lpImageLayout.height = thumbWidth;
			lpImageLayout.width = thumbHeight;
			lpImage.height = thumbWidth;
			lpImage.width = thumbHeight;
		} else if (liveTribeManager.getImageDecoder().getOrientation() == 2 && fullscreenEnabled) {
			lpImageLayout.height = thumbWidth;
			lpImageLayout.width = thumbHeight;
			lpImage.height = thumbWidth;
			lpImage.width = thumbHeight;
		} else if (liveTribeManager.getImageDecoder().getOrientation() == 2 && !fullscreenEnabled) {
			lpImageLayout.width = thumbWidth;
			lpImageLayout.height = thumbHeight;
			lpImage.width = thumbWidth;
			lpImage.height = thumbHeight;
		}

		pipImage.setLayoutParams(lpImage);
		pipImageLayout.setLayoutParams(lpImageLayout);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullscreenLayout(true);
			applyCameraButtonLayout(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullscreenLayout(false);
			applyCameraButtonLayout(false);
		}
		resetDisplayText();
		double currentScale = pipController.getAspectRatio();
		applyImageMetrics(computeDisplaySize(liveTribeManager.getmCurrentShareOrientation(), currentScale));
		pipController.updateDisplayOrientation(this);
		pipController.setFlashMode(pipController.getFlashMode2());
		if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
			setPipMode(pipMode);
		}
		updateActionBarMargin();
		frameCompositorView.setPointerCallback(this);
		if (pointerEnabled)
			frameCompositorView.setPointerShown(false, this);
		else
			frameCompositorView.setPointerShown(true, this);
		setCameraColumns(newConfig.orientation);
	}

	/**
	 * Clears the overlay text; the progress layout is hidden only while nothing has been shared.
	 */
	private void resetDisplayText() {
		liveTribeManager.setDisplayTextFlag(false);
		super.updateDisplayText("");
		if (0 == liveTribeManager.getNumerImagesShared()) {
			((RelativeLayout) findViewById(R.id.progress_layout)).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		Log2.logError("TRIBE_MERGE", "Live host activity resumed");
		onResumeReceivers();
		pipController.resume();
		pipController.updateDisplayOrientation(this);
		cameraPreviewVisible = false;
		double currentScale = pipController.getAspectRatio();
		resetDisplayText();
		applyImageMetrics(computeDisplaySize(liveTribeManager.getmCurrentShareOrientation(), currentScale));
		setPipMode(pipMode);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullscreenLayout(true);
			applyCameraButtonLayout(true);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullscreenLayout(false);
			applyCameraButtonLayout(false);
		}
		setCameraColumns(getResources().getConfiguration().orientation);
		registerReceiver(imageDisplayedReceiver, new IntentFilter("belneto.nettribes.HANDLE_IMAGE_DISPLAYED"), getString(R.string.app_broadcast_permission), null);
		// The manager keeps the flash mode across pauses; it is copied from the controller only
		// the first time, when nothing has been stored yet.
		if (liveTribeManager.getFlashMode() == null) {
			liveTribeManager.setFlashMode(pipController.getFlashMode2());
		}
		pipController.setFlashMode(liveTribeManager.getFlashMode());
		pointerActive = true;
		cameraSettingsPaused = false;
		frameCompositorView.setPointerShown(true, this);
		updateModeLayout();
		refreshTribeMode();
		int selectedImagesCount = getDisplayIndex();
		if (liveTribeManager.getTribeMode() == ImageMode.MODE_GALLERY) {
			if (selectedImagesCount > 0) {
				showGalleryItem(selectedImagesCount - 1);
				enterGalleryView();
				galleryDoneLayout.setVisibility(View.GONE);
			} else if (selectedImagesCount == 0) {
				showGalleryItem(0);
				enterGalleryView();
				galleryDoneLayout.setVisibility(View.GONE);
			} else {
				viewMode = ImageViewMode.GALLERY;
			}
		} else {
			showImagePip();
			if (cameraPreviewVisible) {
				removePipLayout();
				cameraPreviewVisible = false;
			}
		}
	}

	/**
	 * The flag is set before the camera is opened, so updateCameraState, run next in
	 * updateModeLayout, takes the enterCameraMode path.
	 */
	private void enterCameraPreview() {
		cameraPreviewVisible = true;
		pipController.openCamera();
		pipController.showPreview();
		pipController.startPreview();
		pipController.addPreview();
	}

	/**
	 * Undoes enterCameraPreview in reverse order and ends with release, so the camera has to be
	 * reopened through enterCameraPreview before its preview is shown again.
	 */
	final void hideCameraPreview() {
		cameraPreviewVisible = false;
		pipController.removePreview();
		pipController.cancelResetTimer();
		pipController.stopPreview();
		pipController.hidePreview();
		pipController.release();
	}

	/**
	 * Sets the manager's camera mode and the local pipMode together, so the two stay in step for
	 * later branches.
	 */
	final void showImagePip() {
		liveTribeManager.setCameraMode(PipLayout.IMAGE_PIP_CAM_FULL_SCREEN);
		setPipMode(PipLayout.IMAGE_PIP_CAM_FULL_SCREEN);
		showGridLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		pipController.release();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		liveTribeManager.setFlashMode(pipController.getFlashMode2());
		pipController.pause();
		unregisterReceiver(imageDisplayedReceiver);
	}

	/**
	 * A GONE request hides the selector as INVISIBLE, and setGalleryVisibility turns INVISIBLE
	 * into GONE. Passing INVISIBLE therefore leaves the gallery strip GONE and the selector
	 * INVISIBLE, while VISIBLE shows both.
	 */
	private void setCameraSettingsVisibility(int visibility) {
		setGalleryVisibility(visibility);
		cameraSettingsSelector.setVisibility(visibility == View.GONE ? View.INVISIBLE : visibility);
	}

	private void setGalleryVisibility(int visibility) {
		galleryContainer.setVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
	}

	@Override
	protected void onLayoutChanged(boolean isFullscreen) {
		super.onLayoutChanged(isFullscreen);
		getResources().getInteger(R.integer.intribe_item_padding);
	}

	@Override
	protected void arrangeCameraButtons(boolean landscape) {
		super.arrangeCameraButtons(landscape);
		int padding = getResources().getInteger(R.integer.intribe_item_padding);
		if (!landscape) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraSettingsLayout.getLayoutParams();
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = Utils.dpToPx(0, cameraSettingsLayout);
			cameraSettingsLayout.setPadding(Utils.dpToPx(padding, cameraSettingsLayout), 0,
					Utils.dpToPx(padding, cameraSettingsLayout), 0);
			cameraSettingsLayout.setLayoutParams(layoutParams);
			settingsOptions.removeAllViews();
			settingsOptions.addView(firstView);
			settingsOptions.addView(cameraSettingsLayout);
			settingsOptions.addView(lastView);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraSettingsLayout.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = Utils.dpToPx(0, cameraSettingsLayout);
			cameraSettingsLayout.setPadding(0, Utils.dpToPx(padding, cameraSettingsLayout), 0,
					Utils.dpToPx(1, cameraSettingsLayout));
			cameraSettingsLayout.setLayoutParams(layoutParams);
			settingsOptions.removeAllViews();
			settingsOptions.addView(lastView);
			settingsOptions.addView(cameraSettingsLayout);
			settingsOptions.addView(firstView);
		}
	}

	@Override
	protected void updateButtonGroupOrientation(boolean landscape) {
		if (!landscape) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingsOptions
					.getLayoutParams();
			layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.addRule(RelativeLayout.ABOVE, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			settingsOptions.setOrientation(LinearLayout.VERTICAL);
			settingsOptions.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingsOptions
					.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			settingsOptions.setOrientation(LinearLayout.HORIZONTAL);
			settingsOptions.setLayoutParams(layoutParams);
		}
	}

	@Override
	public Selector<GalleryImage> getSelector() {
		return imageSelection;
	}

	@Override
	public void onSelectionChanged() {
		if (null != foldersFragment) {
			foldersFragment.refresh();
		}
		if (liveTribeManager.getTribeMode() == ImageMode.MODE_GALLERY) {
			if (imageSelection.size() == 0) {
				galleryDoneLayout.setVisibility(View.GONE);
			} else {
				galleryDoneLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public List<GalleryImage> getGalleryImages() {
		return selectedImages;
	}

	@Override
	public void onTabShown() {
	}

	@Override
	public void onTabHidden() {
	}

	/**
	 * Copies the picked images into the session, hides the picker and notifies the tribe, then
	 * shows one image full screen. numImages is read before the session selection is replaced. An
	 * index of -1 shows the image one below the session's selected count when there was a prior
	 * selection, and the first image otherwise. pipMode is set directly, without calling
	 * setPipMode.
	 */
	public void showGalleryItem(int index) {
		int numImages = imageList.getSelectedItems().size();
		List<GalleryImage> images = imageSelection.getSelection();
		app.getSessionManager().getContentSourceView().setSelectedItems(images);
		galleryPager.setVisibility(View.GONE);
		app.getCurrentTribe().contentSelected();
		refreshThumbnails();
		viewMode = ImageViewMode.FULLSCREEN_MODE;
		if (index == -1) {
			if (numImages > 0) {
				showImageByPath(images.get(imageList.getSelectedItems().size() - 1).getPath());
			} else {
				showImageByPath(images.get(0).getPath());
			}
		} else {
			showImageByPath(images.get(index).getPath());
		}
		updateModeLayout();
		if (null != galleryMenuItem && null != gridViewMenuItem && null != pointerMenuItem) {
			galleryMenuItem.setVisible(true);
			gridViewMenuItem.setVisible(true);
			pointerMenuItem.setVisible(true);
		}
		pipMode = PipLayout.CAM_PIP_IMAGE_FULL_SCREEN;
	}

	/**
	 * Closes the picker when the session already has selected images, then reapplies the mode
	 * layout.
	 */
	private void refreshGalleryState() {

		if (imageList.getSelectedItems().size() > 0) {
			galleryPager.setVisibility(View.GONE);
			galleryMenuItem.setVisible(true);
			pointerMenuItem.setVisible(true);
		}
		updateModeLayout();
	}

	@Override
	public void onBackPressed() {
		boolean handled = null != foldersFragment && foldersFragment.handleBack();
		if (null != foldersFragment && !handled) {
			if (imageSelection.reset()) {
				onSelectionChanged();
			}
			if (galleryDoneLayout.getVisibility() == View.VISIBLE) {
				galleryDoneLayout.setVisibility(View.GONE);
			} else if (galleryPager.getVisibility() == View.VISIBLE) {
				refreshGalleryState();
			}
		}
		if (viewMode == ImageViewMode.GRID_MODE) {
			handled = true;
			// True in camera mode with the camera full screen, or in a mode that is neither
			// gallery nor camera; gallery mode and a small camera take the else branch.
			if (liveTribeManager.getTribeMode() != ImageMode.MODE_GALLERY
					&& ((liveTribeManager.getTribeMode() != ImageMode.MODE_CAMERA)
							|| (liveTribeManager.getCameraMode() != PipLayout.CAM_PIP_IMAGE_FULL_SCREEN))) {
				gridLayout.setVisibility(View.GONE);
				gridViewMenuItem.setTitle("Grid view on");
				enterCameraView();
			} else {
				gridLayout.setVisibility(View.GONE);
				gridViewMenuItem.setTitle("Grid View On");
				if (imageList.getSelectedItems().size() > 0) {
					if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
						enterGalleryView();
						showCameraOnly();
					} else {
						enterGalleryView();
					}
				} else {
					enterGalleryMode();
				}
			}
		} else {
			if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
				if (liveTribeManager.getCameraMode() == PipLayout.IMAGE_PIP_CAM_FULL_SCREEN) {
					// Back from the full-screen camera switches to the gallery instead of the
					// default back handling.
					handled = true;
					liveTribeManager.setTribeMode(ImageMode.MODE_GALLERY);
					if (imageList.getSelectedItems().size() > 0) {
						enterGalleryView();
					} else {
						enterGalleryMode();
					}
				}
			}
		}
		// Runs only when nothing above handled back, so leaving a mode does not finish the activity.
		if (!handled)
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.Camera:
			enterCameraView();
			break;
		case R.id.Gallery:
			enterGalleryMode();
			break;
		case R.id.Pointer:
			togglePointer();
			break;
		case R.id.grid_view:
			toggleGridView();
			break;
		case R.id.add_participant:
			showAddParticipant();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Flips the compositor pointer, keeps pointerEnabled as the inverse of its shown state and
	 * updates the menu icon to match. Each toggle logs an analytics event with the new enabled
	 * flag.
	 */
	private void togglePointer() {
		HashMap<String, String> hashMap_Ptr = new HashMap<>();
		if (frameCompositorView.isPointerShown()) {
			frameCompositorView.setPointerShown(false, this);
			pointerEnabled = true;
			setControlsHidden(false);
			pointerActive = true;
			updatePointerIcon(true);
			hashMap_Ptr.put("TribePointerEnabled", String.valueOf(true));
			FlurryAgent.logEvent("TwCallPointerClicked", hashMap_Ptr);
		} else {
			pointerEnabled = false;
			updatePointerIcon(false);
			frameCompositorView.setPointerShown(true, this);
			hashMap_Ptr.put("TribePointerEnabled", String.valueOf(false));
			FlurryAgent.logEvent("TwCallPointerClicked", hashMap_Ptr);
		}
	}

	/**
	 * The thumbnail grid has three columns in landscape and two in portrait; an undefined
	 * orientation leaves the count unchanged.
	 */
	private void setCameraColumns(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			thumbnailGrid.setNumColumns(3);
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			thumbnailGrid.setNumColumns(2);
	}

	/**
	 * In landscape the shutter sits on the right edge, centred vertically. In portrait it is
	 * centred horizontally above the gallery strip. Each branch clears the rules of the other with
	 * addRule(rule, 0).
	 */
	private void applyCameraButtonLayout(boolean portraitMode) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraModeIcon.getLayoutParams();
		int margin = getResources().getInteger(R.integer.intribe_camera_button_margin);

		if (!portraitMode) {
			layoutParams.addRule(RelativeLayout.ABOVE, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.setMargins(0, 0, Utils.dpToPx(margin, cameraModeIcon), 0);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			layoutParams.addRule(RelativeLayout.ABOVE, galleryContainer.getId());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(0, 0, 0, Utils.dpToPx(margin, cameraModeIcon));
		}
		cameraModeIcon.setLayoutParams(layoutParams);
	}

	private void showAddParticipant() {
		// Asks the session manager to show the contact list for adding participants.
		app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
	}

	/**
	 * Toggles grid view, logs which way it went, and updates the menu title. Leaving the grid in
	 * camera mode with the camera full screen releases the preview before enterCameraView reopens
	 * it. With the camera small, it goes to the gallery view with the camera reduced to its icon.
	 */
	private void toggleGridView() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (viewMode != ImageViewMode.GRID_MODE) {
			viewMode = ImageViewMode.GRID_MODE;
			updateViewMode();
			hashMap.put("tribeType", tribeClient.tribeType().toString());
			FlurryAgent.logEvent("TwGridViewPressed", hashMap);
			FlurryUtils.logEventDebug("TwGridViewPressed", hashMap);
			gridViewMenuItem.setTitle("Grid view off");
		} else {
			viewMode = ImageViewMode.FULLSCREEN_MODE;
			updateViewMode();
			hashMap.put("tribeType", tribeClient.tribeType().toString());
			FlurryAgent.logEvent("TwFullScreenPressed", hashMap);
			FlurryUtils.logEventDebug("TwFullScreenPressed", hashMap);
			gridViewMenuItem.setTitle("Grid view on");
			if (liveTribeManager.getTribeMode() == ImageMode.MODE_CAMERA) {
				if (liveTribeManager.getCameraMode() == PipLayout.IMAGE_PIP_CAM_FULL_SCREEN) {
					hideCameraPreview();
					enterCameraView();
				} else {
					enterGalleryView();
					showCameraOnly();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.intribe_options_menu, menu);
		cameraMenuItem = menu.findItem(R.id.Camera);
		galleryMenuItem = menu.findItem(R.id.Gallery);
		gridViewMenuItem = menu.findItem(R.id.grid_view);
		addParticipantMenuItem = menu.findItem(R.id.add_participant);
		pointerMenuItem = menu.findItem(R.id.Pointer);
		galleryRefreshItem = new RefreshActionItem(this, R.drawable.hdr_gallery);
		galleryRefreshItem.setRefreshActionListener(new LiveHostActivityClosure9(this));
		galleryMenuItem.setActionView(galleryRefreshItem);
		cameraRefreshItem = new RefreshActionItem(this, R.drawable.hdr_camera);
		cameraRefreshItem.setRefreshActionListener(new LiveHostActivityClosure10(this));
		cameraMenuItem.setActionView(cameraRefreshItem);
		gridViewMenuItem.setVisible(false);
		galleryMenuItem.setVisible(false);
		pointerMenuItem.setVisible(false);
		gridViewMenuItem.setTitle("Grid view on");
		updatePointerIcon(false);
		if (viewMode == ImageViewMode.FULLSCREEN_MODE) {
			pointerMenuItem.setVisible(true);
			gridViewMenuItem.setVisible(true);
			galleryMenuItem.setVisible(true);
		}
		if (app.getCurrentTribe() instanceof LiveTribeHost) {
			addParticipantMenuItem.setVisible(true);
		} else {
			addParticipantMenuItem.setVisible(false);
		}

		return true;

	}

	/**
	 * Pushes the progress bar down by the action bar's current height so it sits below the
	 * overlaid bar.
	 */
	private void updateActionBarMargin() {
		ActionBar actionBar = getActionBar();
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) indeterminateProgress.getLayoutParams();
		marginParams.setMargins(0, actionBar.getHeight(), 0, 0);
		indeterminateProgress.setLayoutParams(marginParams);
		indeterminateProgress.requestLayout();
	}

	@Override
	protected void onNetworkQualityUpdated(final int quality) {
	}

	@Override
	public void onPointer() {
		Log2.logInfo(TAG, "Pointer callback called");
		if (pointerActive) {
			setControlsHidden(true);
			pointerActive = false;
		} else {
			setControlsHidden(false);
			pointerActive = true;
		}
	}

	/**
	 * Camera mode hides the action bar, settings, shutter and gallery strip, noting that the strip
	 * was open so it can be restored. Gallery mode hides only the settings and action bar. Other
	 * modes are left as they are.
	 */
	private void setControlsHidden(boolean hidden) {
		switch (liveTribeManager.getTribeMode()) {
		case MODE_CAMERA:
			if (hidden) {
				hideActionBar();
				if (galleryContainer.getVisibility() == View.VISIBLE) {
					cameraSettingsPaused = true;
					galleryContainer.setVisibility(View.GONE);
				}
				settingsOptions.setVisibility(View.GONE);
				cameraModeIcon.setVisibility(View.GONE);
			} else {
				if (cameraSettingsPaused)
					galleryContainer.setVisibility(View.VISIBLE);
				settingsOptions.setVisibility(View.VISIBLE);
				showActionBar();
				cameraModeIcon.setVisibility(View.VISIBLE);
			}
			break;
		case MODE_GALLERY:
			if (hidden) {
				settingsOptions.setVisibility(View.GONE);
				hideActionBar();
			} else {
				settingsOptions.setVisibility(View.VISIBLE);
				showActionBar();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void hideActionBar() {
		actionBar.hide();
	}

	@Override
	protected void showActionBar() {
		actionBar.show();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void resetToGalleryMode() {
		super.resetToGalleryMode();
		gridViewMenuItem.setTitle("Grid view on");
		liveTribeManager.setTribeMode(ImageMode.MODE_GALLERY);
		cameraPreviewVisible = false;
		setPipMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		removePipLayout();
	}
}
