/*
 * Describes the invited voice tribe screen for the UI controller. It names
 * VoiceTribeClientActivity as the current activity, exposes the permission ids from the given
 * TribePermissions as event ids, and broadcasts VOICE_CALL_STARTED on init.
 */
package belneto.nettribes.voicetribe;

import android.content.Intent;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class VoiceTribeClientConfig implements UiController {

	ArrayList<Integer> flags = new ArrayList<Integer>();

	public VoiceTribeClientConfig(TribePermissions settings) {

		// Copied once at construction, so later changes to settings are not seen.
		flags.addAll(settings.getPermissionList());
	}

	@Override
	public Class<?> getCurrentActivityClass() {
		return VoiceTribeClientActivity.class;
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
		// Returns a copy, so callers cannot change the stored ids.
		return new ArrayList<Integer>(flags);
	}

}
