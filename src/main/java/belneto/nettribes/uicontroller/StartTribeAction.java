package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.tribe.Tribe;

class StartTribeAction implements EventCallback {
    final TribeInitiationController controller;

    StartTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void call() {
		Tribe currentTribe = controller.app.getCurrentTribe();
		try {
			// Any failure to start is only printed; the UI is not told.
			currentTribe.startTribe();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
