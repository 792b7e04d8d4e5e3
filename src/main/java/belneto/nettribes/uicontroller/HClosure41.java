package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

/**
 * 
 * UI Action used when going to home screen
 * Just fires a trigger to the UI controller
 */
class HClosure41 implements Action {
	final TribeUiController controller;
	
	HClosure41(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		// Same as the other home actions: only the trigger is fired and no activity is launched
		// here.
		controller.parent.fireTrigger(UiEvent.STATE_HOME);
	}

}
