package belneto.nettribes.UI.utils;

import android.view.View;

public interface IndicatorClickListener {
	/**
	 * Receives a view once it is ready.
	 */
	public void onViewReady(View view);
}
