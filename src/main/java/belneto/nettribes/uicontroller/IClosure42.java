/*
 * Starts a voice tribe for the given participant IDs. It builds a voice host wired to the
 * controller's tribe callback, installs fresh voice extras, adds each participant in array order,
 * makes the host current and fires START_VOICE_TRIBE.
 */
package belneto.nettribes.uicontroller;

import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.voicetribe.VoiceTribeExtras;
import belneto.nettribes.voicetribe.VoiceTribeHost;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure42 implements Action1<String[]>
{
	final OutsideTribeHandler outer;

	IClosure42(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final String[] participants) {
		final TribeHost host = new VoiceTribeHost(outer.app);
		host.setCallback(outer.uiController.getTribeCallback());
		final VoiceTribeExtras extras = new VoiceTribeExtras();
		outer.uiController.setVoiceTribeExtras(extras);
		// An empty array still starts the tribe with no participants added; a null array throws
		// when length is read.
		for (int length = participants.length, i = 0; i < length; ++i) {
			host.addToParticipantList(participants[i]);
		}
		// The host is made current before the trigger fires, so it is already in place when
		// START_VOICE_TRIBE is handled.
		outer.app.setCurrentTribe(host);
		outer.uiController.fireTrigger(UiEvent.START_VOICE_TRIBE);
	}
}
