/*
 * Handles gather state update intents: unless gathers are disabled and when the intent's convID
 * matches the current conversation, it asks the handler to check for an active gather again.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import belneto.nettribes.logging.Log2;

class GatherStateReceiver implements IntentHandler
{

  GatherStateReceiver( ChatGatherHandler handler)
  {
    outer = handler;    
  }

  final ChatGatherHandler outer;
  
  @Override
  public void handleIntent( Intent intent)
  {
    Log2.logError( "UI_GatherInitiationHandler", "Gather state update called");
    if( ! outer.gatherDisabled)
    {
      Bundle extras = intent.getExtras();
      String convId = extras.getString( "convID");
      String gatherId = extras.getString( "gatherID");
      Log2.logError( "UI_GatherInitiationHandler", "gatherStateUpdate: convId: " + convId + ", gatherId: " + gatherId);
      // checkActiveGather ignores the request while a fetcher is still running.
      if( outer.conversation.getConvId().equals( convId))
      {
        outer.checkActiveGather();
      }
    }
  }
}
