/*
 * Controls the signed-out state. init creates the four actions, each holding this controller, and
 * the action fields stay null until it runs. showSignedOutNotification, which the force-logout
 * action calls, replaces every app notification with one that reopens sign-in. It clears the old
 * notifications, builds the new one, plays a notification tone through the session manager, then
 * posts the notification.
 */
package belneto.nettribes.uicontroller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.github.oxo42.stateless4j.delegates.Action;

import iml.tribeway.R;

import belneto.nettribes.login.SignIn;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.utils.Utils;

public class SignedOutController extends BaseController {
	Action signInAction;
	Action facebookSignInAction;
	Action googleSignInAction;

	Action forceLogoutAction;
	
	public SignedOutController(UIController _parent, NApplication _app) {
		super(_parent, _app);
	}

	@Override
	void init() {
		signInAction = new SignInAction(this);
		facebookSignInAction = new FacebookSignInAction(this);
		googleSignInAction = new GoogleSignInAction(this);
		forceLogoutAction = new ForceLogoutAction(this);
	}
	final void showSignedOutNotification() {
		// Existing notifications are cleared first, so only the sign-in prompt remains.
		Utils.cancelAllNotifications(app);
        Intent resultIntent = new Intent(app, SignIn.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent for SignIn and
        // updates it in place on each call.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(app, 0, resultIntent, 
                            PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationManager mNotifyMgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		BitmapFactory.decodeResource(app.getResources(), R.drawable.tribeway_home);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app)
		.setSmallIcon(R.drawable.app_icon)
		.setContentTitle("Sign in to Tribeway") 							
		.setLights(Color.WHITE, 1000, 1000)
		.setContentIntent(resultPendingIntent)
		.setContentText("You have been signed out. Please sign in.");
		// A failure in the tone step is logged and swallowed, so the notification is still posted.
		try {

			TypedEvent<Integer> startTone = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);
			// The tone is fired through the application context cast to NApplication; a failed
			// cast also lands in the catch.
			NApplication app = (NApplication) (this.app.getApplicationContext());
			app.getSessionManager().fireTriggerWithArg(startTone, ToneType.TONE_NOTIFICATION.getCode());
		}
		catch(Exception e) {
			Log2.logAtLevel("SignedOutActions", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}

		Log2.logAtLevel("SignedOutActions", "100566>> User un authorised build and show Force logout notification :", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Posting under the fixed SIGNED_OUT id replaces any earlier signed-out notification
		// instead of adding another.
		mNotifyMgr.notify(NotificationIds.SIGNED_OUT, mBuilder.build());

	}
}
