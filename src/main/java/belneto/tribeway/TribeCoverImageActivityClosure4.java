/*
 * On click, starts a FeatureTribeTask for the activity's current tribe on the shared thread pool.
 */
package belneto.tribeway;

import android.os.AsyncTask;
import android.view.View;

class TribeCoverImageActivityClosure4
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure4(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // A new task is built for every click, so repeated clicks start separate tasks.
    new FeatureTribeTask(this.activity, this.activity.tribeInfo.getTribeId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
}
