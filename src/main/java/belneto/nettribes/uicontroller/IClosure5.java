/*
 * Action that plays the tone value it receives through the app's tones manager, passing 0 as the
 * second argument to startAndroidTone.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure5 implements Action1<Integer>
{
	final OutsideTribeHandler outer;

	IClosure5(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final Integer tone) {
		outer.app.getTonesManager().startAndroidTone(tone, 0);
	}
}
