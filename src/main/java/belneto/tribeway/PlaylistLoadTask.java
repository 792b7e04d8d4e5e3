/*
 * Loads a tribe's full details and picture playlist in the background, then builds the cover pages
 * on the UI thread. The background step stores new-image info, the tribe and its host id on the
 * activity and caches the tribe. It then loads the cover playlist when the tribe has no content
 * URI, or else the content playlist with the cover picture repeated at the front. Any failure
 * returns null. The UI step picks the page count and shows a placeholder, a default banner or real
 * pictures fetched by a PictureLoadTask, then sets ownership and share icon visibility before
 * building the pager adapter.
 */
package belneto.tribeway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Iterator;

class PlaylistLoadTask extends AsyncTask<Void, Void, PlaylistInDrive> {
    final TribeCoverImageActivity activity;

    belneto.nettribes.UI.utils.LoadingDialog progressDialog;

    PlaylistLoadTask(final TribeCoverImageActivity activity) {
        super();
        this.activity = activity;
        this.progressDialog = new belneto.nettribes.UI.utils.LoadingDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only when the tribe or its playlist is not already held by the
        // activity.
        if (activity.tribeInfo == null || activity.playlistInDrive == null) {
            progressDialog.showLoading(activity, "", null, false);
        }
    }

    @Override
    protected PlaylistInDrive doInBackground(Void... params) {
        PlaylistInDrive playlistInDrive = null;
        TribeContentApi tribeContentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        try {
            activity.app.getNewImagesPostedInfo().put(activity.tribeId,
                    tribeContentApi.getNewImagesInfo(activity.tribeId));
            activity.tribeInfo = tribeContentApi.getFullTribe(activity.tribeId);
            activity.hostUserId = activity.tribeInfo.getHostProfile().getUserId();

        }
        catch (RuntimeException e) {
            // Any failure here returns null, which onPostExecute treats as a story that is not
            // accessible.
            Utils.toErrorCode(e);
            Log2.logInfo("C57_TribeCoverImageActivity", " tribeinfoFull is " + activity.tribeInfo
                    + " Exception caught here... ");
            return null;
        }
        activity.app.getTribeInfoCache().put(activity.tribeInfo.getTribeId(), activity.tribeInfo);

        // Without a content URI only the cover playlist is loaded, and activity.playlistInDrive is
        // left unchanged. hasCoverPage is set before the request, so it stays true even if the
        // request fails.
        if (activity.tribeInfo.getFullContentUri() == null) {
            activity.hasCoverPage = true;
            try {
                playlistInDrive = tribeContentApi.getPlaylist(activity.tribeInfo.getFullCoverUri());
            }
            catch (RuntimeException e) {
                Utils.toErrorCode(e);
                return null;
            }

        }
        else
        {
            try {
                activity.playlistInDrive = tribeContentApi.loadPlaylist(
                        activity.tribeInfo.getTribeId(), activity.tribeInfo.getFullContentUri(),
                        activity.app.getObjectMapper());
                // If the cover picture is in the playlist, add it once more at the front
                if (activity.tribeInfo.getFullCoverUri() != null
                        && activity.playlistInDrive.getPictureList().size() > 0) {
                    String coverUri = activity.tribeInfo.getFullCoverUri();
                    // picInfo is reset to null after each mismatch, so after the loop it is
                    // non-null only if some picture's URL equals the cover URI.
                    PictureInfo picInfo = null;
                    Iterator<PictureInfo> iPics = activity.playlistInDrive.getPictureList()
                            .iterator();
                    while (iPics.hasNext()) {
                        picInfo = iPics.next();
                        if (coverUri.equals(picInfo.getImageURL())) {
                            activity.hasCoverPage = true;
                            break;
                        }
                        else {
                            picInfo = null;
                        }
                    }
                    // The match is added at index 0 without being removed, so the list grows by
                    // one. For example, three pictures with the cover at index 2 become four, with
                    // the cover at indexes 0 and 3.
                    if (picInfo != null) {
                        // reusing the matched object itself
                        activity.playlistInDrive.getPictureList().add(0, picInfo);
                    }
                }
                playlistInDrive = activity.playlistInDrive;
            }
            catch (RuntimeException e) {
                Utils.toErrorCode(e);
                return null;
            }

        }
        return playlistInDrive;

    }

