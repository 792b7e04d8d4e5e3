/*
 * Shows another user's trail, chosen by the host activity's getTrailUserId, and reloads it
 * whenever the user returns to the fragment. onCreateView marks the fragment as just created so
 * that the first onResume skips the reload. Later resumes call clearTribes and start a
 * FetchTribesTask when none is held.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.Pager;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

public class OtherUsersTribesFragment<T extends Activity & LikeView & TribeIdProvider> extends TribeTrails<T> {
    boolean justCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before super.onCreateView, so a freshly created view gets one resume
        // without a refetch.
        justCreated = true;
        View retval = super.onCreateView(inflater, container, savedInstanceState);
        toggleLayout.setVisibility(View.GONE);
        return retval;

    }

    @Override
    public void onResume() {
        if (justCreated) {
            Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "onresume is called after oncreate, so no need to fetch tribes ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            justCreated = false;
        } else
        {
            // Example: the user opens the fragment, goes to another screen and comes back. The
            // second onResume finds justCreated false, calls clearTribes and fetches again from
            // nextCursor.
            clearTribes();
            Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "need to fetch other users tribes ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // No new task is started while loadTask is still set.
            if (loadTask == null) {
                loadTask = new FetchTribesTask(this, true, nextCursor, false);
                loadTask.execute();

            }
        }
        super.onResume();
    }

    @Override
    public Pager<TribeInfoStd> createTribeSource() {
        Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "entered OtherUsersTribe getLFInterface" + ((TribeIdProvider) activity).getTrailUserId(),LogLevel.APP_LOG_LEVEL_DEBUG_2);
        // There is no null check on ApiClientHolder here, so it must already be initialised when
        // this method runs.
        return ApiClientHolder.getInstance().getApi().getTrailApi().getTrail(((TribeIdProvider) activity).getTrailUserId());
    }

    @Override
    protected boolean hasMoreTribes() {
        return false;
    }

    @Override
    protected void bindTribeView(TribeViewHolder holder, TribeInfoStd tribe) {
        holder.thumbnail5.setVisibility(View.INVISIBLE);

    }
}
