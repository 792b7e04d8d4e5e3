/*
 * Opens playlist post selection for a new post. It copies the current gallery selection into the
 * pending items, then launches PlaylistPostSelect with two fixed config flags, the tribe ID, and
 * failedTribe set to false.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.picturetribe.PlaylistPostSelect;
import belneto.nettribes.i.MutableSelection;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure7 implements Action1<String>
{
	final OutsideTribeHandler outer;

	IClosure7(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final String tribeId) {
		final MutableSelection<GalleryImage> h = outer.uiController.getContentSourceView();
		// Pending items are set before the launch, so they are already in place when the activity
		// starts.
		h.setPendingItems(h.getSelectedItems());
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(1001));
		configFlags.add(Integer.valueOf(1004));
		final Bundle extraInfo = new Bundle();
		extraInfo.putString("tribeID", tribeId);
		// False here, whereas the failed-post action sends true along with the saved post data.
		extraInfo.putBoolean("failedTribe", false);
		outer.uiController.launchActivityWithExtras(PlaylistPostSelect.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
