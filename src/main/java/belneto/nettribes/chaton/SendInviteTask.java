/*
 * Sends a gather invite for one media id. The constructor installs the sender popup, the countdown
 * timer and SendCleanup on the handler, and onPreExecute shows the popup. In the background it
 * reuses the first running gather with the same media, or creates a gather, attaches the media,
 * sends the invite and starts the countdown. onInviteResult then reports a failure, joins the
 * existing gather, or passes the sent message to the callbacks.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.util.List;

class SendInviteTask extends AsyncTask<Void, Void, Void>
{
  public SendInviteTask( BaseGatherHandler handler, String path, boolean addSilently)
  {
    // The two-argument constructor runs first, so the popup, timer and cleanup exist before
    // mediaId is stored.
    this( handler, addSilently);
    mediaId = path;
  }

  /**
   * Used by classes which have a different way of getting the ChatMessage and attaching it to Gather,
   * and hence do not want to be forced to call the other constructor. 
   */
  public SendInviteTask( BaseGatherHandler handler, boolean addSilently)
  {
    outer = handler;
    outer.sendPopup = new GatherInvitationPopup2( outer, handler.callbacks.getGatherView(), addSilently);
    outer.sendTimer = new InvitationCountdownTimer( outer, outer.sendPopup);
    outer.pendingCleanup = new SendCleanup( outer);
  }
  
  final BaseGatherHandler outer;
  protected String mediaId;
  private ResultCode sendResult = ResultCode.SUCCESS;
  private GatherApi activeGather;
  private ChatMessage sentMessage;
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    outer.sendPopup.showInvitation();
  }

  @Override
  protected Void doInBackground( Void... params)
  {
    sendInviteInBackground( params);
    return null;
  }

  @Override
  protected void onPostExecute( Void result)
  {
    onInviteResult( result);
  }
  
  protected Void sendInviteInBackground( Void... params)
  {
    Log2.logError( "UI_GatherSendInitiationHandler", "gather test called with media id of: " + mediaId);
    try
    {
      List<GatherApi> runningGathers = outer.conversation.getOnGoingGatherWithMedia( mediaId);
      // A null or empty list means there is no running gather, so a new one is created below.
      if ( ( null != runningGathers) && ( 0 != runningGathers.size()))
      {
        activeGather = runningGathers.get( 0);
        Log2.logError( "UI_GatherSendInitiationHandler", "already runing gather: " + activeGather);
      }

      if ( null == activeGather)
      {
        GatherApi gather = outer.conversation.createGather();

        gather.attachMedia( mediaId);
        sentMessage = gather.sendInvite();
        // When the countdown ends it runs InactiveGatherTask, which marks this new gather
        // inactive.
        outer.sendTimer.startCountdown( new InactiveGatherTask( outer, gather));
      }
    }
    catch ( RuntimeException jex)
    {
      // Any runtime exception from the lookup, creation or send marks the whole send as failed.
      sendResult = ResultCode.FAILURE;
      jex.printStackTrace();
    }
    return null;
  }

  protected void onInviteResult( Void dummy)
  {
    super.onPostExecute( dummy);
    // sendTask is cleared in all three branches, so the next invite request can start.
    if ( ResultCode.SUCCESS != sendResult)
    {
      outer.cleanupPendingGather();
      outer.application.showUiText( "Failed to send invite", MessageType2.TOAST, 2000, true, true );
      outer.sendTask = null;
    }
    else if( null != activeGather)
    {
      // Cleanup runs first; joinGather then installs JoinCleanup and sets JOINING, and running it
      // in the other order would undo the join instead.
      outer.cleanupPendingGather();
      outer.joinGather( activeGather.getGatherId(), false);
      outer.sendTask = null;
    }
    else
    {
      outer.callbacks.onMessageReceived( sentMessage);
      outer.sendTask = null;
    }
  }
}
