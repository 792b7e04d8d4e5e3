package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribeterminate.TribeEnding;

import java.util.ArrayList;

class EndTribeAction implements EventCallback {
    final TribeInitiationController controller;

    EndTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void call() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		// The ending screen is launched before endTribe runs, and a null current tribe throws
		// there.
		controller.parent.launchActivity(TribeEnding.class, eventIds, 0);
		Tribe currentTribe = controller.app.getCurrentTribe();
		currentTribe.endTribe();
	}
}
