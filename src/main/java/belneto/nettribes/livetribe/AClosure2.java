/*
 * Orientation listener that keeps the picture rotation in the camera parameters in step with how
 * the device is held. On each change it reads the active camera's CameraInfo, rounds the device
 * angle to a right angle and combines it with the sensor orientation.
 */
package belneto.nettribes.livetribe;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

class AClosure2 extends OrientationEventListener {
   final CameraController s_cameraActivity;

   AClosure2(final CameraController cameraActivity, Context context, int rate) 
   {
      super(context, rate);
      s_cameraActivity = cameraActivity;
   }

   @Override
   public void onOrientationChanged(int orientation) {
      // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies near
      // flat, and the rotation is left as it was.
      if (orientation == -1)
         return;

      if (s_cameraActivity.camera != null) {
         Camera.Parameters parameters = s_cameraActivity.camera.getParameters();

         Camera.CameraInfo info = new Camera.CameraInfo();
         Camera.getCameraInfo(s_cameraActivity.cameraId, info);
         // Integer division rounds to the nearest multiple of 90: 44 gives 0, 46 gives 90 and 350
         // gives 360.
         orientation = (orientation + 45) / 90 * 90;
         int rotation = 0;
         if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera subtracts the device angle: a sensor at 270 with the device at 90
            // gives (270 - 90 + 360) % 360 = 180.
            rotation = (info.orientation - orientation + 360) % 360;
         } 
         else { // back-facing camera
            // With a sensor at 90 and the device at 360, this gives (90 + 360) % 360 = 90.
            rotation = (info.orientation + orientation) % 360;
         }
         parameters.setRotation(rotation);
         if (s_cameraActivity.camera != null)
            s_cameraActivity.camera.setParameters(parameters);
      }
   }
}
