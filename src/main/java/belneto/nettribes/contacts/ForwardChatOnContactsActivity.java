/*
 * Builds the forward screen once a session is valid. It reads the feature list and the back-press
 * trigger from the intent, styles the action bar, and binds the adapter from createPagerAdapter to
 * the pager and sliding tabs. The pages call back through the SearchStateListener and
 * ConversationCallback methods to read the feature flags, the app's readiness and a loading flag
 * that the activity only stores. Back, whether by key or by the home arrow, fires the trigger
 * first and then closes the screen.
 */
package belneto.nettribes.contacts;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.chaton.ConversationCallback;
import belneto.nettribes.contacts.contactsearch.SearchStateListener;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

/**
 * Forward screen: the messages in the chat service's message selector go to a conversation
 * picked on the "TRIBES" page (conversation list) or to a contact picked on the "CONTACTS" page.
 * The pages read the "configFlags" extra through getSelectedIndices().
 */
public class ForwardChatOnContactsActivity extends BaseActivity implements SearchStateListener, ConversationCallback {

    /**
     * Starts false; the activity never acts on it and only hands it back from isLoading.
     */
    protected boolean active;
    ViewPager pager;
    SlidingTabLayout slidingTabs;
    ForwardPagerAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid session no views are created.
        if (!checkSession())
            return;
        setContentView(R.layout.activity_forward_chaton);
        contentView = findViewById(R.id.parent_layout);
        Bundle extras = getIntent().getExtras();
        // Without extras neither field is set here; the check below still gives enabledFeatures a
        // value.
        if (extras != null) {
            enabledFeatures = extras.getIntegerArrayList("configFlags");
            backPressHandler = (UiEvent) extras.getSerializable("triggerOnBack");
        }
        // Defaults to an empty list, so getSelectedIndices returns no flags rather than null when
        // the intent carries none.
        if (enabledFeatures == null) {
            enabledFeatures = new ArrayList<Integer>();
        }
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        setActionBarTitle("Forward");
        // This is an overridable hook: the default ignores extras, which a subclass can use to
        // build its own pages.
        tabsAdapter = createPagerAdapter(extras);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(tabsAdapter);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setViewPager(pager, actionBar);
        slidingTabs.setBackgroundColor(getResources().getColor(R.color.tabs_color));
    }

    protected ForwardPagerAdapter createPagerAdapter(Bundle extras) {
        return new ForwardPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // slidingTabs is null when onCreate returned early on a failed session check; otherwise
        // the tabs are rebound to the action bar as it stands after the change.
        if (slidingTabs != null) {
            slidingTabs.setViewPager(pager, getActionBar());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The trigger fires before super, which by default finishes the activity.
        if (backPressHandler != null) {
            app.getSessionManager().fireTrigger(backPressHandler);
        }
        super.onBackPressed();
    }

    @Override
    public ArrayList<Integer> getSelectedIndices() {
        return enabledFeatures;
    }

    @Override
    public boolean isReady() {
        return app.isReady();
    }

    @Override
    public boolean isLoading() {
        return active;
    }

    @Override
    public void setLoading(boolean active) {
        this.active = active;
    }
}
