/*
 * Adds the receiving side of gathers to the base handler. It registers receivers for incoming
 * invitations and gather state updates, and shows the invite popup wired to join, decline and
 * dismiss listeners plus a countdown timer. It also starts ActiveGatherFetcher to find a gather
 * already running. The popup opens only from IDLE and moves the state to INVITE_RECEIVED; its
 * dismiss listener sets the state back to IDLE.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View.OnClickListener;
import android.widget.PopupWindow.OnDismissListener;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Handles Gather events related to the active conversation. 
 */
public class ChatGatherHandler extends BaseGatherHandler implements GatherHandler
{
  ActiveGatherFetcher activeFetcher;
  
  private IntentHandler invitationReceiver;

  private IntentHandler stateReceiver;

  String userId;
  public ChatGatherHandler( NApplication application, Activity ui, GatherUiCallbacks callbacks, String id)
  {
    super( application, ui, callbacks);
    invitationReceiver = new IncomingInvitationReceiver( this);
    stateReceiver = new GatherStateReceiver( this);
    userId = id;
    
    // The keys are intent action names, added next to the ENTER_GATHER entry that the base
    // constructor already registered.
    receivers.put( "belneto.nettribes.INCOMING_GATHER_INVITATION", invitationReceiver);
    receivers.put( "belneto.nettribes.GATHER_STATE_UPDATE", stateReceiver);
  }

  final void rejectGather( String gatherId)
  {
    Runnable event = new GatherRejectTask( this, gatherId);
    // The rejection calls the gather API, so it runs on a new plain thread instead of the caller's
    // thread.
    new Thread( event).start();
  }
  
  final void showIncomingGatherPopup( String gatherId, String inviter, long startTime)
  {
    Log2.logDebug("UI_GatherInitiationHandler", "enter showIncomingGatherPopup: start time : " + startTime + ", gather initiation state: " + gatherState);
    // A second invitation that arrives while a popup is open, or while sending or joining, is
    // ignored.
    if( GatherState2.IDLE == gatherState)
    {
      gatherState = GatherState2.INVITE_RECEIVED;
      ChatMemberInfo sourceInfo = conversation.getMemberMap().get( inviter);
      // Falls back to "Host" when the inviter is not in the conversation's member map.
      String source = "Host";
      if( null != sourceInfo)
      {
        source = sourceInfo.getDisplayName();
      }
      
      GatherInvitationPopup popup = new GatherInvitationPopup( this, callbacks.getGatherView(), source, startTime);
      // The popup and the timer get the same time; for 25000 ms the popup starts at 25 and the
      // timer ticks once per second down to onTimeout.
      GatherCountdownTimer timer = new GatherCountdownTimer( this, popup, startTime);
      OnClickListener join = new PopupJoinListener( this, popup, gatherId);
      OnClickListener decline = new PopupDeclineListener( this, popup, gatherId);
      OnDismissListener dismisser = new PopupDismissListener( this, timer);
      popup.setOnJoinClickListener( join);
      popup.setOnDeclineClickListener( decline);
      popup.setOnDismissListener( dismisser);
      
      Log2.logError("UI_GatherInitiationHandler", "popup show calling");
      popup.showPopup();
      timer.start();
    }
  }
  
  @Override
  public void setGatherDisabled( boolean val)
  {
    gatherDisabled = val;
  }
  

  @Override
  public void joinGather( String gatherId)
  {
    joinGather( gatherId, false);
  }

  @Override
  public void onConversationChanged( Conversation newConversation)
  {
    super.onConversationChanged( newConversation);
  }
  
  @Override
  public void checkActiveGather()
  {
    // At most one fetcher runs at a time, and nothing runs until a conversation is set.
    if( ( null == activeFetcher) && ( null != conversation))
    {
      activeFetcher = new ActiveGatherFetcher( this);
      activeFetcher.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
}
