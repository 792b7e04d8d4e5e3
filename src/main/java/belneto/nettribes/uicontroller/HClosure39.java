package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

/**
 * 
 * UI Action used when going to home screen
 * Just fires a trigger to the UI controller
 */
class HClosure39 implements Action {
	final TribeUiController controller;
	
	HClosure39(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		// Fires the trigger only; the state machine picks the screen to show.
		controller.parent.fireTrigger(UiEvent.STATE_HOME);
	}

}
