/*
 * Downloads each playlist picture in order and fills the activity's pageItems entry at the same
 * index with compressed image and thumbnail data. After each picture it passes that index to the
 * UI thread, which starts a ThumbnailLoadTask for it. A download or decode failure falls back to
 * the activity's placeholder bitmap and marks the page unavailable. pageItems must already hold an
 * entry for every picture, because entries are read by index. Cancelling the task stops the loop
 * before the next picture and skips pending progress updates; on completion
 * activity.backgroundTask is cleared.
 */
package belneto.tribeway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

class PictureLoadTask extends AsyncTask<PlaylistInDrive, Integer, Void> {
    final TribeCoverImageActivity activity;

    PictureLoadTask(final TribeCoverImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(PlaylistInDrive... params) {
        PlaylistInDrive result = params[0];
        TribeContentApi tribeContentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();

        Bitmap bitmap = null;
        // Index of the page being filled; it advances once per picture, when progress is
        // published.
        int index = 0;
        byte[] resultimg = null;
        for (PictureInfo info : result.getPictureList()) {
            if (isCancelled()) {
                Log2.logDebug("C57_TribeCoverImageActivity", "Async task was stopped ,so exiting");
                break;
            }
            // Each page starts as available and is flagged unavailable by every failure path
            // below.
            activity.pageItems.get(index).setUnavailable(false);
            try {
                resultimg = tribeContentApi.loadTribeFile(activity.tribeInfo.getTribeId(),
                        info.getImageURL());
            }
            catch (RuntimeException e1) {
                e1.printStackTrace();
                resultimg = null;
            }
            if (resultimg == null) {
                bitmap = activity.placeholderBitmap;
                activity.pageItems.get(index).setUnavailable(true);
            }
            else {
                try {
                    bitmap = BitmapFactory.decodeByteArray(resultimg, 0, resultimg.length);
                    // keep the exif data of this picture
                    activity.exifInfos.add(activity.decodeExifFromBytes(resultimg, index));
                    Log2.logInfo("C57_TribeCoverImageActivity",
                            "Location exploration : adding to exif info at position : " + index);
                    // For bytes that do not decode, the cached media for that URL is removed, and
                    // the check below then substitutes the placeholder.
                    if (bitmap == null) {
                        Log2.logError("C57_TribeCoverImageActivity",
                                "Invalidating image cache info for url: " + info.getImageURL());
                        tribeContentApi.removeChatMedia(info.getImageURL());
                    }
                }
                catch (RuntimeException e) {
                    Log2.logDebug("C57_TribeCoverImageActivity", "Error in decoding bitmap!");
                    bitmap = activity.placeholderBitmap;
                    activity.pageItems.get(index).setUnavailable(true);
                    e.printStackTrace();
                }
            }

            // Handles a decode that returned null; the download-failure and exception paths have
            // already set the placeholder.
            if (bitmap == null) {
                bitmap = activity.placeholderBitmap;
                Log2.logError("C57_TribeCoverImageActivity", "Bitmap is null");
                activity.pageItems.get(index).setUnavailable(true);
            }
            activity.pageItems.get(index).setImageData(activity.compressBitmap(bitmap));
            activity.pageItems.get(index).setPosition(info.getSeqNum());

            Bitmap thumbBitmap = (Bitmap) ThumbnailUtils.extractThumbnail(bitmap,
                    activity.actionBarHeightPx, activity.actionBarHeightPx);
            activity.pageItems.get(index).setThumbData(activity.compressBitmap(thumbBitmap));

            // The post-increment publishes the current index, for example 0 for the first picture,
            // and then moves on to the next page.
            publishProgress(index++);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... pos) {
        if (isCancelled()) {
            Log2.logDebug("C57_TribeCoverImageActivity", "Async task was stopped ,so exiting");
            return;
        }
        int index = pos[0];
        Log2.logInfo("C57_TribeCoverImageActivity", "pos = " + index + " link"
                + activity.pageItems.get(index).getPhotoView());
        ThumbnailLoadTask thumbtask = new ThumbnailLoadTask(activity,
                activity.pageItems.get(index), index);
        thumbtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onPostExecute(Void result) {
        activity.backgroundTask = null;
    }
}
