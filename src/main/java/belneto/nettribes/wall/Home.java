/*
 * Drives the home screen on top of the picture gallery it extends. An integer mode decides whether
 * the gallery pager (1911, 2184, 2457) or a two-page main pager with a message list and a trails
 * list (1638) is visible, and how the action bar, drawer, footer and options menu look. Feature
 * flags from the launching intent's "configFlags" list set the start mode and switch features on
 * or off before the base class create step. Mode changes go through setMode or resetToGalleryMode,
 * which reapply the style, pager, drawer and footer and rebuild the options menu. onResume starts
 * background count and sync tasks, two broadcast receivers and a periodic timer, and onPause tears
 * the receivers and timer down again.
 */
package belneto.nettribes.wall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.plus.PlusOneButton;
import com.sromku.simple.fb.SimpleFacebook;

import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ClientHomeView;
import jalvivan.c57server.api.model.UserLocationLog;
import jalvivan.c57server.api.model.UserLocationReportInfo;
import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.UI.utils.RefreshActionItem;
import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.UI.utils.TabSelectionListener;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.chaton.ConversationCallback;
import belneto.nettribes.chaton.MessageHomeFragment;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.contactsearch.AddFriendsActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.OnCreateStoryListener;
import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.gallery.StartInteractionActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.picturetribe.CreatePictureTribeTask;
import belneto.nettribes.picturetribe.PictureTribeListener;
import belneto.nettribes.playlists.EnterPlaylistNameDialog;
import belneto.nettribes.playlists.PlaylistNameListener;
import belneto.nettribes.prefs.HelpOverlayDisplayInfo;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.AddFriendsDisplayInfo;
import belneto.nettribes.info.FeatureFlags;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.registration.RegistrationState;
import belneto.nettribes.uicontroller.AppConfig;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.BuildType;
import belneto.nettribes.utils.CopyDefPlaylist;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.IndexListProvider;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

// Home screen: gallery, trails pager, navigation drawer and bottom menu
public class Home extends PictureGallery implements TabSelectionListener, ConversationCallback, OnCreateStoryListener, LikeView,PlaylistNameListener,TribeIdProvider,IndexListProvider {

	//view references
	private View newContactView;
	private View settingView;
	private View tutorialsView;
	private View profileView;
	private TextView userNameText;
	private TextView messagesCountText;
	private TextView invitationsCountText;
	private ImageView userIconView;
	private ImageView onlineContactsIcon;
	View plusOneButton;
	private View tribeHomeView;
	private View postHomeView;
	private View callXpressView;
	private View feedbackView;
	private View memLeakDebugView;
	/**
	 * Slid in and out by onTabShown and onTabHidden. updateMenuVisibility copies this view's
	 * visibility onto menuLayout, so the menu can only be opened while the bar is showing.
	 */
	View bottomBar;
	View menuLayout;
	private View viewMessages;
	private View userContactsView;
	/**
	 * Bound in findMainViews and set to GONE there; its click handler clears the trails badge and
	 * returns to gallery mode.
	 */
	private VisualFeedbackLayout trailsToggle;
	private ImageView galleryIcon;
	private TextView unreadTrailsText;
	ImageView homeOptionsIcon;
	TextView cancelSelectionText;
	/**
	 * Shown once from onCreate when the stored launch and time limits allow it, and hidden again
	 * on its first touch.
	 */
	RelativeLayout helpOverlay;

	private RefreshActionItem notificationsItem;
	private RefreshActionItem messagesItem;
	private RefreshActionItem contactsItem;
	private RefreshActionItem callItem;

	private ViewPager mainPager;
	private DrawerLayout drawerLayout;
	// toggles drawerLayout from the action bar's home-as-up indicator
	private ActionBarDrawerToggle setCameraMargins;
	// the tabs over mainPager (messages, trails); tab changes go to onTabSelected
	private SlidingTabLayout chatOnGatherListener;
	private SimpleFacebook eventHub;

	//helpoverlay of chatonhome
	RelativeLayout chatOverlay;
	private TextView gotItText;
	private RelativeLayout messageSet1;
	private RelativeLayout messageSet2;
	private TextView messageText1;
	private TextView messageText2;
	private ImageView messageImage1;
	private ImageView messageImage2;

	/**
	 * Read once in onCreate; showStoryHint checks and sets its sixth flag so the story hint
	 * appears only while that flag is not yet true.
	 */
	FeatureFlags storyHintState;

	//call xpress blocked
	boolean callBlocked;

	//adapters
	private FragmentPagerAdapter pagerAdapter;

	//fragment references
	MessageHomeFragment messageFragment;
	TribeTrails<Home> tribeTrails;
	TribeTrails<Home> selfTrails;
	/**
	 * The application's shared tribe cache, emptied in onCreate; updateLikeCounts edits its
	 * entries in place.
	 */
	private Map<String, TribeInfoStd> tribeInfoById;
	TribeTrails<Home> contactTrails;
	/**
	 * Starts from feature flag 2044 in onCreate. The options icon and the back key toggle it, and
	 * updateFooterMode shows or hides the bottom menu from it.
	 */
	protected boolean bottomBarEnabled;
	EnterPlaylistNameDialog playlistNameDialog;

	private View messageView, tribeView, collectionView, contactView;
	private View newMessageView, newCollectionView;
	/**
	 * Current screen mode. onCreate overwrites it with defaultMode before the base class is
	 * created, and setMode, showSelfTrails, onActionClicked and resetToGalleryMode change it
	 * later.
	 */
	protected int mode = 1911;
	/**
	 * Mode that resetToGalleryMode falls back to when leaving any mode other than 1911 or 2457;
	 * onCreate sets it from flag 2041 and the stored home view setting.
	 */
	protected int defaultMode = 1911;
	boolean refreshing = false;

	int pendingCount = 0;
	int invitationCount = 0;
	int notificationCount = 0;
	/**
	 * Drives the trails badge: 0 hides it, and it is reset to 0 whenever mode 1638 is applied or
	 * the trails toggle is clicked.
	 */
	int unreadTrailsCount = 0;

	/**
	 * Latest contact-count task, from either call or story flow; onBackPressed cancels it so a
	 * late result does not open the interaction screen.
	 */
	SocialCountTask callTask = null;
	/**
	 * Created in each onResume and cancelled and dropped in onPause. A cancelled java.util.Timer
	 * cannot take new tasks, so every resume needs a new one.
	 */
	private Timer refreshTimer = null;

	//tribe id inputs from outside to be joined
	private String tribeId = null;
	/**
	 * Duration passed with tribeId to the rating check in joinPendingTribe; Bundle.getInt gives 0
	 * when the extra is absent.
	 */
	private int tribeDuration = 0;
	
	/**
	 * Holds the selected picture count from the previous showInteractionOptions call, so a rise in
	 * the count can be detected.
	 */
	private int lastUnreadCount = 0;
	/**
	 * Time of the last bottom-bar slide animation; onTabShown and onTabHidden ignore calls within
	 * 800 ms of it.
	 */
	private long lastAnimationTime = 0;
	boolean loadingTrails = false;

