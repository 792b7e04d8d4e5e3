/*
 * Host side of a selfie tribe, built on the image tribe host. It owns a SelfieTribeMgr that it
 * installs as the image manager and uses for proximity control, camera mode and playout mode.
 * Tribe end and cancel release the proximity sensor, and so do call failures except numeric code
 * 23; those failures also play the local end-session tone. A user who cannot be reconnected puts
 * the camera into bad-network mode and triggers a disable-camera broadcast. setAudioControls
 * chooses speakerphone and volume from the playout mode.
 */
package belneto.nettribes.selfie;

import android.content.Intent;
import android.media.AudioManager;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;

public class SelfieTribeHost extends ImageTribeHost {
	NApplication application3  = null;
	SelfieTribeMgr selfieMgr;


	public SelfieTribeHost(NApplication app) {
		super(app, TribeKind.SELFIE);
		selfieMgr = new SelfieTribeMgr(app, this);
		this.application3 = app;
		setImageManager(selfieMgr);
	} 

	public SelfieTribeMgr getSelfieTribeMgr() {
		return selfieMgr;
	}

	@Override
	protected boolean isClearCurrentImage() {
		// overriding to say we don't want to clear the current
		// image being displayed.
		return false;
	}

	@Override
	public void inviteAccepted(int inviteParticipantId) {
		super.inviteAccepted(inviteParticipantId);
	}

	@Override
	public void callFailed(int failedParticipantId, int errorCode) {
		// Error code 23 skips both the tone and the sensor release, while the base handler runs
		// for every code.
		if (23 != errorCode)
		{
			startLossTone();
			selfieMgr.disableProximitySensor();

		}

		super.callFailed(failedParticipantId,errorCode);
	}

	@Override
	public void callFailed(String failedParticipantId) {
		startLossTone();
		selfieMgr.disableProximitySensor();
		super.callFailed(failedParticipantId);
	}

	@Override
	public void tribeEnded() {
		super.tribeEnded();
		selfieMgr.disableProximitySensor();
	}
	@Override
	public void tribeCancelled() {
		selfieMgr.disableProximitySensor();
		super.tribeCancelled();
	}
	
	@Override
	protected void takeDropUserFallbackAction(String userId) {

		Log2.logError("SelfieTribeHost","Enter takeDropUserFallbackAction");

		stopTryingToReconnectTone();
		removeReconnectTryingMessage(userId);
		changeBadNwIconConfig(-1, userId);

	    selfieMgr.setCameraMode(CameraMode.CAMERA_BAD_NW_MODE);
		Intent intent = new Intent("belneto.nettribes.DISABLE_SELFIE_TRIBE_CAMERA");
		application.sendBroadcast(intent);

	}
	
	@Override
	protected void resetParticipants() {
		// Clears only the native-id map and the participant list, without calling the base reset.
		nativeIdToUser.clear();
		participants.clear();
	}

	@Override
	public void headPhoneStatusUpDated() {
		Intent intent = new Intent("belneto.nettribes.HEADPHONE_STATUS");
		// The headphoneStatus extra is 0 with a wired headset and 1 without one.
		if(application3.isWiredHeadsetConnected())
			intent.putExtra("headphoneStatus", 0);
		else intent.putExtra("headphoneStatus", 1);
		application.sendBroadcast(intent);
	}

	private void startLossTone() {

		Log2.logInfo("SelfieTribeHost", " >>>>>>>>>>>>>> playing call failure tone ");
		// Any tone already playing is stopped first, so the end-session tone does not overlap it.
		application.getTonesManager().stopTone();
		application.getTonesManager().startAndroidTone(
			ToneType.TONE_LOCAL_END_SESSION.ordinal(), 0);

	}
	@Override
	public void setAudioControls() {
		AudioManager audioM = (AudioManager) application
				.getSystemService(application.AUDIO_SERVICE);
		
		// Volume starts at the stream maximum for the app's audio mode. Without telephony it is
		// set to that maximum. With telephony, earpiece mode turns the speakerphone off and uses
		// max minus 1, and speaker mode turns it on and uses max minus 2. For example, a maximum
		// of 15 gives 14 or 13.
		int maxVolume = audioM.getStreamMaxVolume(application3.getAudioMode());
		if (!application3.hasTelephony() ) {
		
			audioM.setStreamVolume(application3.getAudioMode(),
				maxVolume, 0);
		}
		else {
			if (selfieMgr.getmPlayoutMode().equals(
				PlayoutMode.EARPIECE_MODE)) {
			audioM.setSpeakerphoneOn(false);
			maxVolume-=1;
			} 
		else {
			audioM.setSpeakerphoneOn(true);
			maxVolume-=2;
		}
		audioM.setStreamVolume(application3.getAudioMode(),
                        		maxVolume, 0);
		}
	}

}
