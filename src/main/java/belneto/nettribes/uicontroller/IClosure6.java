/*
 * Stateless4j action that calls stopTone on the app's tones manager; it takes an Integer argument,
 * with the same signature as the tone-start action.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure6 implements Action1<Integer>
{
	final OutsideTribeHandler outer;

	IClosure6(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final Integer tone) {
		outer.app.getTonesManager().stopTone();
	}
}
