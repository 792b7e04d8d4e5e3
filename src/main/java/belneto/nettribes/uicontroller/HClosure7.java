/*
 * Opens ChatOnGroupConversation for the conversation described by ConversationInputParams, copying
 * its conversation id, media id, media type and source into extras.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action1;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.chaton.groupchaton.ChatOnGroupConversation;

import java.util.ArrayList;

/** Action to view group conversation screen
 */
class HClosure7 implements Action1<ConversationInputParams> {
	final TribeUiController controller;
	
	HClosure7(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt(ConversationInputParams args) {
		Bundle extras = new Bundle();
		extras.putString("convID", args.getConvId());
		extras.putString("ChatMediaId", args.getMediaId());
		// The media type travels as its integer weight rather than as the enum; a null media type
		// throws here.
		extras.putInt("ChatMediaType", args.getMediaType().getWeight());
		extras.putString("Source", args.getSource());
		// This list holds event ids: the navigator's ids, then the caller's ids, then 2025.
		ArrayList<Integer> activityFlags = controller.navigator.getEventIds();
		
		
		activityFlags.addAll(args.getActivityFlags());
		activityFlags.add(2025);
		
		if(args.isLaunchHomeOnBack()) {
			extras.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);
		}
		
		// With FLAG_ACTIVITY_CLEAR_TOP, if the conversation activity is already in the task, the
		// activities above it are finished and that activity receives this launch.
		controller.parent.launchActivityWithExtras(ChatOnGroupConversation.class, activityFlags, Intent.FLAG_ACTIVITY_CLEAR_TOP, extras);
	}
}
