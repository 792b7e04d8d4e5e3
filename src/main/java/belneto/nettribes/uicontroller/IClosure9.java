/*
 * Copies the current gallery selection into the pending items, then launches AddPlaylistPostSelect
 * with two fixed config flags, 0 as the third argument, and the tribe ID in its bundle.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.picturetribe.AddPlaylistPostSelect;
import belneto.nettribes.i.MutableSelection;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure9 implements Action1<String>
{
	final OutsideTribeHandler outer;

	IClosure9(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final String tribeId) {
		final MutableSelection h = outer.uiController.getContentSourceView();
		// The raw MutableSelection type means the selected items are passed back unchecked.
		h.setPendingItems(h.getSelectedItems());
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(1001));
		configFlags.add(Integer.valueOf(1004));
		final Bundle extraInfo = new Bundle();
		// Only the tribe ID is sent; unlike the PlaylistPostSelect launches, no failedTribe flag
		// is set.
		extraInfo.putString("tribeID", tribeId);
		outer.uiController.launchActivityWithExtras(AddPlaylistPostSelect.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
