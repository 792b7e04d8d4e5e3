/*
 * Media-scan completion callback that tells the activity its selection changed once a scan
 * finishes. The path and URI arguments are not used.
 */
package belneto.nettribes.livetribe;

import android.media.MediaScannerConnection;
import android.net.Uri;

class LiveHostActivityClosure17 implements MediaScannerConnection.OnScanCompletedListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure17(LiveHostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        activity.onSelectionChanged();
							}
	
}
