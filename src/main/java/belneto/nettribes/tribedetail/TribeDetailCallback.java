package belneto.nettribes.tribedetail;

import jalvivan.c57server.api.model.TribeVisibility;

/**
 * Callback the tribe detail screen uses for visibility changes, the Custom option being chosen
 * and whether custom contacts are missing.
 */
public interface TribeDetailCallback {
	void onVisibilityChanged(TribeVisibility visibility);
	void onCustomSelected();
	boolean hasNoCustomContacts();
}
