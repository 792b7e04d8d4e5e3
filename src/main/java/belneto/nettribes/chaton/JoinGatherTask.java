/*
 * Joins a gather. The constructor installs a progress dialog (unless dismissPopup is true), a
 * timeout timer and JoinCleanup on the handler, and onPreExecute shows the dialog. doInBackground
 * joins only when the conversation has media info for the gather's media, then schedules the
 * timeout. onPostExecute runs the cleanup and a toast on failure, and clears joinTask in both
 * outcomes.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.GatherApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

class JoinGatherTask extends AsyncTask<Void, Void, Void>
{
  public JoinGatherTask( BaseGatherHandler handler, String gather, boolean dismissPopup)
  {
    outer = handler;
    gatherId = gather;
    // Assumes success until a background step records a failure.
    joinResult = ResultCode.SUCCESS;

    // When dismissPopup is true, no dialog is created and any earlier one is dropped, so
    // onPreExecute shows nothing.
    if( ! dismissPopup)
    {
      outer.joinProgress = new LoadingDialog2( handler.activity);
    }
    else
    {
      handler.joinProgress = null;
    }
    outer.joinTimer = new GatherTimeoutTimer( outer);
    outer.pendingCleanup = new JoinCleanup( outer);
  }

  final BaseGatherHandler outer;
  private String gatherId;
  private ResultCode joinResult;
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    if( null != outer.joinProgress)
    {
      outer.joinProgress.showMessage( outer.activity, "", "Joining...");
    }
  }

  @Override
  protected Void doInBackground( Void... params)
  {
    Log2.logError( "UI_GatherSendInitiationHandler", "gather join test called with gather id of: " + gatherId);
    try
    {
      GatherApi gather = outer.conversation.getGather( gatherId);
      String mediaId = gather.getMediaObject().getMediaId();
      
      // Without local media info the join is not attempted; the failure toast tells the user to
      // get the video first.
      if( null == outer.conversation.getChatMediaInfo( mediaId))
      {
        joinResult = ResultCode.FAILURE;
      }
      else
      {
        gather.join();
        outer.joinTimer.scheduleGatherTimeout( gather);
      }
    }
    catch ( RuntimeException jex)
    {
      joinResult = ResultCode.FAILURE;
      jex.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute( Void result)
  {
    onJoinResult( result);
  }

  protected void onJoinResult( Void dummy)
  {
    super.onPostExecute( dummy);
    // joinTask is cleared in both branches, so the next joinGather call can start a task.
    if( ResultCode.SUCCESS != joinResult)
    {
      outer.cleanupPendingGather();
      outer.application.showUiText("Unable to join the gather since you do no have this video. Please ask other members to forward this video to you", MessageType2.TOAST, 3500, true, true);
      outer.joinTask = null;
    }
    else
    {
      outer.joinTask = null;
    }
  }  
}
