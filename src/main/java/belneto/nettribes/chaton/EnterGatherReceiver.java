/*
 * Handles the ENTER_GATHER intent: unless gathers are disabled, it reads convID and gatherID from
 * the extras. When the intent belongs to the current conversation, it starts a join test for that
 * gather.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import belneto.nettribes.logging.Log2;

class EnterGatherReceiver implements IntentHandler
{

  EnterGatherReceiver( BaseGatherHandler handler)
  {
    outer = handler;
  }

  final BaseGatherHandler outer;

  @Override
  public void handleIntent( Intent intent)
  {
    if ( !outer.gatherDisabled)
    {
      Bundle data = intent.getExtras();
      String convId = data.getString( "convID");
      String gatherId = data.getString( "gatherID");
      Log2.logError( "UI_GatherSendInitiationHandler", "new incoming gather invitation: convId: " + convId + ", gatherId: " + gatherId);
      // Dereferences outer.conversation, so a conversation must be set before this intent arrives.
      if ( outer.conversation.getConvId().equals( convId))
      {
          outer.startGatherJoinTest( gatherId);
      }
    }
  }
}
