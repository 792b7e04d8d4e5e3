package belneto.nettribes.UI.utils;

import android.view.View;

/**
 * Notified after addScrapView or scrapActiveViews pools a view for reuse.
 */
public interface ViewRecycledListener {


    /**
     * Called when a view of the list is no longer displayed and has been put
     * aside for reuse.
     *
     * @param view The view added to the ViewRecycler for reuse
     */
    void onViewRecycled(View view);
}
