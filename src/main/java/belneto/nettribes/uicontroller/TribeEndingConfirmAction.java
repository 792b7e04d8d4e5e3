/*
 * Opens the TribeEnding screen with event id list [2010] and no intent flags, just as
 * TribeEndingAction does, and does not touch the tribe.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.tribeterminate.TribeEnding;

import java.util.ArrayList;

class TribeEndingConfirmAction implements Action {
    final TribeInitiationController controller;

    TribeEndingConfirmAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void doIt() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		controller.parent.launchActivity(TribeEnding.class, eventIds, 0);
	}
}
