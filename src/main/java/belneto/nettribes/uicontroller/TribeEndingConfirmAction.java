package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.tribeterminate.TribeEnding;

import java.util.ArrayList;

class TribeEndingConfirmAction implements EventCallback {
    final TribeInitiationController controller;

    TribeEndingConfirmAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void call() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		// Shows the ending screen only and leaves the tribe state unchanged.
		controller.parent.launchActivity(TribeEnding.class, eventIds, 0);
	}
}
