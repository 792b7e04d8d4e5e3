/*
 * Opens the SigningIn_fb activity through a SignedOutController's parent, passing event id list
 * [2010] and no intent flags.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.login.SigningIn_fb;

import java.util.ArrayList;

class FacebookSignInAction implements Action {
	final SignedOutController controller;
	
	FacebookSignInAction(SignedOutController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		ArrayList<Integer> eventIds = new ArrayList<Integer>();
		eventIds.add(2010);
		controller.parent.launchActivity(SigningIn_fb.class, eventIds, 0);
	}

}