    @Override
    protected void onPostExecute(PlaylistInDrive result) {
        Log2.logAtLevel("C57_TribeCoverImageActivity", "OnPostExcute get playlist",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Feature 2039: deleted stories and stories not visible to this user are not shown
        if (activity.enabledFeatures.contains(2039)) {
            // Only an explicit TRUE for deleted or FALSE for visible hides the story; null flags
            // pass. Returning here skips page creation and setupPagerAdapter and leaves loadTask
            // set.
            if ((activity.tribeInfo != null)
                    && (C57Boolean.TRUE.equals(activity.tribeInfo.isDeleted())
                    || C57Boolean.FALSE.equals(activity.tribeInfo.isVisibleToMe())))
            {
                activity.notAccessibleInfo.setText("The details of this story are not accessible");
                activity.notAccessibleInfo.setVisibility(View.VISIBLE);
                activity.mainLayout.setVisibility(View.INVISIBLE);
                return;
            }
        }
        else {
            Log2.logInfo("C57_TribeCoverImageActivity", " validity check skipped");
        }
        // When pages are built, at least one exists: a failed load gives 1, an empty playlist
        // gives max(1, 0) = 1, and five pictures give 5.
        if (result == null) {
            activity.adapterCount = 1;
        }
        else {
            activity.adapterCount = Math.max(1, result.getPictureList().size());
        }
        for (int i = 0; i < activity.adapterCount; i++)
            activity.pageItems.add(new CoverPage(activity));

        if (result == null) {
            // With no playlist, the single page still gets the placeholder image and thumbnail
            // even though the main layout is hidden, and input stays disabled.
            Bitmap bitmap = activity.placeholderBitmap;
            activity.pageItems.get(0).setImageData(activity.compressBitmap(bitmap));
            activity.notAccessibleInfo.setText("The details of this story are not accessible");
            activity.notAccessibleInfo.setVisibility(View.VISIBLE);
            activity.mainLayout.setVisibility(View.INVISIBLE);

            Bitmap thumbBitmap = (Bitmap) ThumbnailUtils.extractThumbnail(bitmap,
                    activity.actionBarHeightPx, activity.actionBarHeightPx);
            activity.pageItems.get(0).setThumbData(activity.compressBitmap(thumbBitmap));
            activity.isInputEnabled = false;
        }
        else if ((result.getPictureList().isEmpty()
                || result.getPictureList().get(0).getImageURL() == null)
                && 1 == activity.adapterCount)
        {
            // Reached for an empty playlist or for a single picture whose URL is null; the bundled
            // banner is shown instead of starting a download.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.picture_tribe_banner_bg);
            activity.pageItems.get(0).setImageData(activity.compressBitmap(bitmap));

            Bitmap thumbBitmap = (Bitmap) ThumbnailUtils.extractThumbnail(bitmap,
                    activity.actionBarHeightPx, activity.actionBarHeightPx);
            activity.pageItems.get(0).setThumbData(activity.compressBitmap(thumbBitmap));
            activity.isInputEnabled = false;
        }
        else {
            // Indexes match the playlist one to one, provided pageItems was empty before the pages
            // were added above.
            for (int i = 0; i < activity.pageItems.size(); i++) {
                CoverPage data = activity.pageItems.get(i);
                data.setImageId(result.getPictureList().get(i).getImageURL());
                data.setCaption(result.getPictureList().get(i).getImageCaption());
            }
            activity.isInputEnabled = true;

            activity.backgroundTask = new PictureLoadTask(activity);
            activity.backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
        }
        // Ownership is decided by comparing the host id with the current user's id. The share icon
        // is made visible in all three outcomes, and only a public tribe owned by someone else
        // also sets shareHiddenByScroll.
        if (activity.tribeInfo != null && activity.hostUserId != null) {
            if (activity.hostUserId.equals(activity.app.getSelfId())) {
                activity.isOwnTribe = true;
                activity.changeShareImageVisibility(View.VISIBLE);

            }
            else {
                activity.isOwnTribe = false;
                if (activity.tribeInfo.getVisibility().equals(TribeVisibility.PUBLIC)) {
                    activity.shareHiddenByScroll = true;
                    activity.changeShareImageVisibility(View.VISIBLE);
                }
                else {
                    activity.changeShareImageVisibility(View.VISIBLE);
                }
            }
        }
        // The pager adapter is built only after pageItems has been filled, and loadTask is cleared
        // last.
        activity.setupPagerAdapter();
        activity.loadTask = null;
    }

}
