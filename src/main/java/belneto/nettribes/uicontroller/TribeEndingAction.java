package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.tribeterminate.TribeEnding;

import java.util.ArrayList;

class TribeEndingAction implements EventCallback {
    final TribeInitiationController controller;

    TribeEndingAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void call() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		// Only shows the ending screen; the tribe itself is not ended here.
		controller.parent.launchActivity(TribeEnding.class, eventIds, 0);
	}
}
