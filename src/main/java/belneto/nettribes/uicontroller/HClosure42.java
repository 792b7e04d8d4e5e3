/*
 * Launches the navigator's next activity with event ids from the navigator and the controller's
 * base ids, followed by 2005, 2004, 2006 and 2049 in that order.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action;

import java.util.ArrayList;

/** Action to launch the next activity, triggering content selection
 */
class HClosure42 implements Action {
	final TribeUiController controller;
	
	HClosure42(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		ArrayList<Integer> ids = controller.navigator.getEventIds();
		ids.addAll(controller.getBaseEventIds());
		ids.add(2005);
		ids.add(2004);
		ids.add(2006);
		ids.add(2049);
		Class<?> nextClass = controller.navigator.getNextActivityClass();
		Bundle extras = new Bundle();
		// The event is stored with putSerializable, so the receiver reads it back with
		// getSerializable under nextEvent.
		extras.putSerializable("nextEvent", UiEvent.CONTENT_SELECTED);
		controller.parent.launchActivityWithExtras(nextClass, ids, 0, extras);
	}
}
