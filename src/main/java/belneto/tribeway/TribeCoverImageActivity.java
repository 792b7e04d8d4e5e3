/*
 * Shows a tribe's pictures one per page in a full-screen pager and lets the viewer like, boost,
 * share, comment on or edit them. onCreate reads the tribe id and feature flags from the launching
 * Intent, builds the pager and the EXIF panel, wires up the emoji popup and then starts a
 * PlaylistLoadTask on the thread-pool executor. Per-page state lives in three position-keyed
 * collections (pageItems, pageHolders, exifInfos), and most handlers read the entry at
 * currentPosition or pager.getCurrentItem(), so those entries must exist before the handlers run.
 * Many of the tribe actions build ConversationInputParams for the host and fire a UiEvent.SHOW_MSG
 * trigger through the session manager. EXIF details come from writing the picture bytes to a
 * temporary file, reading them with ExifInterface and reverse-geocoding the GPS position into HTML
 * text for the info panel.
 */
package belneto.tribeway;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import github.ankushsachdeva.emojicon.EmojiKeyBoardDismissListener;
import github.ankushsachdeva.emojicon.EmoticonClickListener;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.TribeFeaturedType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.contacts.contactsearch.ConnectionOpsListener;
import belneto.nettribes.contacts.contactsearch.FollowCallback;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.tribe.restart.RestartLiveTribeTask;
import belneto.nettribes.tribe.restart.RestartPictureTribeTask;
import belneto.nettribes.tribedetail.MoreTribeInformation;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import belneto.nettribes.uicontroller.TypedEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full screen display for the Tribe contents.
 * Shows each story in a full-screen view, with the ability to interact (chat, comment, edit, etc.)
 */
public class TribeCoverImageActivity extends BaseActivity implements DialogActionListener {
    private final static String TAG = "C57_TribeCoverImageActivity";
    static float minPageScale = 0.75f;
    private static float minPageAlpha = 0.5f;
    /**
     * Read from the "tribeID" Intent extra in onCreate.
     */
    String tribeId = null;
    /**
     * Set by gotTribeFullModel when a model arrives. The update* helpers and several listeners
     * dereference it without a null check, so they may only run after it is set.
     */
    TribeInfoFull tribeInfo;
    String hostUserId;
    FlowInfoPopup connectHostPopup;
    FlowInfoPopup likeInfoPopup;
    FlowInfoPopup boostInfoPopup;
    View.OnClickListener closeInfoListener = new TribeCoverImageActivityClosure31(this);
    PlaylistInDrive playlistInDrive;
    private CoverPagerAdapter pagerAdapter;
    CustomViewPager pager;
    RelativeLayout mainLayout;
    /**
     * Turns on the edit, delete and caption-editing paths. It also keeps the share image hidden
     * when the overlay is hidden or a page is selected.
     */
    boolean isOwnTribe = false;
    Bitmap placeholderBitmap;
    /**
     * Holds 40dp converted to pixels in onCreate. For example, a display density of 2.0 gives 80.
     */
    int actionBarHeightPx;
    /**
     * Read only by hideOverlay. When true, the share image is hidden along with the overlay even
     * on another user's tribe.
     */
    boolean shareHiddenByScroll = false;
    /**
     * Caption editing counts as active only when this flag and isOwnTribe are both true (see
     * isEditingCaption).
     */
    boolean isInputEnabled = false;
    /**
     * Receives every onActivityResult whose request code is 100, so it must be set before such a
     * result can arrive.
     */
    VisibilityController resultHandler;
    PlaylistLoadTask loadTask;
    PictureLoadTask backgroundTask;
    double latitude;
    double longitude;
    /**
     * Updated in onPageSelected. It indexes exifInfos, pageItems and pageHolders for the visible
     * page.
     */
    int currentPosition = 0;
    ImageView shareImage = null;
    /**
     * Maps a pager position to its page view. The values are cast to PhotoView in onPageSelected
     * and refreshPageViews, so only PhotoViews may be stored here.
     */
    HashMap<Integer, View> pageViews = new HashMap<>();
    /**
     * When true, position 0 is a cover page rather than a picture. The share image is forced
     * hidden there, and revealPhoto shows the page without checking its image.
     */
    boolean hasCoverPage;
    /**
     * Set when the emoji panel is opened from the toggle and cleared whenever the popup is
     * dismissed. The keyboard-dismiss listener closes the caption editor only while it is set.
     */
    boolean emojiPickerShown = false;
    boolean exifInfoShown = false;
    private FrameLayout exifInfoWindow = null;
    private TextView dateTimeInfoView;
    private TextView deviceModelView;
    private TextView locationTextView;
    TextView locationLinkView;
    ImageView exifInfoButton = null;
    /**
     * A LoadingDialog that cancelPendingTasks cancels alongside the location and EXIF tasks.
     */
    LoadingDialog timerTask = null;
    private RestartPictureTribeTask exifTask = null;
    RestartLiveTribeTask locationTask = null;
    private boolean[] loadedPages = new boolean[1000];
    /**
     * Page count handed to CoverPagerAdapter when setupPagerAdapter builds a new adapter.
     */
    int adapterCount = 1;
    /**
     * Records whether the caption overlay is showing. The toggle listener flips it, and
     * hideCaptionEditor restores the caption container only while it is true.
     */
    boolean isControlsVisible = true;
    public ImageView coverImageView;
    TextView notAccessibleInfo;
    public TextView statusView;
    boolean isLayoutReady = true;
    /**
     * When non-null, the more-info action opens MoreTribeInformation for this session's tribe
     * instead of starting a conversation with the host.
     */
    protected TribePostInfo tribeSession = null;

    /**
     * pageItems, pageHolders and exifInfos are all addressed by pager position. ArrayList.get
     * throws for an index past the end, so handlers that read the current position need that
     * page's entries filled first.
     */
    ArrayList<CoverPage> pageItems = new ArrayList<CoverPage>();
    HashMap<Integer, CoverImageViewHolder> pageHolders = new HashMap<Integer, CoverImageViewHolder>();
    ArrayList<ExifInfo> exifInfos = new ArrayList<ExifInfo>();

