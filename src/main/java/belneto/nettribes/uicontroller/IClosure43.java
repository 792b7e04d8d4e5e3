/*
 * Action that resets the UI controller and calls clearAll on the content source view, then fires
 * RETURN_HOME to send the state machine back home.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

class IClosure43 implements Action
{
	final OutsideTribeHandler outer;

	IClosure43(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt() {
		outer.uiController.reset();
        outer.uiController.getContentSourceView().clearAll();
		outer.uiController.fireTrigger(UiEvent.RETURN_HOME);
	}
}
