package belneto.nettribes.imageUtils;

/**
 * Told the orientation of the picture the sharer is showing, once the engine reports it.
 */
public interface ImageDisplayOrientationListener {
	void onDisplayOrientationReceived(int orientation);
}
