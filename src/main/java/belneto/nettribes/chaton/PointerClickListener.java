/*
 * Click handler for the pointer control in the full media view. If the fragment's current page
 * view carries a holder in its tag, it clicks that holder's pointer button. It then toggles the
 * fragment's pointer state and logs a TwChatonPointerSelected analytics event with source
 * FullImage.
 */
package belneto.nettribes.chaton;

import android.view.View;

import belneto.tribeway.ImageItem;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class PointerClickListener implements View.OnClickListener {
	
	final ChatOnMediaFullViewFragment fragment;
	
	PointerClickListener(ChatOnMediaFullViewFragment outer) {
		this.fragment = outer;
	}

	@Override
	public void onClick(View v) {
		belneto.nettribes.logging.Log2.logError("ChatOnMediaFullViewFragment", "pointer clicked called");
		ImageItem pointerH =null;
		View pointerView = fragment.getCurrentView();
		if(pointerView != null) {
			pointerH = (ImageItem)pointerView.getTag();
		}
		
		// The tag is cast to PointerFragmentHolder, so a tagged page must carry that holder type.
		if(pointerH != null) {
			((PointerFragmentHolder)pointerH).pointerButton.performClick();
		}
		
		// The toggle runs even when no current view or tag was found.
		fragment.togglePointer();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Source", "FullImage");
		FlurryUtils.logFlurryEvent("TwChatonPointerSelected", params);
	}
}
