package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.tribe.Tribe;

import java.util.ArrayList;

class CancelTribeAction implements EventCallback {
    final TribeInitiationController controller;

    CancelTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void call() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		// The eventIds list is built but never used; no screen is launched.
		eventIds.add(2010);
		Tribe currentTribe = controller.app.getCurrentTribe();
		currentTribe.cancelTribe();
	}
}
