package belneto.nettribes.imageUtils;

public interface ImageLifecycleListener {
	/**
	 * showLandscape is called for a landscape picture and showPortrait for a portrait one.
	 */
	public void showLandscape();
	public void showPortrait();

}
