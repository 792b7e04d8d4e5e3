package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

import belneto.nettribes.login.SigningIn_fb;

import java.util.ArrayList;

class FacebookSignInAction implements EventCallback {
	final SignedOutController controller;
	
	FacebookSignInAction(SignedOutController _controller) {
		controller = _controller;
	}
	
	@Override
	public void call() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		// Launched onto the current task with no flags, unlike the plain sign-in action.
		controller.parent.launchActivity(SigningIn_fb.class, eventIds, 0);
	}

}
