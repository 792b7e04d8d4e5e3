/*
 * Timer job that marks the gather inactive on the timer thread, then posts InactiveGatherUiTask to
 * the activity's UI thread.
 */
package belneto.nettribes.chaton;

import java.util.TimerTask;

class InactiveGatherTimer extends TimerTask
{
  
  public InactiveGatherTimer( BaseGatherHandler handler, InactiveGatherTask timerTask)
  {
    super();
    outer = handler;
    task = timerTask;
  }
  
  final BaseGatherHandler outer;
  private InactiveGatherTask task;  

  @Override
  public void run()
  {
    task.run();
    
    //update ui in UI thread
    Runnable event = new InactiveGatherUiTask( this);
    // Dialogs, state and toasts are touched only from the UI thread, so those steps go through the
    // activity's UI thread.
    outer.activity.runOnUiThread( event);
  }
}
