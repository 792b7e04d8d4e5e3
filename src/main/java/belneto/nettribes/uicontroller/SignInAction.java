/*
 * Opens the SignIn screen as the root of a fresh task with event ids [2010], clearing the back
 * stack, and then pauses the tribe through the parent controller.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.login.SignIn;

import java.util.ArrayList;

class SignInAction implements Action {
	final SignedOutController controller;
	
	SignInAction(SignedOutController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		controller.parent.launchActivity(SignIn.class, eventIds, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		controller.parent.pauseTribe();
	}
}
