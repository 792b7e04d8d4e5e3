package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

/**
 * 
 * UI Action used when going to home screen
 * Just fires a trigger to the UI controller
 */
class HClosure39 implements EventCallback {
	final TribeUiController controller;
	
	HClosure39(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void call() {
		// Fires the trigger only; the state machine picks the screen to show.
		controller.parent.fireTrigger(UiEvent.STATE_HOME);
	}

}
