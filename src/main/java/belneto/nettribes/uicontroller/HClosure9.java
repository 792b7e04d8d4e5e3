/*
 * An action bound to a TribeUiController whose doIt does nothing, so running it has no effect.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

class HClosure9 implements Action {
	final TribeUiController controller;
	
	HClosure9(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		// do nothing
	}

}
