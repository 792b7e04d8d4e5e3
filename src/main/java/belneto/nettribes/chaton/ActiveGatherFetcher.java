/*
 * Checks on a background thread whether the handler's current conversation has a running gather,
 * then decides on the UI thread whether to hide the gather UI, show the incoming invite popup or
 * show a "in a gather" message. doInBackground copies the lookup's timestamp and flags into fields
 * that onPostExecute reads later, so both steps must run on the same instance in that order. When
 * the gather is null, still inviting, or has other participants, onPostExecute clears
 * outer.activeFetcher so checkActiveGather can start a new fetch.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.ChatMemberInfo;

import belneto.nettribes.logging.Log2;

import java.util.List;

class ActiveGatherFetcher extends AsyncTask<Void, Void, GatherApi>
{
  ActiveGatherFetcher( ChatGatherHandler handler)
  {
    outer = handler;
  }
  final ChatGatherHandler outer;
  
  /**
   * Written in doInBackground and read in onPostExecute; they keep their defaults when the lookup
   * returns null.
   */
  private long invitationStartTime;
  private boolean isInvited = false;
  private boolean hasOtherParticipants = false;
  
  @Override
  protected GatherApi doInBackground( Void... params)
  {
    Log2.logError( "UI_GatherInitiationHandler", "inside doInBackground of ActiveGatherFetcher");
    ActiveGathersHandler fetchTask = new ActiveGathersHandler( outer.application, outer.userId);
    ActiveGathersOutput fetchResult = fetchTask.getActiveGather( outer.conversation);
    GatherApi gather = null;
    if( null != fetchResult)
    {
      invitationStartTime = fetchResult.getLocalTsNoDrift();
      isInvited = fetchResult.isInviteActive();
      hasOtherParticipants = fetchResult.isGatherActive();
      gather = fetchResult.getGather();
    }
    return gather;
  }

  @Override
  protected void onPostExecute( GatherApi gather)
  {
    super.onPostExecute( gather);
    Log2.logError( "UI_GatherInitiationHandler", "Invite active: " + isInvited);
    
    // Runs before the null check, so the gather UI is hidden even when no gather was found.
    if( false == hasOtherParticipants)
    {
      outer.callbacks.hideGatherUi();
    }
    
    if( null == gather)
    {
      outer.activeFetcher = null;
    }
    else if( isInvited)
    {
      long timOfInvitation = gather.getInvitationTime();
      // Seconds left of a 25000 ms invite window, truncated by integer division. If the local time
      // is 7000 ms past the invitation time, this gives (25000 - 7000) / 1000 = 18, and the popup
      // gets 18000 ms. At 24500 ms elapsed it gives 0, and no popup opens.
      long remainingTime = ( 25000L - (invitationStartTime - timOfInvitation))/1000;
      if( ( 0 != remainingTime) )
      {
          Log2.logError( "UI_GatherInitiationHandler", "Start time: " + remainingTime);
          // No popup is shown while the UI is already in a gather, but the fetcher is still
          // released below.
          if( !outer.callbacks.isGatherActive())
          {
            outer.showIncomingGatherPopup( gather.getGatherId(), gather.getInitiatorId(), remainingTime*1000);
          }
      }
      outer.activeFetcher = null;
    }
    else if( hasOtherParticipants)
    {
      GatherApi gatherApi = gather;
      List<String> otherParticipants = gatherApi.getOtherGatherParticipants();
      // The name shown is that of the first other participant, looked up in the conversation's
      // member map.
      ChatMemberInfo member = outer.conversation.getMemberMap().get( otherParticipants.get( 0));
      int participants = otherParticipants.size();
      
      String displayName;
      if( 1 == participants)
      {
        displayName = member.getDisplayName() + " is in a gather";
      }
      else
      {
        // With 3 other participants this reads "<name> and 2 others are in a gather".
        displayName = member.getDisplayName() + " and " + (participants - 1) + " others are in a gather";
      }
      outer.callbacks.showGatherMessage( gather.getGatherId(), displayName);
      outer.activeFetcher = null;
    }
  }
}
