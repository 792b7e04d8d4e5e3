/*
 * Runs a tribe screen for sharing pictures and videos. It switches between thumbnail, grid and
 * full-screen modes, shows hint text when no image is selected, and draws the shared image through
 * an OpenGL frame compositor view. That view is rebuilt whenever the share orientation changes.
 * Four broadcast receivers carry image position, draw-init, picture-info and sent-progress events
 * from the image manager into the title, hint text and progress ring. The image manager comes from
 * the overridable getImageManager in onCreate and is the state every method shares.
 * onResumeReceivers registers the receivers that onPause unregisters, so the two calls must stay
 * paired.
 */
package belneto.nettribes.imageUtils;

import android.animation.Animator;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;
import belneto.nettribes.UI.utils.HoloCircularProgressBar;
import belneto.nettribes.UI.utils.MenuItem2;
import belneto.nettribes.UI.utils.PopupMenu2;
import belneto.nettribes.UI.utils.QuickActionListener;
import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.framecompositor.FrameCompositor;
import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.framecompositor.ViewMode;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.gallery.ThumbnailAdapter;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.FeatureFlags;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeBaseActivity;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the loader callbacks so that a MediaStore query can be built over the file paths in
 * the master image list.
 */
public class ImageShareBaseActivity extends TribeBaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Starts in thumbnail mode; updateViewMode and the receivers branch on this value. The GALLERY
     * value set by resetToGalleryMode matches none of the updateViewMode branches, so
     * updateViewMode changes no views in that mode.
     */
    protected ImageViewMode viewMode = ImageViewMode.THUMBNAIL_MODE;

    /**
     * Created in setupFrameCompositor and set to null in releaseFrameCompositor, so it can be null
     * between those calls; that is why most uses test it first.
     */
    protected FrameCompositorView frameCompositorView;

    protected LinearLayout pictureContentParent;
    private RelativeLayout contentLayout;

    private FrameCompositor frameCompositor;

    private RelativeLayout.LayoutParams frameLayoutParams;

    protected GridView thumbnailGrid;
    protected TextView initialText;

    public ProgressBar indeterminateProgress;
    protected HoloCircularProgressBar progressView;
    /**
     * Filled in onParticipantsLoaded with the three per-participant bars, only when a current
     * tribe exists.
     */
    private ProgressBar[] participantProgressBars;
    /**
     * Written by setFullscreenLayout to record which of its two layouts was last applied.
     */
    protected boolean fullscreenEnabled = false;
    protected RelativeLayout gridLayout;
    public ThumbnailAdapter thumbnailAdapter;
    private TextView noMediaText;

    public LinearLayout settingsOptions;
    public View galleryContainer;
    protected View firstView;
    protected View lastView;
    private RelativeLayout selectToShareLayout;
    private RelativeLayout touchToPointHost;
    /**
     * The icon's tag holds the drawable id of the network state it shows; scheduleBadNetworkHide
     * reads that tag to decide whether to hide the icon.
     */
    ImageView badNetworkIcon = null;
    /**
     * Listeners/Receivers
     */
    private BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ImageInfo> tempMasterImageList = imageManager
                    .getMasterImageList();
            // Both extras default to -1, and the early return below drops any broadcast missing
            // either one, so a partial intent changes nothing.
            int viewIndex = intent.getIntExtra("ViewId", -1);
            int currentPosition = intent.getIntExtra("CurrentPosition", -1);
            ImageInfo currentImage = intent
                    .getParcelableExtra("CurrentPositionImageInfo");
            if (viewIndex == -1 || currentPosition == -1) {
                return;
            }
            // The image at the position replaces the broadcast copy, and its progress entry is
            // cleared and set back to 0 so the ring starts empty for it. Otherwise the manager's
            // own current image is kept.
            if (isNotCurrentImage(viewIndex, currentPosition, tempMasterImageList, currentImage)) {
                imageManager.removeSentPercentageEntry(viewIndex);
                currentImage = imageManager
                        .getImageInfoFromPosition(currentPosition);
                imageManager
                        .setImageSentPercentage(0f, viewIndex, currentImage);
            } else {
                currentImage = imageManager.getCurrentImage();
            }
            // Only image tribe clients track pointer counts. Switching to an image other than the
            // one being sent zeroes that image's count so that stale pointers are not counted
            // against it.
            if(tribeClient instanceof ImageTribeClient && (null != currentImage) && (null != imageManager.getCurrentImage())) {
                //when the user moves to another image(not currently sent to tribe) then set the no. of pointers to zero
                if(currentImage.getImageId() != imageManager.getCurrentImage().getImageId()) {
                    currentImage.setNoOfPointersSentToTribe(0);
                }
            }
            // This compares references, not image ids. The flag stays true only when the same
            // object is current, which includes both being null; that is the case the hint-text
            // branch below handles.
            boolean isCurrentImage = true;
            if(currentImage!=imageManager.getCurrentImage()) {
                isCurrentImage = false;
            }

            // The position is 0-based and the title 1-based; for example, position 2 in a list of
            // 5 gives " 3/5".
            setTitle(String.format(" %d/%d", currentPosition + 1,
                    tempMasterImageList.size()));
            if (viewMode == ImageViewMode.THUMBNAIL_MODE) {

                if (isCurrentImage) {
                    // Hint choice: covert captcha gets the swipe text and raises the flag. Other
                    // types, except the private tribe client, get the no-image help when the list
                    // is empty and the tap-a-thumbnail text otherwise. The private tribe client
                    // keeps the empty string.
                    if (imageManager.getCurrentImage() == null) {
                        imageManager.setDisplayText("");
                        if (tribeClient.tribeType() == TribeKind.COVERT_CAPTCHA) {
                            imageManager.setDisplayText(PictureTribeConsts.SWIPE_RIGHT_LEFT);
                            imageManager.setDisplayTextFlag(true);
                        }else if(tribeClient.tribeType() != TribeKind.PRIVATE_TRIBE_CLIENT &&
                                imageManager.getMasterImageList().isEmpty()){
                            imageManager.setDisplayText(PictureTribeConsts.NO_IMAGE_HELP_TEXT);
                        } else if(tribeClient.tribeType() != TribeKind.PRIVATE_TRIBE_CLIENT){
                            imageManager.setDisplayText(PictureTribeConsts.TAPP_ON_A_THUMBNAIL);
                        }
                        // updateDisplayText shows the text only while the display-text flag is set
                        // and no image is current; otherwise it hides the text view.
                        updateDisplayText(imageManager.getDisplayText());
                    }
                    initialText.bringToFront();
                }
            } else if (viewMode == ImageViewMode.FULLSCREEN_MODE) {
                setTitleMode();
            }

        }
    };

    /**
     * Returns true only when a broadcast image is present, the position lies inside the list, and
     * either the manager has no current image or the ids differ. For a list of 5, position 5 is
     * out of range and yields false, as does a null broadcast image.
     */
    protected boolean isNotCurrentImage(int viewIndex, int currentPosition, List<ImageInfo> tempMasterImageList, ImageInfo currentImage) {
        boolean isNotCurrent = false;
        if (null != currentImage && (currentPosition < tempMasterImageList.size())) {
            ImageInfo currImage = imageManager.getCurrentImage();
            if (null != currImage) {
                if (currentImage.getImageId() != currImage.getImageId()) {
                    isNotCurrent = true;
                }
            } else {
                isNotCurrent = true;
            }
        }
        return isNotCurrent;
    }

    /**
     * For image tribe clients that just connected, the manager is asked to dump its latest frame
     * again, but only if an image is currently shown.
     */
    @Override
    protected void onTribeUpdated(boolean connected, String msg) {
        super.onTribeUpdated(connected, msg);
        if (tribeClient instanceof ImageTribeClient) {
            if (connected) {
                ImageInfo currentImage = imageManager.getCurrentImage();
                if (currentImage != null) {
                    imageManager.dumpLatestFrame();
                }

            }
        }
    }

    /**
     * Assigned in onCreate from getImageManager. The base version returns null, so a subclass must
     * return a real manager, because onCreate calls it right away.
     */
    ImageManager imageManager = null;
    /**
     * Loader id taken once from the hashCode of a constant string, so every instance gets the same
     * id.
     */
    public final int mediaCursorId = "ms_crsr".hashCode();
    /**
     * Master list size, recounted in initViews and refreshThumbnails.
     */
    private int masterImageCount = 0;
    private TextView gotItText;
    private RelativeLayout msgImageSet1;
    private RelativeLayout msgImageSet2;
    private TextView messageText1;
    private TextView messageText2;
    private ImageView image1View;
    private ImageView image2View;
    RelativeLayout helpOverlay;

    /**
     * Handles the local INIT_DRAW broadcast for one view and channel. It stores the image's
     * orientation when valid. For channel 0 in a video tribe, it either reports the video as gone
     * or makes it current, stores its size and playing state, resets the ring and starts playback.
     * The video path is always updated last.
     */
    private BroadcastReceiver initDrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent ViewId or Channel is
                // read as view 0 or channel 0.
                int viewIndex = bundle.getInt("ViewId");
                int channel = bundle.getInt("Channel");

                ImageInfo image = imageManager
                        .getImageInfoFromPosition(viewIndex);
                // An invalid orientation leaves the manager's previous orientation in place rather
                // than overwriting it.
                int imageOrientation = ImageUtils.getImageOrientation(imageManager, image);
                if (ImageUtils.isImageOrientationValid(imageOrientation)) {
                    imageManager.setImageOrientation(imageOrientation);
                }
                if (channel == 0) {
                    if (imageManager.isVideoTribeClient()) {
                        int width = bundle.getInt("Width");
                        int height = bundle.getInt("Height");
                        // A null image means nothing exists at that position any more. A duration
                        // of -1 with no current image is handled the same way, since there is
                        // nothing to fall back to.
                        if (image == null) {
                            videoIsDeleted(viewIndex);
                            return;
                        } else if (image.getDuration() == -1) {
                            if (imageManager.getCurrentImage() == null) {
                                videoIsDeleted(viewIndex);
                                return;
                            }
                        }
                        // A real duration makes this view's image current. A -1 duration
                        // re-selects the manager's existing current position instead, so the image
                        // already shown keeps playing.
                        if (image.getDuration() != -1) {
                            imageManager.setCurrentImageFromPosition(viewIndex);
                        } else {
                            imageManager
                                    .setCurrentImageFromPosition(imageManager
                                            .getCurrentImagePosition());
                        }
                        imageManager.setImageWidth(width);
                        imageManager.setImageHeight(height);
                        imageManager.setVideoFinished(false);
                        imageManager.setVideoPlaying(true);
                        initialText.setVisibility(View.GONE);
                        progressView.setProgress(0);
                        getVideoDisplayText(viewIndex);
                    } else {
                        imageManager.setVideoPlaying(false);
                    }
                }
                if (image != null) {
                    imageManager.setVideoPath(image.getPath());
                } else {
                    imageManager.setVideoPath("");
                }

            }
        }

        // Shows the cannot-play toast, prefixed with the peer's name in video-chat tribes. It
        // leaves the screen through onBackPressed only when the missing video is the one currently
        // shown.
        public void videoIsDeleted(int viewIndex) {
            toastIsShowing = true;
            if (tribeClient.videoChatTribe()) {
                String peer = app.getPeerNameFromPeerId(tribeClient.getPeerId());
                Toast.makeText(getApplicationContext(),
                        peer
                                + Constants.CannotPlayVideoText,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        Constants.CannotPlayVideoText,
                        Toast.LENGTH_SHORT).show();
            }
            if (viewIndex == imageManager.getCurrentImagePosition()) {
                onBackPressed();
            }
        }

        private boolean toastIsShowing = false;

        // Reinitialises the GL lighting first. Then, for VIDEO tribes that are playing a current
        // image, it hands the client to the media splitter, starts playback into the texture view
        // at the stored size, and sets the volume from the orientation. It then swaps the
        // compositor view out for the texture view.
        private void getVideoDisplayText(int viewIndex) {
            glReinitils(viewIndex);
            if (tribeClient != null && tribeClient.tribeType() == TribeKind.VIDEO) {
                if (imageManager.getVideoPlaying()) {
                    if (imageManager.getCurrentImage() != null) {
                        app.getMediaSplitter().setTribeClient(tribeClient);
                        TextureView videoView = (TextureView) contentLayout
                                .findViewById(R.id.texture_view);
                        app.getMediaSplitter().startPlayback(
                                imageManager.getVideoPath(), videoView,
                                imageManager.getImageWidth(),
                                imageManager.getImageHeight());
                        if (app.getMediaSplitter() != null) {
                            app.getMediaSplitter()
                                    .setAudioVolume(
                                            ImageUtils.getVolumeFromScreenOrientation(
                                                    imageManager,
                                                    imageManager
                                                            .getImageOrientation()));
                        }
                        frameCompositorView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

        // Runs only for the current position or for -1 as a wildcard. It rebuilds lighting for the
        // stored orientation, replays every overlay's channel data into the compositor, and
        // refreshes the lighting panel and info.
        private void glReinitils(int viewIndex) {

            if ((imageManager.getCurrentImagePosition() == viewIndex)
                    || viewIndex == -1) {
                int imageOrientation = imageManager
                        .getImageOrientation();
                imageManager.generateLighting(imageOrientation);
                ArrayList<DrawInitData> channelDataList = getOverlayList();
                if (channelDataList != null && !channelDataList.isEmpty()) {
                    for (DrawInitData data : channelDataList) {
                        frameCompositorView.initChannelData(data);
                    }
                }
                frameCompositorView
                        .updateLightingDebugPanelOrientation();
                frameCompositorView.updateLightingInfo();
            }

        }
    };

    /**
     * Handles PICTURE_INFO_TEXT broadcasts. In full-screen it refreshes the numeric title. In
     * thumbnail mode it sets the title to " Tribe" and builds the quest or pick hint for the tribe
     * type. In either mode it then records the first-touch pointer count on the current image.
     */
    private BroadcastReceiver pictureInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewMode == ImageViewMode.FULLSCREEN_MODE) {
                setTitleMode();
            } else if (viewMode == ImageViewMode.THUMBNAIL_MODE) {
                if (imageManager.getCurrentImage() == null) {
                    imageManager.setDisplayText("");
                    updateDisplayText(imageManager.getDisplayText());
                }
                List<ImageInfo> tempMasterImageList;
                tempMasterImageList = imageManager.getMasterImageList();
                setTitle(" Tribe");
                // The empty branch leaves the text unchanged when the flag is off and nothing is
                // shown; the type-specific texts below only apply otherwise.
                if (!imageManager.getDisplayTextFlag()
                        && imageManager.getCurrentImage() == null) {

                } else if (tribeClient instanceof ImageTribeClient
                        && ((ImageTribeClient) tribeClient)
                        .tribeType() != TribeKind.PRIVATE_TRIBE_CLIENT) {
                    if (tribeClient.tribeType() == TribeKind.PRIVATE_CAPTCHA) {
                        // Captcha numbering is 1-based and capped at the smaller of QUEST_SIZE and
                        // the list size. For example, quest position 0 with 3 images and a
                        // QUEST_SIZE of at least 3 gives "Pick #1 of 3". The roulette text below
                        // uses the raw 0-based position.
                        imageManager
                                .setDisplayText("Pick #"
                                        + (imageManager.getCurrentQuestPosition() + 1)
                                        + " of "
                                        + Math.min(
                                        Constants.QUEST_SIZE,
                                        imageManager
                                                .getMasterImageList().size()));
                    } else if (tribeClient.tribeType() == TribeKind.YTVIDEO_ROULETTE ||
                            tribeClient.tribeType() == TribeKind.ROULETTE) {
                        imageManager
                                .setDisplayText(Constants.ROULETTE
                                        + imageManager.getCurrentQuestPosition()
                                        + " of "
                                        + Math.min(
                                        Constants.QUEST_SIZE,
                                        imageManager
                                                .getMasterImageList().size()));
                    } else if(tribeClient.tribeType() == TribeKind.LIVE_SEE_THROUGH &&
                            imageManager.getMasterImageList().size() >=2){
                        imageManager
                                .setDisplayText("Pick any");
                    }
                }
                // A broadcast without ViewId is treated as a completed send: the percentage is
                // forced to 1.0, which makes updateImageSentProgress fade the ring out.
                int viewIndex = intent.getIntExtra("ViewId", -1);
                if (viewIndex == -1) {
                    imageManager.setImageSentPercentage(1.0f);
                    updateImageSentProgress();
                }
                updateDisplayText(imageManager.getDisplayText());
            }
            // set the no. of pointers sent to tribe
            if(tribeClient instanceof ImageTribeClient && null != imageManager.getCurrentImage()) {
                int initTouchPoints = imageManager.getNoOfFirstTouchPoints();
                imageManager.getCurrentImage().setNoOfPointersSentToTribe(initTouchPoints);
            }
            app.getSessionManager().logWhenPlaySentPeers(app, tribeClient);

        }
    };
    /**
     * Handles UPDATE_IMAGE_SENT_PROGRESS broadcasts; the intent carries no data, so the manager's
     * stored percentage is re-read.
     */
    private BroadcastReceiver sentProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateImageSentProgress();
            app.getSessionManager().logWhenPlaySentPeers(app, tribeClient);
        }
    };

    /**
     * A Google Plus tribe refuses the tap while offline. Covert captcha clears its hint. A null
     * adapter item falls back to re-showing the current image's path.
     */
    protected final AdapterView.OnItemClickListener thumbnailClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            ImageInfo imageInfo = (ImageInfo) thumbnailAdapter.getItem(position);
            if (tribeClient.tribeType() == TribeKind.GOOGLE_PLUS) {
                if (!app.isNetworkConnected()) {
                    Toast.makeText(getApplicationContext(),
                            "No network connectivity. Cannot share this image.",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            if (tribeClient.tribeType() == TribeKind.COVERT_CAPTCHA) {
                imageManager.setDisplayText("");
            }
            if (imageInfo != null) {
                showImageByPath(imageInfo.getPath());
            } else {
                ImageInfo currentImage = imageManager.getCurrentImage();
                if (currentImage != null) {
                    showImageByPath(currentImage.getPath());
                }
            }
        }

    };

    /**
     * Resolves a path to an image id by scanning the whole master list, so the last match wins.
     * For example, two entries with the same path and ids 4 and 9 resolve to 9; no match leaves id
     * 0 for the lookup. Only in NORMAL compositor mode does it display the image, and only if it
     * differs from the current one, clearing pointers at the same time. It then records thumbnail
     * use and hides the grid.
     */
    protected void showImageByPath(String imagePath) {
        if (frameCompositorView != null)
            frameCompositorView.setActiveViewId();
        imageManager.setDisplayTextFlag(false);
        imageManager.setDisplayText("");
        onPrepareDisplay();
        initialText.setVisibility(View.GONE);
        if (frameCompositorView != null
                && (ViewMode.NORMAL == frameCompositorView.getViewMode())) {
            imageManager.updateNextPrevImageButtonsVisiblity(false);
            int imageId = 0;
            List<ImageInfo> masterImageList = getImageManager()
                    .getMasterImageList();
            for (int i = 0; i < masterImageList.size(); i++) {
                if (masterImageList.get(i).getPath().equals(imagePath)) {
                    imageId = masterImageList.get(i).getImageId();
                }

            }
            ImageInfo image = imageManager.getImageInfoFromId(imageId);
            if (image != null) {
                ImageInfo currentImage = imageManager.getCurrentImage();
                if (currentImage != null) {
                    if (image.getImageId() != currentImage.getImageId()) {
                        imageManager.displayThisImage(image);
                        if (frameCompositorView != null)
                            frameCompositorView.clearAllPointers();
                    }
                } else {
                    imageManager.displayThisImage(image);
                    if (frameCompositorView != null)
                        frameCompositorView.clearAllPointers();
                }
            } else {
                Log2.logAtLevel("C57UI_ImageShareBaseActivity",
                        "Image is not in masterList! hmmm!! Strange..",
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
            tribeClient.setThumbnailUsed();
            gridLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Applies viewMode to the grid and compositor. Thumbnail and full-screen hide the grid and,
     * with no image shown, raise the flag so the hint appears. Grid mode shows the grid and lowers
     * the flag, clearing the hint text.
     */
    public void updateViewMode() {
        if (viewMode == ImageViewMode.THUMBNAIL_MODE) {
            gridLayout.setVisibility(View.GONE);
            setActiveView();
            if (imageManager.getCurrentImage() == null) {
                imageManager.setDisplayText(imageManager.getDisplayText());
                imageManager.setDisplayTextFlag(true);
                updateDisplayText(imageManager.getDisplayText());
            }
        } else if (viewMode == ImageViewMode.GRID_MODE) {
            if (thumbnailAdapter != null) {
                // The no-media label shows whenever there is no adapter or the adapter is empty.
                if (thumbnailAdapter.getCount() == 0) {
                    noMediaText.setVisibility(View.VISIBLE);
                } else {
                    noMediaText.setVisibility(View.GONE);
                }
            } else {
                noMediaText.setVisibility(View.VISIBLE);
            }
            gridLayout.setVisibility(View.VISIBLE);
            if (imageManager.getDisplayTextFlag()) {
                gridLayout.bringToFront();
            }
            refreshGridView();
            // Scrolls only when the adapter has a selection; -1 means nothing is selected.
            if (thumbnailAdapter.getSelectedPosition() != -1) {
                thumbnailGrid.smoothScrollToPosition(thumbnailAdapter
                        .getSelectedPosition());
            }
            if (imageManager.getCurrentImage() == null) {
                imageManager.setDisplayTextFlag(false);
                imageManager.setDisplayText("");
                updateDisplayText(imageManager.getDisplayText());
            }

        } else if (viewMode == ImageViewMode.FULLSCREEN_MODE) {
            setActiveViewFullscreen();
            gridLayout.setVisibility(View.GONE);
            if (imageManager.getCurrentImage() == null) {
                imageManager.setDisplayText(imageManager.getDisplayText());
                imageManager.setDisplayTextFlag(true);
                updateDisplayText(imageManager.getDisplayText());
            }
        }
    }

    /**
     * Deactivates the compositor pointer so that no pointer stays live while the grid covers the
     * picture, then records grid use on the client.
     */
    protected void refreshGridView() {
        if(frameCompositorView!=null)
       frameCompositorView.deactivatePointer();
        tribeClient.setGridViewUsed();
    }

    /**
     * Thumbnail and full-screen share the same default; subclasses can override either one
     * separately.
     */
    protected void setActiveView() {
        if (frameCompositorView != null)
            frameCompositorView.setActiveViewId();
    }

    protected void setActiveViewFullscreen() {
        if (frameCompositorView != null)
            frameCompositorView.setActiveViewId();
    }

    /**
     * Hides the parent of the window title view. Any exception, such as when no title view exists,
     * is swallowed so that the window flags below are still applied.
     */
    public void enterFullscreenFlags() {
        try {
            View v = (View) findViewById(android.R.id.title).getParent();
            v.setVisibility(View.GONE);
        } catch (Exception e) {
            // ignored
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void setWindowBackground(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * With the flag set and no image current, it disables the compositor, resets sent progress,
     * hides the navigation buttons and progress layout, and shows the text. Otherwise it
     * re-enables the compositor, hides the text and shows the progress layout.
     */
    protected void updateDisplayText(final String text) {
        if (imageManager.getDisplayTextFlag()
                && imageManager.getCurrentImage() == null) {
            if (frameCompositorView != null) {
                frameCompositorView.setEnabled(false);
                frameCompositorView.setClickable(false);
            }
            imageManager.resetImageSentPercentage();
            imageManager.updateNextPrevImageButtonsVisiblity(false);
            progressView.setProgress(0.0f);
            ((RelativeLayout) findViewById(R.id.progress_layout)).setVisibility(View.INVISIBLE);
            initialText.setText(text);
            initialText.bringToFront();
            // In grid mode the grid is raised again so that the text, just brought forward, does
            // not cover it.
            if (ImageViewMode.GRID_MODE == viewMode) {
                gridLayout.bringToFront();
            }
            onDisplayTextShown();
        } else {
            if (frameCompositorView != null) {
                frameCompositorView.setEnabled(true);
                frameCompositorView.setClickable(true);
            }
            initialText.setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
        }
    }

    protected void onDisplayTextShown() {
    }

    protected void onPrepareDisplay() {
        //do nothing
    }

    protected void onDisplayReset() {
        //do nothing
    }

    /**
     * Subclasses must return the manager; onCreate, the receivers and the loader all depend on a
     * non-null value.
     */
    protected ImageManager getImageManager() {
        return null;
    }

    /**
     * Overlay channel data replayed into the compositor by drawOverlays and by the GL reinit; null
     * or empty means there is nothing to draw.
     */
    protected ArrayList<DrawInitData> getOverlayList() {
        return null;
    }

    /**
     * The listener consumes every touch on the view, so touches stop there and are not passed on.
     */
    public static void disableTouchTheft(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume and drop events, to prevent parent from
                // receiving and respecting "touch theft" preemption.
                return true;
            }
        });
    }

    /**
     * Loaded only for the revised layout; its flag-eight value records that pointer help has
     * already been shown.
     */
    FeatureFlags pointerHelper;

    /**
     * Gets the manager and records the current configuration orientation, which onResumeReceivers
     * later compares to detect a rotation. Only the revised layout inflates and wires the help
     * overlay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tribeClient == null) {
            finish();
        }
        imageManager = getImageManager();
        imageManager.setmCurrentShareOrientation(getResources()
                .getConfiguration().orientation);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (isRevisedLayout()) {
            setContentView(R.layout.picture_tribe_home_revised);
            helpOverlay = (RelativeLayout) findViewById(R.id.chaton_conversation_help_overlay_home);
            gotItText = (TextView) findViewById(R.id.gotit_text);
            gotItText.setOnClickListener(gotItClickListener);
            msgImageSet1 = (RelativeLayout) helpOverlay
                    .findViewById(R.id.msg_img_set1);
            msgImageSet2 = (RelativeLayout) helpOverlay
                    .findViewById(R.id.msg_img_set2);

            messageText1 = (TextView) msgImageSet1
                    .findViewById(R.id.message_text1);
            messageText2 = (TextView) msgImageSet2
                    .findViewById(R.id.message_text2);
            image1View = (ImageView) msgImageSet1.findViewById(R.id.image1);
            image2View = (ImageView) msgImageSet2.findViewById(R.id.image2);
            pointerHelper = SharedPrefManager.getNewHelpOverlaySettings(app);
        }
    }

    /**
     * Makes the view visible before animating alpha from 0 to 1, so the fade is seen from the
     * start.
     */
    private void fadeIn(View view, int durationMillis) {
        view.setVisibility(View.VISIBLE);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(durationMillis);

        view.startAnimation(fadeIn);
    }

    /**
     * Animates alpha from 1 to 0 over the given milliseconds; the ShareHideAnimationListener
     * receives this activity and the view.
     */
    final void fadeOut(View view, int time) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(time);
        view.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new ShareHideAnimationListener(this, view));
    }

    /**
     * Runs only while flag eight is unset. It shows the first message set with the pointer text,
     * fades the overlay out over 500 ms after a 1500 ms delay, and then sets the flag so later
     * taps skip this step.
     */
    private void showPointerHelp() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!pointerHelper.isFlagEight()) {
            msgImageSet2.setVisibility(View.GONE);
            messageText1.setVisibility(View.VISIBLE);
            messageText1
                    .setText("Enable pointer and point at objects of interest");
            image2View.setVisibility(View.GONE);
            messageText2.setVisibility(View.GONE);
            image1View.setImageDrawable(app.getResources().getDrawable(
                    R.drawable.pointer_help));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOut(helpOverlay, 500);
                }
            }, 1500);
            pointerHelper.setFlagEight(true);
        }
    }

    /**
     * Each tap advances the overlay: while the second set is visible it hides it and brings the
     * first set forward, then shows pointer help once, then fades the overlay out.
     */
    private View.OnClickListener gotItClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (msgImageSet2.getVisibility() == View.VISIBLE) {
                msgImageSet2.setVisibility(View.GONE);
                msgImageSet1.bringToFront();
            } else if (!pointerHelper.isFlagEight()) {
                showPointerHelp();
            } else {
                fadeOut(helpOverlay, 500);
            }

        }
    };

    /**
     * True once the ring has started its fade at 100 percent; it blocks repeat fades until
     * progress drops below 1.0 or onPause resets it.
     */
    boolean progressCompleted = false;

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * In grid mode with an image shown, back is swallowed; in any other case the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if ((ImageViewMode.GRID_MODE != viewMode) ||
                (imageManager.getCurrentImage() == null)) {
            super.onBackPressed();
        }
    }

    /**
     * Looks up and hides the views, sets the window flags and background, hides the action bar
     * while styling its title, and reads the intent's extras. It then fills the thumbnail grid
     * from the master list. The intent must carry extras, since configFlags is read from them
     * directly.
     */
    protected void initViews() {
        selectToShareLayout = (RelativeLayout) findViewById(R.id.select_to_share);
        selectToShareLayout.setVisibility(View.GONE);
        touchToPointHost = (RelativeLayout) findViewById(R.id.touch_to_point_host);
        touchToPointHost.setVisibility(View.GONE);
        settingsOptions = (LinearLayout) findViewById(R.id.camera_settings_options_deep);
        rootView = findViewById((R.id.root_view));
        pictureContentParent = (LinearLayout) findViewById(R.id.picture_content_parent_view_host);
        initialText = (TextView) findViewById(R.id.initial_text);
        progressView = (HoloCircularProgressBar) findViewById(R.id.progress_view);
        indeterminateProgress = (ProgressBar) findViewById(R.id.progress_bar_connecting_call);
        badNetworkIcon = (ImageView) findViewById(R.id.bad_network_icon);
        thumbnailGrid = (GridView) findViewById(R.id.thumbnail_grid_view);
        noMediaText = (TextView) findViewById(R.id.no_media_text);
        gridLayout = (RelativeLayout) findViewById(R.id.gridview_layout);
        gridLayout.setVisibility(View.GONE);
        // The grid consumes every touch, so touches on it never reach the picture below.
        gridLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume and drop events, to prevent parent from
                // receiving
                // and respecting "touch theft" preemption.
                return true;
            }
        });

        enterFullscreenFlags();

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        masterImageCount = imageManager.getMasterImageList()
                .size();
        setWindowBackground(Color.rgb(20, 20, 20));

        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(android.R.color.transparent)));
        actionBar.setTitle(" Tribe");
        actionBar.hide();
        // The action bar title is found by its resource name; the theme's action bar style supplies it.
        int titleId = getResources().getIdentifier("action_bar_title", "id",
                getPackageName());
        TextView abTitle = (TextView) findViewById(titleId);
        abTitle.setTypeface(app.getRegularFont());
        abTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setupShareMenu();

        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        configFlags = bundle.getIntegerArrayList("configFlags");
        triggerOnBack = (UiEvent) bundle.getSerializable("triggerOnBack");
        contentLayout = (RelativeLayout) findViewById(R.id.content_view);

        ImageView userIcon = (ImageView) findViewById(R.id.home_user_icon);
        TextView userName = (TextView) findViewById(R.id.home_user_name);
        String ownerPeerId = app.getSelfId();
        app.getDefaultPicture().display(app.getSelfId(), userIcon);
        new UserNameBinder().bind(userName, ownerPeerId);
        // The adapter gets its own list object. Later changes to the master list reach the grid
        // only through refreshThumbnails.
        List<GalleryImage> imageList = new ArrayList<GalleryImage>();
        for (int i = 0; i < imageManager.getMasterImageList()
                .size(); i++) {
            imageList.add(imageManager.getMasterImageList()
                    .get(i));
        }
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(app, imageList);
        } else {
            thumbnailAdapter.setImages(imageList);
        }
        thumbnailGrid.setAdapter(thumbnailAdapter);
        thumbnailGrid.setOnItemClickListener(thumbnailClickListener);
        // Runs after the adapter is attached, because grid mode reads its count and selected
        // position.
        updateViewMode();
        primaryTribeOptions = (LinearLayout) findViewById(R.id.primary_tribe_options_deep);
        primaryTribeOptions.setVisibility(View.VISIBLE);
        endTribeLayout = (RelativeLayout) findViewById(R.id.end_tribe_layout_deep);
        setupEndTribeLayout();
        muteUnmuteLayout = (RelativeLayout) findViewById(R.id.mute_unmute_layout_deep);
        muteUnmuteIcon = (ImageView) findViewById(R.id.mute_unmute_icon_deep);
        setupMuteUnmuteLayout();
    }

    /**
     * The tribe's option buttons stand in a column beside the picture in landscape and in a row
     * under it in portrait.
     */
    protected void setButtonOrientation(boolean isLandscape) {
        if (primaryTribeOptions != null) {
            primaryTribeOptions.setOrientation(isLandscape ? LinearLayout.VERTICAL
                    : LinearLayout.HORIZONTAL);
        }
    }

    /**
     * The thumbnails stand in a 2-wide column beside the picture in landscape and in a 4-wide
     * strip in portrait.
     */
    protected void setGridOrientation(boolean isLandscape) {
        if (thumbnailGrid != null) {
            thumbnailGrid.setNumColumns(isLandscape ? 2 : 4);
        }
    }

    /**
     * Live screens: the picture views (initViews), then the camera rows. The button group holds
     * the first button, the camera settings and the last button, in that order.
     */
    protected void initCameraViews() {
        // initViews must run first, since settingsOptions is looked up there.
        initViews();
        galleryContainer = findViewById(R.id.gallery_container);
        firstView = settingsOptions.getChildAt(0);
        // For a group of three children these are indexes 0 and 2; with only one child, both
        // fields refer to the same view.
        lastView = settingsOptions.getChildAt(settingsOptions.getChildCount() - 1);
    }

    /**
     * Live screens: lays the camera buttons out for the share orientation
     * (Configuration.ORIENTATION_*) and builds the picture view for it.
     */
    protected void setShareOrientation(int orientation) {
        // Anything other than ORIENTATION_LANDSCAPE, including undefined, is treated as portrait.
        boolean landscape = (Configuration.ORIENTATION_LANDSCAPE == orientation);
        updateButtonGroupOrientation(landscape);
        arrangeCameraButtons(landscape);
        setupFrameCompositor(orientation);
    }

    protected void arrangeCameraButtons(boolean landscape) {
        setButtonOrientation(landscape);
    }

    protected void updateButtonGroupOrientation(boolean landscape) {
        // The settings group runs horizontally in landscape and vertically in portrait, the
        // reverse of the option buttons in setButtonOrientation.
        settingsOptions.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * Back to picking pictures from the gallery.
     */
    protected void resetToGalleryMode() {
        viewMode = ImageViewMode.GALLERY;
    }

    /**
     * Live screens enable the shutter again once enough of the shown picture was sent.
     */
    protected void refreshCameraClickState() {
    }

    /**
     * Shows or hides the help overlay, e.g. hidden while the camera settings are open.
     */
    public void setOverlayVisibility(int visibility) {
        if (helpOverlay != null) {
            helpOverlay.setVisibility(visibility);
        }
    }

    protected void hideActionBar() {
        getActionBar().hide();
    }

    protected void showActionBar() {
        getActionBar().show();
    }

    /**
     * Returns 0 when the list has images but none is shown, the current position when an image is
     * shown, and -1 when the list is empty; for example, an empty list gives -1 even if an image
     * is current.
     */
    protected int getDisplayIndex() {
        return imageManager.getCurrentImage() == null
                && !imageManager.getMasterImageList().isEmpty() ? 0
                : !imageManager.getMasterImageList().isEmpty() ? imageManager
                .getCurrentImagePosition() : -1;
    }

    /**
     * Recounts the master list and hands the adapter a fresh copy, creating the adapter only if
     * none exists.
     */
    protected void refreshThumbnails() {
        Log2.logError("TRIBE_MERGE", "ui mode selected: "
                + viewMode);
        masterImageCount = imageManager.getMasterImageList().size();
        List<GalleryImage> imageList = new ArrayList<GalleryImage>();
        for (int i = 0; i < imageManager.getMasterImageList()
                .size(); i++) {
            imageList.add(imageManager.getMasterImageList()
                    .get(i));
        }
        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(app, imageList);
        } else {
            thumbnailAdapter.setImages(imageList);
        }
    }

    /**
     * Quality 0 shows the good icon and schedules its removal after 5 s. Qualities 1 and 2 show
     * the degrading and bad icons, which stay up. Any other value hides the icon. The tag records
     * which state is shown, and the hook runs after each update.
     */
    @Override
    protected void onNetworkQualityChanged(int quality) {
        switch (quality) {

            case 0:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_good));
                badNetworkIcon.setTag(R.drawable.background_nw_good);
                badNetworkIcon.setVisibility(View.VISIBLE);
                scheduleBadNetworkHide();
                break;
            case 1:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_degrading));
                badNetworkIcon.setTag(R.drawable.background_nw_degrading);
                badNetworkIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_bad));
                badNetworkIcon.setTag(R.drawable.background_nw_bad);
                badNetworkIcon.setVisibility(View.VISIBLE);
                break;
            default:
                badNetworkIcon.setVisibility(View.GONE);
                break;
        }
        onNetworkQualityUpdated(quality);
    }

    protected void onNetworkQualityUpdated(int quality) {
        // do nothing
    }

    /**
     * The tag is checked when the timer fires, 5 s later. The icon is hidden only if it still
     * shows the "good" state, so a later degrading or bad state is left visible. The task runs on
     * the Timer's own thread and hands the view change to the main thread.
     */
    private void scheduleBadNetworkHide() {
        // Each call starts a new Timer; an earlier pending hide still fires, but it only acts if
        // the icon is still tagged good.
        TimerTask hideBadNWTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Integer badNwId = (Integer) badNetworkIcon.getTag();
                        if (badNwId != null && badNwId == R.drawable.background_nw_good) {
                            badNetworkIcon.setVisibility(View.GONE);
                            badNetworkIcon.setTag(null);
                        }
                    }
                });
            }
        };
        new Timer().schedule(hideBadNWTask, 5000);
    }

    /**
     * Calls the superclass onResume itself, then restores the hint, registers the four receivers
     * that onPause removes, and replays overlays. It then pushes position and progress to the UI.
     * If the orientation changed while paused, it rebuilds the compositor for the new one.
     */
    protected void onResumeReceivers() {
        super.onResume();
        updateDisplayText(imageManager.getDisplayText());

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                initDrawReceiver,
                new IntentFilter(
                        "belneto.nettribes.INIT_DRAW"));
        drawOverlays();
        // Registered with the app's broadcast permission, so only senders holding that permission
        // reach these three receivers; the draw-init receiver uses the in-process
        // LocalBroadcastManager instead.
        registerReceiver(positionReceiver,
                new IntentFilter(
                        "belneto.nettribes.IMAGE_POSITION_UPDATED"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(sentProgressReceiver,
                new IntentFilter(
                        "belneto.nettribes.UPDATE_IMAGE_SENT_PROGRESS"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(pictureInfoReceiver,
                new IntentFilter(
                        "belneto.nettribes.PICTURE_INFO_TEXT"), getString(R.string.app_broadcast_permission), null);
        if (frameCompositorView != null)
            frameCompositorView.setActiveViewId();

        // The manager's position broadcast drives positionReceiver, which sets the title and hint
        // right after registration.
        imageManager.sendImagePositionInfo();
        updateImageSentProgress();
        if (getResources().getConfiguration().orientation != imageManager
                .getmCurrentShareOrientation()) {
            releaseFrameCompositor();
            imageManager.setmCurrentShareOrientation(getResources()
                    .getConfiguration().orientation);
            setupFrameCompositor(getResources().getConfiguration().orientation);
            drawOverlays();
        }

    }

    /**
     * Tears down the old compositor view and builds one sized for the new orientation, storing the
     * orientation before setup reads it, then replays the overlays onto the new view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        releaseFrameCompositor();
        imageManager.setmCurrentShareOrientation(newConfig.orientation);
        setupFrameCompositor(newConfig.orientation);
        drawOverlays();
        imageManager.setmCurrentShareOrientation(newConfig.orientation);
    }

    /**
     * Progress at or above 1.0 fades the ring out once; progressCompleted keeps repeated
     * broadcasts at 1.0 from restarting the fade. Any value below 1.0 cancels a running fade and
     * restores full alpha and visibility, so a new send shows the ring again.
     */
    private void updateImageSentProgress() {
        // Example: 0.7 calls the threshold hook, shows the ring at full alpha and sets it to 0.7.
        // Then 1.0 sets the ring full and fades it out over 500 ms. When the fade ends, the ring
        // is hidden and the spinner made invisible.
        float progress = imageManager.getImageSentPercentage();
        if (1.0 <= progress) {
            if (!progressCompleted) {
                progressCompleted = true;
                progressView.setProgress(progress);
                progressView
                        .animate()
                        .alpha(0.0f)
                        .setDuration(500)
                        .setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progressView.setVisibility(View.GONE);
                                indeterminateProgress
                                        .setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });
            }
        } else {
            // The hook fires on every update from 0.6 up to, but not including, 1.0, not just the
            // first time the threshold is crossed.
            if (0.6f <= progress) {
                onSentProgressThreshold();
            }
            progressCompleted = false;
            progressView.animate().cancel();
            progressView.setAlpha(1.0f);
            progressView.setVisibility(View.VISIBLE);
            // The spinner is shown only while an image is being sent; with no current image it
            // keeps its earlier visibility.
            if (imageManager.getCurrentImage() != null) {
                indeterminateProgress.setVisibility(View.VISIBLE);
            }
            indeterminateProgress.setIndeterminate(true);
            progressView.setProgress(progress);
        }
    }

    /**
     * By default it re-enables the camera click state; subclasses can override the hook.
     */
    protected void onSentProgressThreshold() {
        refreshCameraClickState();
    }

    @Override
    protected void onTribeConnectionChanged(boolean connected) {
        // Refreshes the hint only while the flag is raised, since that is the only state in which
        // the text is visible.
        if (imageManager.getDisplayTextFlag()) {
            updateDisplayText(imageManager.getDisplayText());
        }
    }

    /**
     * Feeds each overlay's channel data to the compositor view; nothing happens when the list is
     * null or empty or when there is no view.
     */
    protected void drawOverlays() {
        ArrayList<DrawInitData> channelDataList = getOverlayList();
        if (channelDataList != null && !channelDataList.isEmpty()) {
            for (DrawInitData data : channelDataList) {
                if (frameCompositorView != null)
                    frameCompositorView.initChannelData(data);
            }
        }
    }

    /**
     * Unregisters all four receivers. Android's unregisterReceiver throws for a receiver that is
     * not registered, so onResumeReceivers must have run before each pause. It then stops the
     * compositor's pointer and animation.
     */
    @Override
    protected void onPause() {
        Log2.logAtLevel("C57UI_ImageShareBaseActivity", "onPause called: picture share activity",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        unregisterReceiver(positionReceiver);
        unregisterReceiver(sentProgressReceiver);
        unregisterReceiver(pictureInfoReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                initDrawReceiver);
        if (frameCompositorView != null) {
            frameCompositorView.deactivatePointer();
            frameCompositorView.stopAnimation();
        }
        // Cancels any ring fade and clears progressCompleted, so the next 1.0 after resume fades
        // the ring again.
        progressView.animate().cancel();
        progressCompleted = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log2.logAtLevel("C57UI_ImageShareBaseActivity", "onDestroy called: picture share activity",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The render thread is stopped before the superclass tears the activity down.
        if (frameCompositorView != null)
            frameCompositorView.stopRenderThread();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * The non-full-screen layout centres the progress layout vertically with a 14 dp left margin
     * and removes the grid's ABOVE anchor. The full-screen layout centres it horizontally 60 dp
     * from the top and removes the LEFT_OF anchor. Both set the grid to two columns.
     */
    public void setFullscreenLayout(boolean fullscreen) {
        this.fullscreenEnabled = fullscreen;
        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        if (!fullscreen) {
            final int TEXT_VIEW_MARGIN_LEFT = 14;

            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rLayoutParams.setMargins((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, TEXT_VIEW_MARGIN_LEFT,
                    getResources().getDisplayMetrics()), 0, 0, 0);
            progressLayout.setLayoutParams(rLayoutParams);
            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 0);
            lLayoutParams.weight = 33.0f;
            if (tribeClient != null && tribeClient.tribeType() == TribeKind.LIVE) {
                lLayoutParams.weight = 25.0f;
            }
            lLayoutParams.gravity = Gravity.RIGHT;
            RelativeLayout.LayoutParams rLayoutParams2 = (RelativeLayout.LayoutParams) gridLayout
                    .getLayoutParams();
            // In RelativeLayout, addRule with anchor 0 clears the rule, so the grid is no longer
            // placed above another view.
            rLayoutParams2.addRule(RelativeLayout.ABOVE, 0);
            final int GRIDVIEW_PADDING = Utils.dpToPx(0, gridLayout);

            rLayoutParams2.setMargins(GRIDVIEW_PADDING,
                    GRIDVIEW_PADDING, 0, GRIDVIEW_PADDING);
            gridLayout.setLayoutParams(rLayoutParams2);
            thumbnailGrid.setNumColumns(2);
        } else {
            final int TEXT_VIEW_MARGIN_TOP = 60;
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rLayoutParams.setMargins(0, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, TEXT_VIEW_MARGIN_TOP,
                    getResources().getDisplayMetrics()), 0, 0);
            progressLayout.setLayoutParams(rLayoutParams);
            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            lLayoutParams.weight = 33.0f;
            if (tribeClient != null && tribeClient.tribeType() == TribeKind.LIVE) {
                lLayoutParams.weight = 25.0f;
            }
            lLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            RelativeLayout.LayoutParams rLayoutParams2 = (RelativeLayout.LayoutParams) gridLayout
                    .getLayoutParams();
            rLayoutParams2.addRule(RelativeLayout.LEFT_OF, 0);
            final int GRIDVIEW_PADDING = Utils.dpToPx(0, gridLayout);

            rLayoutParams2.setMargins(GRIDVIEW_PADDING, GRIDVIEW_PADDING,
                    GRIDVIEW_PADDING, 0);
            gridLayout.setLayoutParams(rLayoutParams2);
            thumbnailGrid.setNumColumns(2);
        }
    }

    /**
     * Stops animation, pointers and the render thread before detaching the view, then nulls the
     * field. The null-guarded calls elsewhere skip it until setupFrameCompositor builds a new one.
     */
    protected void releaseFrameCompositor() {
        if (frameCompositorView != null) {
            frameCompositorView.stopAnimation();
            frameCompositorView.clearAllPointers();
            frameCompositorView.stopRenderThread();
            // detach from the layout
            contentLayout.removeViewInLayout(frameCompositorView);
            frameCompositorView = null;
        }
    }

    /**
     * Returns a 16:9-style box sized from the default display. In landscape the sides are first
     * swapped so that width is the shorter one; in portrait they are swapped so that width is the
     * longer one. Example: landscape on a 1920x1080 display with ratio 16/9 swaps to 1080x1920;
     * 1920/1.78 = 1080 is not above 1080, so width becomes 1920/1.78 = 1080 and the result is
     * 1080x1920.
     */
    public ImageMetrics computeDisplaySize(int screenOrientation, double ratio) {
        ImageMetrics displaySize = null;
        Display display = getWindowManager().getDefaultDisplay();
        if (display != null) {
            displaySize = new ImageMetrics();
            Point point = new Point();
            int diplayWidth = 0, diplayHeight = 0;
            display.getSize(point);
            diplayWidth = point.x;
            diplayHeight = point.y;
            if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
                int temp = 0;
                if (diplayWidth >= diplayHeight) {
                    temp = diplayHeight;
                    diplayHeight = diplayWidth;
                    diplayWidth = temp;
                }

                // The side derived from the other at the given ratio is taken only where it fits
                // the display; otherwise the other side is derived, so the box always fits.
                if ((int) (diplayHeight / ratio) <= diplayWidth) {
                    diplayWidth = (int) (diplayHeight / ratio);
                } else {
                    diplayHeight = (int) (diplayWidth * ratio);
                }
                displaySize.setWidth(diplayWidth);
                displaySize.setHeight(diplayHeight);
                displaySize.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                int temp = 0;
                // Portrait example: a 1080x1920 display swaps to 1920x1080. Then 1080*1.78 = 1920
                // is not above 1920, so width becomes 1080*1.78 = 1920 and the result is
                // 1920x1080.
                if (diplayWidth <= diplayHeight) {
                    temp = diplayHeight;
                    diplayHeight = diplayWidth;
                    diplayWidth = temp;
                }

                if ((int) (diplayHeight * ratio) <= diplayWidth) {
                    diplayWidth = (int) (diplayHeight * ratio);
                } else {
                    diplayHeight = (int) (diplayWidth / ratio);
                }
                displaySize.setWidth(diplayWidth);
                displaySize.setHeight(diplayHeight);
                displaySize.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
        // The ratio is stored as the scale alongside the width, height and orientation chosen
        // above.
        displaySize.setScale(ratio);
        return displaySize;
    }

    /**
     * Prepares the image extractor's channels and GL display, then takes its compositor; if there
     * is none, it logs and returns with no view built. The new view is sized to the 16:9 box, uses
     * RGB_565, and redraws only when requested. It is placed below other surfaces and attached to
     * the content layout.
     */
    protected void setupFrameCompositor(int orientation) {
        imageManager.getImageExtractor().setAllChnlAttribs();
        imageManager.getImageExtractor().openGLDisplayCreated();

        frameCompositor = imageManager.getImageExtractor().getFrameCompositor();

        if (frameCompositor == null) {
            Log2.logAtLevel("C57UI_ImageShareBaseActivity",
                    "Error: Failed to instanciate frame Compositor",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            return;
        }

        // 16/9 is about 1.778; computeDisplaySize fits a box of this ratio inside the screen.
        double ratio = (16.0 / 9.0);
        ImageMetrics displaySize = computeDisplaySize(orientation, ratio);

        imageManager.getImageExtractor().setDisplayAttributes(
                displaySize.getWidth(), displaySize.getHeight());

        frameCompositorView = new FrameCompositorView(
                getApplicationContext(), frameCompositor, imageManager);
        imageManager.getImageExtractor().setCurrentGLView(
                frameCompositorView);
        frameCompositorView.getHolder().setFormat(
                PixelFormat.RGB_565);
        frameCompositorView.setRenderer(frameCompositor);
        frameCompositorView
                .setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        frameCompositorView.setDisplayAttributes(
                displaySize.getWidth(), displaySize.getHeight());
        frameCompositorView.setZOrderOnTop(false);
        frameCompositorView.setZOrderMediaOverlay(false);

        frameLayoutParams = new RelativeLayout.LayoutParams(
                displaySize.getWidth(), displaySize.getHeight());
        frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The picture parent gets the same width and height as the compositor view, so the two
        // stay aligned.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                displaySize.getWidth(), displaySize.getHeight());
        linearParams.gravity = Gravity.CENTER;
        pictureContentParent.setLayoutParams(linearParams);
        pictureContentParent.setGravity(Gravity.CENTER);

        frameCompositorView.setLayoutParams(frameLayoutParams);

        // The resume flag is raised only for the span of the first decode or display, the latch
        // and the view attach, and is lowered right after.
        imageManager.setmOnResumeCalled(true);
        // without a current image, display a blank frame
        if (imageManager.getCurrentImage() == null) {
            imageManager.decodeBlankFrame();
        } else {
            ImageInfo image = imageManager.getCurrentImage();
            imageManager.displayThisImage(image);
            imageManager.setDisplayTextFlag(false);
        }
        imageManager.acquireLatch();
        // adding the opengl view to content view
        contentLayout.addView(frameCompositorView);


        imageManager.setmOnResumeCalled(false);
        if (frameCompositorView != null)
            frameCompositorView.setActiveViewId();
        // Re-applies the stored hint when the flag is still set, so a rebuilt view keeps showing
        // the text that was there before.
        if (imageManager.getDisplayTextFlag()) {
            imageManager.setDisplayText(imageManager
                    .getDisplayText());
            imageManager.setDisplayTextFlag(true);
            updateDisplayText(imageManager.getDisplayText());
        }

    }

    /**
     * Logs a TwImagesViewed event whose "from" value is the view count as a string, sending it to
     * Flurry and to the debug event log.
     */
    public static void logImagesViewed(int views) {
        HashMap<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("from",
                String.valueOf(views));

        FlurryAgent.logEvent("TwImagesViewed",
                valueMap);
        FlurryUtils.logEventDebug(
                "TwImagesViewed", valueMap);
    }

    PopupMenu2 shareMenu;

    /**
     * Builds the participant menu with action ids 6, 7 and 8. "Drop user" is added only when this
     * client is the tribe host. In the click handler, id 6 does nothing, 7 opens the profile and 8
     * drops the user.
     */
    private void setupShareMenu() {
        MenuItem2 messageItem = new MenuItem2(6, "Message", null);
        MenuItem2 profileItem = new MenuItem2(7, "View profile", null);
        MenuItem2 endTribeItem = new MenuItem2(8, "Drop user", null);
        shareMenu = new PopupMenu2(this, 1, false);
        shareMenu.addItem(messageItem);
        shareMenu.addItem(profileItem);
        if (tribeClient != null && tribeClient instanceof TribeHost) {
            shareMenu.addItem(endTribeItem);
        }
        shareMenu.setOnItemClickListener(new QuickActionListener() {
            @Override
            public void onItemClick(PopupMenu2 source, int pos, int actionId) {
                switch (actionId) {
                    case 6:
                        break;
                    case 7:
                        showUserProfile();
                        break;
                    case 8:
                        selectPeerDialog();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Full-screen title: the 1-based position of the shown image in the master list, e.g. " 2/5".
     */
    protected void setTitleMode() {
        setTitle(String.format(" %d/%d", imageManager.getCurrentImagePosition() + 1,
                imageManager.getMasterImageList().size()));
    }

    /**
     * Opens the profile of the participant the share menu was opened for.
     */
    protected void showUserProfile() {
        // The profile request goes through the session manager as a SHOW_PROFILE trigger whose
        // argument is the selected user's id.
        TypedEvent<String> e = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
        app.getSessionManager().fireTriggerWithArg(e, selectedUserId);
    }

    /**
     * Drops the participant the share menu was opened for from the tribe.
     */
    protected void selectPeerDialog() {
        // Does nothing when there is no client or no selected user.
        if (tribeClient != null && selectedUserId != null) {
            tribeClient.removeUser(selectedUserId);
        }
    }

    /**
     * Queries external MediaStore images whose data column matches any master-list path, passing
     * one selection argument per path; for example, three paths give three placeholders.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        List<ImageInfo> imageInfoList = getImageManager()
                .getMasterImageList();
        String[] masterList = new String[imageInfoList.size()];
        for (int i = 0; i < imageInfoList.size(); i++) {
            masterList[i] = imageInfoList.get(i).getPath();
        }
        String whereClause = buildDataInClause(masterList.length);
        CursorLoader loader = new CursorLoader(getApplicationContext(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                whereClause, masterList, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Do Nothing

    }

    /**
     * Joins one ? per item, with commas placed between items only. For example, 3 items give
     * "_data IN  (?,?,?)" and 0 items give "_data IN  ()".
     */
    private static String buildDataInClause(int numItems) {
        StringBuilder sb = new StringBuilder(MediaStore.Images.ImageColumns.DATA + " IN  (");

        boolean outputComma = false;
        final String comma = ",";
        for (int i = 0; i < numItems; ++i) {
            if (outputComma) {
                sb.append(comma);
            } else {
                outputComma = true;
            }
            sb.append('?');
        }
        sb.append(')');

        return sb.toString();
    }

    public void openContentPicker() {
        app.getSessionManager().fireTrigger(UiEvent.SELECT_CONTENT);
    }

    @Override
    protected void onLayoutChanged(boolean show) {
        super.onLayoutChanged(show);
        getResources().getInteger(
                R.integer.intribe_item_padding);
    }

    /**
     * Binds the three participant progress bars and requests the tribe's participant details, but
     * only when the app has a current tribe.
     */
    @Override
    public void onParticipantsLoaded() {
        super.onParticipantsLoaded();
        Tribe tribe = app.getCurrentTribe();
        if (tribe != null) {
            participantProgressBars = new ProgressBar[]{
                    (ProgressBar) findViewById(R.id.progress_dialog_participant_1_deep),
                    (ProgressBar) findViewById(R.id.progress_dialog_participant_2_deep),
                    (ProgressBar) findViewById(R.id.progress_dialog_participant_3_deep),
            };
            tribe.getTribeParticipantDetails();
        }
    }

}
