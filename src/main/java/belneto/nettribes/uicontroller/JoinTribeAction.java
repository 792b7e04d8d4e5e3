/*
 * Fires JOIN_TRIBE on the parent controller and then opens the StartTribe activity with event ids
 * 1008, 1004 and 2010 and no intent flags.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.invitation.StartTribe;

import java.util.ArrayList;

class JoinTribeAction implements Action {
	final TribeInitiationController controller;
	
	JoinTribeAction(TribeInitiationController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		controller.parent.fireTrigger(UiEvent.JOIN_TRIBE);
		
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(1008);
		eventIds.add(1004);
		eventIds.add(2010);
		controller.parent.launchActivity(StartTribe.class, eventIds, 0);
		
	}
}
