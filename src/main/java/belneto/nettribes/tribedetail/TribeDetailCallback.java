package belneto.nettribes.tribedetail;

import jalvivan.c57server.api.model.TribeVisibility;

/**
 * Callback the tribe detail screen uses for visibility changes, the Custom option being chosen and busy checks.
 */
public interface TribeDetailCallback {
	void onVisibilityChanged(TribeVisibility visibility);
	void onCustomSelected();
	boolean isBusy();
}
