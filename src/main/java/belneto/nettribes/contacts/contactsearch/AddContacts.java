/*
 * Sets up the add-friends screen once the session is valid. It keeps the intent's feature flags
 * when present, styles the action bar, and binds a four-tab pager whose adapter maps positions 0
 * to 3 to the suggest, search, Facebook and e-mail fragments. The home arrow goes through
 * onBackPressed. Activity results for one request code are passed to the Facebook wrapper before
 * the usual handling.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Add-friends screen: tabs for suggested people (AddContacts_Suggest), search by name
 * (AddContacts_Search), Facebook invites (AddContacts_FacebookFriends, which starts
 * InviteFriendsTask on this activity) and e-mail or coupon invites (AddContacts_email_fragment).
 */
public class AddContacts extends BaseActivity {

    ViewPager pager;
    SlidingTabLayout slidingTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSession())
            return;
        setContentView(R.layout.activity_add_contacts);
        contentView = findViewById(R.id.parent_layout);
        Bundle extras = getIntent().getExtras();
        // Both checks leave enabledFeatures as BaseActivity set it unless the intent actually
        // carries a list.
        if (extras != null && extras.getIntegerArrayList("configFlags") != null) {
            enabledFeatures = extras.getIntegerArrayList("configFlags");
        }
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        setActionBarTitle("Add friends");
        pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the fragment
        // manager doesn't already hold, so each tab's fragment is created once and then reused.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AddContacts_Suggest();
                    case 1:
                        return new AddContacts_Search();
                    case 2:
                        return new AddContacts_FacebookFriends();
                    // Position 3 lands here; getCount keeps positions within 0 to 3.
                    default:
                        return new AddContacts_email_fragment();
                }
            }

            @Override
            public int getCount() {
                // This must match the cases in getItem and getPageTitle; raising it without adding
                // new cases would repeat the e-mail tab.
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the order of getItem, and every position past 2 reads EMAIL.
                return (position == 0) ? "SUGGESTED" : (position == 1) ? "SEARCH" : (position == 2) ? "FACEBOOK" : "EMAIL";
            }
        });
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setViewPager(pager, actionBar);
        slidingTabs.setBackgroundColor(getResources().getColor(R.color.tabs_color));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.logAtLevel("C57LOGModule10AddContacts", "onActivityResult requestCode = " + requestCode + "  " + resultCode, LogLevel.APP_LOG_LEVEL_INFORMATION);
        // Results for this request code belong to the Facebook invite dialog.
        if (64206 == requestCode) {
            com.sromku.simple.fb.SimpleFacebook.getInstance(this).onActivityResult(requestCode, resultCode, data);
        }
        // super runs for every request code, including the one passed to the Facebook wrapper
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
