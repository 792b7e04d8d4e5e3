/*
 * Builds a tabbed share screen. onCreate reads the intent extras, adds any configFlags to
 * enabledFeatures, keeps the back event, and puts a ShareIntentPagerAdapter on the pager, with the
 * tab strip bound to it. The pages reach this activity through its callback interfaces: they read
 * the enabled features, show or hide the tab strip while scrolling, and ask whose tribes to list.
 * Like updates redraw the pages through the adapter.
 */
package belneto.nettribes.chaton;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.contacts.ShareIntentPagerAdapter;
import belneto.nettribes.custom.TempBaseActivity;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.wall.TribeIdProvider;

import java.util.ArrayList;

/**
 * Where content shared into the app (already in the chat message repository) is sent: to one of
 * the conversations, to a contact, or posted to a tribe. Extras: "hasContacts" (with no contacts
 * only posting is offered), "configFlags", "triggerOnBack".
 */
public class HandleExternalShareChaton extends TempBaseActivity implements ConversationCallback,
        ScrollCallback, LikeView, TribeIdProvider {

    private ShareIntentPagerAdapter adapter;
    private TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_external_share_chaton);
        Bundle extras = getIntent().getExtras();
        // configFlags is optional; when it is absent, enabledFeatures keeps whatever it already
        // held.
        ArrayList<Integer> configFlags = extras.getIntegerArrayList("configFlags");
        if (configFlags != null) {
            enabledFeatures.addAll(configFlags);
        }
        backHandler = (UiEvent) extras.getSerializable("triggerOnBack");
        // A missing extra defaults to true, so the contact pages are offered unless the caller
        // turns them off.
        boolean hasContacts = extras.getBoolean("hasContacts", true);

        ViewPager pager = (ViewPager) findViewById(R.id.share_view_pager);
        adapter = new ShareIntentPagerAdapter(getSupportFragmentManager(), hasContacts);
        pager.setAdapter(adapter);
        tabs = (TabLayout) findViewById(R.id.share_tabs);
        // Must come after setAdapter, because setupWithViewPager takes its tabs from the pager's
        // adapter.
        tabs.setupWithViewPager(pager);
        setTitle("Share");
    }

    @Override
    public ArrayList<Integer> getSelectedIndices() {
        // Returns the live list rather than a copy, so a caller that changes it changes
        // enabledFeatures.
        return enabledFeatures;
    }

    @Override
    public boolean isReady() {
        return app.isReady();
    }

    @Override
    public void onTabShown() {
        tabs.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onTabHidden() {
        tabs.setVisibility(android.view.View.GONE);
    }

    @Override
    public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted,
            Integer boostCountResult, Integer numComments, String boostedByUserId, String boostedByUsername) {
        // All the like and boost values are ignored; the pages are simply rebound.
        refreshView();
    }

    @Override
    public void refreshView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Tribes offered for posting are the user's own.
     */
    @Override
    public String getTrailUserId() {
        return app.getSelfId();
    }
}
