/*
 * Static helpers used across the app, grouped in four areas. Session teardown and network-loss
 * handling cancel tray notifications and alarms, stop the presence and SIP registration services,
 * and signal the native engine. REST client exceptions are mapped to ResultCode values, and
 * profile state (presence, connection, follow) is bound into list row views. Bitmaps are decoded
 * with subsampling and turned upright from EXIF or MediaStore orientation. Some methods chain:
 * shutdownResources calls the cancel helpers, the view-holder binders call bindConnectionState or
 * bindFollowState, and the sampled decoders use calculateInSampleSize. The only shared state is
 * the static lock and orientation fields written by updateOrientation, and the native methods need
 * the native library loaded before use.
 */
package belneto.nettribes.utils;

import static belneto.nettribes.logging.Log2.logAtLevel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.springframework.http.HttpStatus;

import iml.tribeway.R;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.error.ConnectionException;
import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contacts.ContactsFetchService;
import belneto.nettribes.contacts.contactsearch.ContactViewHolder;
import belneto.nettribes.contacts.contactsearch.ContactViewHolder4;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.framecompositor.SimpleGLSurfaceView;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMetrics;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.AndroidChatOnNotificationService;
import belneto.nettribes.notifications.GatherNotificationService;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.registration.RegistrationState;
import belneto.nettribes.registration.SIPRegistrationService;
import belneto.nettribes.subscription.NotifyPresenceService;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiConstants;
import belneto.nettribes.uicontroller.UiEvent;

