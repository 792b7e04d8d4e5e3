/*
 * An Android login screen that offers Facebook and Google sign-in buttons and also serves as the
 * entry point for content shared into the app. onCreate shows the layout with the buttons hidden
 * and a progress bar running. onResume registers six broadcast receivers and starts
 * ShareIntentTask, and onPause unregisters the same six. The broadcasts drive what happens next:
 * showing the login buttons, resetting the session and starting login, or routing a share by its
 * postId to playlist posting, the wall task, a chat, or a contacts screen. Shared images and text
 * pass through helpers that turn URIs into files and fill the session's gallery selection or the
 * chat message repository.
 */
package belneto.nettribes.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import iml.tribeway.R;

import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.nettribes.api.VersionApi;
import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.chaton.model.ImageMessageFactory;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.MessageRepositoryImpl;
import belneto.nettribes.chaton.model.PlainTextMessageFactory;
import belneto.nettribes.chaton.UserTaggedImage;
import belneto.nettribes.chaton.youtubemedia.YouTubeCaptionFactory;
import belneto.nettribes.contacts.ExternalShareActivity;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.custom.ThemeSetterActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.info.CameraClickedInfo;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.AddPlaylistTask;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.picturetribe.UpdatePlaylistInfoTask;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.TrackerType;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.nettribes.wall.SocialCountListener;
import belneto.nettribes.wall.SocialCountTask;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that owns the receivers, tasks and share helpers; most work runs in reaction to
 * broadcasts delivered while it is resumed.
 */
public class SignIn extends ThemeSetterActivity {
    /**
     * Set in onCreate from the application context; the receivers and helpers all depend on it, so
     * none of them may run before onCreate.
     */
    NApplication app;
    // postId values of the share-intent broadcasts (Utils.POST_EXTRA) that this screen acts on.
    static final String PLAYLIST_ADD_PICTURE_TO_DETAIL = "playlistAddPictureToDetail";
    static final String PLAYLIST_POST_JUST_COMPLETED = "playlistPostJustCompleted";
    static final String PLAYLIST_POST_JUST_STARTED_PLAYLIST_NOW_AVAILABLE = "playlistPostJustStartedPlaylistNowAvailable";
    static final String PLAYLIST_POST_JUST_COMPLETED_PLAYLIST_NOW_UPDATED = "playlistPostJustCompletedPlaylistNowUpdated";
    static final String PLACEHOLDER_FOR_CHAT_MESSAGE = "placeholderForChatMessage";

    /**
     * Read by startLogin to choose between starting VersionSyncTask and StartServiceTask, and by
     * loggedOutReceiver to allow repeated resets.
     */
    boolean loginReady = false;
    /**
     * Set by loggedOutReceiver; once true, shareIntentReceiver drops every broadcast, and further
     * logged-out broadcasts act only while loginReady is true.
     */
    boolean resetSent = false;
    /**
     * Kept non-null after the first VersionSyncTask is created, so startLogin does not start a
     * second one while loginReady is false; onCreate resets it to null.
     */
    VersionSyncTask loginTask;
    Intent launchIntent;
    Activity activity;
    /**
     * Recreated in each onResume before ShareIntentTask starts; uriToFile adds every JPEG copy it
     * writes here, so that method relies on onResume having run first.
     */
    private List<File> tempFiles;
    /**
     * Covers the screen from onCreate until the login-unavailable broadcast hides it.
     */
    FrameLayout whiteFrame;
    View rootView;
    ImageView facebookLoginButton;
    ImageView googleLoginButton;
    /**
     * Written by the login button click listeners just before they fire the sign-in trigger or the
     * update check.
     */
    boolean isGoogleLogin;
    ProgressBar progressBar;

    /**
     * onCreate resets this to false; when it is true, the login-unavailable broadcast finishes the
     * screen instead of leaving it open for sign-in.
     */
    boolean finishIfNotLoggedIn = false;

