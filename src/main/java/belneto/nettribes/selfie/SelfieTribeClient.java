/*
 * Client side of a selfie tribe, built on the image tribe client. It creates its own
 * SelfieTribeMgr and hands it to the base class as the image manager. It releases the proximity
 * sensor when the tribe ends or is cancelled. When a dropped user cannot be recovered, it stops
 * the reconnect tone, clears that user's reconnect message, sets the camera to bad-network mode
 * and broadcasts an intent to disable the selfie camera.
 */
package belneto.nettribes.selfie;

import android.content.Intent;

import belneto.nettribes.imageUtils.ImageTribeClient;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

public class SelfieTribeClient extends ImageTribeClient {

	SelfieTribeMgr selfieMgr; 
	public NApplication nApplication = null;


	public SelfieTribeClient(NApplication app, TribeInfo2 tribeInfo, TribePermissions tPermissions)
	{
		super(app, tribeInfo, tPermissions, TribeKind.SELFIE);
		selfieMgr = new SelfieTribeMgr(app, this);
		this.nApplication = app;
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
	public void tribeEnded() {
		super.tribeEnded();
		selfieMgr.disableProximitySensor();
	}

	@Override
	public void tribeCancelled() {
		// On cancel the sensor is released before the base call; on end it is released after the
		// base call.
		selfieMgr.disableProximitySensor();
		super.tribeCancelled();
	}

	@Override
	protected void takeDropUserFallbackAction(String userId) {

		Log2.logError("C57LOGModule10SelfieTribeClient","Enter takeDropUserFallbackAction");

		stopTryingToReconnectTone();
		removeReconnectTryingMessage(userId);
		changeBadNwIconConfig(-1, userId);
		
		selfieMgr.setCameraMode(CameraMode.CAMERA_BAD_NW_MODE);
		Intent intent = new Intent("belneto.nettribes.DISABLE_SELFIE_TRIBE_CAMERA");
		application.sendBroadcast(intent);

	}

	@Override
	public void headPhoneStatusUpDated() {
		Intent intent = new Intent("belneto.nettribes.HEADPHONE_STATUS");
		// The headphoneStatus extra is 0 when a wired headset is connected and 1 otherwise.
		if(nApplication.isWiredHeadsetConnected())
			intent.putExtra("headphoneStatus", 0);
		else intent.putExtra("headphoneStatus", 1);
		application.sendBroadcast(intent);
	}


}
