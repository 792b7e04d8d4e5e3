/*
 * A share-mode trail list for AddPostsActivity in which each row is stripped down to its fourth
 * thumbnail, and tapping that thumbnail hands the tribe id to the host activity. bindTribeView
 * tags the thumbnail with its tribe, TribeClickListener reads the tag back, and shareTribe passes
 * the id to the StringCallback captured in onAttach, skipping tribes that are still uploading.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.c57server.api.model.TribeState;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.chaton.AddPostsActivity;
import belneto.nettribes.chaton.PublicPostsFragment;
import belneto.nettribes.chaton.StringCallback;

import java.util.logging.Level;

public class MyTrailsFragmentForwardPost extends TrailsFragmentForShareIntent<AddPostsActivity> {

    private static final ChatLogger logger = ChatLogger.create(PublicPostsFragment.class.getSimpleName(), Level.FINE);

    private Activity activity5;
    private StringCallback callbacks;

    private final View.OnClickListener tribeClickListener = new TribeClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval = super.onCreateView(inflater, container, savedInstanceState);
        // MyTribesFragment hides this layout and TrailsFragmentForShareIntent shows it again, so
        // the three overrides run GONE, VISIBLE, then GONE.
        toggleLayout.setVisibility(View.GONE);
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
        holder.actionIcon1.setVisibility(View.GONE);

        // One listener instance serves every row, so the tag is how TribeClickListener finds which
        // tribe was tapped.
        holder.thumbnail4.setTag(tribe);
        holder.avatar.setOnClickListener(null);
        holder.nameText.setOnClickListener(null);
        holder.thumbnail4.setOnClickListener(tribeClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity5 = activity;
        // If the cast fails, a ClassCastException naming the activity is thrown, so a host without
        // StringCallback fails at attach time rather than on the first tap.
        try {
            callbacks = (StringCallback) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity5.toString() + " must implement PublicPostsFragmentCallbacks");
        }
    }


    final void shareTribe(TribeInfoStd tribe){
        String tribeId = tribe.getTribeId();
        // A tribe in UPLOADING state is only logged, and nothing reaches the callback.
        if (TribeState.UPLOADING == tribe.getTribeState()) {
            logger.warn("Selected tribe with id: " + tribeId + " is in state of uploading. Cannot go ahead with share");
        } else {
            logger.info("Selected tribe id: " + tribeId);
            callbacks.onStringReceived(tribeId);
        }    }
}
