/*
 * Opens the AddContacts activity through a TribeUiController's parent, passing the navigator's
 * current event ids unchanged and no intent flags.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.contacts.contactsearch.AddContacts;

import java.util.ArrayList;

class HClosure6 implements Action {
	final TribeUiController controller;
	
	HClosure6(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		ArrayList<Integer> eids = controller.navigator.getEventIds();
		controller.parent.launchActivity(AddContacts.class, eids, 0);
	}
}
