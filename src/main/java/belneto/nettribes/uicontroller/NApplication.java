/*
 * Holds app-wide objects and state that screens, services and receivers reach through the
 * Application instance. onCreate builds everything that needs no outside input: the JSON mapper,
 * the synchronized caches, the picture loaders, Picasso, the session manager, and a request for
 * the Bluetooth headset proxy. Fonts, the rating manager and analytics trackers are made lazily on
 * first use. Services later hand in the chat service, tones manager, AEC tuner and audio driver
 * through setters, and report registration, network and headset state the same way. Texts for the
 * user go out by broadcast, or as a direct toast when no screen of the app is in front.
 */
package belneto.nettribes.uicontroller;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.oxo42.stateless4j.StateMachine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import iml.tribeway.R;

import jalvivan.c57server.api.model.SignInSource;
import jalvivan.chat.api.impl.ChatMgrOpsTemplate;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.ProfilePictureType;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.audiodriver.AudioDriver;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.imageUtils.MediaSplitter;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.login.TuneAec;
import belneto.nettribes.registration.RegistrationState;
import belneto.nettribes.tonesmanager.TonesManager;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.userRatings.TribeRatingManager;
import belneto.nettribes.utils.BuildType;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object. It creates and holds the app's own objects: the session manager
 * (UIController and its state machine), the JSON mapper, the image loaders and caches, the fonts,
 * the tones manager, audio driver and AEC tuner handed in by AppService, the chat service handed
 * in by ChatController, and the device, registration and headset state that the services and
 * receivers report.
 */
public class NApplication extends Application
{
	/**
	 * Log tag for every log call in this class and in its picture fetcher.
	 */
	private static final String TAG = "C57LOGModule10NApplication";

	/** Broadcast actions and extras read by the status bar and toast receivers of BaseActivity. */
	public static final String ACTION_SHOW_STATUS_INFO_MESSAGE = "belneto.nettribes.SHOW_STATUS_INFO_MESSAGE";
	public static final String ACTION_SHOW_TOAST_INFO_MESSAGE = "belneto.nettribes.SHOW_TOAST_INFO_MESSAGE";
	/**
	 * EXTRA_MSG_DURATION goes with both status extras; a toast intent carries only its text.
	 */
	public static final String EXTRA_STATUS_INFO_MESSAGE = "statusInfoMessage";
	public static final String EXTRA_ERROR_MESSAGE = "errorMessage";
	public static final String EXTRA_MSG_DURATION = "msgDuration";
	public static final String EXTRA_TOAST_INFO_MESSAGE = "toastInfoMessage";

	/** Google Analytics property of the app tracker. */
	private static final String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";

	/**
	 * Null until onCreate runs. showUiText reads it for the foreground check, so it must not be
	 * called before then.
	 */
	private UIController sessionManager;
	private ObjectMapper objectMapper;
	private Handler mainHandler;

	Map<String, TribeInfoStd> tribeInfoCache;
	private Map<String, NewImagesPostedInfo> newImagesPostedInfo;

	private ImageLoader defaultPicture;
	private ImageLoader mediumPicture;
	private ImageLoader fullPicture;
	private ImageLoader bannerPicture;
	private Picasso picasso;

	private Typeface regularFont;
	private Typeface boldFont;
	private Typeface lightFont;
	private Typeface aharoniFont;

	/**
	 * One tracker per type, made on first request in getTracker. EnumMap is not thread-safe, which
	 * is why getTracker is synchronized.
	 */
	private final Map<TrackerType, Tracker> trackers = new EnumMap<TrackerType, Tracker>(TrackerType.class);

	private ChatMgrOpsTemplate chatService;
	private TonesManager tonesManager;
	private TribeRatingManager ratingManager;
	private TuneAec tuneAec;
	private AudioDriver audioDriver;

	private Tribe currentTribe;
	private final MediaSplitter mediaSplitter = new MediaSplitter();
	private String selfId;
	private MiscSettings miscSettings;
	private SignInSource signInSource;
	/**
	 * Starts at UNREGISTERED and goes back there in onReset. isRegistered and
	 * isRegistrationServiceStarted both read it.
	 */
	private RegistrationState registrationState = RegistrationState.UNREGISTERED;

