/*
 * Opens the TribeEnding screen and then ends the application's current tribe, using the
 * controller's parent to launch the screen and its app to find the tribe.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribeterminate.TribeEnding;

import java.util.ArrayList;

class EndTribeAction implements Action {
    final TribeInitiationController controller;

    EndTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void doIt() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		// The ending screen is requested before endTribe runs, with event id list [2010] and no
		// intent flags.
		controller.parent.launchActivity(TribeEnding.class, eventIds, 0);
		Tribe currentTribe = controller.app.getCurrentTribe();
		currentTribe.endTribe();
	}
}
