/*
 * Opens NotificationsActivity with only an extras bundle, passing no event ids or flags.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action1;

import belneto.nettribes.notifications.NotificationsActivity;

/** Action to view notifications screen
 */
class HClosure5 implements Action1<Boolean> {
	final TribeUiController controller;
	
	HClosure5(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt(Boolean returnHome) {
		Bundle extras = new Bundle();
		// A null returnHome throws on unboxing; false leaves triggerOnBack unset.
		if(returnHome) {
    		extras.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);
        } 
		controller.parent.launchActivity(NotificationsActivity.class, extras);
	}
}