	private boolean initialized;
	private boolean ready;
	private boolean busy;
	private boolean muted;
	private boolean sessionValid;
	private boolean signOutRequested;
	private boolean databaseCorrupted;
	private boolean serviceBound;
	private int friendCount;
	private int mutualFriendCount;
	private File storageDir;
	private String networkStatus;
	private String deviceIp;

	/**
	 * Package-visible, unlike most state here, so other classes in this package can write these
	 * fields directly.
	 */
	BluetoothHeadset bluetoothHeadset;
	boolean bluetoothConnected;
	boolean wiredHeadsetConnected;
	/**
	 * Kept apart from the two flags above; isHeadsetRouted does not read it.
	 */
	private boolean headsetConnected;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		objectMapper = new ObjectMapper();
		// JSON with fields the model classes lack is read without error, and the extra fields are
		// dropped.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Both caches are wrapped as synchronized maps, so single gets and puts from different
		// threads are serialized. Iterating over them still needs a lock on the map itself.
		tribeInfoCache = Collections.synchronizedMap(new HashMap<String, TribeInfoStd>());
		newImagesPostedInfo = Collections.synchronizedMap(new HashMap<String, NewImagesPostedInfo>());
		miscSettings = new MiscSettings();

		// The three profile loaders share one default drawable and differ only in the picture size
		// their fetcher asks for. The banner loader has no placeholder.
		Drawable defaultProfile = getResources().getDrawable(R.drawable.default_pic);
		defaultPicture = new ImageLoader(defaultProfile, new ProfilePictureFetcher(ProfilePictureType.PIC_ONE));
		mediumPicture = new ImageLoader(defaultProfile, new ProfilePictureFetcher(ProfilePictureType.PIC_TWO));
		fullPicture = new ImageLoader(defaultProfile, new ProfilePictureFetcher(ProfilePictureType.PIC_THREE));
		bannerPicture = new ImageLoader(null, new NApplicationClosure5(this));
		// Picasso.with returns the library's single shared instance for the app.
		picasso = Picasso.with(this);

		// The session manager also builds its state machine, which starts in SIGNED_OUT.
		sessionManager = new UIController(this);

