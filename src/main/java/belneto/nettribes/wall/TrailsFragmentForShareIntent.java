/*
 * A MyTribesFragment variant for sharing gallery pictures into tribes. Rows are reduced to the
 * fourth thumbnail and the first action icon, both wired to one shared
 * TrailsFragmentForShareIntentClosure listener, and the toggle layout is shown. openInteraction
 * moves the picture source's selection into the session's content source view, then starts
 * AddPlaylistTask with a PostPlaylistCallback.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.picturetribe.AddPlaylistTask;

import java.util.List;

public class TrailsFragmentForShareIntent<T extends Activity & LikeView & TribeIdProvider> extends MyTribesFragment<T> {
    /**
     * This field is set only by loadGalleryForShare and holds the session manager's content source
     * view.
     */
    MutableSelection<GalleryImage> galleryStore;

    private final View.OnClickListener shareClickListener2 = new TrailsFragmentForShareIntentClosure(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval = super.onCreateView(inflater, container, savedInstanceState);
        toggleLayout.setVisibility(View.VISIBLE);
        return retval;
    }

    @Override
    protected void bindTribeView(TribeViewHolder holder, TribeInfoStd tribe) {

        holder.thumbnail5.setVisibility(View.GONE);
        holder.thumbnail3.setVisibility(View.GONE);
        holder.thumbnail2.setVisibility(View.GONE);
        holder.thumbnail1.setVisibility(View.GONE);
        holder.descriptionText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.actionIcon3.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);

        holder.timeText.setOnClickListener(null);
        holder.actionIcon1.setOnClickListener(shareClickListener2);

        holder.thumbnail4.setTag(tribe);
        holder.avatar.setOnClickListener(null);
        holder.nameText.setOnClickListener(null);
        holder.thumbnail4.setOnClickListener(shareClickListener2);

    }

    @Override
    public void openInteraction(boolean fromUserInteraction) {
        // The hand-off finishes before AddPlaylistTask is created, so the selection is already in
        // the content source view when the task starts.
        loadGalleryForShare();

        startPlaylistShare();
    }

    final void loadGalleryForShare() {
        galleryStore = app.getSessionManager().getContentSourceView();

        // The items are read and passed to the store before clearAll is called on the picture
        // source.
        List<GalleryImage> items = app.getSessionManager().getPictureSource().getSelectedItems();
        galleryStore.setSelectedItems(items);
        app.getSessionManager().getPictureSource().clearAll();
    }

    private void startPlaylistShare() {
        PostPlaylistCallback postPlaylistCallback = new PostPlaylistCallback(this);
        // getActivity() returns null once the fragment is detached, so openInteraction must run
        // while the fragment is attached.
        new AddPlaylistTask(getActivity(), postPlaylistCallback, app)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
