/*
 * Picks which gather a conversation should surface. It first looks for a recent invite that has
 * not been rejected. Failing that, it takes the first ongoing gather, limited to one media id when
 * one was given, provided that gather has other participants. getActiveGather is the entry point
 * and uses the two private helpers. The returned ActiveGathersOutput carries the gather, which of
 * the two cases matched, and the drift-corrected time used for the check.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.NApplication;

import java.util.Date;
import java.util.List;

public class ActiveGathersHandler {

	private NApplication application;
	private String ongoingMediaId;
	public ActiveGathersHandler(NApplication application, String mediaId) {
		this.application = application;
		this.ongoingMediaId = mediaId;

	}
	
	/**
	 * Returns the first invite, in list order, whose invitation time is set, that is not rejected,
	 * and that is less than 25000 ms older than localTsNoDrift. For example, an invite at 100000
	 * checked at 120000 gives 20000 and matches, while a check at 130000 gives 30000 and skips it.
	 * An invitation time later than now gives a negative difference, so it also matches.
	 */
	private GatherApi findActiveInvite(List<GatherApi> gatherInvites, long localTsNoDrift)
	{
		for(GatherApi gather: gatherInvites)
		{
			Long invitationTime = gather.getInvitationTime();
			if(invitationTime == null)
				continue;
			if(gather.isInviteRejected())
				continue;
			if((localTsNoDrift - invitationTime) < 25000)
			{
				return gather;
			}
		}
		return null;
	}
	
	private ActiveGathersOutput buildResult(GatherApi gather, boolean isActionPending, boolean isActive, long localTsNoDrift)
	{
		ActiveGathersOutput output=new ActiveGathersOutput();
		output.setGather(gather);
		output.setGatherActive(isActive);
		output.setInviteActive(isActionPending);
		output.setLocalTsNoDrift(localTsNoDrift);
		return output;
	}
	
	public ActiveGathersOutput getActiveGather(Conversation conversation)
	{
		
		ActiveGathersOutput output = null;
		try {
			List<GatherApi> gatherInvites = conversation.getActiveInvitesGatherList();
			// Stays 0 when there are no invites, so an ongoing-gather result built further down
			// carries 0 as its timestamp.
			long localTsNoDrift=0;
			if(gatherInvites != null && gatherInvites.size() != 0){
				long clockDrift=SharedPrefManager.getClockDrift(application);
				 // Subtracts the stored clock drift from the device time, so the 25000 ms window
				 // is measured against the corrected clock.
				 localTsNoDrift = (new Date().getTime()) - clockDrift;
				GatherApi gather = findActiveInvite(gatherInvites, localTsNoDrift);
				if(gather != null)
				{	
					output = buildResult(gather, true, false, localTsNoDrift);
					return output;
				}
			}

			List<GatherApi> ongoingGatherList;
			if(ongoingMediaId != null){
				ongoingGatherList = conversation.getOnGoingGatherWithMedia(ongoingMediaId);
			} else {
				ongoingGatherList = conversation.getOngoingGatherList();
			}
			if(ongoingGatherList != null && ongoingGatherList.size() != 0)
			{
				GatherApi gather =  ongoingGatherList.get(0);
				List<String> otherParticipants = gather.getOtherGatherParticipants();
				// If the first ongoing gather has no other participants, the result is null; later
				// entries in the list are not tried.
				if(otherParticipants == null || otherParticipants.size() == 0)
				{
					return output;
				}
				output = buildResult(gather, false, true, localTsNoDrift);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log2.logError("UI_ActiveGathersHandler", "Exception whilre fetching active gathers");
		}

		return output;
	}
	
	
}
