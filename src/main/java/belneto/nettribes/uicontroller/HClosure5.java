package belneto.nettribes.uicontroller;

import android.os.Bundle;

import lib.state.machine.callbacks.EventCallbackWithArg;

import belneto.nettribes.notifications.NotificationsActivity;

/** Action to view notifications screen
 */
class HClosure5 implements EventCallbackWithArg<Boolean> {
	final TribeUiController controller;
	
	HClosure5(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void call(Boolean returnHome) {
		Bundle extras = new Bundle();
		// A null argument throws on unboxing; false launches the screen without a back trigger.
		if(returnHome) {
    		extras.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);
        } 
		controller.parent.launchActivity(NotificationsActivity.class, extras);
	}
}
