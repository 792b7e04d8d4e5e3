package belneto.nettribes.livetribe;

import java.io.File;

/**
 * Callbacks through which the controller updates the host screen's UI.
 */
public interface CameraListener {
	void onCameraOpenFailed();
	void onPictureCaptured();
	void onNoFrontCamera();
	void onFlashSupported(boolean showFlashIcon);
	void onFlashModeChanged(String flashMode);
	void onSingleCamera();
	void onCaptureFailed();
	public void onOutputFile(File file);
}
