/*
 * Retries a join: it resets the current tribe for a retry, fires JOIN_TRIBE, then opens StartTribe
 * with the same event ids as a first join.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.invitation.StartTribe;
import belneto.nettribes.tribe.Tribe;

import java.util.ArrayList;

class RetryJoinTribeAction implements Action {
	final TribeInitiationController controller;
	
	RetryJoinTribeAction(TribeInitiationController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		Tribe currentTribe = controller.app.getCurrentTribe();
		// The tribe is reset before the trigger fires, and a null current tribe throws here.
		currentTribe.prepareForRetry();	
		controller.parent.fireTrigger(UiEvent.JOIN_TRIBE);
		
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(1008);
		eventIds.add(1004);
		eventIds.add(2010);
		// Unlike a first join, NEW_TASK with CLEAR_TASK makes StartTribe the root of a new task,
		// which drops the earlier screens.
		controller.parent.launchActivity(StartTribe.class, eventIds, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}
}
