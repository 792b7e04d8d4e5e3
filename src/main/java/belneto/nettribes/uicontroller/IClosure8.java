/*
 * Reopens playlist post selection for a saved post that failed. After copying the gallery
 * selection into the pending items, it launches PlaylistPostSelect. The bundle carries the post's
 * playlist ID, recipients, note and type from PlaylistPostData, with failedTribe set to true.
 */
package belneto.nettribes.uicontroller;

import android.os.Bundle;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.picturetribe.PlaylistPostSelect;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.failure.PlaylistPostData;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure8 implements Action1<PlaylistPostData>
{
	final OutsideTribeHandler outer;

	IClosure8(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final PlaylistPostData postData) {
		final MutableSelection<GalleryImage> h = outer.uiController.getContentSourceView();
		h.setPendingItems(h.getSelectedItems());
		final ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(Integer.valueOf(1001));
		configFlags.add(Integer.valueOf(1004));
		final Bundle extraInfo = new Bundle();
		// The array is sized from the recipient list, so toArray fills it in place; for example,
		// three recipients give a three-element visibilityList. A null recipient list throws here.
		final String[] shareWithList = new String[postData.getRecipients().size()];
		final String[] visibilityList = postData.getRecipients().toArray(shareWithList);
		extraInfo.putString("tribeID", postData.getPlaylistId());
		extraInfo.putStringArray("visibilityList", visibilityList);
		// The note travels under the tribeTitle key and the tribe type under tribeDesc, so the
		// screen must read them by those keys.
		extraInfo.putString("tribeTitle", postData.getNote());
		extraInfo.putString("tribeDesc", postData.getTribeType());
		// True marks this launch as a retry of a failed post, as opposed to the false sent for new
		// posts.
		extraInfo.putBoolean("failedTribe", true);
		outer.uiController.launchActivityWithExtras(PlaylistPostSelect.class, 
							 configFlags, 
							 0, 
							 extraInfo);
	}
}
