package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.triggers.TriggerWithParameters2;

/**
 * A UiEvent that carries two arguments of the given classes. Fired on the UI controller's state
 * machine with fireTriggerWithArgs(event, arg1, arg2).
 */
public class TriggerWithArgs<A, B> extends TriggerWithParameters2<A, B, TribeState2, UiEvent> {

	/**
	 * The classes let stateless4j check the fired arguments' types against this trigger.
	 */
	public TriggerWithArgs(UiEvent trigger, Class<A> arg1Class, Class<B> arg2Class) {
		super(trigger, arg1Class, arg2Class);
	}
}
