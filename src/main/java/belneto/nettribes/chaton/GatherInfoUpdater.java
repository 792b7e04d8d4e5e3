/*
 * Applies a fetched gather result to a row's TextView on the UI thread: hides the view when there
 * is no gather, or shows "Gather: " with a member's display name, and records the gather per view
 * in the owner's viewGatherInfo.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.widget.TextView;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

import java.lang.ref.WeakReference;
import java.util.List;

class GatherInfoUpdater implements Runnable {
	final GatherInfoLoader owner;
	private WeakReference<TextView> viewRef;
	private ActiveGathersOutput gatherInfo;
	private Conversation conversation;

	public GatherInfoUpdater(GatherInfoLoader owner,
			WeakReference<TextView> viewRef, ActiveGathersOutput gatherInfo,
			Conversation conversation) {
		this.owner = owner;
		this.viewRef = viewRef;
		this.gatherInfo = gatherInfo;
		this.conversation = conversation;
	}

	@Override
	public void run() {
		// Checked again here because the row may have been rebound while the fetch ran.
		if (GatherInfoLoader.access$2000(owner, viewRef, conversation.getConvId())) {
			TextView view = viewRef.get();
			if (view != null) {
				if (gatherInfo == null) {
					view.setVisibility(View.GONE);
					// Storing null makes getGatherInfo return null for this view.
					owner.viewGatherInfo.put(view, null);
				} else {
					GatherApi gather = gatherInfo.getGather();
					if (gather == null) {
						view.setVisibility(View.GONE);
						owner.viewGatherInfo.put(view, null);
					} else {
						// set gather info to map so it can entertain users of gatherInfoLoader
						owner.viewGatherInfo.put(view, gather);
						String displayName = resolveInitiatorName(gatherInfo,conversation);
						view.setText("Gather: " + displayName);
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Picks whose name to show: the initiator while an invite is active; while a gather is active,
	 * the first other participant, so [b, c] gives b, or the initiator if that list is null or
	 * empty; otherwise the initiator, with a warning. The chosen id must be a key in the
	 * conversation's member map.
	 */
	private String resolveInitiatorName(ActiveGathersOutput gatherInfo,Conversation conversation){
		String initiatorId = null;
		if (gatherInfo.isInviteActive()) {
			initiatorId = gatherInfo.getGather().getInitiatorId();
		} else if (gatherInfo.isGatherActive()) {
			List<String> participantsIds = gatherInfo.getGather().getOtherGatherParticipants();
			if(participantsIds!=null && participantsIds.size()!=0) {
				initiatorId = participantsIds.get(0);
			} else {
				initiatorId = gatherInfo.getGather().getInitiatorId();
			}
		} else {
			Log2.logWarning("C57LOGModule10UI_LoadConversationGatherInfo", "Neither invitation nor gather is active");
			initiatorId = gatherInfo.getGather().getInitiatorId();
		}
		return conversation.getMemberMap().get(initiatorId).getDisplayName();
	}
}
