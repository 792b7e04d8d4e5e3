package belneto.nettribes.livetribe;

import java.util.TimerTask;

class AClosure4 extends TimerTask {
   final CameraActivity s_cameraActivity;

   AClosure4(final CameraActivity cameraActivity) 
   {
      super();
      s_cameraActivity = cameraActivity;
   }

   /**
    * Runs on the Timer thread, not the UI thread; it resumes the listener and marks the focus
    * cycle as stopped.
    */
   public void run() {
      s_cameraActivity.listener.onResume();
      s_cameraActivity.stopped = true;
   }
}
