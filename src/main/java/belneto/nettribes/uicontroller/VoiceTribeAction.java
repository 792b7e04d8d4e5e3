/*
 * Installs a new VoiceTribeHostConfig as the parent's active tribe handler and then opens
 * VoiceTribeHostActivity with event ids 1008, 1004, 2010, 1009 and 1010.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.voicetribe.VoiceTribeHostActivity;
import belneto.nettribes.voicetribe.VoiceTribeHostConfig;

import java.util.ArrayList;

class VoiceTribeAction implements Action {
	final TribeInitiationController controller;
	
	VoiceTribeAction(TribeInitiationController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {

		// The handler is set before the launch, so it is already active when the host activity is
		// requested.
		controller.parent.setActiveTribeHandler(new VoiceTribeHostConfig());
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(1008);
		eventIds.add(1004);
		eventIds.add(2010);
		eventIds.add(1009);
		eventIds.add(1010);
		controller.parent.launchActivity(VoiceTribeHostActivity.class, eventIds, 0);
	}
}
