/*
 * Forwards preview-surface events to the CameraController. Preview start and size changes trigger
 * a refocus, and start also tells the listener the preview is ready. The other calls forward
 * preview stop and restart, focus timer scheduling and the previewing flag to the controller.
 */
package belneto.nettribes.livetribe;

class AClosure3 implements PreviewCallbacks {
   final CameraController s_cameraActivity;

   AClosure3(final CameraController cameraActivity) 
   {
      s_cameraActivity = cameraActivity;
   }

   @Override
   public void onPreviewStart() {
      s_cameraActivity.refocus();
      s_cameraActivity.listener.onPreviewReady();
   }

   @Override
   public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
      // The new size is stored on the controller, where other controller code can read it.
      s_cameraActivity.previewWidth = previewWidth;
      s_cameraActivity.previewHeight = previewHeight;
      s_cameraActivity.refocus();
   }

   @Override
   public void onPause() {
   }

   @Override
   public void stopPreview() {
      s_cameraActivity.stopPreview();
   }

   @Override
   public void onCameraSizeUpdated() {
      // A camera size update restarts the preview instead of only recording the size.
      s_cameraActivity.startPreview();
   }

   @Override
   public boolean isPreviewReady() {
      return s_cameraActivity.previewing;
   }

   @Override
   public void onFocusRequested() {
      s_cameraActivity.scheduleResetTimer();
   }

   @Override
   public int getOrientation() {
      return s_cameraActivity.cameraId;
   }
}
