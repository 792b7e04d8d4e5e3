/*
 * Callbacks passed to CameraPreview by CameraController.openCamera, covering preview lifecycle,
 * size changes, focus requests and orientation queries.
 */
package belneto.nettribes.livetribe;

public interface PreviewCallbacks {
	void onPreviewStart();
	void onPreviewSizeChanged(int previewWidth, int previewHeight);
	void onPause();
	void stopPreview();
	void onCameraSizeUpdated();
	boolean isPreviewReady();
	void onFocusRequested();
	int getOrientation();
}
