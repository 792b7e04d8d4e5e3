/*
 * Lists world notifications page by page in a LoadMoreListView backed by NotificationsAdapter,
 * which FetchNotificationsTask fills starting from the adapter's lastMarker and dataSource.
 * Tapping an item deletes it on the server, clears its highlight, and routes by type to a profile,
 * tribe details, an admin message screen or MissedTribeDialog. A GCM push received while the
 * screen is open starts MarkReadTask, is parsed into a WorldNotificationStd and is added to the
 * adapter. The missed-tribe dialog returns a userID under request code 1000, and onActivityResult
 * turns it into a new tribe with that user.
 */
package belneto.nettribes.notifications;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.costum.android.widget.LoadMoreListView;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.GCMNotification;
import jalvivan.c57server.api.model.WorldNotificationType;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.convert.TribeInfoMapper;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeStartTask;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NotificationsActivity extends NotificationHandlerBaseActivity {

	Tribe tribe;

	/**
	 * Scanned by stopPollTask and getClearTimestamp; onCreate creates it empty.
	 */
	ArrayList<WorldNotificationStd> notifications = null;
	LoadMoreListView listView = null;
	NotificationsAdapter adapter = null;

	/**
	 * Holds the running fetch; while it is non-null, onLoadMore starts no further page.
	 */
	FetchNotificationsTask loadTask = null;
	MarkReadTask refreshTask = null;
	/**
	 * Counts pages requested by scrolling: the initial fetch leaves it at 0, and each accepted
	 * onLoadMore raises it by one before fetching.
	 */
	int pageNumber = 0;
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Back navigation runs first, then the reverse slide animation replaces the default
			// transition for leaving this screen.
			this.onBackPressed();
			overridePendingTransition(R.anim.fade_out_left_reverse, R.anim.push_left_in_reverse);
			return super.onOptionsItemSelected(item);

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_activity);

		contentView = findViewById(R.id.root_view);
        final ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        setActionBarTitle("Notifications");
		notifications = new ArrayList<WorldNotificationStd>();
		
		listView = (LoadMoreListView) findViewById(R.id.notifications_list);

		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				Log2.logAtLevel(TAG, "notifications onLoadMore called",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				if (loadTask == null) {
					pageNumber++;

					// The next page uses whatever lastMarker and dataSource the adapter holds at
					// scroll time. This call uses execute(), while the first fetch runs on the
					// thread pool executor.
					loadTask = new FetchNotificationsTask(
							NotificationsActivity.this, adapter.lastMarker, adapter.dataSource);
					loadTask.execute();

				}
			}
		});
		adapter = new NotificationsAdapter(this, app,
				R.layout.notifications_list_comment_item);
		if (adapter == null) {
			throw new NullPointerException(
					"ContactList apdater creation failed");
		}
		listView.setAdapter(adapter);
		// The first page is requested as soon as the adapter is attached. It occupies loadTask, so
		// a scroll-triggered load cannot start alongside it.
		loadTask = new FetchNotificationsTask(NotificationsActivity.this, adapter.lastMarker, adapter.dataSource);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			final NotificationApi api = ApiClientHolder.getInstance().getApi()
					.getNotificationApi();

			WorldNotificationStd notification = null;
			try {
				// The tapped row carries its notification as a tag under notification_click_key. A
				// RuntimeException from reading, deleting or un-highlighting it is logged, and
				// routing below still runs.
				notification = (WorldNotificationStd) v
						.getTag(R.id.notification_click_key);
				api.deleteNotification(notification);
				notification.setIsHighlighted(C57Boolean.FALSE);
			} catch (RuntimeException e) {
				Log2.logAtLevel(
						TAG,
						"Failed to get tribeInfo from server manager",
						LogLevel.APP_LOG_LEVEL_ERROR);
				Utils.logException(e);
			}

			adapter.notifyDataSetChanged();
			// Types not listed fall to default and do nothing beyond the delete and list refresh
			// above.
			final WorldNotificationType type = notification.getNotificationType();

			switch (type) {
			case CONNECTION_ACCEPT:
			case FB_FRIEND_JOINED:

				final String userId = notification.getUserId();
				try {
					final TypedEvent<String> twebTypedEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
				 	app.getSessionManager().fireTriggerWithArg(twebTypedEvent, userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TRIBE_SHARE:
			case TRIBE_SPECIAL:
			case TRIBE_EDIT:
			case TRIBE_LIKE:
			case TRIBE_COMMENT:
			case TRIBE_COMMENT_LIKE:
				try {
					final TriggerWithArgs<String, Integer> twebTriggerWithArgs = new TriggerWithArgs<String, Integer>(UiEvent.SHOW_TRIBE_DETAILS,String.class,Integer.class);
					// 2039 is the request type of the tribe detail view
					adapter.app.getSessionManager().fireTriggerWithArgs(twebTriggerWithArgs, notification.getTribeId(), 2039);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADMIN_NOTIFICATION: {
				final Intent in = new Intent(adapter.app, AdminNotificationActivity.class);
				Bundle data = new Bundle();
				data.putString("adminNotification", notification.getAdminMessage());
				data.putSerializable("Timestamp", notification.getTimestamp());
				in.putExtras(data);
				startActivity(in);
				break;
			}
			// Same as the admin case, except that enableSoftwareUpdate is also set to true.
			case SW_UPDATE_NOTIFICATION: {
				final Intent in = new Intent(adapter.app, AdminNotificationActivity.class);
				Bundle data = new Bundle();
				data.putString("adminNotification", notification.getAdminMessage());
				data.putSerializable("Timestamp", notification.getTimestamp());
				data.putBoolean("enableSoftwareUpdate", true);
				in.putExtras(data);
				startActivity(in);
				break;
			}
			case MISSED_TRIBE: {
				final Intent missedTribeIntent = new Intent(NotificationsActivity.this, MissedTribeDialog.class);
				Bundle bundle = new Bundle();
				bundle.putString("userName", notification.getUserName());
				bundle.putSerializable("tribeType", notification.getTribeType());
				bundle.putString("userID", notification.getUserId());
				bundle.putString("missedTribeMsg", notification.getAdminMessage());
				 
				missedTribeIntent.putExtras(bundle);
				// Request code 1000 is matched in onActivityResult.
				startActivityForResult(missedTribeIntent, 1000);
				
				break;
			}
			default:
				break;
		}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each time this list resumes, both the world and the missed tribe notifications are
		// cleared from the status bar.
		mNotificationManager.cancel(NotificationIds.WORLD_NOTIFICATION_ID);
		mNotificationManager.cancel(NotificationIds.MISSED_TRIBE_NOTIFICATION_ID);
	}

	@Override
	protected boolean shouldShowMessageNotification(String senderUserId) {
		// This hook and the two below answer false for every sender.
		return false;
	}

	@Override
	protected boolean shouldShowConnectionNotification() {
		return false;
	}

	@Override
	protected boolean shouldShowIntribeMessageNotification(String senderUserId) {
		return false;
	}

	@Override
	protected void onGcmNotification(String gcmNotification) {
	
		
		// MarkReadTask starts on each push before the payload is checked, so it runs even when the
		// payload is null or cannot be parsed.
		refreshTask = new MarkReadTask(NotificationsActivity.this);
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		if (gcmNotification != null) {
			
			NApplication app = (NApplication) getApplicationContext();
			com.fasterxml.jackson.databind.ObjectMapper mapper;
			GCMNotification gcm = null;
			TribeInfoMapper infoMapper = TribeInfoMapper.getInstance();
			try {
				// Uses the application's shared ObjectMapper; if it is null, the method returns
				// without adding anything.
				mapper = app.getObjectMapper();
				if (mapper == null) {
					Log2.logAtLevel(TAG,"NULL OBJ MAPPER RECEIVED", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

					return;
				}

				Log2.logAtLevel(TAG, "gcmString: " + gcmNotification, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				// A parse failure is printed and leaves gcm null.
				gcm = mapper.readValue(gcmNotification, GCMNotification.class);
			} catch (JsonParseException e) {

				e.printStackTrace();
			} catch (JsonMappingException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			WorldNotificationStd notification = null;
			try {
				// With gcm null, this call throws NullPointerException, which is logged here
				// rather than rethrown.
				notification = infoMapper.mapNotification(gcm.getWorld());
			} catch (NullPointerException e) {
				Log2.logAtLevel(TAG,"gcmNotification is null", LogLevel.APP_LOG_LEVEL_ERROR);
			}
			adapter.addNotification(notification);

		}
	}

	final private String TAG = "C57LOGModule10NotificationsActivity";

	/**
	 * Scans from the end of the list and returns the id of the last notification that is not a
	 * missed tribe. For types [A, MISSED_TRIBE, B, MISSED_TRIBE] it returns B's id. An empty list,
	 * or one holding only missed tribes, gives null.
	 */
	final String stopPollTask() {
		int loopCount = notifications.size();
		String Stopid = null;

		for (int i = loopCount - 1; i >= 0; i--) {

			if (WorldNotificationType.MISSED_TRIBE == notifications.get(i).getNotificationType())
				continue;
			Stopid = notifications.get(i).getNotificationId();
			break;
		}

		return Stopid;
	}

	/**
	 * Works like stopPollTask but from the front: it returns the timestamp of the first
	 * notification that is not a missed tribe, or null if there is none. For [MISSED_TRIBE, A, B]
	 * it returns A's timestamp.
	 */
	final Date getClearTimestamp() {

		Date result = null;
		Log2.logAtLevel(TAG, " getClearTimeStamp", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		int loopCount = notifications.size();
		for (int i = 0; i < loopCount; i++) {
			Log2.logAtLevel(TAG, " getClearTimeStamp: " + i, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			if (WorldNotificationType.MISSED_TRIBE == notifications.get(i).getNotificationType())
				continue;
			result = notifications.get(i).getTimestamp();
			Log2.logAtLevel(TAG, " date\t" + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			break;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. MissedTribeDialog sets it only from its callback icon,
		// together with the userID extra.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// Missed Tribe
				startTribe(data.getExtras().getString("userID"));
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Fires SETUP_SELFIE_TRIBE and reads the current tribe right after it; if there is none, the
	 * method returns without starting anything.
	 */
	private void startTribe(String userID) {

		Log2.logInfo(TAG, "Start Tribe Called ");
		app.getSessionManager().fireTrigger(UiEvent.SETUP_SELFIE_TRIBE);
		tribe = app.getCurrentTribe();
		if (tribe == null) {
			return;
		}

		tribe.addToParticipantList(userID);
		// Permissions built from flag value 0 are set on the tribe, cast to TribeHost, and then
		// handed to TribeStartTask.
		TribePermissions perms = new TribePermissions(0);

		((TribeHost) tribe).setPermissions(perms);
		// On failure the callback shows a status bar error. On success it stores a TribeInfo2 with
		// the new tribe id and the tribe's permission flags, then fires START_TRIBE.
		TribeStartTask playlistTask = new TribeStartTask(perms, this, app, tribe, null, C57Boolean.TRUE, new PlaylistTaskCallback() {

			@Override
			public void onFailure() {
				app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
				Log2.logAtLevel(TAG,"Start Tribe failed ", LogLevel.APP_LOG_LEVEL_ERROR);
														
			}

			@Override
			public void onSuccess(String tribeId) {
			
				TribeInfo2 info = new TribeInfo2();
				info.setTribeId(tribeId);
				info.setDesc("Tribe Desc");
				info.setTitle("Tribe Title");
				info.setPerm(tribe.getPermission().getFlags());
				tribe.setmTribeInfo(info);
				app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
				HashMap<String, String> browserParams = new HashMap<String, String>();
				
				// Records the current tribe's participant count at success time and this
				// activity's TAG as the source. The event is sent both to Flurry and to the debug
				// event logger.
				browserParams.put("numberSelected", String.valueOf(app.getCurrentTribe().getTribeParticipants().size()) );
				browserParams.put("from", TAG);
				
				FlurryAgent.logEvent("TwTribeInvite", browserParams);
				FlurryUtils.logEventDebug("TwTribeInvite", browserParams);
			}
		});
		playlistTask.start();

	 
	}

}