		// getDefaultAdapter gives null on devices without Bluetooth. No headset proxy is requested
		// there, and bluetoothHeadset stays null.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (null != adapter)
		{
			// The proxy arrives asynchronously through the listener, so the headset profile is not
			// yet available when onCreate returns.
			adapter.getProfileProxy(this, new NApplicationClosure6(this), BluetoothProfile.HEADSET);
		}
		Log2.logAtLevel(TAG, "Application created", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	/**
	 * Loads profile pictures of one size through the profile API.
	 */
	private static class ProfilePictureFetcher implements BitmapFetcher
	{
		private final ProfilePictureType type;

		ProfilePictureFetcher(ProfilePictureType type)
		{
			this.type = type;
		}

		@Override
		public void fetchBitmap(String userId, ImageLoader loader)
		{
			// putBitmap is reached on every path. It gets null when the server returned no data,
			// the bytes did not decode as an image, or the call threw.
			Bitmap bitmap = null;
			try
			{
				ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
				byte[] data = profileApi.loadProfilePicture(userId, type);
				if (null != data)
				{
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			catch (RuntimeException ex)
			{
				Log2.logInfo(TAG, "Error in loading profile picture of " + userId);
				Utils.toErrorCode(ex);
			}
			loader.putBitmap(userId, bitmap);
		}
	}

	// ---- session manager ----

	public UIController getSessionManager()
	{
		return sessionManager;
	}

	public StateMachine<TribeState2, UiEvent> getStateMachine()
	{
		return sessionManager.getStateMachine();
	}

	// ---- user ----

	public String getSelfId()
	{
		return selfId;
	}

	public void setSelfId(String selfId)
	{
		this.selfId = selfId;
	}

	public void clearSelfId()
	{
		this.selfId = null;
	}

	public void setSignInSource(SignInSource source)
	{
		this.signInSource = source;
	}

	public MiscSettings getMiscSettings()
	{
		return miscSettings;
	}

	public void setMiscSettings(MiscSettings miscSettings)
	{
		this.miscSettings = miscSettings;
	}

	public void setMutualFriendCount(int count)
	{
		this.mutualFriendCount = count;
	}

	public void setSessionValid(boolean valid)
	{
		this.sessionValid = valid;
	}

	public void setSignOutRequested(boolean requested)
	{
		this.signOutRequested = requested;
	}

	/** The status line shown beside the own picture: the user's default name. */
	public String getCurrentStatus()
	{
		// Null only when no settings are held. onCreate starts with an empty MiscSettings, so only
		// setMiscSettings(null) leads here.
		return null == miscSettings ? null : miscSettings.getDefaultUserName();
	}

	// ---- tribe ----

	public Tribe getCurrentTribe()
	{
		return currentTribe;
	}

	public void setCurrentTribe(Tribe tribe)
	{
		this.currentTribe = tribe;
	}

	public void clearCurrentTribe()
	{
		this.currentTribe = null;
	}

	/** The display name of a member of the current tribe, or the default user name. */
	public String getPeerNameFromPeerId(String userId)
	{
		// Falls back step by step: no current tribe, no such member, or a member without a name
		// all give the default user name.
		TribeMember member = null == currentTribe ? null : currentTribe.getTribeParticipantDetails(userId);
		String name = null == member ? null : member.getDisplayName();
		return null == name ? miscSettings.getDefaultUserName() : name;
	}

	/** The one player of video tribe files. */
	public MediaSplitter getMediaSplitter()
	{
		return mediaSplitter;
	}

	public Map<String, TribeInfoStd> getTribeInfoCache()
	{
		return tribeInfoCache;
	}

	public Map<String, NewImagesPostedInfo> getNewImagesPostedInfo()
	{
		return newImagesPostedInfo;
	}

	// ---- pictures ----

	public ImageLoader getDefaultPicture()
	{
		return defaultPicture;
	}

	public ImageLoader getMediumPicture()
	{
		return mediumPicture;
	}

	public ImageLoader getFullPicture()
	{
		return fullPicture;
	}

	public ImageLoader getBannerPicture()
	{
		return bannerPicture;
	}

	public Picasso getPicasso()
	{
		return picasso;
	}

	/**
	 * Loads the cropped cover of a tribe (or a chat group cover) synchronously; null when there is
	 * none.
	 */
	public Bitmap loadCoverImage(String tribeId)
	{
		try
		{
			TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
			// The local tribe cache is tried first, then the API's cached copy. The image bytes
			// are then loaded with the cropped cover URI of whichever copy was found.
			TribeInfoStd info = tribeInfoCache.get(tribeId);
			if (null == info)
			{
				info = api.getCachedTribe(tribeId);
			}
			if (null == info || null == info.getCroppedCoverUri())
			{
				return null;
			}
			byte[] data = api.loadTribeImage(tribeId, info.getCroppedCoverUri());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (RuntimeException ex)
		{
			Log2.logInfo(TAG, "Error in loading cover image of " + tribeId);
			Utils.toErrorCode(ex);
			return null;
		}
	}

	// ---- fonts (from assets) ----

	private Typeface loadFont(String asset, Typeface fallback)
	{
		try
		{
			// createFromAsset throws when the asset is missing, and the fallback system face is
			// returned then. Each getter stores whatever it gets, so a failed load is not retried.
			return Typeface.createFromAsset(getAssets(), asset);
		}
		catch (RuntimeException ex)
		{
			Log2.logError(TAG, "Font not found: " + asset);
			return fallback;
		}
	}

	public Typeface getRegularFont()
	{
		if (null == regularFont)
		{
			regularFont = loadFont("Roboto-Regular.ttf", Typeface.DEFAULT);
		}
		return regularFont;
	}

	public Typeface getBoldFont()
	{
		if (null == boldFont)
		{
			boldFont = loadFont("Roboto-Bold.ttf", Typeface.DEFAULT_BOLD);
		}
		return boldFont;
	}

	public Typeface getLightFont()
	{
		if (null == lightFont)
		{
			lightFont = loadFont("Roboto-Light.ttf", Typeface.DEFAULT);
		}
		return lightFont;
	}

	public Typeface getAharoniFont()
	{
		if (null == aharoniFont)
		{
			aharoniFont = loadFont("aharoni.ttf", Typeface.DEFAULT_BOLD);
		}
		return aharoniFont;
	}

	// ---- messages to the user ----

	/**
	 * Shows a text to the user: a toast, or a status bar info or error line on the screen in
	 * front, which receives it by broadcast. duration is in ms (-1: until replaced); persist keeps
	 * the status line until it is replaced; critical also logs the text as an error.
	 */
	public void showUiText(final String text, MessageType2 type, int duration, boolean persist, boolean critical)
	{
		// critical only raises the log level; it does not change how the text is shown.
		if (critical)
		{
			Log2.logError(TAG, "showUiText: " + text);
		}
		else
		{
			Log2.logAtLevel(TAG, "showUiText: " + text, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		Intent intent;
		switch (type)
		{
		case TOAST:
			intent = new Intent(ACTION_SHOW_TOAST_INFO_MESSAGE);
			intent.putExtra(EXTRA_TOAST_INFO_MESSAGE, text);
			// A toast is shown straight away when no screen of the app is in front.
			if (!sessionManager.isAppInForeground())
			{
				// Durations over 2000 ms give a long toast: 3500 gives LENGTH_LONG and 2000 gives
				// LENGTH_SHORT.
				final int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(NApplication.this, text, length).show();
					}
				});
				return;
			}
			break;
		case STATUS_BAR_ERR_MSG:
			intent = new Intent(ACTION_SHOW_STATUS_INFO_MESSAGE);
			intent.putExtra(EXTRA_ERROR_MESSAGE, text);
			// Without persist the duration is raised to at least 2000 ms, so 500 becomes 2000 and
			// -1 becomes 2000 as well. The -1 "until replaced" value therefore survives only with
			// persist, which passes the duration through unchanged.
			intent.putExtra(EXTRA_MSG_DURATION, persist ? duration : Math.max(duration, 2000));
			break;
		default:
			intent = new Intent(ACTION_SHOW_STATUS_INFO_MESSAGE);
			intent.putExtra(EXTRA_STATUS_INFO_MESSAGE, text);
			intent.putExtra(EXTRA_MSG_DURATION, persist ? duration : Math.max(duration, 2000));
			break;
		}
		sendBroadcast(intent);
	}

	// ---- services and helpers ----

	public ObjectMapper getObjectMapper()
	{
		return objectMapper;
	}

	public Handler getMainHandler()
	{
		return mainHandler;
	}

	public ChatMgrOpsTemplate getChatService()
	{
		return chatService;
	}

	public void setChatService(ChatMgrOpsTemplate chatService)
	{
		this.chatService = chatService;
	}

	public TonesManager getTonesManager()
	{
		return tonesManager;
	}

	public void setTonesManager(TonesManager tonesManager)
	{
		this.tonesManager = tonesManager;
	}

	/**
	 * Synchronized so that concurrent first calls still make only one rating manager.
	 */
	public synchronized TribeRatingManager getRatingManager()
	{
		if (null == ratingManager)
		{
			ratingManager = new TribeRatingManager(this);
		}
		return ratingManager;
	}

	public TuneAec getTuneAec()
	{
		return tuneAec;
	}

	public void setTuneAec(TuneAec tuneAec)
	{
		this.tuneAec = tuneAec;
	}

	public void setAudioDriver(AudioDriver audioDriver)
	{
		this.audioDriver = audioDriver;
	}

	/**
	 * Every tracker type gets a tracker for the same property; the map only keeps a single
	 * instance per type.
	 */
	public synchronized Tracker getTracker(TrackerType trackerType)
	{
		Tracker tracker = trackers.get(trackerType);
		if (null == tracker)
		{
			tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			trackers.put(trackerType, tracker);
		}
		return tracker;
	}

	public BuildType getAppMode()
	{
		// DEBUG exactly when the installed package carries the debuggable flag.
		return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
				? BuildType.DEBUG : BuildType.RELEASE;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void markInitialized()
	{
		this.initialized = true;
	}

	public void handleError(RuntimeException e)
	{
		Log2.logException(TAG, "Error: " + e.getMessage(), e);
		e.printStackTrace();
	}

	/**
	 * Drops the state of the running session before AppService restarts after an error.
	 */
	public void onReset()
	{
		// Clears only the tribe, registration and call flags. The user id, settings, caches,
		// loaders and headset state survive the reset.
		currentTribe = null;
		registrationState = RegistrationState.UNREGISTERED;
		busy = false;
		ready = false;
		muted = false;
	}

	/** Logging is off in this build (Log2), so there is no log file to reopen. */
	public void restartLogging()
	{
		// Only logs the restart; nothing else is reopened.
		Log2.logAtLevel(TAG, "Logging restarted", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	public void setDatabaseCorrupted(boolean corrupted)
	{
		this.databaseCorrupted = corrupted;
	}

	public boolean isDatabaseCorrupted()
	{
		return databaseCorrupted;
	}

	public void setFriendCount(int friendCount)
	{
		this.friendCount = friendCount;
	}

	public int getFriendCount()
	{
		return friendCount;
	}

	public void setServiceBound(boolean bound)
	{
		this.serviceBound = bound;
	}

	/** True once RenameClickedPictures has written a playlist (setServiceBound) not yet reviewed. */
	public boolean hasPendingPlaylist()
	{
		return serviceBound;
	}

	public void setStorageDir(File storageDir)
	{
		this.storageDir = storageDir;
	}

	/** The folder of the playlist written last (RenameClickedPictures), or null. */
	public File getStorageDir()
	{
		return storageDir;
	}

	// ---- device, network and SIP registration ----

	public void updateDeviceInfo(String networkStatus, String deviceIp)
	{
		this.networkStatus = networkStatus;
		// Stored as given, with no check against the live connection that isNetworkConnected
		// reads.
		this.deviceIp = deviceIp;
	}

	public boolean hasTelephony()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** The audio stream used for voice: the call stream on phones, music elsewhere. */
	public int getAudioMode()
	{
		return hasTelephony() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
	}

	public boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as not connected.
		NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}

	/** A phone has an earpiece; tablets play voice on the speaker. */
	public boolean isEarpieceAvailable()
	{
		return hasTelephony();
	}

	public RegistrationState getRegistrationState()
	{
		return registrationState;
	}

	public void setRegistrationState(RegistrationState state)
	{
		this.registrationState = state;
	}

	public boolean isRegistered()
	{
		return RegistrationState.REGISTERED == registrationState;
	}

	/** True once SIPRegistrationService has begun registering (TRYING or REGISTERED). */
	public boolean isRegistrationServiceStarted()
	{
		// Any state other than UNREGISTERED counts, so a registration still in progress already
		// returns true here while isRegistered is still false.
		return RegistrationState.UNREGISTERED != registrationState;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	public void setMuted(boolean muted)
	{
		this.muted = muted;
	}

	public boolean isMuteEnabled()
	{
		return muted;
	}

	// ---- headsets ----

	public boolean isWiredHeadsetConnected()
	{
		return wiredHeadsetConnected;
	}

	public void setWiredHeadsetConnected(boolean connected)
	{
		this.wiredHeadsetConnected = connected;
	}

	public boolean isHeadsetConnected()
	{
		return headsetConnected;
	}

	public void setHeadsetConnected(boolean connected)
	{
		// Changing this flag has no effect on what isHeadsetRouted reports.
		this.headsetConnected = connected;
	}

	public boolean isBluetoothConnected()
	{
		return bluetoothConnected;
	}

	public void setBluetoothConnected(boolean connected)
	{
		this.bluetoothConnected = connected;
	}

	/** Voice goes to a headset (wired or Bluetooth) rather than the phone's own speaker. */
	public boolean isHeadsetRouted()
	{
		// Reads only the wired and Bluetooth flags. A headset that is connected only through
		// setHeadsetConnected does not route voice here.
		return wiredHeadsetConnected || bluetoothConnected;
	}
}
