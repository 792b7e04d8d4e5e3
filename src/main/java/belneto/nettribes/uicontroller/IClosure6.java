package belneto.nettribes.uicontroller;

import statemachine.engine.core.actions.ParamAction;

/**
 * Stops the current tone; the argument is ignored.
 */
class IClosure6 implements ParamAction<Integer>
{
	final OutsideTribeHandler outer;

	IClosure6(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final Integer tone) {
		outer.app.getTonePlayer().stopTone();
	}
}
