/*
 * Handles incoming invitation intents: unless gathers are disabled, it reads the conversation,
 * gather and initiator ids. For the current conversation, it opens the invite popup with the full
 * window, unless the UI is already in a gather.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

class IncomingInvitationReceiver implements IntentHandler
{

  IncomingInvitationReceiver( ChatGatherHandler handler)
  {
    outer = handler;    
  }

  final ChatGatherHandler outer;
  
  @Override
  public void handleIntent( Intent intent)
  {
    Log2.logError( "UI_GatherInitiationHandler", "new incoming gather invitation: gatherDisabled:- "+outer.gatherDisabled);
    if( ! outer.gatherDisabled)
    {
      Bundle extras = intent.getExtras();
      String convId = extras.getString( "convID");
      String gatherId = extras.getString( "gatherID");
      String source = extras.getString( "gatherInitiatorID");
      Log2.logError( "UI_GatherInitiationHandler", "new incoming gather invitation: convId: " + convId + ", gatherId: " + gatherId);
      if( outer.conversation.getConvId().equals( convId))
      {
          if( ! outer.callbacks.isGatherActive())
          {
              // A fresh invite gets the full 25000 ms window, the same window ActiveGatherFetcher
              // counts down from.
              outer.showIncomingGatherPopup( gatherId, source, 25000L);
          }
          // The alarm is cancelled for a matching conversation even when no popup is shown.
          Utils.cancelGatherAlarm( outer.application);
      }
    }
  }
}
