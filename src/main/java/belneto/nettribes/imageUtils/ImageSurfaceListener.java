/*
 * Callback for surface changes with a pixel format, and for orientation changes in degrees.
 */
package belneto.nettribes.imageUtils;

import android.view.Surface;

public interface ImageSurfaceListener {
	public void onSurfaceChanged(Surface surface, int format);
	public void onOrientationChanged(int orientationDegrees);
}
