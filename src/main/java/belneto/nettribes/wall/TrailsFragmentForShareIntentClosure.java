package belneto.nettribes.wall;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.picturetribe.UpdatePlaylistInfoTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Click on a tribe of the share-intent list: the shared images are added to that tribe. The
 * clicked view's tag holds the TribeInfoStd set in bindTribeView.
 */
class TrailsFragmentForShareIntentClosure implements View.OnClickListener {
    final TrailsFragmentForShareIntent<?> fragment;

    TrailsFragmentForShareIntentClosure(TrailsFragmentForShareIntent<?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a TribeInfoStd; a view without one throws here.
        TribeInfoStd tribe = (TribeInfoStd) v.getTag();
        String tribeId = tribe.getTribeId();

        // Loaded before reading the selection, so the selected items reflect the gallery.
        fragment.loadGalleryForShare();
        // Copied, so later selection changes do not alter the list being uploaded.
        List<GalleryImage> images = new ArrayList<GalleryImage>(fragment.galleryStore.getSelectedItems());

        new UpdatePlaylistInfoTask(tribeId, new TrailsFragmentForShareIntentClosure1x1(this, tribeId),
                images, null, fragment.getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
