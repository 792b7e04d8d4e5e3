/*
 * Picture callback that saves the image bytes through the shared CameraController. It asks the
 * controller for an output file, writes the bytes, resumes the preview and reports the saved file
 * to the controller's listener. On a write failure it resumes the preview and reports a capture
 * error.
 */
package belneto.nettribes.livetribe;

import android.hardware.Camera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class AClosure implements Camera.PictureCallback {
   final CameraController s_cameraActivity;

   AClosure(final CameraController cameraActivity) 
   {
      s_cameraActivity = cameraActivity;
   }

   @Override
   public void onPictureTaken(byte[] data, Camera camera) {

      File filename = s_cameraActivity.createOutputFile(1);
      try {
         // When createOutputFile returns null, nothing is written, the preview is not resumed and
         // the listener gets no call.
         if (filename != null) {
            s_cameraActivity.writeBytes(filename, data);
            // The camera stops previewing after a picture is taken, so each path that ends a
            // capture restarts it before telling the listener.
            s_cameraActivity.resumePreview();
            s_cameraActivity.listener.onPictureSaved(filename);
         }
      } 
      
      catch (FileNotFoundException e) {
         e.printStackTrace();
         s_cameraActivity.resumePreview();
         s_cameraActivity.listener.onCaptureError();
      } 
      
      catch (IOException e) {
         e.printStackTrace();
         s_cameraActivity.resumePreview();
         s_cameraActivity.listener.onCaptureError();
      }
   }
}
