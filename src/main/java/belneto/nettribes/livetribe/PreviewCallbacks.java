package belneto.nettribes.livetribe;

/**
 * Hooks the preview uses to ask the live client for rendering and capture actions.
 */
public interface PreviewCallbacks {
	void onShowPreview();
	void onHidePreview();
	void onCaptureRequested(int size1, int size2);
	void onCreateOutputFile();
	int getDisplayRotation();
	boolean isPreviewFrameValid();
	void onResumePreview();
	void onCaptureFinished();
}
