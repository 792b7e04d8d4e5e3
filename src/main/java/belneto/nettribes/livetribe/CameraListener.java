/*
 * Callbacks through which CameraController reports open failures, a missing camera, flash support
 * and mode, single camera and capture errors.
 */
package belneto.nettribes.livetribe;

import java.io.File;

public interface CameraListener {
	void onCameraOpenFailed();
	void onPreviewReady();
	void onNoCamera();
	void onFlashSupported(boolean showFlashIcon);
	void onFlashModeChanged(String flashMode);
	void onSingleCamera();
	void onCaptureError();
	public void onPictureSaved(File file);
}
