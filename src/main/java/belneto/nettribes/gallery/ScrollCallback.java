package belneto.nettribes.gallery;

/**
 * Callbacks for showing and hiding the tabs
 */
public interface ScrollCallback {

	/**
	 * Called when the tabs are shown; neither callback receives an argument describing the tabs.
	 */
	public void onTabShown();

	public void onTabHidden();
}