	/**
	 * Shared click handler for every drawer item; ids without a case, such as the new-message and
	 * profile rows, only hide the keyboard and close the drawer.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.hideKeyboard(Home.this);
			switch (v.getId()) {
			case R.id.rel_message:
				showMessageHome();
				break;
			case R.id.rel_tribe:
			case R.id.rel_tribe_home:
				showFirstPage();
				break;
			case R.id.rel_contact:
				setSearchContactsVisible(true);
				break;
			case R.id.rel_post_home:
				startStoryCreation();
				break;
			case R.id.rel_picture_tribe:
				setMode(2184);
				break;
			case R.id.rel_call_xpress:
				// Returns instead of breaking, so the drawer is not closed when CallXpress is
				// started from it.
				startCallXpress();
				return;
			case R.id.rel_feedback:
				sendFeedback();
				break;
			case R.id.rel_setting:
				app.getSessionManager().fireTrigger(UiEvent.SHOW_SETTINGS);
				break;
			case R.id.rel_tutorials:
				new IntroVideoTask(Home.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case R.id.native_mem_leak_debug:
				Utils.debugMemoryLeak();
				break;
			default:
				break;
			}
			drawerLayout.closeDrawers();
		}
	};

	/**
	 * Any tribe-published broadcast refreshes every trails list that exists; registered in
	 * onResume and unregistered in onPause.
	 */
	BroadcastReceiver tribePublishedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView();
		}
	};

	/**
	 * A created playlist ends the picture selection and returns the screen to gallery mode.
	 */
	BroadcastReceiver playlistCreatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			resetToGalleryMode();
		}
	};

	/**
	 * Dismisses the story hint overlay that showStoryHint fades in.
	 */
	private View.OnClickListener gotItClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fadeOut(chatOverlay, 200);
		}
	};

	/**
	 * Position 0 of mainPager holds the message fragment and position 1 the trails fragment, as
	 * setupPager's adapter builds them.
	 */
	final void showFirstPage() {
		mainPager.setCurrentItem(0);
	}

	final void showSecondPage() {
		mainPager.setCurrentItem(1);
	}

	final void onCallXpressClicked(){
		startCallXpress();
	}
	/*=============================================================================================
	 * sendFeedback - compose a feedback e-mail, preferring a Gmail client when one is installed
	 *============================================================================================*/
	final void sendFeedback()
	{
		// When several Gmail-like activities match, the loop keeps the last one; with none, the
		// intent stays implicit and the system chooser or default handler decides.
		ResolveInfo best = null;

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The body carries the app version name, device model and SDK level so feedback can be
		// tied to a build and device.
		String body = "App version: " + pInfo.versionName + " \n"
				+ "Device Name: " + Build.MODEL + " \n"
				+ "Android Version: " + Build.VERSION.SDK_INT + " \n"
				+ "------------------------------- \n \n";

		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});

		intent.setType("text/plain");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		// A package ending in ".gm" or an activity name containing "gmail" counts as a Gmail
		// client.
		for (final ResolveInfo info : matches) {
			if (info.activityInfo.packageName.endsWith(".gm") ||
					info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		}
		if (best != null) {
			intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		}

		// The subject carries today's date formatted as day, short month name and year in the
		// default locale.
		intent.putExtra(Intent.EXTRA_SUBJECT, "Tribeway feedback < " + new SimpleDateFormat("dd MMM yyyy").format(new Date()) + " >");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(intent);
	}


	/**
	 * Runs an accelerating fade from full to zero opacity; the listener attached afterwards
	 * receives the end of the animation for this view.
	 */
	private void fadeOut(View view, int duration) {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		view.startAnimation(anim);
		anim.setAnimationListener(new HideViewOnAnimationEnd(this, view));
	}

	/**
	 * The view is made visible first so the 0-to-1 alpha animation can be seen.
	 */
	final void fadeIn(View view, int duration) {
		view.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Flag list supplied by the caller; it is read throughout the class and also returned from
		// getSelectedIndices.
		enabledFeatures = getIntent().getExtras().getIntegerArrayList("configFlags");

		if (enabledFeatures.contains(2053)) {
			transitionDisabled = true;
		} else {
			transitionDisabled = false;
		}

		// With flag 2041 the start mode is 1638, and onCreate later opens mainPager on its second
		// page.
		if (enabledFeatures.contains(2041)) {
			defaultMode = 1638;
		} else {
			HashMap<String, String> logMap = new HashMap<String, String>();
			app = (NApplication) getApplicationContext();
			if (ClientHomeView.TRAILS == SharedPrefManager.getClientHomeViewSettings(app)) {
				defaultMode = 1638;
			} else {
				defaultMode = 1638;
			}
		}

		// mode, bottomBarEnabled and callBlocked are settled here, ahead of the base class create
		// step, because the style, pager, drawer and footer methods read them.
		mode = defaultMode;
		if (enabledFeatures.contains(2044)) {
			bottomBarEnabled = false;
		} else {
			bottomBarEnabled = true;
		}

		if (enabledFeatures.contains(2054)) {
			callBlocked = true;
		} else {
			callBlocked = false;
		}

		super.onCreate(savedInstanceState);

		// Stops the rest of the setup once the activity is already finishing.
		if (!isReady()) {
			return;
		}

		// The add-friends screen opens only when flag 2047 is absent and the stored launch count
		// and elapsed-time limits in shouldShowAddFriends are both met.
		if (!enabledFeatures.contains(2047) && shouldShowAddFriends()) {
			SharedPrefManager.clearAddFriendsDisplayInfo(app);
			startActivity(new Intent(app, AddFriendsActivity.class));
		}

		setTheme(R.style.NewTheme);

		// The extras bundle must be present; its tribe id may be null, and joinPendingTribe then
		// skips the rating check.
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		tribeId = bundle.getString("tribeID");
		tribeDuration = bundle.getInt("tribeDuration");

		// Binds the drawer views and their listeners; it reads app, so it must run after app is
		// set.
		findMenuItemViews();
		// The tribe cache is shared through the application and emptied on every create.
		// updateLikeCounts only touches ids that reach it again after this point.
		tribeInfoById = app.getTribeInfoCache();
		tribeInfoById.clear();
		// A one-shot layout listener: it removes itself on the first global layout pass and does
		// nothing else.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists from API 16; at API 16 and below the
						// older removeGlobalOnLayoutListener name is used.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							contentView
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							contentView
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

		// Copy default playlists from asset if first time launching
		SharedPreferences sharedPreferences = getSharedPreferences(
				"sharedPrefSettings", 0);

		// The flag defaults to true, so only the first launch after install copies the default
		// playlists.
		if (sharedPreferences.getBoolean(
				"isFreshInstall", true)) {
			SharedPreferences.Editor freshInstallEdit = sharedPreferences.edit();
			freshInstallEdit.putBoolean(
					"isFreshInstall", false);
			// commit writes synchronously, so the flag is stored as false before the copy service
			// is started.
			freshInstallEdit.commit();
			startService(new Intent(this, CopyDefPlaylist.class));
		}


		// With flag 2037 a background task handles an interrupted tribe; otherwise the intent's
		// tribe id goes to joinPendingTribe.
		if (enabledFeatures.contains(2037)) {
			new InterruptedTribeTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			joinPendingTribe();
		}

		new HomeRefreshTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// After startup, a playlist left pending by a live tribe is offered for review.
		new ReviewPlaylistPromptTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		helpOverlay = (RelativeLayout)findViewById(R.id.help_overlay);

		// The overlay is considered only when the stored setting asks for it and flag 2051 is
		// absent; in every other case it is hidden.
		if (SharedPrefManager.isOverlayNeeded(app) && !enabledFeatures.contains(2051)) {
			// A limit of 2 keeps both main pages in memory while the overlay is up.
			mainPager.setOffscreenPageLimit(2);

			if (shouldShowHelpOverlay()) {
				SharedPrefManager.clearHelpOverlayDisplayInfo(app);
				helpOverlay.setVisibility(View.VISIBLE);
				// The first touch hides the overlay; returning false leaves the touch unconsumed.
				helpOverlay.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						helpOverlay.setVisibility(View.GONE);
						return false;
					}
				});
			} else {
				helpOverlay.setVisibility(View.GONE);
			}
		} else {
			helpOverlay.setVisibility(View.GONE);
		}

		//help overlay of chatonhome
		chatOverlay = (RelativeLayout) findViewById(R.id.chaton_conversation_help_overlay_home);
		gotItText = (TextView) findViewById(R.id.gotit_text);

		gotItText.setOnClickListener(gotItClickListener);

		// The story hint uses only the first message set; showStoryHint hides the second set.
		messageSet1 = (RelativeLayout) chatOverlay.findViewById(R.id.msg_img_set1);
		messageSet2 = (RelativeLayout) chatOverlay.findViewById(R.id.msg_img_set2);

		messageText1 = (TextView) messageSet1.findViewById(R.id.message_text1);
		messageText2 = (TextView) messageSet2.findViewById(R.id.message_text2);

		messageImage1 = (ImageView) messageSet1.findViewById(R.id.image1);
		messageImage2 = (ImageView) messageSet2.findViewById(R.id.image2);

		storyHintState=SharedPrefManager.getNewHelpOverlaySettings(app);

		// Opens on the trails page with flag 2041 and on the message page otherwise, matching the
		// start mode chosen above.
		if(enabledFeatures.contains(2041)) {
			this.mainPager.setCurrentItem (1);
		} else
		{
			this.mainPager.setCurrentItem (0);
		}
	}

	/**
	 * Called each time the trails tab is selected.
	 */
	private void showStoryHint() {
		Handler h = new Handler(Looper.getMainLooper());
		// Shows the hint only while flag six is not yet true, then sets it, so later tab
		// selections skip it.
		if (true != storyHintState.isFlagSix()) {
			messageSet2.setVisibility(View.GONE);
			messageSet1.setVisibility(View.VISIBLE);
			messageText1.setVisibility(View.VISIBLE);
			messageText1.setText("POST your story for friends to see. A public post can be shared by others in their tribes");
			messageImage1.setVisibility(View.GONE);

			// Waits 500 ms on the main looper before fading the overlay in over 200 ms.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					fadeIn(chatOverlay, 200);
				}
			}, 500);
			storyHintState.setFlagSix(true);
		}
	}

	/**
	 * syncState after restoration makes the drawer indicator match the drawer's current open or
	 * closed state.
	 */
	@Override public void onPostCreate (Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		setCameraMargins.syncState();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The gallery-viewed event is logged only when the start mode is 1911.
		if (1638 != defaultMode && 1911 == defaultMode) {
			FlurryAgent.logEvent("TwGalleryViewed");
			FlurryUtils.logEventDebug("TwGalleryViewed", null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		eventHub = SimpleFacebook.getInstance(this);
		// Both receivers require the app's broadcast permission from the sender and are removed
		// again in onPause.
		registerReceiver(tribePublishedReceiver, new IntentFilter("belneto.nettribes.TRIBE_PUBLISHED"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(playlistCreatedReceiver, new IntentFilter("belneto.nettribes.PLAYLIST_CREATED"), getString(R.string.app_broadcast_permission), null);

		// Three count tasks are started on the thread pool so they run in parallel rather than one
		// after another.
		new ConnectionCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		new WorldCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		new CursorCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//refresh
		refreshUserProfile();
		updateOnlineIndicator();
		refreshView();

		// Sync and location reporting also run in the background on every resume.
		new ResumeSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		//user location to server
		new ReportLocationTask(this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		refreshTimer = new Timer();
		// First new-trails check after 15 seconds, then one every 60 seconds until onPause cancels
		// the timer.
		refreshTimer.schedule(new NewTrailsTimerTask(this), 15 * 1000, 60 * 1000);

		((PlusOneButton) plusOneButton).initialize(
				"https://play.google.com/store/apps/details?id=iml.tribeway", 0);

		// Called last, after the receivers and timer are in place.
		Utils.onAppForeground((Context) app);
	}

	@Override
	public void onPause() {
		// Undoes the onResume registrations; the timer is cancelled and dropped so the next resume
		// creates a new one.
		unregisterReceiver(tribePublishedReceiver);
		unregisterReceiver(playlistCreatedReceiver);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		super.onPause();
	}

	@Override
	public void onStop() {
		// Ends the timed analytics event on every stop.
		FlurryAgent.endTimedEvent("TwSelfHomeActivity");
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The selection modes use the gallery's own menu. The home menu and its badges exist only
		// in the other modes, and invalidateOptionsMenu rebuilds it when the mode changes.
		if (2184 == mode || 2457 == mode) {
			super.onCreateOptionsMenu(menu);			
		} else {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.wall_activity_actions, menu);
	
			// This listener opens the message home the same way as the drawer item.
			messagesItem = new RefreshActionItem(
					this,R.drawable.envelope);
			messagesItem.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
				public void onRefreshButtonClick() {
					showMessageHome();
				}
			});
	
			callItem = new RefreshActionItem(this, R.drawable.phone);
			callItem.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
				public void onRefreshButtonClick() {
					onCallXpressClicked();
				}
			});
			// Each custom action view replaces the plain menu icon, so taps reach the listeners
			// instead of onOptionsItemSelected.
			menu.findItem(R.id.callXpress).setActionView(callItem);
			
			contactsItem = new RefreshActionItem(this, R.drawable.contacts);
			contactsItem.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
				public void onRefreshButtonClick() {
					setSearchContactsVisible(true);
				}
			});
	
			menu.findItem(R.id.contacts).setActionView(contactsItem);
	
			// Must follow the contacts item setup, because updateInvitationBadge writes to
			// contactsItem.
			updateInvitationBadge();
	
			notificationsItem = new RefreshActionItem(
					this,R.drawable.alarm);
	
			notificationsItem.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
				public void onRefreshButtonClick() {
					startActivity(new Intent(Home.this, InTribeHandlerActivity.class));
				}
			});
			menu.findItem(R.id.notifications).setActionView(notificationsItem);
	
			// Likewise must follow the notifications item setup.
			updateNotificationBadge();
		}
		return true;
	}

	final void startCallXpress() {
		// callBlocked comes from flag 2054; a blocked call shows a status-bar error and starts
		// nothing.
		if (callBlocked) {
			app.showUiText("Cannot call right now ", MessageType2.STATUS_BAR_ERR_MSG,
					-1, true, true);

		} else {
			app.showUiText("CallXPress: Talk to your friends while you click selfies",
					MessageType2.TOAST,
					2000, true, false);

			SocialCountListener onXpressUpdate = new SocialCountListener() {
				public void onHasContacts() {
					startInteraction(true, false);
				}

				public void onNoContacts() {
					startInteraction(false, false);
				}
			};

			// The count task reports through the listener whether the user has contacts, and the
			// interaction screen opens with storyFlow false either way.
			callTask = new SocialCountTask(this, app);
			callTask.setCallbacks(onXpressUpdate);
			callTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.hideKeyboard(this);

		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// In the selection modes the home button is left to the gallery; elsewhere it opens or
			// closes the left drawer and logs an event each time the drawer is opened.
			if (2184 == mode || 2457 == mode) {
				super.onOptionsItemSelected(item);
			} else {
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.openDrawer(Gravity.LEFT);
					// Log the event
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("inTribe", String.valueOf(false));
					FlurryAgent.logEvent("TwHamburgerMenuSeen", params);
					FlurryUtils.logEventDebug("TwHamburgerMenuSeen", params);
				} else {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
			//intentionally fall through
		default:
			// Every item is reported as handled, including ids not matched above.
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes priority: back only closes it and none of the pending work below is
		// cancelled.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			// Pending count and trails tasks are cancelled on every back press that gets past the
			// drawer, before the screen-specific step.
			if(callTask!=null) {
				callTask.cancel(true);
			}
			if(selfTrails!=null)
			{
				selfTrails.cancelPendingTasks();
			}
			if(tribeTrails!=null)
			{
				tribeTrails.cancelPendingTasks();
			}
			if(contactTrails!=null)
			{
				contactTrails.cancelPendingTasks();
			}
			// Back runs the first step that applies: hide the bottom menu, clear or leave a
			// selection mode, finish from mode 1638, step the gallery back to page 0, clear a
			// selection, then show options or switch to self trails. For example, in mode 1911 on
			// gallery page 0 with no selection, the first press switches to mode 1638 and the next
			// finishes.
			if(menuLayout.getVisibility() == View.VISIBLE)
			{
				bottomBarEnabled = false;
				setMenuVisibility(View.GONE);
			} else if (2184 == mode || 2457 == mode) {
				// With a selection, the first back only cancels it; a second back returns to
				// gallery mode.
				if (setCameraColumns.hasSelection()) {
					cancelSelection();
				} else {
					resetToGalleryMode();
				}
				actionText.setText("Done");				
			} else if (1638 == mode){
				finish();
			}  else if (galleryPager.getCurrentItem() != 0) {
				// The gallery's page handler gets the first chance to use the back press.
				if (!hideActionBarOnCamera.handleBack()) {
					// abort selection flow and return to the first gallery page
					galleryPager.setCurrentItem(0, true);
				}
			} else if (setCameraColumns.hasSelection()) {
				cancelSelection();
			} else {
				// Still selecting with nothing picked keeps the options showing; otherwise back
				// leaves the gallery for the trails view.
				if(setCameraColumns.isSelecting())
				{
					showInteractionOptions();
				} else
				{
					showSelfTrails();
				}
			}
		}
	}

	/**
	 * Fires the message-home trigger with false as its argument; any failure is only printed, so
	 * the screen stays as it is.
	 */
	final void showMessageHome() {
		try {
			Boolean initFlow = false;

			TypedEvent<Boolean> calendarPage = new TypedEvent<Boolean>(
					UiEvent.SHOW_MSG_HOME, Boolean.class);
			app.getSessionManager().fireTriggerWithArg(calendarPage, initFlow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void startStoryCreation() {
		// With nothing selected the user is sent into mode 2457 to pick pictures; with a selection
		// the story name dialog opens directly.
		if(setCameraColumns.getSelectedCount() == 0)
		{
			app.showUiText("Please select images for your story",
					MessageType2.TOAST,
					2000, true, false);
			setMode(2457);
		} else
		{
			showCreateStoryDialog();
		}	
	}

	@Override
	public void refreshView() {
		// Each trails list that exists is refreshed; null ones are skipped, so this is safe to
		// call before the pager has created them.
		if(tribeTrails!=null)
		{
			tribeTrails.refreshList();
		}
		if(selfTrails!=null)
		{
			selfTrails.refreshList();
		}
		if(contactTrails!=null)
		{
			contactTrails.refreshList();
		}
	}

	/**
	 * Each load method only restarts its count task; the string arguments are not read here.
	 */
	protected void loadSelfTrails(String tribeBy) {
		new ConnectionCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void loadMessageList(String tribeByUserId) {
		new CursorCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void loadTribeTrails() {
		new WorldCountTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected void refreshProfileAndTrails() {
		refreshUserProfile();
		refreshView();
	}

	/**
	 * Only the user's own presence changes the online indicator.
	 */
	@Override
	public void onPresenceChanged(String userId, PresenceStatus newPresence) {
		if (app.getSelfId().equals(userId)) {
			updateOnlineIndicator();
		}
	}

	@Override
	public String getTrailUserId() {
		return app.getSelfId();
	}

	protected boolean shouldFilterTribe(String tribeId) {
		return false;
	}
	
	@Override protected void initFragments()
	{
		// After the base class builds the gallery pages, the main views, pager and drawer are
		// bound. The pager fragments are created on the first request.
		super.initFragments();
		findMainViews();
		setupPager();
		// findMainViews and setupPager must come first, because applyPagerVisibility needs
		// mainPager and the sliding tabs, and applyDrawerState needs drawerLayout and its toggle.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		setCameraMargins = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
		chatOnGatherListener = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// the start mode (mode = defaultMode, set before super.onCreate) styles the bar, pagers and drawer
		applyActionBarStyle();
		applyPagerVisibility();
		applyDrawerState();
	}

	/*====================================================================================
	* updateFooterMode - updating footer based on the current mode
	====================================================================================*/
	@Override
	protected void updateFooterMode() {
		// The selection modes keep the gallery footer from the base class, hide the bottom menu
		// and label the action "Next".
		if (2184 == mode || 2457 == mode) {
			super.updateFooterMode();
			setMenuVisibility(View.GONE); // hides bottom navigation menu
			actionText.setText("Next");
		} else {
			// The other modes hide the gallery footer; the bottom bar is shown unless flag 2043 is
			// set.
			findViewById(R.id.gallery_footer).setVisibility(View.GONE);

			if (!enabledFeatures.contains(2043)) {
				findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
			}

			// The bottom menu follows bottomBarEnabled; with VISIBLE it only keeps its current
			// state, because setMenuVisibility does not complete the flow.
			if(bottomBarEnabled) {
				setMenuVisibility(View.VISIBLE);
			} else {
				setMenuVisibility(View.GONE);
			}
			// Mode 1911 shows the trails icon with its unread badge; any other mode shows the
			// interact icon and hides the badge.
			if (1911 == mode) {
				galleryIcon.setImageDrawable( getResources().getDrawable(
						R.drawable.trails_home));
				updateTrailsBadge();
			} else {
				galleryIcon.setImageDrawable( getResources().getDrawable(
						R.drawable.interact));
				hideTrailsBadge();
			}
		}
	
	}

	/**
	 * The other modes use a standard action bar with the home-as-up button that opens the drawer
	 * and no title.
	 */
	protected void applyActionBarStyle() {
		if (2184 == mode || 2457 == mode) {
			// the selection modes keep the gallery's action bar as PictureGallery sets it up
		} else {
			actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
	
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	protected void applyPagerVisibility() {
		// Mode 1638 swaps the gallery pager for mainPager and binds the sliding tabs to it.
		if (1638 == mode) {
			galleryPager.setVisibility(View.GONE);
			chatOnGatherListener.setViewPagerContacts(this, mainPager, actionBar);
			mainPager.setVisibility(View.VISIBLE);
			
			// The trails lists are reloaded only when 1638 is not the default, because in that
			// case they were not showing from the start.
			unreadTrailsCount = 0; // Hide the badge
			
			// reload the trails lists when trails is not the default view
			if(1638 != defaultMode)
			{
				if(tribeTrails!=null)
				{
					tribeTrails.reloadTribes();
				}
				if(selfTrails!=null)
				{
					selfTrails.reloadTribes();
				}
				if(contactTrails!=null)
				{
					contactTrails.reloadTribes();
				}
			}
		} else {
			mainPager.setVisibility(View.GONE);

			galleryPager.setVisibility(View.VISIBLE);
			// In the selection modes the gallery returns to its first page; otherwise its page
			// handler reapplies the current page.
			if(hideActionBarOnCamera != null)
			{
				if (2184 == mode || 2457 == mode) {
					galleryPager.setCurrentItem(0);
				} else {
					hideActionBarOnCamera.applyCurrentPage();
				} 
			}
		}
	}

	/*=============================================================================================
	* applyDrawerState - enabling the navigation drawer outside the selection modes
	*============================================================================================*/
	protected void applyDrawerState() {
		if (2184 == mode || 2457 == mode) {
			// The drawer stays closed (lock mode 1) while pictures are picked.
			drawerLayout.setDrawerLockMode(1);
			setCameraMargins.setDrawerIndicatorEnabled(false);
		} else {
			drawerLayout.setDrawerListener(setCameraMargins);
			// Lock mode 0 unlocks the drawer again, and the toggle becomes the drawer listener so
			// the indicator follows the drawer's state.
			drawerLayout.setDrawerLockMode(0);
			setCameraMargins.setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	protected void onAfterSelection() {
		// Options stay up while there is a selection or selecting is still on; only with neither
		// does the screen reset to gallery mode.
		if (setCameraColumns.hasSelection()) {
			showInteractionOptions();
		} else {
			if (setCameraColumns.isSelecting()) {
				showInteractionOptions();
			} else {
				resetToGalleryMode();
				actionText.setText("Done");	
			}
		}
	}

	@Override
	protected void onActionClicked() {
		// Mode 2184 creates a picture tribe from the selection; an empty selection shows an error
		// and the mode stays.
		if (2184 == mode) {
			if (setCameraColumns.getSelectedCount() != 0) {
				// Switching to 1911 first means resetToGalleryMode, called once the tribe is
				// created, moves the gallery to page 1 instead of falling back to defaultMode.
				mode = 1911;
				createPictureTribe();
			} else {
				app.showUiText("Please select images to share",
						MessageType2.STATUS_BAR_ERR_MSG,
						2000, true, false);
			}
		} else if (2457 == mode) {
			showCreateStoryDialog();
		} else {
			super.onActionClicked();
		}
	}

	@Override
	public void showInteractionOptions() {
		boolean countIncreased = false;
		// For example, going from 2 to 3 selected pictures sets countIncreased; dropping to 1 does
		// not.
		if (lastUnreadCount < setCameraColumns.getSelectedCount()) {
			countIncreased = true;
		}
		lastUnreadCount = setCameraColumns.getSelectedCount();

		// With no selection the pulsing options icon stops; while the bottom menu is visible the
		// pulse is left unchanged.
		if(0 == setCameraColumns.getSelectedCount())
		{
			homeOptionsIcon.clearAnimation();
		} else if (View.VISIBLE != menuLayout.getVisibility()) {
			// A larger selection with the menu hidden slides the bottom bar in, then the options
			// icon pulses from opaque to transparent and back every 500 ms without end.
			if (countIncreased) {
				onTabShown();
			}

			Animation animation = new AlphaAnimation(1, 0); // 1 is full visibility, 0: in-visibility
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			homeOptionsIcon.startAnimation(animation);
		}

		super.showInteractionOptions();
	}

	@Override
	public void onTabShown() {
		// Calls within 800 ms of the last slide, or with flag 2044 set, do nothing. For example,
		// calls at 1000 ms and 1500 ms start only one animation.
		if (800 <= System.currentTimeMillis() - lastAnimationTime && !enabledFeatures.contains(2044)) {
			Animation topToBottomAnimation = android.view.animation.AnimationUtils
					.loadAnimation(getApplicationContext(),
							R.anim.tribe_bottom_menu_toptobottom);
			topToBottomAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							bottomBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							bottomBar.setAnimation(null);
						}
					});
			// Starts only when the bar is hidden and not already animating; the bar becomes
			// visible at the animation's start, and attaching the animation marks it as in
			// progress until onAnimationEnd clears it.
			if (bottomBar.getVisibility() != View.VISIBLE
					&& bottomBar.getAnimation() == null) {
				lastAnimationTime = System.currentTimeMillis();
				bottomBar.startAnimation(topToBottomAnimation);
				bottomBar.setAnimation(topToBottomAnimation);
			}
		}
	}

	@Override
	public void onTabHidden() {
		// The same 800 ms throttle and flag 2044 apply as in onTabShown.
		if (800 <= System.currentTimeMillis() - lastAnimationTime && !enabledFeatures.contains(2044)) {
			Animation bottomToTopAnimation = android.view.animation.AnimationUtils
					.loadAnimation(getApplicationContext(),
							R.anim.tribe_bottom_menu_bottomtotop);
			bottomToTopAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							bottomBar.setVisibility(View.GONE);
							bottomBar.setAnimation(null);
						}
					});

			// Runs only while the bar is visible and idle; the bar is set to GONE when the slide
			// ends, not when it starts.
			if (bottomBar.getVisibility() == View.VISIBLE
					&& bottomBar.getAnimation() == null) {
				lastAnimationTime = System.currentTimeMillis();
				bottomBar.startAnimation(bottomToTopAnimation);
				bottomBar.setAnimation(bottomToTopAnimation);
			}
		}
	}

	protected void hideMenuLayout()
	{
		Animation bottomToTopAnimation = android.view.animation.AnimationUtils
				.loadAnimation(getApplicationContext(),
						R.anim.bottom_menu_bottomtotop);
		bottomToTopAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						menuLayout.setVisibility(View.GONE);
						menuLayout.setAnimation(null);
					}

				});
		// Unlike the bottom bar, this slide has no time throttle; the attached animation alone
		// prevents overlapping runs.
		if (menuLayout.getVisibility() == View.VISIBLE && menuLayout.getAnimation() == null){
			menuLayout.startAnimation(bottomToTopAnimation);
			menuLayout.setAnimation(bottomToTopAnimation);
		}
	}

	protected void setupPager() {
		mainPager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
		// fragment manager, so the fragment fields are set when a page is first built or rebuilt.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is the message page; every other position builds a trails page, and
				// getCount limits the positions to 0 and 1.
				if (position == 0) {
					messageFragment = new MessageHomeFragment();
					return messageFragment;
				}
				tribeTrails = new TribeTrails<Home>();
				return tribeTrails;
			}

			@Override
			public int getCount() {
				return 2;
			}
		};
		mainPager.setAdapter(pagerAdapter);
	}


	protected void findMainViews() {
		bottomBar =  findViewById(R.id.bottom_bar);
		menuLayout = findViewById(R.id.menu_layout);

		viewMessages = findViewById(R.id.view_messages);
		userContactsView = findViewById(R.id.user_contacts);
		trailsToggle = (VisualFeedbackLayout) findViewById(R.id.gallery_trails_toggle_home);
		galleryIcon = (ImageView) findViewById(R.id.gallery_icon_home);
		unreadTrailsText = (TextView) findViewById(R.id.num_unread_trails);
		homeOptionsIcon = (ImageView) findViewById(R.id.home_options);
		cancelSelectionText = (TextView) findViewById(R.id.cancel_sel);

		// Trails toggle stays hidden
		trailsToggle.setVisibility(View.GONE);

		// The two header buttons pick the main pager page directly and log which page was opened.
		viewMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFirstPage();
				FlurryUtils.logSimpleEvent("TwMessageListViewed");
				Utils.hideKeyboard(Home.this);
			}
		});
		userContactsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSecondPage();
				FlurryUtils.logSimpleEvent("TwUserContactScreenViewed");
				Utils.hideKeyboard(Home.this);
			}
		});

		trailsToggle.setOnViewClickedListener(new IndicatorClickListener() {
			@Override
			public void onViewClicked(View v) {
				Utils.hideKeyboard(Home.this);

				// If the user click, clear the badge
				unreadTrailsCount = 0;
				updateTrailsBadge();
				resetToGalleryMode();
			}
		});

		// Toggles the bottom menu and records the choice in bottomBarEnabled; either way the pulse
		// animation stops.
		homeOptionsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(View.VISIBLE == menuLayout.getVisibility())
				{
					resetBottomBar();
					bottomBarEnabled = false;
				} else
				{
					bottomBarEnabled = true;
					// Passing true lets the menu take the bottom bar's current visibility, so the
					// menu stays hidden while the bar is hidden.
					updateMenuVisibility(View.VISIBLE, true);
				}
				homeOptionsIcon.clearAnimation();
			}
		});
		cancelSelectionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToGalleryMode();
				Utils.hideKeyboard(Home.this);
			}
		});
	}

	final void updateTrailsBadge() {
		// 0 hides the badge, 1 to 10 show the number, and larger counts show "10+"; for example,
		// 12 shows "10+".
		if(0 == unreadTrailsCount) {
			hideTrailsBadge();
		} else if (10 >= unreadTrailsCount) {
			unreadTrailsText.setText(String.valueOf(unreadTrailsCount));
			unreadTrailsText.setVisibility(View.VISIBLE);
		} else {
			unreadTrailsText.setText(String.valueOf(10) + "+");
			unreadTrailsText.setVisibility(View.VISIBLE);
		}
	}

	private void hideTrailsBadge() {
		unreadTrailsText.setVisibility(View.GONE);
	}

	private void showSelfTrails() {
		// Switches to mode 1638 and logs whether unread trails were pending, then reapplies the
		// footer and pager.
		mode = 1638;
		// Log the event
		HashMap<String, String> params = new HashMap<String, String>();
		if(0 == unreadTrailsCount) {
			params.put("EntryDueToNumber", String.valueOf(false));
		} else {
			params.put("EntryDueToNumber", String.valueOf(true));
		}
		FlurryUtils.logFlurryEvent("TwSelfTrailsViewed", params);
		updateFooterMode();
		applyPagerVisibility();
	}

	@SuppressWarnings("deprecation")
	final void resetToGalleryMode() {
		// Modes 2457 and 1911 settle on mode 1911 with the gallery on page 1; any other mode, such
		// as 1638 or 2184, returns to defaultMode.
		if (2457 == mode ||
				1911 == mode) {
			galleryPager.setCurrentItem(1);
			mode = 1911;
			Log2.logInfo("C57LOGModule10Home","MODE_GALLERY_CREATE_STORY");
		} else {
			Log2.logInfo("C57LOGModule10Home","NO NO NOT MODE_GALLERY_CREATE_STORY");
			mode = defaultMode;
		}

		if (null != setCameraColumns) {
			cancelSelection();
		}

		// The style, footer, pager and drawer are reapplied before the selection is cleared.
		// showInteractionOptions then sees a count of zero and stops the pulse.
		applyActionBarStyle();
		updateFooterMode();
		applyPagerVisibility();
		applyDrawerState();
		invalidateOptionsMenu();
		setCameraColumns.clearSelection();	
		setCameraColumns.resetPages();
		showInteractionOptions();
	}

	private void updateMenuVisibility(int visibility, boolean isFlowCompleted) {
		// Flag 2043 keeps the menu hidden whatever is asked. VISIBLE takes effect only when
		// isFlowCompleted is true, and then copies the bottom bar's visibility; anything else
		// hides it.
		if (enabledFeatures.contains(2043)) {
			menuLayout.setVisibility(View.GONE);
		} else if (View.VISIBLE == visibility) {
			if (isFlowCompleted) {
				menuLayout.setVisibility(bottomBar.getVisibility());
			}
		} else {
			menuLayout.setVisibility(View.GONE);
		}

		// The options icon is grey while the menu is open and coloured while it is closed.
		if (View.VISIBLE == menuLayout.getVisibility()) {
			homeOptionsIcon.setImageDrawable( getResources().getDrawable(
					R.drawable.home_options_grey));
		} else {
			homeOptionsIcon.setImageDrawable( getResources().getDrawable(
					R.drawable.home_options_color));
		}
	}

	private void setMenuVisibility(int visibility) {
		updateMenuVisibility(visibility, false);
	}

	/**
	 * Hides both the bottom menu and the bottom bar at once, without animation.
	 */
	final void resetBottomBar() {
		homeOptionsIcon.setImageDrawable( getResources().getDrawable(
				R.drawable.home_options_color));
		menuLayout.setVisibility(View.GONE);
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
	}

	private void setMode(int mode) {
		// Reapplies every mode-dependent part; invalidateOptionsMenu rebuilds the menu, since
		// onCreateOptionsMenu also depends on the mode.
		this.mode = mode;
		applyActionBarStyle();
		applyPagerVisibility();
		applyDrawerState();
		updateFooterMode();
		invalidateOptionsMenu();
	}

	private void showCreateStoryDialog() {
		if (setCameraColumns.getSelectedCount() == 0) {
			app.showUiText("Please select images for your story",
					MessageType2.STATUS_BAR_ERR_MSG,
					2000, true, false);
		} else {
			FragmentManager transaction = getSupportFragmentManager();
			// Create and show the dialog.
			playlistNameDialog = new EnterPlaylistNameDialog();
			// The entered name returns through onPlaylistNameEntered on this activity.
			playlistNameDialog.setListener(this);
			playlistNameDialog.show(transaction, "fragment_");
		}
	}

	private void findMenuItemViews() {
		// Nav Drawer item views
		newMessageView = findViewById(R.id.rel_new_message);
		newMessageView.setOnClickListener(navClickListener);

		newCollectionView = findViewById(R.id.rel_new_collection);
		newCollectionView.setOnClickListener(navClickListener);

		newContactView = findViewById(R.id.rel_new_contact);
		newContactView.setOnClickListener(navClickListener);

		messageView = findViewById(R.id.rel_message);
		messageView.setOnClickListener(navClickListener);

		tribeView = findViewById(R.id.rel_tribe);
		tribeView.setOnClickListener(navClickListener);

		collectionView = findViewById(R.id.rel_collection);
		collectionView.setOnClickListener(navClickListener);

		contactView = findViewById(R.id.rel_contact);
		contactView.setOnClickListener(navClickListener);

		profileView = findViewById(R.id.rel_profile);
		profileView.setOnClickListener(navClickListener);

		settingView = findViewById(R.id.rel_setting);
		settingView.setOnClickListener(navClickListener);

		tutorialsView = findViewById(R.id.rel_tutorials);
		tutorialsView.setOnClickListener(navClickListener);

		tribeHomeView = findViewById(R.id.rel_tribe_home);
		tribeHomeView.setOnClickListener(navClickListener);

		postHomeView = findViewById(R.id.rel_post_home);
		postHomeView.setOnClickListener(navClickListener);
		findViewById(R.id.rel_picture_tribe).setOnClickListener(navClickListener);

		callXpressView = findViewById(R.id.rel_call_xpress);
		callXpressView.setOnClickListener(navClickListener);

		feedbackView = findViewById(R.id.rel_feedback);
		feedbackView.setOnClickListener(navClickListener);

		plusOneButton = (PlusOneButton)findViewById(R.id.plus_one_button);

		String loginType = SharedPrefManager.getLoginType(app);

		memLeakDebugView = findViewById(R.id.native_mem_leak_debug);
		// The memory-leak debug item is shown and wired only in debug builds.
		if (BuildType.DEBUG == app.getAppMode()) {
			memLeakDebugView.setVisibility(View.VISIBLE);
			memLeakDebugView.setOnClickListener(navClickListener);
		}

		messagesCountText = (TextView) findViewById(R.id.messages_count);
		invitationsCountText = (TextView)findViewById(R.id.invitations_count);
		userNameText =(TextView)findViewById(R.id.home_user_name);
		userIconView =(ImageView)findViewById(R.id.home_user_icon);
		onlineContactsIcon = (ImageView)findViewById(R.id.img_users_online_contact);

		// Flag 2045 hides both collection entries.
		if (enabledFeatures.contains(2045)) {
			newCollectionView.setVisibility(View.GONE);
			collectionView.setVisibility(View.GONE);
		}
		
		newCollectionView.setVisibility(View.GONE);
	}

	// Invitations badge
	private void updateInvitationBadge() {
		// A nonzero count shows the number in both the drawer and the contacts action item; zero
		// hides both. It needs contactsItem, so it runs from onCreateOptionsMenu.
		if (invitationCount != 0) {
			invitationsCountText.setText(String.valueOf(invitationCount));
			invitationsCountText.setVisibility(View.VISIBLE);

			contactsItem.setBadgeText(String.valueOf(invitationCount));
		} else {
			invitationsCountText.setVisibility(View.GONE);			
			contactsItem.hideBadge();
		}
	}

	// Notifications badge
	private void updateNotificationBadge() {
		// Requires notificationsItem, so it is called only after that item is created in
		// onCreateOptionsMenu.
		if (notificationCount == 0){
			notificationsItem.hideBadge();
		} else {
			notificationsItem.setBadgeText(String.valueOf(notificationCount));
		}
	}

	private void setSearchContactsVisible(boolean shouldDisplay) {
		try {
			Boolean initFlow = false;
			TriggerWithArgs<Boolean, Boolean> searchContacts = new TriggerWithArgs<Boolean, Boolean>(
					UiEvent.SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class);
			// The trigger takes the requested visibility and false as its two arguments; failures
			// are only printed.
			app.getSessionManager().fireTriggerWithArgs(searchContacts, Boolean.valueOf(shouldDisplay),
					initFlow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkContactsAndStartInteraction(final boolean storyFlow) {
		SocialCountListener onCountLoaded = new SocialCountListener() {
			public void onHasContacts() {
				startInteraction(true, storyFlow);
			}

			public void onNoContacts() {
				startInteraction(false, storyFlow);
			}
		};

		SocialCountTask countTask = new SocialCountTask(this, app);
		countTask.setCallbacks(onCountLoaded);
		// Kept in callTask so a back press can cancel it before it opens the interaction screen.
		callTask = countTask;
		countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void startInteraction(boolean hasContacts, boolean storyFlow) {
		Intent intent = new Intent(this, StartInteractionActivity.class);
		ArrayList<Integer> flags = new ArrayList<Integer>();
		// The interaction screen receives its own flag list (2005 and 2004) under the same
		// "configFlags" key this screen reads.
		flags.add(Integer.valueOf(2005));
		flags.add(Integer.valueOf(2004));
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", flags);
		bundle.putBoolean("hasContacts", hasContacts);
		bundle.putBoolean("storyFlow", storyFlow);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void createPictureTribe() {
		PictureTribeListener onTribeCreated = new PictureTribeListener() {
			@Override
			public void onPictureTribeCreated() {
				// After the tribe is created the screen leaves selection; mode was already set to
				// 1911 in onActionClicked.
				resetToGalleryMode();
			}
		};
		new CreatePictureTribeTask(this, onTribeCreated, app)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void refreshUserProfile() {
		app.getDefaultPicture().display(app.getSelfId(), userIconView);
		new UserNameBinder().bind(userNameText, app.getSelfId());
	}

	private boolean shouldShowAddFriends() {
		long now = new Date().getTime();
		AddFriendsDisplayInfo displayInfo = SharedPrefManager.getAddFriendsDisplayInfo(app);
		// Both limits must hold: the launch count has reached the maximum and strictly more than
		// the allowed time has passed since the last showing.
		return displayInfo.getNumLaunches().intValue() >= displayInfo.getMaxLaunches().intValue()
				&& now - displayInfo.getLastDisplayed() > displayInfo.getMaxTimeDiff();
	}

	private boolean shouldShowHelpOverlay() {
		long now = new Date().getTime();
		HelpOverlayDisplayInfo displayInfo = SharedPrefManager.getHelpOverlayDisplayInfo(app);
		// Same test as shouldShowAddFriends except an elapsed time equal to the limit is enough.
		// For example, with 3 of 3 launches and exactly the limit elapsed, the help overlay shows
		// but add-friends does not.
		return displayInfo.getNumLaunches().intValue() >= displayInfo.getMaxLaunches().intValue()
				&& now - displayInfo.getLastDisplayed() >= displayInfo.getMaxTimeDiff();
	}

	private void updateOnlineIndicator() {
		if (RegistrationState.REGISTERED == app.getRegistrationState()) {
			onlineContactsIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout while unregistered.
			onlineContactsIcon.setVisibility(View.INVISIBLE);
		}
	}

	void openInterruptedTribe(ReTribeInfo info) {
		Intent intent = new Intent(this, InterruptedTribeHandlerActivity.class);
		intent.putExtra("tribeID", info.getTribeId());
		startActivity(intent);
	}

	final void joinPendingTribe() {
		// The rating check of the ended tribe runs only when flag 2036 is set and the intent carried a tribe id.
		if (enabledFeatures.contains(2036) && tribeId != null) {
			app.getRatingManager().startTribeRatingCheck(app, tribeId, tribeDuration);
		}
	}

	@Override
	public void onPlaylistNameEntered(final String playlistName) {
		// Saving the playlist runs off the main thread; onPostExecute then runs on the main thread
		// and opens the interaction screen in story flow.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				setCameraColumns.saveAsPlaylist(playlistName);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				checkContactsAndStartInteraction(true);
			}
		}.execute(new Void[0]);
	}

	@Override
	public void onCreateStory() {
		startStoryCreation();
	}

	@Override
	public void updateLikeCounts(String id, Integer numLikes, C57Boolean haveLiked, C57Boolean hasBoosted,
			Integer boostCount, Integer numComments, String boostedByUserId, String boostedByUsername) {
		// Only ids already in the shared cache are updated; unknown ids are ignored, and the
		// cached objects are changed in place.
		if (tribeInfoById.containsKey(id)) {
			tribeInfoById.get(id).setNumLikes(numLikes);
			tribeInfoById.get(id).setHaveLiked(haveLiked);
			tribeInfoById.get(id).setHasBoosted(hasBoosted);
			tribeInfoById.get(id).setBoostCount(boostCount);
			tribeInfoById.get(id).setNumComments(numComments);
			tribeInfoById.get(id).setBoostedByUserId(boostedByUserId);
			tribeInfoById.get(id).setBoostedByUsername(boostedByUsername);
		}
	}

	// Last known location from any enabled provider, with its address when the geocoder finds one
	private UserLocationLog findUserLocation() {
		String address = null;
		UserLocationLog locationLog = null;
		LocationManager locationManager = (LocationManager) getSystemService("location");
		Location location = null;
		// Enabled providers are tried in order and the first one with a last known location wins;
		// with none, the method returns null.
		for (String provider : locationManager.getProviders(true)) {
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				break;
			}
		}
		if (location != null) {
			try {
				// The geocoder lookup may block; an IOException leaves the address null but still
				// returns the coordinates.
				List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses.size() > 0) {
					Log2.logInfo("C57LOGModule10Home", "Address: " + addresses.get(0).toString());
					address = addresses.get(0).toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			locationLog = new UserLocationLog(Double.valueOf(location.getLatitude()),
					Double.valueOf(location.getLongitude()), address);
		}
		return locationLog;
	}

	// Reports the location unless it is unchanged or the last report is still recent
	final void reportUserLocation() {
		boolean shouldReport = true;
		UserLocationLog locationLog = findUserLocation();
		if (locationLog == null) {
			Log2.logError("C57LOGModule10Home", "Location is not available");
		} else {
			UserLocationReportInfo lastReport = SharedPrefManager.getUserLocationReport(this);
			if (lastReport != null) {
				// An exact match of both coordinates skips the report; otherwise a report within
				// LOCATION_REPORT_INTERVAL of the last one, measured either way in time, also
				// skips it.
				if (Double.compare(lastReport.getLatitude().doubleValue(), locationLog.getLatitude().doubleValue()) == 0
						&& Double.compare(lastReport.getLongitude().doubleValue(), locationLog.getLongitude().doubleValue()) == 0) {
					shouldReport = false;
				} else if (Math.abs(new Date().getTime()
						- lastReport.getReportTimestamp().longValue()) <= AppConfig.LOCATION_REPORT_INTERVAL) {
					shouldReport = false;
				}
			}
			if (shouldReport) {
				// The server call is made first and the stored location is saved after it, so a
				// failing call leaves the stored report unchanged.
				ApiClientHolder.getInstance().getApi().getUserApi().reportLocation(locationLog);
				SharedPrefManager.saveUserLocation(this, locationLog.getLatitude().doubleValue(),
						locationLog.getLongitude().doubleValue());
			} else {
				Log2.logInfo("C57LOGModule10Home", "Not logging new location");
			}
		}
	}

	@Override
	public ArrayList<Integer> getSelectedIndices() {
		// Returns the flag list itself, so callers see this activity's feature flags directly.
		return enabledFeatures;
	}

	public boolean isHomeScreen() {
		return true;
	}

	@Override
	public boolean isReady() {
		// The base class finishes the screen when the session is not valid (checkSession).
		return !isFinishing();
	}

	@Override
	public void onTabSelected(int position) {
		// Tab 1 logs the trails view and may show the story hint; tab 0 logs the message view;
		// other positions do nothing.
		if (position == 1) {
			FlurryUtils.logSimpleEvent("TwSelfTrailsViewed");
			FlurryUtils.logEventDebug("TwSelfTrailsViewed", null);
			showStoryHint();
		} else if (position == 0) {
			FlurryUtils.logSimpleEvent("TwChatonTribesViewed");
			FlurryUtils.logEventDebug("TwChatonTribesViewed", null);
		}
	}

	public int getCurrentPage() {
		return mainPager.getCurrentItem();
	}
}
