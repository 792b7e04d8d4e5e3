package belneto.nettribes.uicontroller;

import belneto.nettribes.tribe.TribeSession;

import statemachine.engine.core.actions.ParamAction;

/**
 * Action that removes the given session from the UI controller's sessions.
 */
class IClosure40 implements ParamAction<TribeSession>
{
	final OutsideTribeHandler outer;

	IClosure40(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final TribeSession session) {
		outer.uiController.removeSession(session);
	}
}
