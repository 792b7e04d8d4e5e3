package belneto.nettribes.chaton;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import belneto.tribeway.ImageItem;

import java.util.List;

/**
 * Keeps the captions of the pages when the user swipes to another page, and closes the keyboard
 * of the page left behind.
 */
class CaptionPageChangeListener implements ViewPager.OnPageChangeListener {

	final ChatOnCaptionsFragment owner;

	CaptionPageChangeListener(ChatOnCaptionsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		List<View> pages = owner.getChildViews();
		for (int idx = 0; idx < pages.size(); idx++) {
			View page = pages.get(idx);
			ImageItem holder = (page != null) ? (ImageItem) page.getTag() : null;
			if (holder != null) {
				CaptionViewHolder3 h = (CaptionViewHolder3) holder;
				owner.saveCaption(h);
				if (h.position != position && h.editText != null) {
					InputMethodManager imm = (InputMethodManager) owner.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(h.editText.getWindowToken(), 0);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
