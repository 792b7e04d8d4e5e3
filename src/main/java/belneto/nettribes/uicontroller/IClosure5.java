package belneto.nettribes.uicontroller;

import statemachine.engine.core.actions.ParamAction;

/**
 * Starts the given tone; a null Integer throws when unboxed.
 */
class IClosure5 implements ParamAction<Integer>
{
	final OutsideTribeHandler outer;

	IClosure5(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final Integer tone) {
		outer.app.getTonePlayer().startAndroidTone(tone, 0);
	}
}
