/*
 * Auto-focus callback that takes a picture with the controller's pictureCallback once focus
 * succeeds. On failure it starts auto focus again with itself. Retries stop once the camera is
 * null or no longer previewing.
 */
package belneto.nettribes.livetribe;

import android.hardware.Camera;

class AClosure5 implements Camera.AutoFocusCallback {
   final CameraController s_cameraActivity;

   AClosure5(final CameraController cameraActivity) 
   {
      s_cameraActivity = cameraActivity;
   }

   @Override
   public void onAutoFocus(boolean success, Camera camera) 
   {
      if (s_cameraActivity.camera != null && s_cameraActivity.previewing) {
         if (!success) {
            // auto focus
            s_cameraActivity.camera.autoFocus(this);
         } 

         else {
            // take photo with the last focus point.
            s_cameraActivity.camera.takePicture(null, null, s_cameraActivity.pictureCallback);
         }
      }
   }
}
