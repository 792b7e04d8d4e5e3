package belneto.nettribes.imageUtils;

import belneto.nettribes.draw.DrawInitIntf;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.TribeClient;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Client side of an image tribe (picture, live, selfie): owns the tribe's ImageManager, connects
 * it while the tribe runs, asks the host for my turn and releases the manager when the tribe
 * ends. The counterpart of ImageTribeHost.
 */
public class ImageTribeClient extends TribeClient {

	private DrawInitIntf drawInit;
	ImageManager imageManager;

	public ImageTribeClient(NApplication app, TribeInfo2 info, TribePermissions permissions, TribeKind kind) {
		super(app, info, kind, permissions);
		// The pointer data for this participant is set up as soon as the client exists.
		drawInit = new DrawInitIntf(app);
		drawInit.setAnnotationInitDataForParticipant(app.getSelfId());
	}

	public DrawInitIntf getDrawInitIntf() {
		return drawInit;
	}

	public int getNumParticipantsReceivingImage(){
		return participants.size();
	}

	/**
	 * A client shares no content of its own.
	 */
	@Override
	public int contentSelected() {
		return 0;
	}

	public ImageManager getImageMgr() { return imageManager;}
	protected void setImageManager(ImageManager mgr) { imageManager = mgr; }

	/**
	 * Subclasses override this to keep the current image when my turn is granted.
	 */
	protected boolean isClearCurrentImage() {
		return true;
	}

	@Override
	public void sendMyTurnRequest() {
		Log2.logDebug("C57LOGModule10ImageTribeClient", "sending myt request to host", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// The request goes to the host named in the tribe info.
		nativeSendMyTurnRequest(tribeInfo.getHostName());
	}

	@Override
	public void hostAcceptedMyTurn() {
		// No manager means the tribe has ended, and the grant changes nothing.
		if (imageManager != null) {
			if (isClearCurrentImage()) {
				// The shown image is dropped unless a subclass keeps it.
				imageManager.clearCurrentImage();
			}
			// The shared-image count starts over on every granted turn.
			imageManager.clearNumberImagesShared();
		}
	}

	@Override
	public void tribeEnded() {
		if (imageManager != null) {
			// Set to null after deinit so that later calls skip the released manager.
			imageManager.deinit();
			imageManager = null;
		}
		if (drawInit != null) {
			drawInit.deinitAnnotationIntf();
			drawInit = null;
		}
		// Own resources are released before the parent ends the tribe.
		super.tribeEnded();
	}

	@Override
	public void pause() {
		// imageManager is null after tribeEnded, so pause and resume may run later without it.
		if (imageManager != null) {
			imageManager.disconnect();
		}
		super.pause();
	}

	@Override
	public void resume() {
		// The parent resumes first, then the manager reconnects: the reverse of pause.
		super.resume();
		if (imageManager != null)
			imageManager.connect();
	}
}
