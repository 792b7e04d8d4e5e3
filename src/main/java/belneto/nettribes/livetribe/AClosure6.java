/*
 * Auto-focus callback that only focuses. On failure it requests auto focus again with itself, and
 * on success it does nothing. It stops once the camera is null or not previewing.
 */
package belneto.nettribes.livetribe;

import android.hardware.Camera;

class AClosure6 implements Camera.AutoFocusCallback {
   final CameraController s_cameraActivity;

   AClosure6(final CameraController cameraActivity) 
   {
      s_cameraActivity = cameraActivity;
   }

   @Override
   public void onAutoFocus(boolean success, Camera camera) 
   {
      if (s_cameraActivity.camera != null && s_cameraActivity.previewing) {
         if (!success) {
            s_cameraActivity.camera.autoFocus(this);
         }
      }
   }
}