    /**
     * A first tap while a caption is being edited only closes the editor. A later tap calls
     * BaseActivity's onBackPressed directly, which skips this class's override, so the EXIF panel
     * check and cancelPendingTasks do not run on this path.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isEditingCaption()) {
                hideCaptionEditor();
            }
            else {
                TribeCoverImageActivity.super.onBackPressed();
            }
        }
    };

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Like and boost count updates are passed straight to coverLikeView. The model callbacks show
     * or hide the not-available message, and the geo callbacks finish the current page's location
     * text.
     */
    LikeView pageListener = new LikeView() {
        // The shown story and its cover page take the counts that the like or boost reports.
        final LikeView coverLikeView = new TribeCoverImageActivity$23(TribeCoverImageActivity.this);

        @Override
        public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted,
                                     Integer boostCountResult, Integer numComments, String boostedByUserId,
                                     String boostedByUsername) {
            coverLikeView.updateLikeCounts(tribeId, likeResultCount, liked, hasBoosted, boostCountResult,
                    numComments, boostedByUserId, boostedByUsername);
        }

        @Override
        public void refreshView() {
            coverLikeView.refreshView();
        }

        // A null model means the story cannot be loaded, so the not-available text and status are
        // shown. Otherwise the model replaces tribeInfo and the message is hidden. Nothing changes
        // before contentView is set.
        public void gotTribeFullModel(TribeInfoFull tribeInfoFull) {
            if (null != contentView) {
                if (tribeInfoFull == null) {
                    notAccessibleInfo.setVisibility(View.VISIBLE);
                    notAccessibleInfo.setText("This Tribeway Story is not available anymore!");
                    statusView.setText("-not available-");
                }
                else {
                    tribeInfo = tribeInfoFull;
                    notAccessibleInfo.setVisibility(View.GONE);
                }
            }
            else {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }

        public void gotProfileModel(UserProfileFull userProfileFull) {
            if (null == contentView) {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }

        // The resolved place text and a closing "</b>" are appended to the location text of the
        // page at currentPosition, and the panel is redrawn. This throws if exifInfos has no entry
        // at that index.
        public void gotLatLong(String geo) {
            ExifInfo info = exifInfos.get(currentPosition);
            String locationText = info.getLocationText();
            info.setLocationText(locationText + geo + "</b>");
            showExifInfo();
        }

        // Appends the "Location not found" marker. The location link's click handler searches for
        // this exact text to decide whether to show the camera-data toast.
        public void geoFailed() {
            final int currentItem = pager.getCurrentItem();
            final ExifInfo info = exifInfos.get(currentItem);
            if (info != null) {
                String locationText = info.getLocationText();
                info.setLocationText(locationText + "Location not found" + "</b>");
                showExifInfo();
            }
        }


        // Boolean.TRUE.equals treats null the same as false, so the toast appears only for an
        // explicit TRUE.
        public void gotFollowerStatus(Boolean isFollower) {
            if (null != contentView) {
                if (Boolean.TRUE.equals(isFollower)) {
                    Toast.makeText(getApplicationContext(), "You are now following " + tribeInfo.getHostProfile()
                            .getDisplayName(), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }

        public void followFailed(Throwable exception) {
            if (null == contentView) {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }

        public void onTribeBoosted(String tribeId) {

        }

        public void onBoostFailed() {

        }

        public boolean isTribeCV() {
            return false;
        }
    };

    IndicatorClickListener boostFeedbackListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if (view != null) {
                Toast.makeText(view.getContext(), "Boosted (feedback(visual feedback) to be given by Alex).",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    IndicatorClickListener commentFeedbackListener = new IndicatorClickListener() {

        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if (view != null) {
                Toast.makeText(view.getContext(), "Commented (feedback to be given by Alex).", Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back while the dialog is up. onDialogClosed
     * sets fullscreen again when it sees the MoreTribeInformation tag used here. Without a
     * session, a conversation with the host is opened for this tribe and the current page's image
     * id.
     */
    View.OnClickListener moreInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
            animation.setDuration(320);
            view.startAnimation(animation);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // This throws if no page item exists at currentPosition, even on the session path,
            // which does not use the item.
            CoverPage item = pageItems.get(currentPosition);
            if (null != tribeSession) {
                // MoreTribeInformation reads the tribe from its "tribeID" argument.
                MoreTribeInformation infoDialog = new MoreTribeInformation();
                Bundle infoArgs = new Bundle();
                infoArgs.putString("tribeID", tribeSession.getTribeId());
                infoDialog.setArguments(infoArgs);
                infoDialog.show(fragmentManager, MoreTribeInformation.class.getName());
            }
            else {
                String hostUserId = tribeInfo.getHostProfile().getUserId();
                ConversationInputParams params = new ConversationInputParams(hostUserId);
                params.setLaunchHomeOnBack(false);
                params.setActivityFlags(enabledFeatures);
                params.setTribeId(tribeInfo.getTribeId());
                params.setMomentId(item.getImageId());
                params.setOpenGallery(false);
                TypedEvent evt = null;
                try {
                    // If creating the event throws, the exception is printed, evt stays null, and
                    // null is still passed to fireTriggerWithArg.
                    evt = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.getSessionManager().fireTriggerWithArg(evt, params);
            }
        }

    };

    /**
     * Opens the likes dialog for the current tribe. updateLikesCommentsText attaches this listener
     * only when there is at least one like or comment.
     */
    private View.OnClickListener likesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != contentView) {
                TribePostInfo tribeInfo = TribeCoverImageActivity.this.tribeInfo;
                if (tribeInfo != null) {
                    TribePostLikesDialog dialogFragment = TribePostLikesDialog.newInstance(tribeInfo);
                    dialogFragment.show(getSupportFragmentManager(), TribePostLikesDialog.class.getName());
                }
            }
            else {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }
    };

    IndicatorClickListener boostViewListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View v) {
            boolean isSelected = v.isSelected();
            if (null == contentView) {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }
    };

    /**
     * A selected view shares the in-memory tribeInfo. An unselected one looks up the entry for the
     * same tribe id in the app's tribe info cache. In both cases SHARE_SELECTION replaces the
     * enabled feature flags.
     */
    IndicatorClickListener shareFeedbackListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View v) {
            boolean isSelected = v.isSelected();

            Log.d(TAG, "in the share nav");

            TribeInfoStd tribeInfoStd;
            if(isSelected) {
                tribeInfoStd = tribeInfo;
            } else {
                tribeInfoStd = app.getTribeInfoCache().get(tribeInfo.getTribeId());
            }
            ArrayList<Integer> flags = new ArrayList<>();
            flags.add(I_ShowImpl.SHARE_SELECTION);
            shareWithUsers(tribeInfoStd, flags);
        }
    };

    /**
     * Only logs a warning when the viewer is neither the host nor an admin. No featuring action is
     * taken here.
     */
    IndicatorClickListener featuredListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View v) {
            boolean isSelected = v.isSelected();

            if(null != contentView) {
                if (tribeInfo.getHostProfile().getConnectionStatus() != ConnectionStatus.SELF
                        && !Utils.isAdminUser(app, hostUserId)) {
                    Log2.logWarning(TAG, "Not a featureful tribe user!");
                }
            }
            else {
                Log2.logWarning(TAG, "ContentView is null");
            }
        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int realHeight = mainLayout.getHeight() - actionBarHeightPx;
            if (mainLayout.getHeight() != realHeight) {
                lastOrientation = getResources().getConfiguration().orientation;
            }
        }
    };


    /**
     * Opens BoostDialog with the SHOW_BOOST_END_TIME flag and an empty start timestamp, under the
     * fragment tag "boost_chat". updateBoostButton attaches this listener only while the tribe has
     * not been boosted.
     */
    private IndicatorClickListener boostActionListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if(tribeInfo != null) {
                ArrayList<Integer> configFlags = new ArrayList<>();
                configFlags.add(I_ShowImpl.SHOW_BOOST_END_TIME);
                String startTimestamp = "";
                BoostDialog dialog = BoostDialog.newInstance(tribeInfo, configFlags, startTimestamp);
                dialog.show(getSupportFragmentManager(), "boost_chat");
            }
        }
    };

