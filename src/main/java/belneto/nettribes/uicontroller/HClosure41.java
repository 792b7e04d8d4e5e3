package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

/**
 * 
 * UI Action used when going to home screen
 * Just fires a trigger to the UI controller
 */
class HClosure41 implements EventCallback {
	final TribeUiController controller;
	
	HClosure41(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void call() {
		// Same as the other home actions: only the trigger is fired and no activity is launched
		// here.
		controller.parent.fireTrigger(UiEvent.STATE_HOME);
	}

}
