/*
 * Reuses the parent's forward-to-contacts screen and swaps in a ShareIntentPagerAdapter through
 * createPagerAdapter. After the session check it titles the screen and hands the current picture
 * selection from the content source view to the picture source. Like updates and refreshView
 * reload only the trails fragment's list, and the tab strip is shown or hidden as the pages report
 * scrolling.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.wall.TribeIdProvider;

/**
 * Share screen for content sent to the app from another app (ACTION_SEND): with contacts
 * ("hasContacts") it offers the forward pages and a "POST" page, without contacts only "POST",
 * where the shared pictures become a story.
 */
public class ExternalShareActivity extends ForwardChatOnContactsActivity implements LikeView, TribeIdProvider, ScrollCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the session check fails, setup stops here and the title and picture hand-off are
        // skipped.
        if (!checkSession())
            return;
        setActionBarTitle("Share");
        // the pictures SignIn took from the share intent are queued for the POST page (TrailsFragmentForShareIntent)
        app.getSessionManager().getPictureSource().setSelectedItems(app.getSessionManager().getContentSourceView().getSelectedItems());
    }

    @Override
    protected ForwardPagerAdapter createPagerAdapter(Bundle extras) {
        // Unlike HandleExternalShareChaton, a missing extra or missing extras means no contacts,
        // which leaves only the POST page.
        boolean hasContacts = extras != null && extras.getBoolean("hasContacts");
        return new ShareIntentPagerAdapter(getSupportFragmentManager(), hasContacts);
    }

    @Override
    public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted,
            Integer boostCountResult, Integer numComments, String boostedByUserId, String boostedByUsername) {
        refreshView();
    }

    @Override
    public void refreshView() {
        ((ShareIntentPagerAdapter) tabsAdapter).getTrailsFragment().refreshList();
    }

    @Override
    public void onTabShown() {
        slidingTabs.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onTabHidden() {
        slidingTabs.setVisibility(android.view.View.GONE);
    }

    @Override
    public String getTrailUserId() {
        return app.getSelfId();
    }
}