import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Utils {

	/** Extra keys of the share broadcasts (PROCESS_INTENT_TO_SHARE / DISCARD_INTENT_TO_SHARE). */
	public static final String POST_EXTRA = "postId";
	public static final String CONVERSATION_EXTRA = "conversationId";
	public static final String CONVERSATION_TYPE_EXTRA = "conversationType";
	/** postId value asking to share with contacts in a new (impromptu) chat. */
	public static final String INTENT_IMPROMPTU_CHAT_TYPE = "impromptuChat";
	/** Home's main pager pages (0 messages, 1 tribe trails) that a finished post or share opens on. */
	public static final int TAB_POST_PICTURES_ID = 1;
	/**
	 * Equal to TAB_POST_PICTURES_ID, so an external share and a finished post both open on the
	 * same page.
	 */
	public static final int TAB_EXTERNAL_SHARE_ID = 1;

	/**
	 * Created on the first updateOrientation call and then used as the monitor around the
	 * orientation write.
	 */
	private static Object lock = null;
    /**
     * Last Configuration.orientation value recorded by updateOrientation.
     */
    private static int orientation;
    private static boolean initialized = false;
	/**
	 * Appends the fixed SIP domain to a bare user id with an '@' between them. No check is made
	 * whether the input already carries a domain, and a null id becomes the text "null" followed
	 * by the domain.
	 */
	public static String addSipDomain(String username) {
		return username + "@sip.voip.example";
	}

	/** The SIP URI ("sip:user@domain") that the native engine is given for a user id. */
	public static String getRemoteUri(String userId) {
		return "sip:" + addSipDomain(userId);
	}

	/**
	 * Logs a caught runtime exception with its stack trace under the module tag and does not
	 * rethrow it.
	 */
	public static void logException(RuntimeException e) {
		Log2.logException("C57LOGModule10Utils", "Caught exception: " + e, e);
	}

	/** Shows the broadcast message in the tray as the chat notification. */
	public static void setMessageNotification(Context context, String message) {
		// A null message posts nothing and leaves any existing chat notification in place.
		if (message == null) {
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so repeated calls
		// update it rather than creating new ones; tapping opens the package's launch activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		android.support.v4.app.NotificationCompat.Builder builder =
				new android.support.v4.app.NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.app_icon)
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(message)
						.setContentIntent(contentIntent)
						.setAutoCancel(true);
		NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Always posts under CHAT_NOTIFICATION_ID, so a new message replaces the previous one in
		// the tray instead of stacking another entry; auto-cancel removes it once tapped.
		nMgr.notify(NotificationIds.CHAT_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Releases what a signed-in session keeps running: tray notifications, the subscription,
	 * chat and gather alarms, and (when signing out) the presence and SIP registration services.
	 */
	public static void shutdownResources(Activity act, boolean signingOut) {
		// Casting the application context requires the app's Application class to be NApplication;
		// otherwise this throws ClassCastException.
		NApplication nApp = (NApplication) act.getApplicationContext();
		// Notifications, the subscription alarm, the chat alarm and the gather invite are cleared
		// on every call, whether or not the user is signing out.
		cancelAllNotifications(nApp);
		cancelSubscriptionAlarm(nApp);
		cancelChatOnAlarm(nApp);
		cancelGatherNotificationAndService(nApp);
		// Only a sign-out also stops the presence and SIP registration services; with signingOut
		// false both keep running.
		if (signingOut) {
			nApp.stopService(new Intent(nApp, NotifyPresenceService.class));
			nApp.stopService(new Intent(nApp, SIPRegistrationService.class));
		}
	}

	/** Shows the reason (if any) and sends the broadcasts that take the screens out of the session. */
	public static void doLogOut(NApplication app, String toastMessage, String... actions) {
		// A null toastMessage skips the toast but the broadcasts are still sent.
		if (toastMessage != null) {
			android.widget.Toast.makeText(app, toastMessage, android.widget.Toast.LENGTH_LONG).show();
		}
		// Each action goes out as a bare Intent with no extras, in argument order; an empty
		// varargs sends nothing.
		for (String action : actions) {
			app.sendBroadcast(new Intent(action));
		}
	}

	/** The user now sees the app, so the tray notifications about it are cleared. */
	public static void onAppForeground(Context context) {
		cancelAllNotifications(context);
	}

	/**
	 * Returns the user part of a SIP identity. With a colon, "sip:alice@host" splits to
	 * "alice@host" and then "alice"; without one, "alice@host" gives "alice", and a string with
	 * neither character comes back unchanged. A string ending in a colon throws
	 * ArrayIndexOutOfBoundsException because split drops trailing empty strings.
	 */
	public static String extractUserName(String sipUserName) {
		if (sipUserName == null) {
			return null;
		}

		// extract the real username
		String username;

		if (sipUserName.contains(":")) {
			username = sipUserName.split(":")[1].split("@")[0];
		} else {
			username = sipUserName.split("@")[0];
		}
		return username;
	}

	
	/**
	 * Pixel width of the default display read from its DisplayMetrics; it follows the current
	 * rotation, so width and height swap when the device turns.
	 */
	public static int getScreenWidth(Context context){
	    WindowManager wm = (WindowManager) context.getSystemService(
	        Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);
	    int width = metrics.widthPixels;
	    return width;
	}
	
	/**
	 * Same lookup as getScreenWidth, returning heightPixels instead.
	 */
	public static int getScreenHeight(Context context){
	    WindowManager wm = (WindowManager) context.getSystemService(
	        Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);
	    int height = metrics.heightPixels;
	    return height;
	}
	
	/**
	 * Picks an IPv4 address by scanning every interface that is up and skipping loopback,
	 * link-local and IPv6 addresses. A wlan address wins over a mobile (rmnet or ccmni) one, and a
	 * mobile address is taken only while the registration service is started. Returns null when
	 * nothing qualifies or when interface enumeration throws SocketException.
	 */
	public static String getLocalIpAddress(NApplication app) { 
		logAtLevel("C57LOGModule10Utils", "Looked for IPs!", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		InetAddress inetAddress = null;
		InetAddress externalInterfaceAddress = null;
		
		try {
			for (Enumeration<NetworkInterface> enNetI = NetworkInterface
					.getNetworkInterfaces(); enNetI.hasMoreElements();) {
				NetworkInterface netI = (NetworkInterface) enNetI.nextElement();
				if (netI.isUp()) {
					for (Enumeration<InetAddress> enumIpAddr = netI
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddr = (InetAddress) enumIpAddr
								.nextElement();
						logAtLevel("C57LOGModule10Utils", "Interface: " + netI.getName() + " IPAddress: " + inetAddr, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						if (!inetAddr.isLoopbackAddress()
								&& !inetAddr.isLinkLocalAddress()
								&& !(inetAddr instanceof Inet6Address)) {
							// Within each category a later match overwrites an earlier one, so
							// with two wlan addresses the one enumerated last is returned.
							if (netI.getName().startsWith("wlan")) {
								inetAddress = inetAddr;
							} else if ((netI.getName().startsWith("rmnet")
									|| netI.getName().startsWith("ccmni"))) {
								// While the registration service is not started, mobile addresses
								// are only logged and never kept.
								if (false == app.isRegistrationServiceStarted()) {
									logAtLevel("C57LOGModule10Utils", "3G is Disabled", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
								} else {
									externalInterfaceAddress = inetAddr;
								}
							} else {
								// Addresses on any other interface name are logged as unknown and
								// never chosen.
								logAtLevel("C57LOGModule10Utils", "Unknown Network Interface: " + netI.getName() + " IPAddress: " + inetAddr, LogLevel.APP_LOG_LEVEL_WARNING);
							}//END of if
						}//END of if
					}//END of enumIpAddr
				}
				else {
					logAtLevel("C57LOGModule10Utils", "Network Interface: " + netI.getName() + " is down"  , LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				}
			}//END of enNetI for loop
		} catch (SocketException ex) {
			logAtLevel("C57LOGModule10Utils", "Caught Exception while fetching IP Address " + ex.toString() , LogLevel.APP_LOG_LEVEL_ERROR);
			return null;
		}//END try-catch
		// Wi-Fi has priority: the mobile address is returned only when no wlan address was found
		// at all.
		if(null != inetAddress)
		{
			return inetAddress.getHostAddress().toString();
		}
		else if(null != externalInterfaceAddress)
		{
			return externalInterfaceAddress.getHostAddress().toString();
		}
		else
		{
			return null;
		}
	}//END getLocalIPAddress
	
	/**
	 * Matches running services by fully qualified class name. A service counts as alive only if it
	 * was started (not merely bound) and has a process id other than 0. The loop stops at the
	 * first such entry, and false means no matching started service with a live process was
	 * listed.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) 
	{
		ActivityManager manager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isAlive = false;
		
		for(RunningServiceInfo service : 
			manager.getRunningServices(Integer.MAX_VALUE)) 
		{
			if(serviceClass.getName().equals(service.service.getClassName())) 
			{
				if(service.started) 
				{
					if(service.pid != 0) 
					{
                                            Log2.logError("C57LOGModule10Utils", "Service is running. Active since: " + service.activeSince);
                                            Log2.logError("C57LOGModule10Utils", "PID: " + service.pid);
                                            Log2.logError("C57LOGModule10Utils", "Process: " + service.process);
                                            Log2.logError("C57LOGModule10Utils", "ClientCount: " + service.clientCount);
                                            Log2.logError("C57LOGModule10Utils", "PID: " + service.pid);
                                            Log2.logError("C57LOGModule10Utils", "Started? " + service.started);
                                            isAlive = true;
                                            break;
					}
				}
			}
		}
		return isAlive;
	}
	
	/**
	 * Maps a REST client exception to a ResultCode and never returns null. A
	 * C57ServerErrorException maps by HTTP status: 400 invalid input, 409 conflict, 403 forbidden,
	 * 405 method not allowed, 404 not found, 401 unauthorized, 500 internal error, 412
	 * login-source conflict, and any other status FAILURE. A ConnectionException becomes
	 * HTTP_FAILURE and every other exception FAILURE. The stack trace is printed in all cases.
	 */
	public static ResultCode toErrorCode(RuntimeException ex) {

		ResultCode errorCode = null;
		ex.printStackTrace();
		if (ex instanceof C57ServerErrorException) {
			Log2.logDebug("C57LOGModule10C57 web client", " " + ex.getMessage());
			C57ServerErrorException errorException = (C57ServerErrorException) ex;
			if (errorException.getStatusCode().equals(HttpStatus.BAD_REQUEST))
				errorCode = ResultCode.INVALID_INPUT;
			else if (errorException.getStatusCode().equals(HttpStatus.CONFLICT))
				errorCode = ResultCode.CONFLICT_OPERATION;
			else if (errorException.getStatusCode().equals(HttpStatus.FORBIDDEN))
				errorCode = ResultCode.FORBIDDEN_OPERATION;
			else if (errorException.getStatusCode().equals(HttpStatus.METHOD_NOT_ALLOWED))
				errorCode = ResultCode.METHOD_NOT_ALLOWED;
			else if (errorException.getStatusCode().equals(HttpStatus.NOT_FOUND))
				errorCode = ResultCode.RESOURCE_NOT_FOUND;
			else if (errorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
				errorCode = ResultCode.UNAUTHORIZED_ACCESS;
			else if (errorException.getStatusCode().equals(HttpStatus.INTERNAL_SERVER_ERROR))
				errorCode = ResultCode.INTERNAL_SERVER_ERROR;
			else if (errorException.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED))
			{
				// 412 Precondition Failed gets its own login-source conflict code, distinct from
				// the 409 CONFLICT_OPERATION result.
				errorCode = ResultCode.CONFLICT_LOGIN_SOURCE;
			}
			else
				errorCode = ResultCode.FAILURE;
		} 
		else if (ex instanceof ConnectionException) {
			Log2.logDebug("C57LOGModule10C57 web client", ex.getMessage());
			errorCode = ResultCode.HTTP_FAILURE;
		}
		else 
		{
			Log2.logDebug("C57LOGModule10C57 web client", 
					"Uncategorized error: " + ex.getMessage());
			errorCode = ResultCode.FAILURE;
		}

		return errorCode;
	}

	/**
	 * Colours the view by presence: BUSY solid red, AVAILABLE and AWAY the presence drawable, and
	 * OFFLINE, NOT_APPLICABLE, null or any other value transparent. Null is logged as an error and
	 * shown as offline.
	 */
	public static void setPresenceBackground(View v,PresenceStatus presenceState)	{
		if(presenceState == null) {
			logAtLevel("C57LOGModule10Utils", "Presence status is null. Setting presence as offline", LogLevel.APP_LOG_LEVEL_ERROR);
			v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			return;
		}
			
		switch(presenceState){
			case OFFLINE:
				v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				break;
			case BUSY:
				v.setBackgroundColor(android.graphics.Color.RED);
				break;
			case AVAILABLE:
				// AWAY gets the same drawable as AVAILABLE, so the two states look identical in
				// this view.
				v.setBackgroundResource(R.drawable.presence_drawable);
				break;
			case AWAY:
				v.setBackgroundResource(R.drawable.presence_drawable);
				break;
			case NOT_APPLICABLE:
				v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				break;
			default:
				v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}//end of switch
	}
	
	/**
	 * Shows one control set for a profile's connection state. IGNORED, CONNECTED and REQUEST_SENT
	 * get a grey status label on the connect view, REQUEST_RECEIVED gets the accept/not-now pair,
	 * SELF gets nothing, and any other status gets an enabled Connect button. If the profile or
	 * any of the three text views is null, it logs a warning and leaves the views untouched.
	 */
	public static void bindConnectionState(TextView connect,TextView acceptContact,TextView reject,UserProfileStd userProfileStd,View.OnClickListener connectListener,View.OnClickListener acceptListener,View.OnClickListener rejectListener,ImageView loadingAnimation,Context context)
	{
		if(userProfileStd == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : userProfileStd" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(connect == null || acceptContact == null || reject == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : connectOrAccept || connect || notNow" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		
		ConnectionStatus connection_status = userProfileStd.getConnectionStatus();
		((View)acceptContact.getParent()).setVisibility(View.GONE);
		// Reset before the switch: the connect view and the accept/reject container
		// (acceptContact's parent) start hidden and disabled, so a recycled row never keeps a
		// previous user's buttons.
		connect.setVisibility(View.GONE);
		connect.setEnabled(false);
		((View)acceptContact.getParent()).setEnabled(false);
		// The loading indicator is hidden in every state once a status is bound.
		if(loadingAnimation != null)
			loadingAnimation.setVisibility(View.GONE);

		switch(connection_status)
		{
		case IGNORED:
			connect.setText("Ignored");	
			connect.setTextSize(12);
			connect.setVisibility(View.VISIBLE);
			connect.setTextColor(Color.parseColor("#A8A8A8"));
			// Status labels swap the button background for a transparent drawable so they read as
			// plain grey text rather than a button.
			connect.setBackground(new ColorDrawable(Color.TRANSPARENT));			
			break;
		case CONNECTED:
			connect.setText("Connected");
			connect.setVisibility(View.VISIBLE);
			connect.setTextSize(12);
			connect.setTextColor(Color.parseColor("#A8A8A8"));		
			connect.setBackground(new ColorDrawable(Color.TRANSPARENT));
			break;
		// Only the container is enabled here. Listeners on the two children are set on every bind,
		// replacing any left from an earlier row.
		case REQUEST_RECEIVED:
			((View)acceptContact.getParent()).setEnabled(true);
			acceptContact.setText("Accept");
			reject.setText("Not Now");
			acceptContact.setOnClickListener(acceptListener);
			reject.setOnClickListener(rejectListener);		
			((View)acceptContact.getParent()).setVisibility(View.VISIBLE);
			break;
		case REQUEST_SENT:
			connect.setText("Request sent");
			connect.setTextSize(12);
			connect.setVisibility(View.VISIBLE);
			connect.setTextColor(Color.parseColor("#A8A8A8"));		
			connect.setBackground(new ColorDrawable(Color.TRANSPARENT));
			break;
		// The user's own profile: every control stays hidden and disabled from the reset above.
		case SELF:
			break;
		// Any other status, including one this switch does not list, shows the actionable Connect
		// button with its listener.
		default: 
			connect.setEnabled(true);
			connect.setText("Connect");
			connect.setTextSize(12);
			connect.setTextColor(Color.parseColor("#ffffffff"));
			connect.setBackground(context.getResources().getDrawable(R.drawable.connect_button_bg));
			// Padding is set after setBackground because a new background can replace the view's
			// padding; 8, 3, 8 and 4 dp are converted to pixels for the current density.
			connect.setPadding(dpToPx(8,connect),dpToPx(3,connect),dpToPx(8,connect),dpToPx(4,connect));
			connect.setOnClickListener(connectListener);		
			connect.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Shows a grey Following label with a transparent background, or an enabled Follow button with
	 * the given listener and the outlined background. The loading indicator is hidden first when
	 * one is passed.
	 */
	public static void bindFollowState(boolean isFollowing, TextView followButton,View.OnClickListener followListener, Context context, ImageView loadingAnimation)
	{	
		if(loadingAnimation != null)
			loadingAnimation.setVisibility(View.GONE);

		if(isFollowing)
		{
			followButton.setText("Following");
			followButton.setVisibility(View.VISIBLE);
			followButton.setTextColor(Color.parseColor("#A8A8A8"));		
			followButton.setBackground(new ColorDrawable(Color.TRANSPARENT));

		}
		else
		{
			followButton.setEnabled(true);
			followButton.setText("Follow");
			followButton.setTextColor(Color.parseColor("#3D7BB9"));
			followButton.setBackground(context.getResources().getDrawable(R.drawable.contact_not_now_bg));
			// Padding is reapplied after the background change, with the same 8/3/8/4 dp values as
			// the Connect button.
			followButton.setPadding(dpToPx(8,followButton),dpToPx(3,followButton),dpToPx(8,followButton),dpToPx(4,followButton));
			followButton.setOnClickListener(followListener);
			followButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Converts dp to pixels with the view's display density and truncates toward zero: at density
	 * 2.75, 3 dp is 8.25 px and becomes 8.
	 */
	public static int dpToPx(int dp, View view) {
        Resources r = view.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
	
	/**
	 * Fills a user-search row with the display name, the user id as the name view's tag, and the
	 * avatar loaded by user id with defaultDrawable as the placeholder argument. It then binds the
	 * connect, accept and not-now controls. It returns early, changing nothing, if the profile,
	 * loader or holder is null.
	 */
	public static void bindUserViewHolder(ContactViewHolder4 viewHolder, UserProfileStd userProfileStd, ImageLoader imageLoader, Drawable defaultDrawable, View.OnClickListener onConnectClickListener, View.OnClickListener onAcceptClickListener, View.OnClickListener onNotNowClickListener, Context context)
	{
		if(userProfileStd == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : userProfileStd" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(imageLoader == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : imageLoader" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(viewHolder == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : viewHolder" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}

		viewHolder.getName().setText(userProfileStd.getDisplayName());
		viewHolder.getName().setTag(userProfileStd.getUserId());
		imageLoader.display(userProfileStd.getUserId(), viewHolder.getPicture(),defaultDrawable);

		bindConnectionState(viewHolder.getConnectButton(), viewHolder.getAllowContact(), viewHolder.getNotConfirm(), userProfileStd, onConnectClickListener, onAcceptClickListener, onNotNowClickListener,viewHolder.getLoadingAnimation(),context);	
	}

	/**
	 * Same filling as bindUserViewHolder for contact rows, whose status text view becomes a follow
	 * toggle instead of connect and accept controls.
	 */
	public static void bindContactViewHolder(ContactViewHolder viewHolder, UserProfileStd userProfileStd, ImageLoader imageLoader, Drawable defaultDrawable, View.OnClickListener onFollowClickListener, Context context)
	{
		if(userProfileStd == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : userProfileStd" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(imageLoader == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : imageLoader" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}
		if(viewHolder == null)
		{
			logAtLevel("C57LOGModule10Utils", "input param is null : viewHolder" , LogLevel.APP_LOG_LEVEL_WARNING);
			return;
		}

		viewHolder.getName().setText(userProfileStd.getDisplayName());
		viewHolder.getName().setTag(userProfileStd.getUserId());
		imageLoader.display(userProfileStd.getUserId(), viewHolder.getPicture(),defaultDrawable);

		bindFollowState(userProfileStd.isFollowing(), viewHolder.getStatusText(), onFollowClickListener, context,viewHolder.getLoadingView());	
	}
	/**
	 * Handles loss of connectivity; when the app is not REGISTERED it returns -1 with no side
	 * effects. Otherwise it cancels the subscription alarm, marks the app UNREGISTERED and asks
	 * the presence service to publish "closed" for the user. It then fires NETWORK_DISCONNECTED to
	 * the session manager and notifies the native layer. It returns 0 after that even if the
	 * native call failed, and the class-level lock keeps two concurrent callers from both passing
	 * the REGISTERED check.
	 */
	public static synchronized int onInternetLost(NApplication app,boolean restartDomainRegistration)
	{
		if(app.getRegistrationState() != RegistrationState.REGISTERED)
		{
			logAtLevel("C57LOGModule10Utils", "Internet Connection Lost : User not REGISTERED", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return -1;
		}
		 
		Utils.cancelSubscriptionAlarm(app);
		// Setting UNREGISTERED inside the class lock is what makes a second call return -1 instead
		// of repeating the teardown.
		app.setRegistrationState(RegistrationState.UNREGISTERED);
		Intent i = new Intent(app,NotifyPresenceService.class);
		i.putExtra("userID", app.getSelfId());
		i.putExtra("PresenceInfo","closed");
		app.startService(i);
		app.getSessionManager().fireTrigger(UiEvent.NETWORK_DISCONNECTED);
		// If the native library is not loaded yet, the call throws UnsatisfiedLinkError, which is
		// caught so the Java-side teardown above still counts as done.
		try {
			if(0 != networkDisconnected())
			{
				logAtLevel("C57LOGModule10Utils", "Failed to Post NativeEvent - network_disconnected", LogLevel.APP_LOG_LEVEL_ERROR);
			}
		}
		catch(UnsatisfiedLinkError ex)
		{
			logAtLevel("C57LOGModule10Utils", "Native Method Uninitializated. App Service is not loaded yet", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			ex.printStackTrace();
		}
		// When requested, the SIP registration service is started again after the teardown.
		if(restartDomainRegistration)
			app.startService(new Intent(app, SIPRegistrationService.class));

		return 0;
	}
	
	/**
	 * Forwards to the native engine; a non-zero result means failure, is logged, and is returned
	 * unchanged to the caller.
	 */
	public static int setIntribePingTestMode()
	{
		int ret_val = 0;
		
		ret_val = nativeSetIntribePingTestMode();
		
		if(ret_val != 0)
		{
			logAtLevel("C57LOGModule10Utils", "native_set_intribe_ping_test_mode FAILED", LogLevel.APP_LOG_LEVEL_ERROR);
		}
		
		return ret_val;
	}
	
	/**
	 * Fetches the profile through the shared API client and returns its display name. Any
	 * RuntimeException, including a NullPointerException from a null profile, is passed to
	 * toErrorCode for logging and replaced by "Unknown User".
	 */
	public static String getDisplayNameForUser(String userId)
	{
            String displayname=null;
   
            ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
   
            try {    
                UserProfileStd profile = profileApi.getProfile(userId);
                    displayname = profile.getDisplayName();        
            } catch (RuntimeException e) {
                    Utils.toErrorCode(e);
                    displayname="Unknown User";
            }
            return displayname;
	}
	
	/**
	 * Same pattern as setIntribePingTestMode for the idle ping mode: non-zero native results are
	 * logged and returned.
	 */
	public static int setIdlePingTestMode()
	{
		int ret_val = 0;
		
		ret_val = nativeSetIdlePingTestMode();
		
		if(ret_val != 0)
		{
			logAtLevel("C57LOGModule10Utils", "native_set_idle_ping_test_mode FAILED", LogLevel.APP_LOG_LEVEL_ERROR);
		}
		
		return ret_val;
	}
	/**
	 * Removes one tray notification by id; cancelling an id that is not showing has no effect.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifyId);
	}
	/**
	 * ImageView counterpart of setPresenceBackground: BUSY red, AVAILABLE and AWAY the primary
	 * green, and null or any other state transparent. A new ColorDrawable is created on every
	 * call.
	 */
	public static void setPresenceImage(ImageView v,PresenceStatus presenceState)
	{
		if(presenceState == null)
		{
			Log2.logDebug("C57LOGModule10Utils", "Presence status is null. Setting presence as offline");
			v.setImageDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			return;
		}

		switch(presenceState)
		{
		case OFFLINE:
			v.setImageDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			break;
		case BUSY:
			v.setImageDrawable(new ColorDrawable(Color.RED)); 
			break;
		case AVAILABLE:
			v.setImageDrawable(new ColorDrawable(UiConstants.PRIMARY_GREEN)); 
			break;
		case AWAY:
			v.setImageDrawable(new ColorDrawable(UiConstants.PRIMARY_GREEN)); 
			break;
		case NOT_APPLICABLE:
			v.setImageDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			break;
		default:
			v.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}//end of switch
	}
	
	/**
	 * Formats seconds as HH:MM:SS with each part zero-padded to two digits and hours uncapped:
	 * 3725 gives "01:02:05" and 360000 gives "100:00:00". Negative input yields negative parts,
	 * such as -5 giving "00:00:0-5".
	 */
	public static String formatDuration(int allSeconds)
	{
		int h = allSeconds / 3600;
		int m = (allSeconds % 3600) / 60;
		int s = (allSeconds % 3600) % 60;

		return (((h < 10) ? "0" : "") + h + ":" + ((m < 10) ? "0" : "") + m
				+ ":" + ((s < 10) ? "0" : "") + s);

	}
	
	/**
	 * Hides the soft keyboard for the focused view's window. With no focused view, getCurrentFocus
	 * returns null and the resulting exception is swallowed, so the call does nothing.
	 */
	public static void hideKeyboard(Activity act) {
		try {
			final InputMethodManager inputManager = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(act.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Returns the part before the first underscore: "abc_2" gives "abc" and "abc" gives itself. A
	 * leading underscore gives an empty string, and an id made only of underscores throws
	 * ArrayIndexOutOfBoundsException because split then returns an empty array.
	 */
	public static String stripUnderscoreSuffix(String userId)
	{
		String[] splitS = userId.split("_");
		return splitS[0];
	}
	
	/**
	 * Cancels only an alarm set with an equal broadcast Intent (same action, compared by
	 * Intent.filterEquals, extras ignored) and request code 0.
	 */
	public static void cancelSubscriptionAlarm(NApplication nApp)
	{
		Intent alarmIntent = new Intent("belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(nApp, 0,
				alarmIntent, 0);

		AlarmManager manager = (AlarmManager) nApp.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
	}
	
	/**
	 * Returns the push registration id cached in the private "webServiceSharedPref" file. When
	 * none is stored (empty string), it registers with Google Cloud Messaging, saves the new id
	 * and returns it. register blocks and throws IOException on failure, in which case nothing is
	 * saved, so this belongs off the main thread.
	 */
	public static String getGcmRegistrationId(NApplication nApp) throws IOException
	{
		String webServiceRegistrationId = null;
		GoogleCloudMessaging gcmRegistrar = null;
		
		SharedPreferences prefs = nApp.getSharedPreferences("webServiceSharedPref",Context.MODE_PRIVATE);
		webServiceRegistrationId = prefs.getString("webServiceRegistrationId", "");
		logAtLevel("C57LOGModule10Utils", "utils:gcm_register: " + webServiceRegistrationId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if("".equals(webServiceRegistrationId))
		{
			logAtLevel("C57LOGModule10Utils", "utils:gcm_register from server: " + webServiceRegistrationId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			if (gcmRegistrar == null)
			{
				gcmRegistrar = GoogleCloudMessaging.getInstance(nApp);
			}	
			String id = gcmRegistrar.register("YOUR_GCM_SENDER_ID");
			
			// Save the registration id
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("webServiceRegistrationId", id);
			// commit writes synchronously, so the next call finds the stored id and skips
			// registering again.
			editor.commit();
			return id;
		}
		else
		{
			// Re-reads the same key, which returns the non-empty value already checked above.
			return prefs.getString("webServiceRegistrationId", "");
		}
	}
	
	/**
	 * Returns the "tribeway/<dir_name>" directory on external storage, creating any missing
	 * parents. Returns null when storage is not mounted or the directory can be neither created
	 * nor found.
	 */
	public static File getTribewayDirectory(Context context, String dir_name) 
	{
	    File root = null;
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
	    {
	    	root = new File(Environment.getExternalStorageDirectory() + "/tribeway", dir_name);
		    // mkdirs returns false for a directory that already exists, so isDirectory is checked
		    // too; it fails only when both are false, and an existing directory is still logged as
		    // created.
		    if(! root.mkdirs() && !root.isDirectory()) 
		    {
		    	Log2.logDebug("C57LOGModule10Utils" , "Directory Creation Failed");
		    	return null;
		    } 
		    else 
		    {
		    	Log2.logInfo("C57LOGModule10Utils" , "Directory Created = " + root.getAbsolutePath());
		    }
	    } 
	    else 
	    {
	    		Log2.logDebug("C57LOGModule10Utils", "External Storage Not Mounted! Problem!!!");
	    		root = null;
	    }
	    return root;
	}
	
	/**
	 * Appends to result, depth first, every regular file under root whose name ends with
	 * extension. The match is a case-sensitive plain suffix, so "jpg" also matches "ajpg" but not
	 * "JPG". When listFiles returns null, as for a non-directory or unreadable root, nothing is
	 * added.
	 */
	public static void findFilesWithSuffix(File root, String extension, List<File> result)
	{		
		File[] files = root.listFiles();
		if(null == files)
		{
			return;
		}

		for (File file : files)
		{
			if (file == null)
			{
				continue;
			}

			if (file.isDirectory())
			{
				findFilesWithSuffix(file, extension, result);
			}
			else if (file.getName().endsWith(extension))
			{
				result.add(file);
			}
		}
	}
	
	/**
	 * Records the new configuration orientation under the lock, which is created here on first
	 * use; it also reads the default display size.
	 */
	public static void updateOrientation(Configuration newConfig, WindowManager manager) {
        if (lock == null) {
            lock = new Object();
        }
        synchronized (lock) {
            orientation = newConfig.orientation;
        }
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
    }
	
	/**
	 * Logs this process's total PSS in kB, tagged with the activity name and lifecycle event.
	 * Events other than RESUME, PAUSE and DESTROY log nothing.
	 */
	public static void logMemoryUsage(NApplication nApp, String activityName, LifecycleState event)
	{
		ActivityManager activityManager = (ActivityManager) nApp.getSystemService(Context.ACTIVITY_SERVICE);

		int pid = android.os.Process.myPid();
		int []pids = new int[1];

		pids[0] = pid;
		// Only this process's pid is queried, so the returned array holds one MemoryInfo entry for
		// that pid.
		android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
		for (android.os.Debug.MemoryInfo pidMemoryInfo: memoryInfoArray)
		{
			if(LifecycleState.RESUME == event)
			{
				Log2.logError("C57LOGModule10Utils", "Activity Resumed:" + activityName + ",App Mem Usage in kB:" + pidMemoryInfo.getTotalPss());
			}
			else if(LifecycleState.PAUSE == event)
			{
				Log2.logError("C57LOGModule10Utils", "Activity Paused:" + activityName + ",App Mem Usage in kB:" + pidMemoryInfo.getTotalPss());
			}
			else if(LifecycleState.DESTROY == event)
			{
				Log2.logError("C57LOGModule10Utils", "Activity Destroyed:" + activityName + ",App Mem Usage in kB:" + pidMemoryInfo.getTotalPss());
			}
		}
	}
	
	/**
	 * Delegates to the native layer and discards its return code.
	 */
	public static void debugMemoryLeak()
	{
		nativeMemLeakDebug();
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
	 * for calculateInSampleSize; the second decodes at that subsample. The result is then rotated
	 * upright from the EXIF orientation. The size is approximate: a 4000x3000 file asked at
	 * 1200x800 gets sample 3, which the decoder rounds down to a power of two, so it decodes at
	 * 2000x1500.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName,
			int width_tmp, int height_tmp, Bitmap.Config inPreferredConfig)
	{
		Bitmap _tmpBitmap = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width_tmp,
				height_tmp);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPreferQualityOverSpeed = true;
		if (inPreferredConfig != null)
			options.inPreferredConfig = inPreferredConfig;
		_tmpBitmap = BitmapFactory.decodeFile(pathName, options);

		// Handle rotation
		int rotation = getImageRotation(pathName);
		if (rotation != 0) {
			// A non-zero rotation yields a new bitmap, so the unrotated one is recycled at once to
			// free its pixels instead of waiting for garbage collection.
			Bitmap rotateBitmap = rotateBitmap(_tmpBitmap, rotation);
			_tmpBitmap.recycle();
			_tmpBitmap = rotateBitmap;
		}

		return _tmpBitmap;
	}
	/**
	 * Same two-pass subsampled decode from a byte array. No rotation is applied because there is
	 * no file path to read EXIF from.
	 */
	public static Bitmap decodeSampledBitmapFromBytes(byte []imageBytes,
			                                        int width_tmp, 
			                                        int height_tmp, 
			                                        Bitmap.Config inPreferredConfig)
	{
		Bitmap _tmpBitmap = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width_tmp,
				height_tmp);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPreferQualityOverSpeed = true;
		if (inPreferredConfig != null)
			options.inPreferredConfig = inPreferredConfig;
		_tmpBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
	
		return _tmpBitmap;
	}

	/**
	 * Returns clockwise degrees from the EXIF orientation tag: 90, 180 or 270. A read failure, a
	 * missing tag (default 0), normal orientation and the flip or transpose values all give 0.
	 */
	public static int getImageRotation(String pathName) {
		ExifInterface exifInterface;
		int rotation = 0;

		try {
			exifInterface = new ExifInterface(pathName);
		} catch (IOException e) {
			e.printStackTrace();
			return rotation;
		}
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, 0);
		if (orientation != 0) {
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				break;
			}

		}
		return rotation;
	}

	/**
	 * createBitmap moves the rotated bounds back to the origin with filtering, so a 90 or 270
	 * degree turn of a WxH bitmap produces an HxW one.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Picks a quality factor from the image's long side as 90 * 1200 / longSide, clamped to 70 to
	 * 90. So 1200 px or less gives 90, 1500 gives 72, and 4000 gives 27, raised to 70. An
	 * undecodable file leaves both sizes at -1, which gives a negative factor and therefore 70.
	 */
	public static int getImageQualityFactor(String pathName) {
		boolean portraitOrien = true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		if (options.outWidth > options.outHeight) {
			portraitOrien = false;
		}
		// make outWidth the longer side
		if (portraitOrien) {
			int temp = options.outWidth;
			options.outWidth = options.outHeight;
			options.outHeight = temp;
		}
		double scaleFactor = options.outWidth / 1200.0;
		double qualityfactor = 90 / scaleFactor;

		if (qualityfactor > 90)
			qualityfactor = 90;

		else if (qualityfactor < 70)
			qualityfactor = 70;

		Log2.logError(
				"C57LOGModule10Utils",
				"getImageQualityFactor: qualityfactor = " + (int) qualityfactor
						+ " factor = " + scaleFactor);

		return (int) qualityfactor;
	}

	/**
	 * Returns the decode subsample divisor. It is 1 when the image fits the request on both sides;
	 * otherwise it is the rounded ratio of image width to requested width, or of the heights when
	 * the width is already small enough.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		boolean currentOrien = false;
		boolean requiredOrien = false;

		if (width > height)// Landscape

			currentOrien = false;

		else
			currentOrien = true;

		if (reqWidth > reqHeight)
			requiredOrien = false;

		else
			requiredOrien = true;

		// The true flags mean portrait (height >= width). When image and request have different
		// orientations the requested sides are swapped, so the image width is then compared with
		// the requested long side. Example: 4000x3000 image, request 1200x800: both landscape, so
		// no swap and inSampleSize = round(4000/1200) = 3.
		if (currentOrien != requiredOrien) {
			int temp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = temp;
		}

		// Example: 800x3000 with a 1000x2000 request, both portrait. The width is below 1000, so
		// 3000/2000 = 1.5 rounds to 2. Rounding can undershoot: 4000/1600 = 2.5 rounds to 3,
		// giving 1333 px, below the requested 1600.
		if (width >= reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		} else if (height >= reqHeight) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}

		return inSampleSize;
	}

	/**
	 * Shrinks to fit without ever enlarging. Wider than width scales both axes by
	 * width/currentWidth; otherwise taller than height scales both by height/currentHeight.
	 * Example: 2000x1000 with bounds 1000x800 scales by 0.5 to 1000x500. With no scaling,
	 * createBitmap may return the same instance as the input.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		int scaledWidth = bitmap.getWidth();
		int scaledHeight = bitmap.getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		if (scaledWidth > width) {
			scaleWidth = (float) width / scaledWidth;
			scaleHeight = scaleWidth;
		} else if (scaledHeight > height) {
			scaleHeight = (float) height / scaledHeight;
			scaleWidth = scaleHeight;
		}

		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, scaledWidth,
				scaledHeight, matrix, true);

		return resizedBitmap;
	}

	/**
	 * Formats milliseconds as "HH : MM : SS" with spaces around the colons. Hours are total hours,
	 * minutes and seconds are the remainders, and spare milliseconds are dropped: 3,725,999 ms
	 * gives "01 : 02 : 05".
	 */
	public static String formatElapsedTime(long timeInMilliSeconds) {
		String hms;
		hms = String.format(
				"%02d : %02d : %02d",
				TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds),
				TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)
						- TimeUnit.HOURS
								.toMinutes(TimeUnit.MILLISECONDS
										.toHours(timeInMilliSeconds)),
				TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds)
						- TimeUnit.HOURS
								.toSeconds(TimeUnit.MILLISECONDS
										.toHours(timeInMilliSeconds))
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(timeInMilliSeconds)
										- TimeUnit.HOURS
												.toMinutes(TimeUnit.MILLISECONDS
														.toHours(timeInMilliSeconds))));

		return hms;
	}

	
	/**
	 * Like decodeSampledBitmapFromFile, but keeps the default pixel config and quality setting and
	 * applies no orientation correction.
	 */
	public static Bitmap decodeScaledBitmap(String path, int boundingWidth, int boundingHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    
	    /* calculate inSampleSize */
	    options.inSampleSize = Utils.calculateInSampleSize(options,boundingWidth, boundingHeight);
	    
	    options.inJustDecodeBounds = false;
	 	return BitmapFactory.decodeFile(path, options);
	}
	
	 /**
	  * Refreshes app caches for a world notification. CONNECTION_ACCEPT refetches the new
	  * contact's profile summary and starts ContactsFetchService. The tribe like and comment types
	  * evict the tribe and store a fresh copy in the app's tribe info cache. TRIBE_EDIT also
	  * refreshes the tribe's new-image info and evicts its banner picture when there are unseen
	  * images. Other types do nothing, and API failures are logged and swallowed.
	  */
	 public static void handleNotificationAction(NApplication nApp, WorldNotificationStd worldNotification)
	  {
		ApiFacade api = ApiClientHolder.getInstance().getApi();
		TribeContentApi tribeApi = api.getTribeContentApi();
        ProfileApi  profileApi  = api.getProfileApi();
	    switch (worldNotification.getNotificationType()) {
	    case CONNECTION_ACCEPT: {
	    	try {
				// The returned summary is not used here; only the call matters.
				profileApi.getProfileSummary(worldNotification.getUserId());
			} catch (RuntimeException e) {
				 logAtLevel("C57LOGModule10Utils","exception in updateUserProfileCacheTable while notificationactionable"+e , LogLevel.APP_LOG_LEVEL_ERROR);
				e.printStackTrace();
			}
	    	// The contacts fetch is started even if the summary call above failed.
	    	Intent intent = new Intent(nApp, ContactsFetchService.class);
	    	nApp.startService(intent);
	      break;
	    }
		case TRIBE_LIKE:
		case TRIBE_COMMENT:
		case TRIBE_COMMENT_LIKE:

		{
			String tribeId = worldNotification.getTribeId();
			try {

				// The tribe is evicted before getCachedTribe is asked for it, and the result then
				// replaces the app-level cache entry for that id.
				tribeApi.evictTribe(tribeId);
				nApp.getTribeInfoCache().put(tribeId, tribeApi.getCachedTribe(tribeId));
			} catch (RuntimeException e) {
				logAtLevel("C57LOGModule10Utils","exception in updating tribeinfo while notificationactionable"+e,LogLevel.APP_LOG_LEVEL_ERROR );
				e.printStackTrace();
			}
			break;
		}

		case TRIBE_EDIT:
			Log2.logError("C57LOGModule10Utils", "Actionable on tribeEdit notification");
			String tribeId = worldNotification.getTribeId();
			try {
				tribeApi.evictTribe(tribeId);
				nApp.getTribeInfoCache().put(tribeId, tribeApi.getCachedTribe(tribeId));
				ArrayList<String> tribeIds = new ArrayList<String>();
				tribeIds.add(tribeId);
				// One id is requested, so element 0 is its info. An empty result throws
				// IndexOutOfBoundsException, which the RuntimeException handler below catches.
				NewImagesPostedInfo NewImgPostedInfo = tribeApi.getNewImages(tribeIds).get(0);
				nApp.getNewImagesPostedInfo().put(tribeId, NewImgPostedInfo);
				// The banner picture is evicted only when the tribe has unseen images.
				if (NewImgPostedInfo.getUnseenImageCount() > 0){
					nApp.getBannerPicture().evict(NewImgPostedInfo.getTribeId());
				}
			} catch (RuntimeException e) {
				logAtLevel("C57LOGModule10Utils","exception in updating tribeinfo while notificationactionable"+e,LogLevel.APP_LOG_LEVEL_ERROR);
				e.printStackTrace();
			}
	    }
	  }
	/**
	 * Adds a GL surface view at 1x1 pixel, so it takes no visible room in the layout; a null root
	 * is logged and nothing is added.
	 */
	public static void addGlSurfaceView(RelativeLayout root, NApplication nApp) {
		if(root == null)
		{
			Log2.logDebug("C57LOGModule10Utils", " Null view is given");	
			return;
		}
		SimpleGLSurfaceView mGlSurfaceView2 = new SimpleGLSurfaceView(nApp);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1 ,1);
	    mGlSurfaceView2.setLayoutParams(layoutParams);
	    root.addView(mGlSurfaceView2);
	} 
	
	/**
	 * Tries EXIF first. Any result of 0 or less (normal orientation, unreadable file, or a flip or
	 * undefined tag) falls back to MediaStore, which may register the file. Returns degrees, or -1
	 * when neither source knows.
	 */
	public static int getImageOrientation(Context ctx, String path) {
		int orientation = getExifOrientation(path);
		if (orientation <= 0) {
			orientation = getMediaStoreOrientation(ctx, path);
		}
		return orientation;
	}

	private static int getExifOrientation(String path) {
		// -1 means unknown and is kept for unreadable files and for flip, transpose or undefined
		// tag values. The default of 1 makes a missing tag count as normal, giving 0.
		int orientation = -1;

		try {
			ExifInterface exif = new ExifInterface(path);
			int exforientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);

			switch (exforientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				orientation = 0;
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log2.logDebug("C57LOGModule10Utils",
					"Unable to get image exif orientation");
		}
		return orientation;
	}

	/**
	 * Returns the MediaStore ORIENTATION column for the file's row, or -1 when there is no URI, no
	 * row, or any exception.
	 */
	private static int getMediaStoreOrientation(Context ctx, String path) {

		int orientation = -1;

		try {
			Uri url = getOrCreateMediaUri(ctx, path);
			if (null != url) {
				String[] projection = { MediaStore.Images.Media.ORIENTATION };

				Cursor cur = ctx.getContentResolver().query(url, projection,
						null, null, null);
				if (null != cur && cur.moveToFirst()) {
					orientation = cur.getInt(0);
					cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log2.logDebug("C57LOGModule10Utils",
					"Unable to get image media store orientation");
		}
		return orientation;
	}

	/**
	 * Looks up the file's row in the external images table by exact DATA path. If there is none
	 * but the file exists, it inserts a row holding just the path and returns the new URI;
	 * otherwise it returns null. Reading orientation can therefore add a media store entry as a
	 * side effect.
	 */
	private static Uri getOrCreateMediaUri(Context ctx, String path) {
		Uri url = null;
		String[] projection = { MediaStore.Images.Media._ID };
		String[] selectionArgs = { path };

		Cursor cur = ctx.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DATA + "=? ", selectionArgs, null);
		if (null != cur && cur.moveToFirst()) {
			int id = cur.getInt(0);
			cur.close();
			url = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					Integer.toString(id));

		} else if (new File(path).exists()) {
			// Add entry to media store
			ContentValues content = new ContentValues();
			content.put(MediaStore.Images.Media.DATA, path);
			url = ctx.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
		}
		return url;
	}
	
	/**
	 * Rotates about the centre by the given degrees. An orientation of 0 or -1, or a null bitmap,
	 * returns the input unchanged. On success the source is recycled and the new bitmap returned;
	 * on OutOfMemoryError the original comes back intact.
	 */
	public static Bitmap applyOrientation(Bitmap src, int orientation) {
		Matrix rotateMatrix = null;

		if (orientation == 0 || src == null || orientation == -1) {
			return src;
		}

		rotateMatrix = new Matrix();
		rotateMatrix.setRotate(orientation, (float) src.getWidth() / 2,
				(float) src.getHeight() / 2);

		try {

			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), rotateMatrix, true);

			// createBitmap can return the source object itself, which must not be recycled since
			// it is what gets returned.
			if (src != dst) {
				src.recycle();
				src = dst;
			}
		} catch (OutOfMemoryError err) {

		}
		return src;
	}
	
	/**
	 * Maps each TribeKind to the same-named TribeType; any other kind falls back to PICTURE, and a
	 * null kind throws NullPointerException in the switch.
	 */
	public static TribeType toTribeType(TribeKind tribeKindValue)
	{
		TribeType ret;
		switch(tribeKindValue)
		{
		case LIVE:
			ret = TribeType.LIVE;
			break;
		case PICTURE:
			ret = TribeType.PICTURE;
			break;
		case PLAYLIST_POST:
			ret = TribeType.PLAYLIST_POST;
			break;
		case SELFIE:
			ret = TribeType.SELFIE;
			break;
		case VOICE:
			ret = TribeType.VOICE;
			break;
		default:
			ret = TribeType.PICTURE;
		}
		return ret;
	}

	/**
	 * Cancels seven app notification ids one by one. The gather invite notification is not among
	 * them; cancelGatherInviteNotification handles it.
	 */
	public static void cancelAllNotifications(Context ctx)
	{
		NotificationManager nMgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int idx =	NotificationIds.WORLD_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx =	NotificationIds.TRIBE_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx = NotificationIds.CHAT_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx =	NotificationIds.CONNECTION_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx =	NotificationIds.PRESENCE_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx =	NotificationIds.COMMENT_NOTIFICATION_ID;
		nMgr.cancel(idx);
		
		idx =	NotificationIds.LIKE_NOTIFICATION_ID;
		nMgr.cancel(idx);
	}
	/**
	 * Returns true when the playlist looks unusable and false when at least one path has a row.
	 * The paths come from the default playlist file plus the extra strings. True means no paths at
	 * all, or none of them found in the external images table by exact DATA match.
	 */
	public static boolean checkPlaylistFiles(File defaultPlaylist, String[] strings, ContentResolver resolver)
	{
		boolean ret = false;
		
		String[] args;


		ArrayList<String> filePath = new ArrayList<String>();

		if ((defaultPlaylist != null) && defaultPlaylist.exists())
		{
			PlaylistJsonUtil playlistJsonUtil = new PlaylistJsonUtil();

			List<GalleryImage> imageList = playlistJsonUtil.loadPlaylist(defaultPlaylist.getAbsolutePath()).getImages();

			for (int i = 0; i < imageList.size(); i++)
			{
				filePath.add(imageList.get(i).getPath());
			}
		}

		
		if(strings != null)
		{
			for (String s : strings)
			{
				filePath.add(s);
			}
		}

		// With no paths the playlist counts as not fine (true) and no query is made.
		if (filePath.isEmpty())
		{
			Log2.logInfo("C57LOGModule10Utils", " Playlist is not fine");
			return true;
		}
		
		args = new String[filePath.size()];

		int i = 0;
		for (String path : filePath)
		{
			args[i++] = path;
		}

		// One placeholder per path, so the paths are bound as selection arguments rather than
		// written into the SQL text.
		String selection = buildInClause(filePath.size());

		// query the media store for the images

		final String[] PROJECTION = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media._ID };

		ContentResolver cr =resolver;

		Cursor cc = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, null);		
		if (cc.getCount() > 0)
		{
			Log2.logInfo("C57LOGModule10Utils", " Playlist is fine");		
			ret = false;
		}
		else
		{	
			Log2.logInfo("C57LOGModule10Utils", " Playlist is not fine");
			ret = true;
		}



		return ret;
	}

	/**
	 * Builds the DATA column name followed by " IN  (" and size comma-separated '?' marks and ')':
	 * size 3 gives "(?,?,?)", size 0 gives "()".
	 */
	public static String buildInClause(int size)
	{
		boolean first = true;
		StringBuilder buf = new StringBuilder(MediaStore.Images.Media.DATA + " IN  (");

		for (int i = 0; i < size; i++)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				buf.append(',');
			}
			buf.append('?');
		}
		buf.append(')');
		return buf.toString();
	}
	
	public static String getYoutubeVideoId(String url)
	{
		 String delims = "watch?v=";
		    
		    // Everything after "watch?v=" is returned, including any trailing parameters. When the
		    // marker is missing (short form) the part after the last '/' is returned.
		    if (url.indexOf(delims) < 0)
		    	return url.substring(url.lastIndexOf('/') + 1);
		    return url.substring(url.indexOf(delims) + delims.length());
	}
	
    /**
     * Brand and model joined by one space.
     */
    public static String getDeviceModel()
    {
        String android_version = Build.BRAND+" "+Build.MODEL;
        return android_version;
    }
    
    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Build.DISPLAY is the build id string the platform shows to users.
     */
    public static String getBuildId()
    {
        return Build.DISPLAY;
    }
    
    
	/**
	 * Returns a new list holding the same ImageInfo objects as GalleryImage entries; the elements
	 * are not copied. Null or empty input gives an empty list, never null.
	 */
	public static ArrayList<GalleryImage> toImageList(List<ImageInfo> imagesFromBackend)
	{
		ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
		if (imagesFromBackend == null || imagesFromBackend.isEmpty())
		{
			return images;
		}

		// populate ImageList with images from BE
		for (ImageInfo  imageStd : imagesFromBackend)
		{
			images.add(imageStd);
		}
		return images;

	}
	
	/**
	 * True only for an active, connected mobile network of a 2G-class subtype (1xRTT, CDMA, EDGE,
	 * GPRS or iDEN). Wi-Fi, faster mobile types and no network all give false.
	 */
	public static boolean isMobileDataConnected(NApplication nApp)
    {		
		ConnectivityManager cm = (ConnectivityManager) nApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = ((activeNetwork != null)  && activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE));
		if(isConnected)
		{
			logAtLevel("C57LOGModule10Utils", "Network Type " + activeNetwork.getSubtype(), LogLevel.APP_LOG_LEVEL_ERROR);
	        switch (activeNetwork.getSubtype())
	        {
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            case TelephonyManager.NETWORK_TYPE_CDMA:  
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	            	return true;
	            default:
	                break; 
	        }
		}
		return false;
    }
	
	/**
	 * Sizes an image so it covers the screen: one side matches the screen and the other equals or
	 * exceeds it. Mode 2 treats the screen as portrait with ratio as height/width; any other mode
	 * treats it as landscape with ratio as width/height. Example landscape, 1920x1080 screen:
	 * ratio 2 gives 2160x1080 and ratio 1.5 gives 1920x1280. Example portrait, 1080x1920 screen
	 * with ratio 1.5: 1620 fits, so the result is 1280x1920.
	 */
	public static ImageMetrics computeImageSize(int image_width_height_ratio,
			double ratio, Activity activity) {
		ImageMetrics iMetrics = null;
		Display display = activity.getWindowManager().getDefaultDisplay();
		if (display == null) {
			return null;
		}

		iMetrics = new ImageMetrics();
		Point size = new Point();
		display.getSize(size);
		int screen_width = size.x;
		int screen_height = size.y;

		/* Getting new portrait screen sizes */
		if (2 == image_width_height_ratio) {
			if (screen_width >= screen_height) {
				int temp = screen_width;
				screen_width = screen_height;
				screen_height = temp;
			}

			if (((int) (screen_width * ratio)) <= screen_height) {
				screen_width = (int) (screen_height / ratio);
			} else {
				screen_height = (int) (screen_width * ratio);
			}
			iMetrics.setWidth(screen_width);
			iMetrics.setHeight(screen_height);
			iMetrics.setOrientation(2);
		}
		/* Calculate new Landscape screen sizes */
		else {
			if (screen_width <= screen_height) {
				int temp = screen_width;
				screen_width = screen_height;
				screen_height = temp;
			}
			if (((int) (screen_width / ratio)) <= screen_height) {
				screen_width = (int) (screen_height * ratio);
			} else {
				screen_height = (int) (screen_width / ratio);
			}
			iMetrics.setWidth(screen_width);
			iMetrics.setHeight(screen_height);
			iMetrics.setOrientation(1);
		}

		iMetrics.setScale(ratio);
		return iMetrics;

	}

	/**
	 * True when the text needs more lines than maxLines, or the last laid-out line has ellipsized
	 * characters. Returns false for a null view or before layout, when getLayout is null.
	 */
	public static boolean isTextEllipsized(final TextView textView) {
		boolean isTextEllipsized = false;
		if (textView != null) {
			Layout layout = textView.getLayout();
			if (layout == null) {
				Log2.logError("C57LOGModule10Utils",
						"layout got form text view is null");
				return false;
			}
			int lineCount = layout.getLineCount();

			if (lineCount > textView.getMaxLines()) {
				isTextEllipsized = true;
			} else if (lineCount > 0) {
				int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
				Log2.logError("C57LOGModule10Utils", "Ellipsis count: "
						+ ellipsisCount);
				if (ellipsisCount > 0) {
					isTextEllipsized = true;
				}
			}
		}
		return isTextEllipsized;
	}
	
/**
 * PendingIntent.getService matches by component and request code 0, so this cancels only an alarm
 * set with an equal service Intent.
 */
public static void cancelChatOnAlarm(NApplication nApp)
{
	Intent intent = new Intent(nApp, AndroidChatOnNotificationService.class);
	PendingIntent pendingIntent = PendingIntent.getService(nApp, 0, intent, 0);
	
	AlarmManager manager = (AlarmManager) nApp.getSystemService(Context.ALARM_SERVICE);
	manager.cancel(pendingIntent);
}

/**
 * Same cancel for the gather service alarm, leaving the gather invite notification untouched.
 */
public static void cancelGatherAlarm(NApplication nApp)
{
	Intent intent = new Intent(nApp, GatherNotificationService.class);
	PendingIntent pendingIntent = PendingIntent.getService(nApp, 0, intent, 0);
	
	AlarmManager manager = (AlarmManager) nApp.getSystemService(Context.ALARM_SERVICE);
	manager.cancel(pendingIntent);
}
/**
 * Dismisses the gather invite notification and its tone, then cancels the gather service alarm
 * exactly as cancelGatherAlarm does.
 */
public static void cancelGatherNotificationAndService(Context context) {
    Log2.logError("C57LOGModule10Utils", "cancelGatherNotificationAndCancelService");

	Utils.cancelGatherInviteNotification(context);
    Intent intent = new Intent(context, GatherNotificationService.class);
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    manager.cancel(pendingIntent);
    Log2.logError("C57LOGModule10Utils", "cancelGatherNotificationAndCancelService - Completed ");
}
/**
 * Native entry points; calling one before its library is loaded throws UnsatisfiedLinkError, as
 * onInternetLost handles.
 */
private static native int nativeMemLeakDebug();
private static native int nativeSetIntribePingTestMode();
private static native int nativeSetIdlePingTestMode();
/**
 * Returns 0 on success, which is the value onInternetLost checks for.
 */
private static native int networkDisconnected();

/**
 * True only when the signed-in user's id equals the fixed admin id; a null self id gives false.
 */
public static boolean isAdminUser(NApplication nApp) {
        
        boolean ret = false;
    String adminUserId =  "5159696684023808";
    Log2.logError("C57LOGModule10Utils", "enter is AdminUser:"+nApp.getSelfId()+", is production app:true, production user id:5159696684023808, development user id:6251374828322816");
    if ((adminUserId).equals(nApp.getSelfId())) {
        ret = true;
    }
  
       return ret;
}

/**
 * Same fixed-id comparison against a given user id; a null id gives false.
 */
public static boolean isAdminUser(NApplication nApp, String userId) {
  
   boolean ret = false;
   String adminUserId =  "5159696684023808";
    Log2.logError("C57LOGModule10Utils", "enter is user an AdminUser:"+userId+", is production app:true, production user id:5159696684023808, development user id:6251374828322816");
    if ((adminUserId).equals(userId)) {
        ret = true;
    }
 return ret;
 }
/**
 * Looks up the platform dimen "status_bar_height" by name and returns its pixel size, or 0 when
 * the resource does not exist.
 */
public static int getStatusBarHeight(NApplication nApp) {
    int result = 0;
    int resourceId = nApp.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
        result = nApp.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
}
/**
 * Resolves the theme's actionBarSize attribute and converts it to pixels with the app's display
 * metrics; 0 when the theme does not define it.
 */
public static int getActionBarHeight(NApplication nApp, Resources.Theme theme) {
    int actionBarHeight = 0;

    TypedValue tv = new TypedValue();
  if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
    {
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,nApp. getResources().getDisplayMetrics());
    }
    return actionBarHeight;
}

public static int getSdkVersion()
{
    return android.os.Build.VERSION.SDK_INT;
}

/**
 * Margins are in pixels and are applied only when the view's layout params support them; otherwise
 * nothing changes. requestLayout is needed because editing the params object in place does not
 * trigger a new layout by itself.
 */
public static void setViewMargins(View view,int left,int top, int right, int bottom) {
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.setMargins(left,top, right, bottom);
        view.requestLayout();
    }
}

/**
 * Casting the context requires the application context, so an Activity context throws
 * ClassCastException. The ringing tone is stopped before the notification is removed.
 */
public static void cancelGatherInviteNotification(Context context) {
    Log2.logError("C57LOGModule10Utils", "cancelGatherInviteNotification");
    NApplication nApp = (NApplication) context;
    nApp.getTonesManager().stopTone();
    cancelNotification(context, NotificationIds.GATHER_INVITE_NOTIFICATION_ID);
    Log2.logError("C57LOGModule10Utils", "cancelGatherInviteNotification - Completed");
}

}
