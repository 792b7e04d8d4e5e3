/*
 * Starts the application's current tribe.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.tribe.Tribe;

class StartTribeAction implements Action {
    final TribeInitiationController controller;

    StartTribeAction(TribeInitiationController _controller) {
        controller = _controller;
    }

	@Override
	public void doIt() {
		Tribe currentTribe = controller.app.getCurrentTribe();
		// Any exception, including one from a null current tribe, is printed and swallowed, so the
		// caller never sees a failed start.
		try {
			currentTribe.startTribe();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