    /**
     * Shows the login choice once login is known to be unavailable: a stored type of "facebook"
     * shows only the Facebook button, "google" shows only the Google button, and null or any other
     * value shows both.
     */
    private BroadcastReceiver loginUnavailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logAtLevel("C57LOGModule07UI_SignIn", "No Login",  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            String mLoginType = SharedPrefManager.getLoginType(app);
            if(facebookLoginButton != null && googleLoginButton != null) {
                if (mLoginType != null && mLoginType.equals("facebook")) {
                    facebookLoginButton.setVisibility(View.VISIBLE);
                    googleLoginButton.setVisibility(View.GONE);
                } else if (mLoginType != null && mLoginType.equals("google")) {
                    facebookLoginButton.setVisibility(View.GONE);
                    googleLoginButton.setVisibility(View.VISIBLE);
                } else {
                    facebookLoginButton.setVisibility(View.VISIBLE);
                    googleLoginButton.setVisibility(View.VISIBLE);
                }
            }
            // Runs even when the button views are null, so the spinner always stops after this
            // broadcast.
            progressBar.setVisibility(View.GONE);

            // Clears the pending gallery selection before finishing so no shared pictures stay
            // selected for a later visit.
            if (finishIfNotLoggedIn) {
                app.getSessionManager().getContentSourceView().clearAll();

                Toast.makeText(app, "Please Login to Tribeway to share pictures with friends",
                        Toast.LENGTH_LONG).show();
                finish();
            }

            whiteFrame.setVisibility(View.GONE);
        }
    };

    // the sign-in success broadcast (IClosure45, no postId): go on to the share screen
    private BroadcastReceiver processShareReceiver = new SignIn$5(this);

    /**
     * Handles the share broadcasts that carry a postId; a broadcast without one is left to
     * processShareReceiver, which listens on the same action.
     */
    private BroadcastReceiver shareIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (resetSent) {
                return;
            }

            String postId = intent.getStringExtra(Utils.POST_EXTRA);
            if(null == postId) {
                return;
            }

            String action = intent.getAction();

            Log2.logError("C57LOGModule07UI_SignIn", "Intent Received, action: " + action + ", postId: " + postId);

            // The extra key is the string form of the external audio content URI; when the extra
            // is absent, the value is null and the URI-based paths add an image without a path.
            Uri uri = intent.getParcelableExtra(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());
            if (PLAYLIST_ADD_PICTURE_TO_DETAIL.equals(postId)) {
                // The postId here is "playlistAddPictureToDetail", not "postJustStarted", so
                // startPostFromUri picks POST_ADD_PLAYLIST and an UpdatePlaylistInfoTask.
                startPostFromUri(postId, uri);
            } else if (PLAYLIST_POST_JUST_COMPLETED.equals(postId)) {
                startWallTask();
            } else if (PLAYLIST_POST_JUST_STARTED_PLAYLIST_NOW_AVAILABLE.equals(postId)) {

                // The picture source's selection decides the route: with one or more images
                // selected, they are posted directly; with none, the image comes from the
                // broadcast URI instead.
                List<GalleryImage> galleryImages = (List<GalleryImage>) app.getSessionManager().getPictureSource()
                        .getSelectedItems();

                // allow posting only if there
                // are images selected
                if (galleryImages.size() > 0) {
                    app.getSessionManager().getContentSourceView().clearAll();

                    // The postId "playlistPostJustStartedPlaylistNowAvailable" never equals
                    // "postJustStarted", so startPostTask runs UpdatePlaylistInfoTask with these
                    // images.
                    startPostTask(postId, (ArrayList<GalleryImage>) galleryImages, UiEvent.POST_ADD_PLAYLIST);
                } else {
                    startPostFromUri(postId, uri);
                }

            } else if (PLAYLIST_POST_JUST_COMPLETED_PLAYLIST_NOW_UPDATED.equals(postId)) {
                // open the share dialog
                startWallTask();
            } else if (PLACEHOLDER_FOR_CHAT_MESSAGE.equals(postId)) {
                String convId = intent.getStringExtra(Utils.CONVERSATION_EXTRA);
                ConversationType conversationType = (ConversationType) intent
                        .getSerializableExtra(Utils.CONVERSATION_TYPE_EXTRA);

                shareToChat(convId, conversationType);
            } else if (Utils.INTENT_IMPROMPTU_CHAT_TYPE.equals(postId)) {
                // A missing extra counts as true, which sends shareWithContacts down the path that
                // expects contacts.
                boolean hasContacts = intent.getBooleanExtra("hasContacts", true);

                shareWithContacts(hasContacts);
            }
        }

    };

    /**
     * Opens a chat for convId through the session manager, with launchHomeOnBack set and an empty
     * activity-flag list. A GROUP conversation fires SHOW_GROUP_CHAT; any other type, including
     * null, fires SHOW_MSG. If the TypedEvent constructor throws, the stack trace is printed and
     * the trigger receives null as the event.
     */
    void shareToChat(String convId, ConversationType conversationType) {

        TypedEvent<ConversationInputParams> typedEvent = null;

        Boolean launchHome = true;
        ArrayList<Integer> flags = new ArrayList<>();

        ConversationInputParams params = new ConversationInputParams(convId);
        params.setLaunchHomeOnBack(launchHome);
        params.setActivityFlags(flags);

        if (ConversationType.GROUP == conversationType) {
            try {
                typedEvent = new TypedEvent<>(UiEvent.SHOW_GROUP_CHAT, ConversationInputParams.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                typedEvent = new TypedEvent<>(UiEvent.SHOW_MSG, ConversationInputParams.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        app.getSessionManager().fireTriggerWithArg(typedEvent, params);
    }

    /**
     * Saves a CameraClickedInfo with intentThrown false and no postId, clearing the flag that
     * onCreate reads back through getCameraClickDetails.
     */
    private void resetCameraState() {
        CameraClickedInfo info = new CameraClickedInfo();
        info.setIntentThrown(false);
        info.setPostId((String) null);
        SharedPrefManager.saveCameraClickDetails(app, info);
    }

    /**
     * Reports how many images the gallery update source holds, bucketed by
     * FlurryUtils.toDurationLabel, to Flurry and to the debug log.
     */
    protected void logCameraSelection() {
        MutableSelection<GalleryImage> mSelection = app.getSessionManager().getGalleryUpdateSource();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CameraUsedFrom", "PostFlow");
        params.put("NumPicsAdded", FlurryUtils.toDurationLabel(mSelection.getSelectedItems().size()));

        FlurryAgent.logEvent("TwCameraSelection", params);
        FlurryUtils.logEventDebug("TwCameraSelection", params);
    }

    /**
     * Asks the media scanner to scan the URI, then wraps it as a GalleryImage and selects it in
     * the content view. Next it copies the content view's selection into the picture source, logs,
     * and clears the content view. The returned list is the picture source's selection, cast to
     * ArrayList.
     */
    private ArrayList<GalleryImage> addImageFromUri(Uri uri) {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        GalleryImage image = new GalleryImage();
        if (uri != null) {
            image.setPath(uri.getPath());
        }

        MutableSelection<GalleryImage> mainSelection = app.getSessionManager().getPictureSource();
        MutableSelection<GalleryImage> gallerySelection = app.getSessionManager().getContentSourceView();
        gallerySelection.select(image);
        mainSelection.setSelectedItems(gallerySelection.getSelectedItems());
        logCameraSelection();
        // Runs only after the selection has been handed to the picture source and logged.
        app.getSessionManager().getContentSourceView().clearAll();
        return (ArrayList<GalleryImage>) mainSelection.getSelectedItems();
    }

    /**
     * One callback, built from the event and postId, serves both tasks. The postId
     * "postJustStarted" creates a new playlist through AddPlaylistTask, which is not given the
     * image list. Any other postId updates that playlist through UpdatePlaylistInfoTask with the
     * images. Both tasks run on the thread-pool executor.
     */
    private void startPostTask(final String postId, ArrayList<GalleryImage> galleryImages, UiEvent event) {
        // Post image to the playlist
        PlaylistTaskCallback callback = new SignIn$6(this, event, postId);

        if(postId.equals("postJustStarted")) {
            new AddPlaylistTask(this, callback, app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new UpdatePlaylistInfoTask(postId, callback, galleryImages, null,
                    this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears the camera state, adds the URI's image to the selection, and posts it. The event is
     * POST_PLAYLIST for "postJustStarted" and POST_ADD_PLAYLIST for every other postId.
     */
    void startPostFromUri(String postId, Uri uri) {
        resetCameraState();

        ArrayList<GalleryImage> galleryImages = addImageFromUri(uri);
        if (postId.equals("postJustStarted")) {
            startPostTask(postId, galleryImages, UiEvent.POST_PLAYLIST);
        } else {
            startPostTask(postId, galleryImages, UiEvent.POST_ADD_PLAYLIST);
        }
    }

    /**
     * Starts a SocialCountTask on the thread pool; what follows the count is decided by the
     * listener built from this activity.
     */
    final void startWallTask() {

        SocialCountListener callbacks = new SignIn$8(this);

        SocialCountTask mSocialTask = new SocialCountTask(this, app);
        mSocialTask.setCallbacks(callbacks);
        mSocialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Chooses a share target from hasContacts and whether the message repository is empty.
     * Contacts with messages opens ForwardChatOnContactsActivity. Contacts without messages fills
     * the repository from the gallery selection, then opens ExternalShareActivity. No contacts
     * with messages clears them, shows a toast and finishes. No contacts and no messages opens
     * ExternalShareActivity. For example, hasContacts true, zero messages and three selected
     * images gives three image messages, then the external share screen.
     */
    void shareWithContacts(boolean hasContacts) {
        MutableSelection<GalleryImage> gallerySelection = app.getSessionManager().getContentSourceView();
        MessageRepository repository = app.getChatService().getChatMgrMessageSelector();
        Intent intent = null;

        if (hasContacts) {
            if (repository.getMessages().size() != 0) {
                intent = new Intent(this, ForwardChatOnContactsActivity.class);
                List<Integer> flags = new ArrayList<>();
                flags.add(2046);
                flags.add(2052);
                Bundle intentBundle = new Bundle();
                intentBundle.putIntegerArrayList("configFlags", (ArrayList<Integer>) flags);
                intent.putExtras(intentBundle);
                // NEW_TASK together with CLEAR_TOP starts the target in a task and removes any
                // activities above an existing instance of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                return;
            } else {
                // Replace the current messages with the selected images
                repository.clear();

                // Adds one ImageMessageFactory per selected image, in selection order.
                for (int i = 0; i < gallerySelection.getSelectedItems().size(); i++) {
                    repository.add(new ImageMessageFactory(new UserTaggedImage(gallerySelection.getSelectedItems().get(i))));
                }
            }
        } else {
            if (repository.getMessages().size() != 0) {
                // Clear the current messages
                repository.clear();

                Toast.makeText(app, "You don't have any friends to share the link", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        intent = new Intent(this, ExternalShareActivity.class);
        List<Integer> flags = new ArrayList<>();
        flags.add(2046);
        flags.add(2052);
        flags.add(2006);
        Bundle intentBundle = new Bundle();
        intentBundle.putIntegerArrayList("configFlags", (ArrayList<Integer>) flags);
        intentBundle.putBoolean("hasContacts", hasContacts);
        // Tells the external share screen which UI event to fire when the user goes back.
        intentBundle.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(intentBundle);
        startActivity(intent);
    }

    /**
     * Sets up the login screen in its waiting state: the white frame and progress bar are shown,
     * the Facebook button is invisible and the Google button is gone. They stay that way until the
     * login-unavailable broadcast picks which buttons to reveal. onCreate also resets the share
     * selection, reports analytics, and rescans any pending camera file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();

        app = (NApplication)getApplicationContext();

        finishIfNotLoggedIn = false;
        // Starts every visit with an empty gallery selection, so images from a previous share are
        // not carried over.
        app.getSessionManager().getContentSourceView().clearAll();

        setContentView(R.layout.login_screen_new);

        rootView = findViewById(R.id.root_view);

        getActionBar().hide();

        activity = this;
        loginTask = null;

        whiteFrame = (FrameLayout)findViewById(R.id.white_frame);
        whiteFrame.setVisibility(View.VISIBLE);

        // Typeface
        TextView tribeWayView = (TextView)findViewById(R.id.tribe_way);
        TextView socialBondingView = (TextView)findViewById(R.id.social_bonding);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        Typeface tribewayTypeFace = app.getAharoniFont();
        Typeface socialBondingTypeface = Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");
        tribeWayView.setTypeface(tribewayTypeFace);
        socialBondingView.setTypeface(socialBondingTypeface);

        facebookLoginButton = (ImageView) findViewById(R.id.fb_login);
        googleLoginButton = (ImageView) findViewById(R.id.google_login);

        // INVISIBLE keeps the Facebook button's place in the layout, while GONE removes the Google
        // button's space until one is chosen.
        facebookLoginButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        googleLoginButton.setVisibility(View.GONE);
        setClickListeners();


        RelativeLayout layout = (RelativeLayout)findViewById(R.id.login_text);
        Utils.addGlSurfaceView(layout, app);

        // Starts AndroidIdUpdateTask only while SharedPrefManager says the install has not yet
        // been reported.
        if (!SharedPrefManager.isInstallReported(app)) {
            new AndroidIdUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        AppsFlyerLib.sendTracking(getApplicationContext());
        Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
        tracker.setScreenName("SignIn");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        CameraClickedInfo cameraClickedInfo = SharedPrefManager.getCameraClickDetails(app);
        Log2.logError("C57LOGModule07UI_SignIn", "onCreate cameraClickedInfo: " + cameraClickedInfo);
        // If the stored camera-click record says a camera intent was thrown, its file URI is
        // handed to the media scanner.
        if (cameraClickedInfo.isIntentThrown()) {
            Log2.logError("C57LOGModule07UI_SignIn", "onCreate fileUri: " + cameraClickedInfo.getFileUri());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraClickedInfo.getFileUri()));
        }
    }

    /**
     * Adds the single EXTRA_STREAM image, converted to a file path, to the content view's
     * selection; with no stream extra, nothing changes.
     */
    void handleStreamExtra(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            MutableSelection<GalleryImage> imageSelection = app.getSessionManager().getContentSourceView();

            GalleryImage image = new GalleryImage();
            File imageFile = uriToFile(imageUri);
            image.setPath(imageFile.getPath());
            imageSelection.select(image);
        }
    }

    void handleSharedText(Intent intent){
        boolean isYouTubeIntent = false;
        String sharedText;
        String videoId = null;
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            MessageRepository repository = MessageRepositoryImpl.getInstance();
            // Remove all the current messages.
            repository.clear();
            // Matches youtu.be links, or youtube.com links where a non-word character precedes the
            // ID, and captures the ID in group 1. The negative lookahead skips an ID that is
            // followed by a quote and a closing tag or by "</a>".
            String videoIdPattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
            // CASE_INSENSITIVE also lets the [0-9A-Z-] subdomain class match lower-case hosts such
            // as "www".
            Pattern compiledPattern = Pattern.compile(videoIdPattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(sharedText);
            if (matcher.find()){
                System.out.println(matcher.group());
                System.out.println(matcher.group(1));
                videoId = matcher.group(1);
                System.out.println(matcher.groupCount());
                isYouTubeIntent = true;
            }
            Log2.logError("C57LOGModule07UI_SignIn", "Youtube link: " + isYouTubeIntent + ", text: " + sharedText);

            repository.add(isYouTubeIntent?new YouTubeCaptionFactory(videoId):
                    new PlainTextMessageFactory(sharedText, null, null));
        }
    }

    /**
     * Returns 0 and selects nothing when more than 10 URIs are shared; otherwise returns 1,
     * including when the list is null. The analytics count is sent before the limit check, so 11
     * URIs are still reported as 11. Each URI is converted to a file, selected in the content
     * view, then removed from the intent's list.
     */
    int handleSharedImages(Intent intent) {
        ArrayList<Uri> imageUris = null;
        imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        MutableSelection<GalleryImage> imageSelection = app.getSessionManager().getContentSourceView();
        sendFlurryIntentAnalyticscs(imageUris != null ? imageUris.size() : 0);
        if(imageUris != null && (imageUris.size()) > 10){
            return 0;
        }
        if (imageUris != null) {
            Iterator<Uri> iterator = imageUris.iterator();
            while (iterator.hasNext()) {
                GalleryImage image = new GalleryImage();
                Uri imageUri = iterator.next();
                File imageFile = uriToFile(imageUri);
                image.setPath(imageFile.getPath());
                Log2.logInfo("C57LOGModule07UI_SignIn", "Image Uri " + imageUri.getPath() +"Image info " + image.getPath());
                imageSelection.select(image);
                iterator.remove();
            }
        }
        return 1;
    }

    /**
     * Sends the TwShareIntent event with the shared-image count, bucketed by
     * FlurryUtils.toDurationLabel, to Flurry and to the debug log.
     */
    private void sendFlurryIntentAnalyticscs(int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("NumPicsAdded", FlurryUtils.toDurationLabel(size));

        FlurryAgent.logEvent("TwShareIntent", params);
        FlurryUtils.logEventDebug("TwShareIntent", params);
    }

    /**
     * Uses the file at the URI's resolved path when getRealPathFromUri finds one. Otherwise it
     * writes a new JPEG copy, decoded through MediaStore and compressed at quality 100, into the
     * app's media folder, and records that copy in tempFiles. If the copy fails, the stack trace
     * is printed and the file is still returned and recorded.
     */
    public File uriToFile(Uri uri) {
        File imageFile = null;
        String path = getRealPathFromUri(uri);
        if(path != null){
            imageFile = new File(path);
        }

        if(imageFile == null) {
            imageFile = createCameraImageFile();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
                byte[] byteArray = stream.toByteArray();
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(byteArray);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tempFiles.add(imageFile);
        }
        return imageFile;
    }

    /**
     * Picks an unused IMG_<stamp>.jpg name in the app's media folder, creating the folder if
     * needed. If that name is taken, it tries IMG_<stamp>-1.jpg, then -2, and so on. Returns null
     * when the folder neither exists nor can be created. The media scan is requested for the path
     * before anything is written to it.
     */
    protected File createCameraImageFile() {
        final String MEDIA_FOLDER = "TribewayLive";
        File image = null;

        File mediaStorageDir = Utils.getTribewayDirectory(app, MEDIA_FOLDER);

        if  (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp + ".jpg";

            image = new File(mediaStorageDir.getPath() + File.separator + imageFileName);
            int suffix = 1;
            while (image.exists()) {
                image = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + "-" + suffix++ + ".jpg");
            }
            MediaScannerConnection.scanFile(app, new String[]{image.getPath()}, null, null);
        }

        return image;
    }

    /**
     * Resolves a URI to a filesystem path. When the content resolver returns no cursor, the URI's
     * own path is used. Otherwise the first row's DATA column is read. Any exception while reading
     * leaves the result null, which makes uriToFile fall back to writing a copy.
     */
    private String getRealPathFromUri(Uri uri) {
        String realPath = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            realPath = uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                realPath = cursor.getString(column_index);
                cursor.close();
            } catch (Exception e) {
                // Leave the path unresolved when the data column can't be read.
            }
        }
        return realPath;
    }

    /**
     * Releases the view tree and the button drawables, then requests garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log2.logAtLevel("C57LOGModule07UI_SignIn" , "onDestroy for " + this,  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if(rootView != null) {
            releaseView(rootView);
        }

        if (facebookLoginButton != null) {
            facebookLoginButton.setImageDrawable(null);
        }

        if(googleLoginButton != null) {
            googleLoginButton.setImageDrawable(null);
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Detaching the background's callback stops the drawable from keeping the view reachable. The
     * method recurses into ViewGroups but skips AdapterViews, because AdapterView.removeAllViews
     * throws UnsupportedOperationException.
     */
    protected void releaseView(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
            v.setBackground(null);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseView(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * Starts the analytics session and the timed TwSignInActivity event; onStop ends both.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log2.logAtLevel("C57LOGModule07UI_SignIn", "onStart for " + this,  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("TwSignInActivity", true);
        FlurryUtils.logEventDebug("TwSignInActivity", null);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Registers the six receivers under the app's broadcast permission, and onPause unregisters
     * the same six. Keep the two lists matched, because unregistering a receiver that was never
     * registered throws IllegalArgumentException. Two receivers share the PROCESS_INTENT_TO_SHARE
     * action: shareIntentReceiver acts only when a postId is present.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(loginUnavailableReceiver,
                new IntentFilter("belneto.nettribes.LOGIN_UNAVAILABLE"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(loggedOutReceiver,
                new IntentFilter("belneto.nettribes.LOGGED_OUT"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(cameraCrashReceiver,
                new IntentFilter("belneto.nettribes.PROCESS_CAMERA_CRASH_CHATON_SHARE"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(shareIntentReceiver,
                new IntentFilter("belneto.nettribes.PROCESS_INTENT_TO_SHARE"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(processShareReceiver,
                new IntentFilter("belneto.nettribes.PROCESS_INTENT_TO_SHARE"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(discardShareReceiver,
                new IntentFilter("belneto.nettribes.DISCARD_INTENT_TO_SHARE"), getString(R.string.app_broadcast_permission), null);


        // Created before ShareIntentTask starts, so any uriToFile calls made from the share
        // handling have a list to add to.
        tempFiles = new ArrayList<>();

        new ShareIntentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Always saves the current build ID under aecTuningBuildNumber. If an OS version was stored
     * earlier, it returns true when that version differs from the current one, and removes the key
     * either way. For example, stored "4.4" with current "5.0" returns true; the next call finds
     * no key and returns false. commit writes the change synchronously.
     */
    boolean checkAecTuningChanged(SharedPreferences preferences) {
        boolean result = false;
        String buildNumber = Utils.getBuildId();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("aecTuningBuildNumber", buildNumber);
        if (preferences.contains("aecTuningOSVersion")) {
            String oSVersion = Utils.getAndroidVersion();
            if (!oSVersion.equals(preferences.getString("aecTuningOSVersion", "0.0"))) {
                result = true;
            }
            editor.remove("aecTuningOSVersion");
        }
        editor.commit();
        return result;
    }

    private BroadcastReceiver loggedOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first logged-out broadcast always passes because resetSent starts false. Later
            // ones pass only when loginReady is true. Setting resetSent also makes
            // shareIntentReceiver ignore shares from this point on.
            if (loginReady || !resetSent) {
                resetSent = true;

                // The controller is reset before startLogin runs, so login starts from a cleared
                // session.
                app.getSessionManager().fireTrigger(UiEvent.RESET_CONTROLLER);

                startLogin();
            }
        }
    };

    /**
     * Reads a file path from the "fileUri" extra. Registers a new LocalMediaObserver, including
     * descendants, on both the external and internal image tables, then asks the scanner to rescan
     * that file.
     */
    private BroadcastReceiver cameraCrashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileUri = intent.getStringExtra("fileUri");
            Log2.logError("C57LOGModule07UI_SignIn", "onReceive fileUri: " + fileUri);

            // Notify the Gallery to rescan the file
            LocalMediaObserver cameraObject = new LocalMediaObserver(app);
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, cameraObject);
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, cameraObject);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(fileUri))));
        }
    };


    /**
     * Both postIds handled here lead to startWallTask; any other postId is ignored.
     */
    private BroadcastReceiver discardShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String postId = intent.getStringExtra(Utils.POST_EXTRA);
            if (PLAYLIST_POST_JUST_STARTED_PLAYLIST_NOW_AVAILABLE.equals(postId)) {
                startWallTask();
            } else if (PLAYLIST_POST_JUST_COMPLETED_PLAYLIST_NOW_UPDATED.equals(postId)) {
                startWallTask();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the session as paused before the receivers are detached.
        app.getSessionManager().setPaused(true);
        unregisterReceiver(loginUnavailableReceiver);
        unregisterReceiver(loggedOutReceiver);
        unregisterReceiver(shareIntentReceiver);
        unregisterReceiver(processShareReceiver);
        unregisterReceiver(cameraCrashReceiver);
        unregisterReceiver(discardShareReceiver);
    }

    /**
     * Closes the Flurry timed event and session and the Google Analytics activity report that
     * onStart opened.
     */
    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.endTimedEvent("TwSignInActivity");
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Has three outcomes. When not ready and no task exists, it creates a VersionSyncTask and
     * keeps it in loginTask. When ready, it starts a new StartServiceTask on every call. When not
     * ready but a task already exists, it starts nothing. The login notification is cancelled in
     * every case.
     */
    final void startLogin() {
        Log2.logError("C57LOGModule07UI_SignIn", "enter process login");

        if (!loginReady && loginTask == null) {
            loginTask = new VersionSyncTask(this);
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(loginReady){
            new StartServiceTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        ((NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NotificationIds.LOGIN_NOTIFICATION);
    }
    /**
     * Both login buttons work the same way. Each dims itself, records the provider in
     * isGoogleLogin, and checks the required update type. If that type is still UNKNOWN, it runs
     * UpdateCheckTask instead of signing in; otherwise it fires FB_SIGN_IN or GOOGLE_SIGN_IN. Full
     * opacity is restored as soon as the task or trigger has been started, not when it finishes.
     */
    public void setClickListeners(){
        facebookLoginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLoginButton.setAlpha(0.5f);
                VersionApi versionApi = ApiClientHolder.getInstance().getApi().getVersionApi();
                isGoogleLogin = false;
                if (UpdateType.UNKNOWN == versionApi.getRequiredUpdateType()) {
                    new UpdateCheckTask(SignIn.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    facebookLoginButton.setAlpha(1.0f);
                }else {
                    app.getSessionManager().fireTrigger(UiEvent.FB_SIGN_IN);
                    facebookLoginButton.setAlpha(1.0f);
                }
            }
        });

        googleLoginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log2.logAtLevel("C57LOGModule07UI_SignIn", "Entered setOnClickListener" + this,  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                googleLoginButton.setAlpha(0.5f);
                VersionApi versionApi = ApiClientHolder.getInstance().getApi().getVersionApi();
                isGoogleLogin = true;
                if (UpdateType.UNKNOWN == versionApi.getRequiredUpdateType()) {
                    new UpdateCheckTask(SignIn.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    googleLoginButton.setAlpha(1.0f);
                }else {
                    app.getSessionManager().fireTrigger(UiEvent.GOOGLE_SIGN_IN);
                    googleLoginButton.setAlpha(1.0f);
                }
            }
        });

        // On press, a SRC_ATOP colour filter of partly transparent black darkens the drawable;
        // release or cancel clears the filter. The listener returns false so the click listener
        // still receives the touch.
        facebookLoginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        ((ImageView)view).getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        ((ImageView)view).invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ((ImageView)view).getDrawable().clearColorFilter();
                        ((ImageView)view).invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Gives the Google button the same press-darkening behaviour as the Facebook button, and
        // likewise returns false so its click still fires.
        googleLoginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        ((ImageView)view).getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        ((ImageView)view).invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ((ImageView)view).getDrawable().clearColorFilter();
                        ((ImageView)view).invalidate();
                        break;
                    }
                }
                return false;
            }
        });

    }
}
