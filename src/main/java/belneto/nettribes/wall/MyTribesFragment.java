/*
 * Lists the tribes of the user whose id the host activity returns from getTrailUserId, with the
 * toggle layout hidden and no further pages reported. As tribes are added, picture, selfie and
 * live tribes clear the help overlay flag in shared preferences.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.Pager;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.prefs.SharedPrefManager;

public class MyTribesFragment<T extends Activity & LikeView & TribeIdProvider> extends TribeTrails<T> {

    private int playlistPostCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistPostCount = 0;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval = super.onCreateView(inflater, container, savedInstanceState);
        toggleLayout.setVisibility(View.GONE);
        return retval;

    }
    @Override
    public Pager<TribeInfoStd> createTribeSource() {
        // The API client is created lazily from the app and its session manager, so getInstance
        // below returns an initialised holder.
        if(ApiClientHolder.getInstance() == null) {
            ApiClientHolder.init(app, app.getSessionManager());
        }
        // The cast holds for any T, because its bound includes TribeIdProvider.
        return ApiClientHolder.getInstance().getApi().getTrailApi().getTrail(((TribeIdProvider) activity).getTrailUserId());
    }


    @Override
    protected boolean hasMoreTribes() {
        return false;
    }

    @Override
    public void onTribeAdded(TribeInfoStd tribe) {
        if(tribe.getTribeType() == TribeType.PLAYLIST_POST) {
            playlistPostCount = 1;
            if(playlistPostCount > 10 ){
                SharedPrefManager.disableOverlay(app);
                Log2.logDebug("C57LOGModule10UI_TribeTrails", "clearHelpOverlayFlag");
            }
        }
        // Each of these three types calls disableOverlay on every add, so the first such tribe
        // clears the flag and later ones clear it again.
        if(tribe.getTribeType() == TribeType.PICTURE || tribe.getTribeType() == TribeType.SELFIE || tribe.getTribeType() == TribeType.LIVE) {
            SharedPrefManager.disableOverlay(app);
            Log2.logDebug("C57LOGModule10UI_TribeTrails", "clearHelpOverlayFlag");
        }
    }
}
