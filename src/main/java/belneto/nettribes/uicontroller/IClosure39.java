/*
 * Stateless4j action that takes the tribe session it is given and registers it with the outer
 * handler's UI controller through addSession.
 */
package belneto.nettribes.uicontroller;

import belneto.nettribes.tribe.TribeSession;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure39 implements Action1<TribeSession>
{
	final OutsideTribeHandler outer;

	IClosure39(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final TribeSession session) {
		outer.uiController.addSession(session);
	}
}
