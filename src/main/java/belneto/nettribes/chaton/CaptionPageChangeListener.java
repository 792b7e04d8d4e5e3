package belneto.nettribes.chaton;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
		owner.saveCaptions();
		View focused = owner.activity.getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) owner.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
