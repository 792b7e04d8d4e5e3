/*
 * Cancels whatever tribe the application currently holds, as an action bound to a
 * TribeInitiationController; it opens no screen.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.tribe.Tribe;

import java.util.ArrayList;

class CancelTribeAction implements Action {
    final TribeInitiationController controller;

    CancelTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void doIt() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		Tribe currentTribe = controller.app.getCurrentTribe();
		// getCurrentTribe's result is used without a check, so a null current tribe throws here.
		currentTribe.cancelTribe();
	}
}
