/*
 * Opens SearchContactsActivity with the navigator's event ids, no intent flags, and extras built
 * from the two arguments.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action2;

import belneto.nettribes.contacts.contactsearch.SearchContactsActivity;

import java.util.ArrayList;

/** Action to view search contacts screen
 */
class HClosure4 implements Action2<Boolean, Boolean> {
	final TribeUiController controller;
	
	HClosure4(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt(Boolean showReqAsDefault, Boolean returnHome) {
		ArrayList<Integer> eids = controller.navigator.getEventIds();

		Bundle extras = new Bundle();
		// Both Boolean arguments are unboxed, so a null for either throws. triggerOnBack is set to
		// RETURN_HOME only when returnHome is true and is left absent otherwise.
		if(returnHome) {
    		extras.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);
        } 
		
		extras.putBoolean("showReqAsDefault", showReqAsDefault);
		
        controller.parent.launchActivityWithExtras(SearchContactsActivity.class, eids, 0, extras);
	}
}
