package belneto.nettribes.wall;

import android.app.Activity;
import android.os.Bundle;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Started by Home's notifications action item. It shows no screen of its own: it hands the
 * request to the UI state machine (SHOW_NOTIFICATIONS, returning to Home on Back), which opens the
 * notifications list in whatever state the session is (outside or inside a tribe), and finishes.
 */
public class InTribeHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NApplication app = (NApplication) getApplicationContext();
		// The Boolean class must match the argument passed to fireTriggerWithArg.
		TypedEvent<Boolean> showNotifications = new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS, Boolean.class);
		app.getSessionManager().fireTriggerWithArg(showNotifications, true);
		// Finishes at once, so this activity never stays in the back stack.
		finish();
	}
}
