package belneto.nettribes.uicontroller;

import statemachine.engine.core.actions.Action;

/**
 * Clears controller state and the selection, then returns home.
 */
class IClosure43 implements Action
{
	final OutsideTribeHandler outer;

	IClosure43(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt() {
		outer.uiController.reset();
        outer.uiController.getSelection().clearAll();
		outer.uiController.postEvent(UiEvent.RETURN_HOME);
	}
}
