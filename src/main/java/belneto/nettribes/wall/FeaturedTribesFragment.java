/*
 * A TribeTrails list whose tribes come from the trail API's getTrailSettings pager, with no
 * further pages reported and the second action icon hidden on each row.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.Pager;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.contentprovider.ApiClientHolder;

public class FeaturedTribesFragment<T extends Activity & LikeView & TribeIdProvider> extends TribeTrails<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Pager<TribeInfoStd> createTribeSource() {
        // The API client is created on first use from the app and its session manager, so the
        // getInstance call below does not return null.
        if(ApiClientHolder.getInstance() == null) {
            ApiClientHolder.init(app, app.getSessionManager());
        }
        return ApiClientHolder.getInstance().getApi().getTrailApi().getTrailSettings();
    }

    @Override
    protected boolean hasMoreTribes() {
        return false;
    }

    @Override
    protected void bindTribeView(TribeViewHolder holder, TribeInfoStd tribe) {
        super.bindTribeView(holder, tribe);
        holder.actionIcon2.setVisibility(View.GONE);
    }
}