    /**
     * Opens a conversation with the tribe host, passing the activity's enabled feature flags.
     * updateEditVisibility also uses this listener as the edit trigger's click handler.
     */
    private IndicatorClickListener likeActionListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if (tribeInfo != null) {
                String hostUserId = tribeInfo.getHostProfile().getUserId();
                Boolean launchHomeOnBack = false;
                ConversationInputParams params = new ConversationInputParams(hostUserId);
                params.setLaunchHomeOnBack(launchHomeOnBack);
                params.setActivityFlags(enabledFeatures);
                TypedEvent evt = null;
                try {
                    evt = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.getSessionManager().fireTriggerWithArg(evt, params);
            }
        }
    };

    /**
     * For the user's own tribe, clears any selected content id on the model. Nothing else is
     * triggered.
     */
    private IndicatorClickListener commentActionListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if(null != contentView && isOwnTribe) {
                if ((null != tribeInfo) && (null != tribeInfo.getSelectedContentId())) {

                    tribeInfo.setSelectedContentId(null);

                }
            }

        }
    };

    View.OnClickListener exifToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showExifInfo();
        }
    };

    /**
     * Handles three cases. A page whose caption is selected has its editor closed. A showing popup
     * is dismissed and its panel hidden. Otherwise the keyboard is forced open and the emoticon
     * panel is shown in place of the caption container. A page without a holder at currentPosition
     * throws here.
     */
    View.OnClickListener emojiToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CoverImageViewHolder pageHolder = pageHolders.get(currentPosition);
            if (pageHolder.selected) {
                hideCaptionEditor();
            }
            else {
                if (emojiconPopup.isShowing()) {
                    emojiPickerShown = false;
                    pageHolder.divider.setVisibility(View.GONE);
                    pageHolder.container.setVisibility(View.GONE);
                    pageHolder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
                    emojiconPopup.dismiss();
                    pageHolder.emoticonsPanel.setVisibility(View.GONE);
                }
                else {
                    emojiPickerShown = true;
                    pageHolder.emojiButton.setImageResource(R.drawable.ic_keyboard_dark);
                    pageHolder.commentInput.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // Display emoticon layout.
                    pageHolder.emoticonsPanel.setVisibility(View.VISIBLE);
                    pageHolder.container.setVisibility(View.GONE);

                }
            }
        }
    };
    /**
     * Appends a fixed character sequence to the current page's comment input, with a separating
     * space when the input is not empty. For example, "hi" becomes "hi " followed by the sequence.
     */
    IndicatorClickListener emojiFeedbackListener = new IndicatorClickListener() {

        @Override
        public void onViewClicked(View view) {
            boolean isSelected = view.isSelected();
            if (null != contentView) {
                String originalText = pageHolders.get(currentPosition).commentInput.getText().toString();
                String toSetText;
                if (originalText.length() == 0) {
                    toSetText = "\uD83D\uDE31";
                }
                else {
                    toSetText = originalText + " \uD83D\uDE31";
                }
                pageHolders.get(currentPosition).commentInput.setText(toSetText);
            }
            else {
                Log2.logWarning(TAG, "ContentView is null");
            }

        }
    };


    View.OnClickListener commentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    TextWatcher captionWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * The Done key closes the caption editor. Returning false leaves the event unconsumed, so the
     * default IME handling still runs.
     */
    TextView.OnEditorActionListener captionEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // the user is done typing.
                hideCaptionEditor();
            }
            return false;
        }
    };
    /**
     * Any finger lift closes the caption editor. Returning false lets the touched view still
     * handle the event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideCaptionEditor();
            }
            return false;
        }
    };
    /**
     * While the emoji popup is showing, the current page's emoticon panel follows the soft
     * keyboard. It becomes visible when the keyboard opens. When the keyboard closes, the popup is
     * dismissed and the button icon reset. Pages without a holder are skipped.
     */
    private github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener emojiKeyboardListener = new github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
        @Override
        public void onKeyboardOpen(int keyBoardHeight) {
            if (emojiconPopup.isShowing()) {
                final CoverImageViewHolder holder = pageHolders.get(currentPosition);
                if (holder != null) {
                    holder.emoticonsPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onKeyboardClose() {
            if (emojiconPopup.isShowing()) {
                CoverImageViewHolder holder = pageHolders.get(currentPosition);
                if (holder != null) {
                    emojiconPopup.dismiss();
                    holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
                    holder.emoticonsPanel.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Zero means no orientation has been recorded yet. onConfigurationChanged stores the first
     * value it sees instead of treating it as a rotation.
     */
    int lastOrientation = 0;

    /**
     * Animates the caption texts and the feedback buttons of a page.
     */
    void animateCaptionViews(CoverImageViewHolder holder) {
        // Plays the page's entry animations. The selection bar slides in for 200ms after a 100ms
        // delay. The six caption texts share one overshoot animation so they move together. Each
        // of the five feedback layouts gets its own Animation because the start offset belongs to
        // the Animation object; the offsets run 0, 25, 50, 75 and 100ms to stagger them.
        final View tribeOverlayView1 = holder.selectionBar;
        final TextView tvStateTime = holder.dateText;
        final TextView tvFeedbackCount = holder.countText;
        final TextView tvCaption = holder.nameText;
        final TextView tvHost = holder.descriptionText;
        final TextView tvTribe = holder.locationText;
        final TextView tvStatus = holder.statusText;

        final VisualFeedbackLayout tribeLike = holder.topRightFeedbackLayout;
        final VisualFeedbackLayout tribeBoostFeedback = holder.bottomLeftFeedbackLayout;
        final VisualFeedbackLayout tribeCommentFeedback = holder.topFeedbackLayout;
        final VisualFeedbackLayout tribeEmotionFeedback = holder.leftFeedbackLayout;
        final VisualFeedbackLayout tribeShareFeedback = holder.rightFeedbackLayout;

        Animation toTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_slide_in);
        Animation fromLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide_in);

        Animation animNotification1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
        Animation animNotification2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
        Animation animNotification3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
        Animation animNotification4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
        Animation animNotification5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);

        fromLeft.setDuration(200);
        fromLeft.setStartOffset(100);
        tribeOverlayView1.startAnimation(fromLeft);

        toTop.setDuration(1000);
        toTop.setStartOffset(200);
        toTop.setInterpolator(new OvershootInterpolator(1.0f));
        tvStatus.startAnimation(toTop);
        tvStateTime.startAnimation(toTop);
        tvCaption.startAnimation(toTop);
        tvHost.startAnimation(toTop);
        tvTribe.startAnimation(toTop);
        tvFeedbackCount.startAnimation(toTop);

        animNotification1.setDuration(500);
        animNotification1.setStartOffset(0);
        tribeBoostFeedback.startAnimation(animNotification1);
        animNotification2.setDuration(500);
        animNotification2.setStartOffset(25);
        tribeCommentFeedback.startAnimation(animNotification2);
        animNotification3.setDuration(500);
        animNotification3.setStartOffset(50);
        tribeEmotionFeedback.startAnimation(animNotification3);
        animNotification4.setDuration(500);
        animNotification4.setStartOffset(75);
        tribeShareFeedback.startAnimation(animNotification4);
        animNotification5.setDuration(500);
        animNotification5.setStartOffset(100);
        tribeLike.startAnimation(animNotification5);
    }


    void updateLikeIcon(ImageView likeView) {
        // Only the C57Boolean.TRUE constant selects the liked image. Null or any other value shows
        // the unliked image.
        if(C57Boolean.TRUE == tribeInfo.getHaveLiked()) {

            likeView.setImageDrawable(getResources().getDrawable(R.drawable.img_liked));

        } else {

            likeView.setImageDrawable(getResources().getDrawable(R.drawable.like_button_filled_trails));
        }
    }

    void updateBoostButton(ImageView boostImage, VisualFeedbackLayout triggerBoost) {

        // The boost trigger appears only on another user's public tribe. Once the tribe has been
        // boosted, its click listener is removed, so this button cannot start a second boost.
        if(tribeInfo.getVisibility() == TribeVisibility.PUBLIC && !isOwnTribe) {

            triggerBoost.setVisibility(View.VISIBLE);

            if(C57Boolean.TRUE == tribeInfo.isHasBoosted()) {

                boostImage.setImageDrawable(getResources().getDrawable(R.drawable.boosted));
                triggerBoost.setOnViewClickedListener(null);

            } else {

                boostImage.setImageDrawable(getResources().getDrawable(R.drawable.boost));
                triggerBoost.setOnViewClickedListener(boostActionListener);
            }
        } else {

            triggerBoost.setVisibility(View.GONE);
        }
    }

    void updateShareVisibility(VisualFeedbackLayout triggerShare) {

        // Share is hidden only when the tribe is not public and the host is not the viewer. For
        // example, the viewer's own private tribe and another user's public tribe both keep it
        // visible.
        if(tribeInfo.getVisibility() != TribeVisibility.PUBLIC
                && tribeInfo.getHostProfile().getConnectionStatus() != ConnectionStatus.SELF) {

            triggerShare.setVisibility(View.GONE);

        } else {

            triggerShare.setVisibility(View.VISIBLE);
        }
    }

    void hideFeedbackLayout(VisualFeedbackLayout triggerLayout) {
        if(tribeInfo.getHostProfile().getConnectionStatus() != ConnectionStatus.SELF
                && !Utils.isAdminUser(app, hostUserId)) {

            triggerLayout.setVisibility(View.GONE);

        } else {

            triggerLayout.setVisibility(View.GONE);

        }
    }

    void updateEditVisibility(VisualFeedbackLayout trigger) {

        // The edit trigger is shown only for the viewer's own tribe while app.getTribeInfoCache()
        // returns null. Its click goes to likeActionListener.
        if(isOwnTribe) {

            if (app.getTribeInfoCache() == null) {

                trigger.setVisibility(View.VISIBLE);
                trigger.setOnViewClickedListener(likeActionListener);

            } else {

                trigger.setVisibility(View.GONE);

            }

        } else {

            trigger.setVisibility(View.GONE);

        }
    }

    final void updateDeleteVisibility(VisualFeedbackLayout trigger) {

        // Only the tribe's owner sees the delete trigger. A fresh click handler is attached on
        // every call.
        if(isOwnTribe) {

            trigger.setVisibility(View.VISIBLE);
            trigger.setOnViewClickedListener(new TribeCoverImageActivityClosure7(this));

        } else {

            trigger.setVisibility(View.GONE);

        }
    }

    void updateFeaturedIcon(ImageView iconViewToChange) {

        // Calling equals on the constant makes a null featured value simply hide the icon.
        if(TribeFeaturedType.FEATURED.equals(tribeInfo.getFeatured()) ) {

            iconViewToChange.setVisibility(View.VISIBLE);

        } else {

            iconViewToChange.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a count line with singular or plural words. For example, 1 like and 3 comments gives
     * "1 like 3 comments ", with a trailing space. With no likes and no comments, it shows an
     * invitation text instead and removes the click handler so the likes dialog cannot open.
     */
    void updateLikesCommentsText(TextView feedbackText) {

        int likesCount = tribeInfo.getNumLikes();
        int commentCount = tribeInfo.getNumComments();
        String feedbackCountText = "";

        if (likesCount != 0) {

            if (likesCount == 1) {

                feedbackCountText = feedbackCountText + likesCount + " like ";
            } else {

                feedbackCountText = feedbackCountText + likesCount + " likes ";
            }
        }

        if (commentCount != 0) {

            if (commentCount == 1) {

                feedbackCountText = feedbackCountText + commentCount + " comment ";
            } else {

                feedbackCountText = feedbackCountText + commentCount + " comments ";
            }
        }

        if ((commentCount == 0) &&
                (likesCount == 0)) {

            feedbackCountText = "be the first one to like";
            feedbackText.setOnClickListener(null);
            feedbackText.setTextColor(getResources().getColor(R.color.first_to_like));
        } else {

            feedbackText.setOnClickListener(likesClickListener);
            feedbackText.setTextColor(getResources().getColor(R.color.trails_host_name_color));
        }

        feedbackText.setVisibility(View.VISIBLE);
        feedbackText.setText(feedbackCountText);
    }

    void updateBoostCountText(TextView boostText) {

        int boostCount = tribeInfo.getBoostCount();
        // Boost counts are shown only for public tribes and only when non-zero. For example, 5
        // gives "5 boosts" and 1 gives "1 boost".
        if(TribeVisibility.PUBLIC.equals(tribeInfo.getVisibility())) {

            if (boostCount != 0) {
                String feedbackCountText = "";

                if (boostCount == 1) {

                    feedbackCountText = feedbackCountText + boostCount + " boost";
                } else {

                    feedbackCountText = feedbackCountText + boostCount + " boosts";
                }

                boostText.setVisibility(View.VISIBLE);
                boostText.setText(feedbackCountText);
            } else {

                boostText.setVisibility(View.GONE);
            }
        } else {

            boostText.setVisibility(View.GONE);
        }
    }

    View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tribeInfo != null) {
                String hostUserId = tribeInfo.getHostProfile().getUserId();
                Boolean launchHomeOnBack = false;
                ConversationInputParams params = new ConversationInputParams(hostUserId);
                params.setLaunchHomeOnBack(launchHomeOnBack);
                params.setActivityFlags(enabledFeatures);
                TypedEvent evt = null;
                try {
                    evt = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.getSessionManager().fireTriggerWithArg(evt, params);
            }
        }
    };

    /**
     * For the user's own tribe, clears any selected content and opens a conversation with the host
     * with the gallery closed.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isOwnTribe) {
                if (tribeInfo != null) {
                    if (tribeInfo.getSelectedContentId() != null) {
                        tribeInfo.setSelectedContentId(null);
                    }
                    Boolean isClosable = false;
                    String hostUserId = tribeInfo.getHostProfile().getUserId();
                    ConversationInputParams params = new ConversationInputParams(hostUserId);
                    params.setLaunchHomeOnBack(isClosable);
                    params.setActivityFlags(enabledFeatures);
                    params.setOpenGallery(false);
                    TypedEvent evt = null;
                    try {
                        evt = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    app.getSessionManager().fireTriggerWithArg(evt, params);
                }

            }
        }
    };

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    FollowCallback contactSearchListener = new FollowCallback() {
        @Override
        public void onFollowUpdated(String userId, boolean loading) {
        }

        @Override
        public void onFollowStateChanged(boolean loading) {
        }

        @Override
        public void onFollowError(ResultCode code) {
        }
    };

    ConnectionOpsListener contactSearchCallback = new ConnectionOpsListener() {
        @Override
        public void updateStatus(String userId, ConnectionStatus status) {
        }

        @Override
        public void refreshView() {
        }

        @Override
        public void showError(ResultCode resultCode) {
        }
    };

    View.OnClickListener toggleOverlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isControlsVisible) {
                hideOverlay();
            }
            else {
                showOverlay();
            }
        }
    };

    /**
     * The given flags replace the activity's enabled features for this conversation, and
     * tribeInfoStd must not be null because its host profile is read first.
     */
    void shareWithUsers(TribeInfoStd tribeInfoStd, ArrayList<Integer> flags) {
        String hostUserId = tribeInfoStd.getHostProfile().getUserId();
        Boolean launchHomeOnBack = false;
        ConversationInputParams params = new ConversationInputParams(hostUserId);
        params.setLaunchHomeOnBack(launchHomeOnBack);
        params.setActivityFlags(flags);
        TypedEvent evt;
        try {
            evt = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        }
        app.getSessionManager().fireTriggerWithArg(evt, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getWindow().requestFeature must come before setContentView, because a window feature can
        // no longer be requested once content has been added.
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        actionBarHeightPx = px;
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        setContentView(R.layout.tribe_info_cover_image_full_activity);
        contentView = findViewById(R.id.root_view);
        Bundle extras = new Bundle();
        // getExtras() is dereferenced right away, so the launching Intent must carry extras,
        // including "tribeID".
        extras = getIntent().getExtras();
        tribeId = extras.getString("tribeID");

        enabledFeatures = extras.getIntegerArrayList("configFlags");
        backPressHandler = (UiEvent) extras.getSerializable("triggerOnBack");

        hasCoverPage = false;

        pager = new CustomViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        // The pager is created in code and added to mainLayout, so the layout file does not
        // contain it.
        pager.setPageTransformer(false, new CoverPageTransformer(this));

        mainLayout.addView(pager);

        notAccessibleInfo = (TextView) findViewById(R.id.not_accessible_info);
        notAccessibleInfo.setVisibility(View.GONE);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of ARGB_8888's four and has no alpha channel,
        // which halves the placeholder's memory.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        placeholderBitmap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.no_nw_def_pic,
                o);
        shareImage = (ImageView) findViewById(R.id.shareImage);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a tribe model has arrived.
                if (tribeInfo == null) {
                    return;
                }
                TribeInfoStd tribeInfoStd;
                tribeInfoStd = tribeInfo;

                ArrayList<Integer> flags = new ArrayList<>();
                flags.add(I_ShowImpl.SHARE_SELECTION);
                shareWithUsers(tribeInfoStd, flags);
            }
        });

        exifInfoWindow = (FrameLayout) findViewById(R.id.exifInfoWindow);
        dateTimeInfoView = ((TextView) findViewById(R.id.dateTimeInfo));
        deviceModelView = ((TextView) findViewById(R.id.deviceModel));
        locationTextView = ((TextView) findViewById(R.id.locationText));
        locationLinkView = ((TextView) findViewById(R.id.locationLink));
        locationLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap shows the camera-data toast when this page has no EXIF entry or its
                // geocoding failed. A successful location does nothing on tap. An index beyond
                // exifInfos throws.
                final int currentItem = pager.getCurrentItem();
                final ExifInfo info = exifInfos.get(currentItem);
                if (info == null || info.getLocationText().contains("Location not found")) {
                    Toast.makeText(TribeCoverImageActivity.this, "Camera data not available", Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
        exifInfoButton = (ImageView) findViewById(R.id.exifInfoButton);
        exifInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exifInfoShown) {
                    hideExifInfo();
                }
                else {
                    showExifInfo();
                }
            }
        });

        pager.setOnPageChangeListener(new CustomViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPosition must be updated before changeShareImageVisibility runs, because
                // that method reads it to keep the share image hidden on the cover page.
                revealPhoto((PhotoView) pageViews.get(position), position);
                currentPosition = position;

                changeShareImageVisibility(View.GONE);

                // The share image stays visible only for another user's tribe whose summary counts
                // at least one picture or video. changeShareImageVisibility still hides it on the
                // cover page.
                if(!isOwnTribe
                        && (null != tribeInfo)
                        && (null != tribeInfo.getTribeSummary())
                        && (0 < tribeInfo.getTribeSummary().getTotalNumPicVids())) {

                    changeShareImageVisibility(View.VISIBLE);
                }
            }
        });
        pager.addOnPageChangeListener(new TribeCoverImageActivity$20(this));

        // The popup is anchored to the root view and runs with tribe mode off.
        emojiconPopup = new github.ankushsachdeva.emojicon.EmojiconsPopup(findViewById(R.id.root_view), this);
        emojiconPopup.setTribeMode(false);
        emojiconPopup.setEmojiKeyBoardDismissListener(new EmojiKeyBoardDismissListener() {
            @Override
            public void onKeyboardDismiss() {
                // The emoji button is made unclickable while hideCaptionEditor runs and clickable
                // again afterwards, so a tap on it cannot be handled while the editor is being
                // closed.
                if (emojiPickerShown) {
                    CoverImageViewHolder holder = pageHolders.get(currentPosition);
                    holder.emojiButton.setClickable(false);
                    hideCaptionEditor();
                    holder.emojiButton.setClickable(true);
                }
            }
        });
        emojiconPopup.setEmoticonClickListener(new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(String emoticon) {
                final CoverImageViewHolder holder = pageHolders.get(currentPosition);
                // The chosen emoticon is appended to the comment input of the page at
                // currentPosition.
                holder.commentInput.append(emoticon);
            }
        });

        emojiconPopup.setOnSoftKeyboardOpenCloseListener(emojiKeyboardListener);
        timerTask = new LoadingDialog(this);
        setFullScreen();
        loadTask = new PlaylistLoadTask(this);
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the playlist load in parallel, rather
        // than on AsyncTask's default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens a timed analytics event that onStop ends with endTimedEvent.
        FlurryAgent.logEvent("TwStoryPicsViewed", true);
        FlurryUtils.logEventDebug("TwStoryPicsViewed", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a real orientation change, zoom is turned off on the current page's PhotoView. The
        // isZoom tag must hold an ImageViewState, and a holder must exist for the current
        // position.
        if (lastOrientation == 0) {
            lastOrientation = newConfig.orientation;
        }
        else if (lastOrientation != newConfig.orientation) {
            CoverImageViewHolder holder = pageHolders.get(currentPosition);
            ImageViewState state = (ImageViewState) holder.photoView.getTag(R.string.isZoom);
            state.setEnabled(false);
            holder.photoView.setTag(R.string.isZoom, state);
        }
        lastOrientation = newConfig.orientation;
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("TwStoryPicsViewed");
    }

    void changeShareImageVisibility(int visibility) {

        // Logs at error level on every call, including routine page changes.
        Log2.logError(TAG, "changeShareImageVisibility: currentPosition = " + currentPosition);

        // On the cover page the requested visibility is ignored and the share image stays hidden.
        if (hasCoverPage && currentPosition == 0) {
            shareImage.setVisibility(View.GONE);
        }
        else {
            shareImage.setVisibility(visibility);
        }
    }



    /**
     * Cancels the loading dialog and asks the location and EXIF tasks to stop with cancel(false).
     * onBackPressed calls this before it closes the caption editor or leaves.
     */
    public void cancelPendingTasks() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (locationTask != null) {
            locationTask.cancel(false);
        }
        if (exifTask != null) {
            exifTask.cancel(false);
        }
    }

    /**
     * Handles back in order. Without a holder for the page, the default back runs. An open EXIF
     * panel is only closed. Otherwise pending tasks are cancelled first, then an active caption
     * editor is closed, and only if no editor was open does the activity go back.
     */
    @Override
    public void onBackPressed() {
        int pageIndex = pager.getCurrentItem();
        CoverImageViewHolder holder = pageHolders.get(pageIndex);
        if (holder == null) {
            super.onBackPressed();
            return;
        }

        if (exifInfoShown) {
            hideExifInfo();
            return;
        }

        cancelPendingTasks();
        if (holder.selected && isEditingCaption()) {
            // Unlike hideCaptionEditor, this always restores the caption container, even when the
            // overlay is hidden.
            holder.emoticonsPanel.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            if (isOwnTribe) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            else {
                holder.divider.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(holder.commentInput.getWindowToken(), 0);
            if (emojiconPopup.isShowing()) {
                emojiPickerShown = false;
                holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
                emojiconPopup.dismiss();
            }
            holder.selected = false;
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) lets the loading threads be interrupted as the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        super.onDestroy();
    }





    /**
     * Enables only the view at currentPosition and disables the others. With all set, each page is
     * also revealed again. Null entries are skipped.
     */
    public void refreshPageViews(boolean all) {
        for (Map.Entry<Integer, View> mapEntry : pageViews.entrySet()) {
            Integer position = mapEntry.getKey();
            View view = mapEntry.getValue();
            if (view == null) {
                continue;
            }
            if (all) {
                CoverPage page;
                CoverImageViewHolder holder;
                revealPhoto((PhotoView) view, position);
                page = pageItems.get(position);
                holder = pageHolders.get(position);
            }
            if (currentPosition == position) {
                view.setEnabled(true);
            }
            else {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Builds a new adapter sized from adapterCount and replaces the pager's existing adapter.
     */
    public void setupPagerAdapter() {
        pagerAdapter = new CoverPagerAdapter(this, adapterCount);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A page becomes visible only once it has a drawable and non-zero view and image sizes. A zero
     * in any of these leaves its visibility unchanged. The cover page at position 0 is always made
     * visible.
     */
    boolean revealPhoto(PhotoView pageView, int position) {
        if ((position == 0) && (hasCoverPage)) {
            pageView.setVisibility(View.VISIBLE);
            return false;
        }
        if (pageView != null) {
            Drawable image = pageView.getDrawable();
            if (image == null) {
                return false;
            }
            float viewWidth = pageView.getWidth();
            float viewHeight = pageView.getHeight();
            float pictureWidth = image.getIntrinsicWidth();
            float pictureHeight = image.getIntrinsicHeight();
            if (viewWidth == 0) {
                return false;
            }
            if (viewHeight == 0) {
                return false;
            }
            if (pictureWidth == 0) {
                return false;
            }
            if (pictureHeight == 0) {
                return false;
            }
            pageView.setVisibility(View.VISIBLE);
            return false;
        }
        return false;
    }

    public void setFullScreen() {
        // FLAG_FORCE_NOT_FULLSCREEN is cleared as well, because while set it overrides
        // FLAG_FULLSCREEN.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action bar's home button goes through the same back handling as the device Back
            // key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100:
                resultHandler.onActivityResult(resultCode, intent);
                break;
            default:
                break;
        }
        // super.onActivityResult runs for every request code, including 100.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    byte[] compressBitmap(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] byteArray = null;
        if (bmp != null) {
            // Compresses as JPEG at quality 100. A null bitmap returns null rather than an empty
            // array.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    @Override
    public void showErrorMessage(String s, int errorCode, boolean recoverable) {

    }

    protected void startLoadForPage(CoverImageViewHolder holder) {
        // Each call starts its own CaptionUpdateTask on the thread-pool executor, so several pages
        // can load in parallel.
        new CaptionUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
    }



    /**
     * Fullscreen is restored when the more-info or caption dialog closes. After the caption
     * dialog, the overlay is also shown again. closedListener must not be null, because equals is
     * called on it.
     */
    @Override
    public void onDialogClosed(Dialog dialog, String closedListener) {
        if (closedListener.equals(MoreTribeInformation.class.getName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else if (closedListener.equals(ImageCaptionDialog.class.getName())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            showOverlay();
        }
    }

    /**
     * Only the host's cached profile gets the new follower flag; other user ids are just logged. A
     * NullPointerException from a null userId or a missing profile is caught and logged at debug
     * level.
     */
    public void setFollowerStatus(String userId, boolean isFollower) {
        try {
            if (userId.equals(hostUserId)) {
                ApiClientHolder.getInstance().getApi().getProfileApi().getProfile(hostUserId).setFollower(isFollower);
            }
            else {
                Log2.logAtLevel(TAG, "Should not come here !! User id not present", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
        } catch (NullPointerException ex) {
            Log2.logAtLevel(TAG, "Should not come here !! userId or userProfileFull is null " + ex, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        }

    }

    private boolean isEditingCaption() {
        return isOwnTribe && isInputEnabled;
    }

    /**
     * Acts only when the current page is selected and caption editing is active. The emoticon
     * panel is made INVISIBLE, so it keeps its layout space. The caption container comes back only
     * while the overlay is visible, so a hidden overlay stays hidden. The keyboard and the emoji
     * popup are then closed.
     */
    final void hideCaptionEditor() {
        int pageIndex = pager.getCurrentItem();
        CoverImageViewHolder holder = pageHolders.get(pageIndex);
        if (holder != null && holder.selected && isEditingCaption()) {
            holder.emoticonsPanel.setVisibility(View.INVISIBLE);
            if (isControlsVisible) {
                holder.container.setVisibility(View.VISIBLE);
            }
            if (isOwnTribe) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            else {
                holder.divider.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(holder.commentInput.getWindowToken(), 0);
            if (emojiconPopup.isShowing()) {
                emojiPickerShown = false;
                holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
                emojiconPopup.dismiss();
            }
            holder.selected = false;
        }
    }

    /**
     * Needs a holder at the current pager item. A page in caption-edit mode hides only its
     * emoticon panel. Otherwise the caption container is set INVISIBLE. The share image is hidden
     * only for the user's own tribe or when shareHiddenByScroll is set.
     */
    final void hideOverlay() {
        int pageIndex = pager.getCurrentItem();
        CoverImageViewHolder holder = pageHolders.get(pageIndex);
        isControlsVisible = false;

        if (isOwnTribe || shareHiddenByScroll) {
            shareImage.setVisibility(View.GONE);
        }
        if (holder.selected) {
            holder.emoticonsPanel.setVisibility(View.GONE);
        }
        else {
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always shows the share image, unlike changeShareImageVisibility, which keeps it hidden on
     * the cover page.
     */
    final void showOverlay() {
        int pageIndex = pager.getCurrentItem();
        CoverImageViewHolder holder = pageHolders.get(pageIndex);
        CoverPage pageItem = pageItems.get(currentPosition);
        isControlsVisible = true;
        shareImage.setVisibility(View.VISIBLE);
        if (holder.selected) {
            holder.emoticonsPanel.setVisibility(View.VISIBLE);
        }
        else {
            // Because of operator precedence, this reads as (caption non-null, non-empty and not a
            // single space) or own tribe. For example, another user's page with caption " " keeps
            // the container invisible, while "  " with two spaces shows it.
            if ((pageItem.getCaption() != null && !pageItem.getCaption().isEmpty()) && !(pageItem.getCaption().equals
                    (" ")) || isOwnTribe) {
                holder.container.setVisibility(View.VISIBLE);
            }
            else {
                holder.container.setVisibility(View.INVISIBLE);
            }
        }
    }

    void fadeInView(View view, int duration) {
        // The view is made visible before the alpha animation starts, so the fade from 0 to 1 can
        // be seen.
        view.setVisibility(View.VISIBLE);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    void updateFollowButton(CoverImageViewHolder holder) {
        String userName = tribeInfo.getHostProfile().getDisplayName().split(" ")[0];

        // The follow header is hidden when the host is the viewer, already connected or already
        // followed. Otherwise it is shown.
        if (tribeInfo.getHostProfile().getConnectionStatus() == ConnectionStatus.SELF
                || tribeInfo.getHostProfile().getConnectionStatus() == ConnectionStatus.CONNECTED
                || tribeInfo.getHostProfile().isFollowing()) {

            holder.headerLayout.setVisibility(View.GONE);
            return;

        }

        holder.headerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the texts only for pictures whose camera model contains "-via-tribeway". Without that
     * marker, the info is marked not loaded and its texts stay unchanged. The taken-on, device and
     * location texts are extended and each ends with "</b>", which showExifInfo renders through
     * Html.fromHtml.
     */
    private void loadExifLocation(ExifInfo exifInfo) {
        ExifInterface exif = exifInfo.getExifInterface();
        String takenOn = exifInfo.getTakenOnText();
        String device = exifInfo.getDeviceModelText();
        String location = exifInfo.getLocationText();
        final float[] latlong = new float[2];
        String Month[] = {"none", "January", "February", "March", "April", "May", "Jun", "July", "Aug", "Sep", "Oct",
                "Nov", "Dec"};
        // Pictures taken through the app carry this marker in the camera model.
        Pattern tribewayNetwork = Pattern.compile("-via-tribeway");
        String devModel = exif.getAttribute(ExifInterface.TAG_MODEL);
        boolean boolMatch;
        if (devModel == null) {
            Log2.logInfo(TAG, "Location exploration : no metaData found - camera model doesnt exist!");
            exifInfo.setLoaded(false);
            return;
        }
        else {
            Matcher matcher = tribewayNetwork.matcher(devModel);
            boolMatch = matcher.find();
        }


        if (!boolMatch) {
            Log2.logInfo(TAG, "Location exploration : no metaData found!");
            exifInfo.setLoaded(false);
            return;
        }

        exifInfo.setLoaded(true);
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (date != null) {
            // EXIF stores date and time as "YYYY:MM:DD HH:MM:SS". Splitting on ':' gives year,
            // month, "DD HH", minutes and seconds, so the seconds are dropped and the day and hour
            // are split apart on the space.
            String arr[] = date.split(":");
            String dateStr = "";
            String timeStr = "";
            String stateStr = "";
            int month = arr.length >= 4 ? parseDatePart(arr[1]) : -1;
            // Month values 1 to 12 index the name table, and slot 0 is never used. For example,
            // "07" parses to 7 and gives "July". A value that is missing or not a number gives -1
            // and skips the date and time entirely.
            if (month >= 1 && month < Month.length) {
                String arr2[] = arr[2].split(" ");
                dateStr += Month[month] + "  ";
                dateStr += arr2[0] + ",  ";
                dateStr += arr[0] + "  ";
                int h = arr2.length >= 2 ? parseDatePart(arr2[1]) : -1;
                // Converts to a 12-hour clock. Hour 15 becomes "3:" plus the minutes and "PM", 12
                // stays "12" with "PM", and 0 stays "0" with "AM".
                if (h >= 0) {
                    if (h <= 11) {
                        stateStr = "AM";
                    }
                    else if (h == 12) {
                        stateStr = "PM";
                    }
                    else {
                        stateStr = "PM";
                        h = h - 12;
                    }
                    timeStr += h + ":";
                    timeStr += arr[3];
                    timeStr += stateStr;
                }
                takenOn += dateStr + timeStr;
            }
        }
        // The device text keeps only the model name before the marker.
        device += devModel.split("-via-tribeway")[0];
        // getLatLong leaves the array untouched when the picture has no GPS tags, so the lookup
        // below then uses 0, 0.
        exif.getLatLong(latlong);
        double latitude = latlong[0];
        double longitude = latlong[1];

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Geocoder.getFromLocation blocks while the lookup runs, so this method belongs off
            // the main thread.
            List<Address> addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    // Only the best match is needed.
                    1);

            if (addresses != null) {
                if (addresses.size() > 0) {
                    // Joins the sub-locality, locality, admin area and country of the best match
                    // with ", ", skipping null parts. The before flag stops a leading separator. A
                    // found address marks the info pending, and no address adds "Location not
                    // found".
                    boolean before = false;
                    String humanAttribute = addresses.get(0).getSubLocality();
                    if (humanAttribute != null) {
                        location += humanAttribute;
                        before = true;
                    }
                    String city = addresses.get(0).getLocality();
                    if (city != null) {
                        if (before) {
                            location += ", ";
                        }
                        location += city;
                        before = true;
                    }
                    String state = addresses.get(0).getAdminArea();
                    if (state != null) {
                        if (before) {
                            location += ", ";
                        }
                        location += state;
                        before = true;
                    }
                    String country = addresses.get(0).getCountryName();
                    if (country != null) {
                        if (before) {
                            location += ", ";
                        }
                        location += country;
                    }
                    exifInfo.setPending(true);
                }
                else {
                    location += "Location not found";
                    exifInfo.setPending(false);
                }
            }
            else {
                location += "Location not found";

                exifInfo.setPending(false);
                Log2.logInfo(TAG, "Location exploration : addresses is null!!");
            }
        } catch (IOException e) {
            // On an IOException the location text gets only its closing tag, and the pending flag
            // is left as it was.
            e.printStackTrace();
        }
        takenOn += "</b>";
        device += "</b>";
        location += "</b>";


        exifInfo.setTakenOnText(takenOn);
        exifInfo.setDeviceModelText(device);
        exifInfo.setLocationText(location);


    }

    /**
     * Returns -1 for any value Integer.parseInt rejects, including text with spaces around it. The
     * date code treats -1 as a missing part.
     */
    private static int parseDatePart(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected ExifInfo decodeExifFromBytes(byte[] buffer, int position) {
        ExifInfo exifInfo = null;
        ExifInterface exif;
        FileOutputStream fOut;
        File targetDir = Utils.getTribewayDirectory((Context) app, "TribewayTemp");
        File targetFile;
        if ((!targetDir.exists()) && (!targetDir.mkdirs())) {
            Log2.logDebug(TAG, "Location exploration : file / dir creation failure");
            return exifInfo;
        }

        // The whole picture is written so that the complete EXIF block can be read.
        byte[] imageData = Arrays.copyOf(buffer, buffer.length);

        targetFile = new File(targetDir.getPath() + File.separator + "TMP_IMG.twdwld");

        try {
            fOut = new FileOutputStream(targetFile);
            fOut.write(imageData);
            fOut.close();
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A write failure is only printed, and reading is still attempted on whatever file exists.
        exifInfo = new ExifInfo(this);
        try {
            exif = new ExifInterface(targetFile.getPath());
            exifInfo.setExifInterface(exif);
            loadExifLocation(exifInfo);
        } catch (IOException e) {
            targetFile.delete();
            Log2.logDebug(TAG, "Location exploration : exif open failed");
            e.printStackTrace();
            return null;
        }
        targetFile.delete();
        Log2.logInfo(TAG, "Location exploration : valid exif returned");
        return exifInfo;
    }

    /**
     * Hides the panel and clears exifInfoShown so the info button's next tap shows it again.
     */
    final void hideExifInfo() {
        exifInfoWindow.setVisibility(View.GONE);
        exifInfoShown = false;
    }

    /**
     * Renders the current page's three texts through Html.fromHtml and opens the panel. An entry
     * must exist at currentPosition.
     */
    final void showExifInfo() {
        ExifInfo info = exifInfos.get(currentPosition);
        Spannable tTOn = (Spannable) Html.fromHtml(info.getTakenOnText());
        dateTimeInfoView.setText(tTOn);
        Spannable dT = (Spannable) Html.fromHtml(info.getDeviceModelText());
        deviceModelView.setText(dT);
        Spannable lT = (Spannable) Html.fromHtml(info.getLocationText());
        locationTextView.setText(lT);
        exifInfoShown = true;
        exifInfoWindow.setVisibility(View.VISIBLE);
    }

}
