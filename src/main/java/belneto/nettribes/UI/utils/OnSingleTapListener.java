/*
 * Callback that is told which view received a single tap.
 */
package belneto.nettribes.UI.utils;

import android.view.View;

public interface OnSingleTapListener {
	
	void onSingleTap(View view);

}
