package belneto.nettribes.livetribe;

import java.util.TimerTask;

class AClosure4 extends TimerTask {
   final CameraController s_cameraActivity;

   AClosure4(final CameraController cameraActivity) 
   {
      super();
      s_cameraActivity = cameraActivity;
   }

   /**
    * Runs on the Timer thread, not the UI thread; it stops the preview and marks the focus
    * cycle as stopped.
    */
   public void run() {
      s_cameraActivity.stopPreview();
      s_cameraActivity.stopped = true;
   }
}
