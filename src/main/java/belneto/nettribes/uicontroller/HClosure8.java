/*
 * Opens GroupDetailsActivity for the given participants, passing them as the selected_contacts
 * string list.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action1;

import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.groupchaton.GroupDetailsActivity;

import java.util.ArrayList;

/**
 * 
 * Action to view group details screen
 *
 */
class HClosure8 implements Action1<MessageParticipants> {
	final TribeUiController controller;
	
	HClosure8(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt(MessageParticipants arg) {
		Bundle extras = new Bundle();
		extras.putStringArrayList("selected_contacts", arg.getParticipants());
		// Builds a fixed event id list of 1, 1003 and 2006 instead of reading the navigator's ids.
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(1);
		eventIds.add(1003);
		eventIds.add(2006);
		controller.parent.launchActivityWithExtras(GroupDetailsActivity.class, eventIds, 67108864, extras);
		
	}

}
