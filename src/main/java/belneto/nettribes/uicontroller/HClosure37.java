/*
 * Routes an incoming TribeSession invite while this device hosts a live tribe. An invite for the
 * hosted tribe is passed to that tribe and brings up the incoming request screen. An invite for
 * any other tribe goes to a background service as a missed tribe.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import com.github.oxo42.stateless4j.delegates.Action1;

import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.invitation.IncomingTribeRequest;
import belneto.nettribes.livetribe.LiveTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeSession;

import java.util.ArrayList;

/** Handles when we get a new invite notification.
 */
class HClosure37 implements Action1<TribeSession> {
	final TribeUiController controller;
	
	HClosure37(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt(TribeSession arg) {
		TribeInfo2 tribeInfo = arg.getInfo();
		Tribe currentTribe = controller.app.getCurrentTribe();
		// Nothing happens unless the current tribe is a LiveTribeHost; a null current tribe fails
		// this test and is ignored as well.
		if(currentTribe instanceof LiveTribeHost) {	
			// The session info's tribe id is compared with the hosted tribe's id; equals is called
			// on the info id, so a null there throws.
			if(tribeInfo.getTribeId().equals(currentTribe.getTribeID())) {
				// incomingInvite gets the session's own tribe id first, then the info's tribe id,
				// then the session state.
				currentTribe.incomingInvite(arg.getTribeId(), tribeInfo.getTribeId(), arg.getState());
				// launch invite activity
				ArrayList<Integer> eventIds = new ArrayList<Integer>();
				eventIds.add(2006);
				eventIds.add(2010);
				// Event ids go in as [2006, 2010], with no intent flags.
				controller.parent.launchActivity(IncomingTribeRequest.class, eventIds, 0);
			} else {
				//Missed Tribe Notification
				String missedTribeID;
				missedTribeID = tribeInfo.getTribeId();

			    // The service is given the missed tribe id and true for the read status and for
			    // both notification kinds.
			    Intent i=new Intent(controller.app,HandleMissedTribeService.class);
			    i.putExtra("tribeID", missedTribeID);
			    i.putExtra("missedTribeReadStatus", true);
			    i.putExtra("setAndroidNotification", true);
			    i.putExtra("setInAppNotification", true);
			    controller.app.startService(i);
			    Log2.logAtLevel("C57LOGModule10InTribeActions", "Got a Missed Live Tribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);   
			}
		}			
	}

}
