/*
 * Holds the actions for joining, retrying, voice hosting, starting and ending a tribe, each bound
 * to this controller; the fields stay null until init runs.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

public class TribeInitiationController extends BaseController {
	Action joinTribeAction; 
	Action retryJoinTribeAction;
	Action voiceTribeAction; 
	Action startTribeAction;
	Action endTribeAction;
	Action cancelTribeAction;
	Action showTribeEndingAction;
	Action showTribeEndingConfirmAction;
	
	TribeInitiationController(UIController _parent, NApplication _app) {
		super(_parent, _app);
	}
	
	@Override
	void init() {
		joinTribeAction = new JoinTribeAction(this);
		retryJoinTribeAction = new RetryJoinTribeAction(this);
		voiceTribeAction = new VoiceTribeAction(this);
		startTribeAction = new StartTribeAction(this);
		// endTribeAction only opens TribeEnding, cancelTribeAction opens it and calls endTribe,
		// and showTribeEndingAction calls cancelTribe.
		endTribeAction = new TribeEndingAction(this);
		cancelTribeAction = new EndTribeAction(this);
		showTribeEndingAction = new CancelTribeAction(this);
		showTribeEndingConfirmAction = new TribeEndingConfirmAction(this);
	}
}
