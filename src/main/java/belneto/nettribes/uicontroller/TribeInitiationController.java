package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

public class TribeInitiationController extends BaseController {
	EventCallback joinTribeAction; 
	EventCallback retryJoinTribeAction;
	EventCallback voiceTribeAction; 
	EventCallback startTribeAction;
	EventCallback endTribeAction;
	EventCallback cancelTribeAction;
	EventCallback showTribeEndingAction;
	EventCallback showTribeEndingConfirmAction;
	
	TribeInitiationController(UIController _parent, NApplication _app) {
		super(_parent, _app);
	}
	
	@Override
	void init() {
		// Some fields hold actions with different names: endTribeAction runs TribeEndingAction,
		// cancelTribeAction runs EndTribeAction, and showTribeEndingAction runs CancelTribeAction.
		joinTribeAction = new JoinTribeAction(this);
		retryJoinTribeAction = new RetryJoinTribeAction(this);
		voiceTribeAction = new VoiceTribeAction(this);
		startTribeAction = new StartTribeAction(this);
		endTribeAction = new TribeEndingAction(this);
		cancelTribeAction = new EndTribeAction(this);
		showTribeEndingAction = new CancelTribeAction(this);
		showTribeEndingConfirmAction = new TribeEndingConfirmAction(this);
	}
}
