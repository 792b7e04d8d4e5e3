/*
 * Voice TribeHost that owns a PictureManager: pause disconnects it before the base pause, resume
 * connects it after the base resume, and tribeEnded deinitializes and drops it.
 */
package belneto.nettribes.voicetribe;

import belneto.nettribes.picturetribe.PictureManager;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;

public class VoiceTribeHost extends TribeHost{

	private PictureManager pictureManager;

	public VoiceTribeHost(NApplication app) {
		super(app, TribeKind.VOICE);

		pictureManager = new PictureManager(app, this);

	}

	@Override
	public void pause() {

		// After tribeEnded the manager is null, so pause and resume skip it.
		if (null != pictureManager){
			pictureManager.disconnect();

		}
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();

		if (null != pictureManager){
			pictureManager.connect();
		}

	}

	@Override
	public void tribeEnded() {
		pictureManager.deinit();
		pictureManager = null;
		super.tribeEnded();
	}

	@Override
	public int contentSelected() {
		return 0;
	}

	@Override
	public boolean isContentShared() {
		return false;
	}

}
