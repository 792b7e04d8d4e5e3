package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.triggers.TriggerWithParameters1;

/**
 * A UiEvent that carries one argument of the given class. Fired on the UI controller's state
 * machine with fireTriggerWithArg(event, arg).
 */
public class TypedEvent<T> extends TriggerWithParameters1<T, TribeState2, UiEvent> {

	/**
	 * argClass lets stateless4j check the fired argument's type against this trigger.
	 */
	public TypedEvent(UiEvent trigger, Class<T> argClass) {
		super(trigger, argClass);
	}
}
