package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.picturetribe.AddPlaylistPostSelect;
import belneto.nettribes.i.MutableSelection;

import java.util.ArrayList;

import statemachine.engine.core.actions.ParamAction;

/**
 * Opens the screen for adding to an existing playlist, after moving the selected items to pending.
 */
class IClosure9 implements ParamAction<String>
{
	final OutsideTribeHandler outer;

	IClosure9(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final String tribeId) {
		final MutableSelection h = outer.uiController.getSelection();
		h.setPendingItems(h.getSelectedItems());
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(1001));
		configFlags.add(Integer.valueOf(1004));
		final Bundle extraInfo = new Bundle();
		// Only the tribe ID is passed; there is no failed-tribe flag, unlike the other playlist
		// screens.
		extraInfo.putString("tribeID", tribeId);
		outer.uiController.launchActivity(AddPlaylistPostSelect.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
