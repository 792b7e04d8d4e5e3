/*
 * Action that launches HandleExternalShareChaton with three fixed config flags, a hasContacts flag
 * taken from its argument, and RETURN_HOME as the back trigger.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.chaton.HandleExternalShareChaton;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure44 implements Action1<Boolean>
{
	final OutsideTribeHandler outer;

	IClosure44(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final Boolean contactsNotEmpty) {
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(2005));
		configFlags.add(Integer.valueOf(2004));
		configFlags.add(Integer.valueOf(2046));
		final Bundle extraInfo = new Bundle();
		// The cast unboxes the Boolean, so a null argument throws NullPointerException here.
		extraInfo.putBoolean("hasContacts", (boolean)contactsNotEmpty);
		// UiEvent is an enum and so can be stored as a Serializable extra.
		extraInfo.putSerializable("triggerOnBack", UiEvent.RETURN_HOME);
		// The same flag list goes both into the bundle and to launchActivityWithExtras as a
		// separate argument.
		extraInfo.putIntegerArrayList("configFlags", configFlags);
		outer.uiController.launchActivityWithExtras(HandleExternalShareChaton.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
