/*
 * Shows the user's trails as a list to pick one for sharing. It reuses the TribeTrails list but
 * hides most parts of each row, so that only the fourth thumbnail selects an item. The picked
 * tribe id is reported to the host activity through StringCallback, which is why onAttach has to
 * have run before any click. Data comes from the trail cache of the shared API client, and paging
 * is switched off.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.c57server.api.model.TribeState;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.Pager;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.wall.TribeTrails;
import belneto.nettribes.wall.TribeViewHolder;

import java.util.logging.Level;

public class PublicPostsFragment extends TribeTrails<AddPostsActivity> {
    private static final ChatLogger log = ChatLogger.create(PublicPostsFragment.class.getSimpleName(), Level.FINE);

    private StringCallback callbacks;
    private Activity activity2;

    /**
     * Rows carry their TribeInfoStd in the clicked view's tag, and this listener reads it back
     * from there.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TribeInfoStd item = (TribeInfoStd) v.getTag();
            onTribeSelected(item);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity2 = activity;
        try {
            // The host activity must implement StringCallback; if it does not, the cast fails and
            // onAttach throws a ClassCastException that names the activity.
            callbacks = (StringCallback) activity;
        } catch (final Exception e) {
            throw new ClassCastException(activity.toString() + " must implement PublicPostsFragmentCallbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the inherited layout toggle and loads the list as soon as the view exists.
        toggleLayout.setVisibility(View.GONE);
        reloadTribes();
        return view;
    }


    @Override
    protected Pager<TribeInfoStd> createTribeSource() {

        // Sets up the shared API client on first use, from the application and its session
        // manager, so getInstance below is not null.
        if(ApiClientHolder.getInstance() == null)
            ApiClientHolder.init(app, app.getSessionManager());

        return ApiClientHolder.getInstance().getApi().getTrailApi().getTrailCache();
    }

    @Override
    protected boolean hasMoreTribes() {
        // Always reports no more tribes, so only what the cache already holds is listed.
        return false;
    }

    @Override
    protected void bindTribeView(TribeViewHolder holder, TribeInfoStd tribe) {
        super.bindTribeView(holder, tribe);

        holder.typeIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.descriptionText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.thumbnail1.setVisibility(View.GONE);
        holder.thumbnail2.setVisibility(View.GONE);
        holder.thumbnail3.setVisibility(View.GONE);
        holder.thumbnail5.setVisibility(View.GONE);
        holder.actionIcon1.setVisibility(View.GONE);
        holder.actionIcon3.setVisibility(View.GONE);

        log.info("enhance of public post fragment");
        // Only the fourth thumbnail gets the selection listener; avatar, name and time are marked
        // not clickable.
        holder.thumbnail4.setOnClickListener(itemClickListener);
        holder.avatar.setClickable(false);
        holder.nameText.setClickable(false);
        holder.timeText.setClickable(false);
    }

    final void onTribeSelected(TribeInfoStd item) {
        final String tribeId = item.getTribeId();

        // A tribe that is still uploading is refused with a warning; any other state sends its id
        // to the host's onStringReceived.
        if (TribeState.UPLOADING == item.getTribeState()) {
            log.warn("Selected tribe with id: " + tribeId + " is in state of uploading. Cannot go ahead with share");
        } else {
            // share this tribe
            log.info("Selected tribe id: " + tribeId);
            callbacks.onStringReceived(tribeId);
        }
    }
}
