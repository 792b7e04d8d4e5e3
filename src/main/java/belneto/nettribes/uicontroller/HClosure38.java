/*
 * Relaunches the navigator's current activity as the root of a fresh task, so the back stack is
 * cleared.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import com.github.oxo42.stateless4j.delegates.Action;

import java.util.ArrayList;

class HClosure38 implements Action {
	final TribeUiController controller;
	
	HClosure38(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		// Ids are appended to the list getEventIds returns, in this order: navigator ids, base
		// ids, then 2010 and 2032.
		ArrayList<Integer> ids = controller.navigator.getEventIds();
		ids.addAll(controller.getBaseEventIds());
		ids.add(2010);
		ids.add(2032);
		Class<?> currClass = controller.navigator.getCurrentActivityClass();
		// With no current activity class the action does nothing.
		if(currClass != null) {
			// Start this activity 
			controller.parent.launchActivity(currClass, ids, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
	}
	

}
