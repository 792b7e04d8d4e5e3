/*
 * Stateless4j action that takes the tribe session it is given and removes it from the outer
 * handler's UI controller through removeSession.
 */
package belneto.nettribes.uicontroller;

import belneto.nettribes.tribe.TribeSession;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure40 implements Action1<TribeSession>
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
