package belneto.nettribes.UI.utils;

import android.view.View;

public interface IndicatorClickListener {
	/**
	 * Receives the view that was clicked.
	 */
	public void onViewClicked(View view);
}
