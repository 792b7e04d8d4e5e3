/*
 * Describes the host voice tribe screen for the UI controller. It points to
 * VoiceTribeHostActivity, broadcasts VOICE_CALL_STARTED on init, and offers a fixed set of three
 * event ids.
 */
package belneto.nettribes.voicetribe;

import android.content.Intent;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class VoiceTribeHostConfig implements UiController {

	ArrayList<Integer> flags = new ArrayList<Integer>();

	public VoiceTribeHostConfig() {

		// These three ids are the only entries; getEventIds returns a copy each call, so callers
		// cannot change them.
		flags.add(2029);
		flags.add(2028);
		flags.add(1009);

	}


	@Override
	public Class<?> getCurrentActivityClass() {
		return VoiceTribeHostActivity.class;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return null;
	}

	@Override
	public UiEvent getTargetState() {
		return null;
	}

	@Override
	public Class<?> getActivityClass() {
		return null;
	}

	@Override
	public void init(NApplication app) {

		app.sendBroadcast(new Intent("belneto.nettribes.VOICE_CALL_STARTED"));
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		return new ArrayList<Integer>(flags);
	}

}
