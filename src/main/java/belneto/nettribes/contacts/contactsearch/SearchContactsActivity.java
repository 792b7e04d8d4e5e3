/*
 * Hosts the friends screen: a ViewPager of contacts and requests fragments, tied to a sliding tab
 * strip and action bar tabs. onCreate reads feature flags and a back-press trigger from the
 * launching intent, picks the opening tab and caches both fragments for later back handling and
 * notification updates. Back and the up button share one path, which clears search text, then the
 * contacts selection, before closing. The activity also serves as search state listener, holding
 * one loading flag.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.UI.utils.TabChangeListener;
import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.IndexListProvider;

import java.util.ArrayList;

public class SearchContactsActivity extends NotificationHandlerBaseActivity
  implements ActionBar.TabListener, TabChangeListener, SearchStateListener, IndexListProvider
{
  /**
   * Loading flag, read through isLoading and written through setLoading; nothing else in this
   * class changes it.
   */
  protected boolean active;
  ContactsFragment contactsFragment = null;
  /**
   * Set when the up button is tapped and reset on every resume, so an up press skips the
   * notifications fragment's chance to consume it.
   */
  private boolean homePressed = false;
  NotificationsFragment notificationsFragment = null;
  ViewPager pager;
  SlidingTabLayout slidingTabs;
  ContactsPagerAdapter tabsAdapter = null;

  /**
   * Assumes every page the adapter returns implements Reloadable; a page that does not fails the
   * cast.
   */
  @Override
  public void onTabChanged(int position)
  {
    ((Reloadable)this.tabsAdapter.getItem(position)).reload();
  }

  @Override
  public ArrayList<Integer> getSelectedIndices()
  {
    return this.enabledFeatures;
  }

  @Override
  public void onBackPressed()
  {
    // the notifications tab may consume the back press unless home was pressed
    if ((this.homePressed) || (this.notificationsFragment == null) || (!this.notificationsFragment.clearSearchText()))
    {
      // Reached when the search text was not cleared or could not be asked. A non-empty contacts
      // selection is cleared first, and only with nothing left to clear does the activity fire
      // CANCEL_TRIBE and close.
      if ((this.contactsFragment != null) && (this.contactsFragment.getSelectedCount() > 0))
      {
        this.contactsFragment.clearSelection();
      }
      else
      {
        this.app.getSessionManager().fireTrigger(UiEvent.CANCEL_TRIBE);
        super.onBackPressed();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    switch (item.getItemId())
    {
    case android.R.id.home:
      // Setting the flag first makes the following onBackPressed skip the search-text step, so one
      // up press either clears the contacts selection or closes the screen.
      this.homePressed = true;
      onBackPressed();
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  @Override
  public void refresh()
  {
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    this.slidingTabs.setViewPager(this.pager, getActionBar());
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // When checkSession returns false, no views or fragments are set up, which leaves pager,
    // slidingTabs and both fragment fields null. onBackPressed and onConnectionNotificationCleared
    // tolerate those null fragments.
    if (checkSession())
    {
      setContentView(R.layout.activity_search_contacts);
      this.contentView = findViewById(R.id.fatherlayout);
      new Bundle();
      // The launching intent must carry extras. configFlags, triggerOnBack and showReqAsDefault
      // are read from them, and a missing showReqAsDefault reads as false.
      Bundle extras = getIntent().getExtras();
      this.enabledFeatures = extras.getIntegerArrayList("configFlags");
      this.backPressHandler = ((UiEvent)extras.getSerializable("triggerOnBack"));
      ActionBar actionBar = getActionBar();
      actionBar.setHomeButtonEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
      setActionBarTitle("Friends");
      this.tabsAdapter = new ContactsPagerAdapter(getSupportFragmentManager());
      this.pager = ((ViewPager)findViewById(R.id.pager));
      this.pager.setAdapter(this.tabsAdapter);
      // Opens the contacts tab only when requests are not asked for and the friend count is
      // positive; otherwise the requests tab at index 1.
      if ((!extras.getBoolean("showReqAsDefault")) && (this.app.getFriendCount() > 0))
        this.pager.setCurrentItem(0);
      else
        this.pager.setCurrentItem(1);
      this.slidingTabs = ((SlidingTabLayout)findViewById(R.id.sliding_tabs));
      this.slidingTabs.setViewPagerContacts(this, this.pager, actionBar);
      this.slidingTabs.setBackgroundColor(getResources().getColor(R.color.tabs_color));
      // Adds one action bar tab per adapter page, each with this activity as listener; its three
      // tab callbacks do nothing.
      for (int i = 0; i < this.tabsAdapter.getCount(); i++)
        actionBar.addTab(actionBar.newTab().setText(this.tabsAdapter.getPageTitle(i)).setTabListener(this));
      // Both fragments are fetched once from the adapter and kept. They are cast to their concrete
      // types, so the adapter must hand back those exact classes.
      this.notificationsFragment = ((NotificationsFragment)this.tabsAdapter.getNotificationsFragment());
      this.contactsFragment = ((ContactsFragment)this.tabsAdapter.getContactsFragment());
    }
  }

  @Override
  protected void onConnectionNotificationCleared()
  {
    Log2.logAtLevel("SearchContactsActivity", "Entered : receivedConnRequestNotification", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    if (this.notificationsFragment == null)
      return;
    Log2.logAtLevel("SearchContactsActivity", "Entered : notificationFragment not null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    this.notificationsFragment.updateIncomingConnectionRequest();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Log2.logAtLevel("SearchContactsActivity", "onActivityResult for " + this + "requestCode = " + requestCode + "  " + resultCode, LogLevel.APP_LOG_LEVEL_INFORMATION);
    com.sromku.simple.fb.SimpleFacebook loginHelper = com.sromku.simple.fb.SimpleFacebook.getInstance(this);
    // results for this request code belong to the login helper
    if (64206 == requestCode)
    {
      try
      {
        loginHelper.onActivityResult(requestCode, resultCode, data);
      }
      catch (Exception e)
      {
        Log2.logAtLevel("SearchContactsActivity", "onActivityResult  " + e, LogLevel.APP_LOG_LEVEL_ERROR);
      }
    }
    // The superclass sees every result, including those already passed to the login helper. A
    // failure inside the helper is logged instead of stopping this call.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Clearing the flag here means a flag left from an earlier up press cannot change the next
    // back press.
    this.homePressed = false;
    NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService("notification");
    // Removes any pending connection request notification each time the screen returns to the
    // foreground.
    notificationManager.cancel(NotificationIds.CONNECTION_REQUEST);
  }

  @Override
  protected boolean shouldShowIntribeMessageNotification(String message)
  {
    return false;
  }

  @Override
  protected boolean shouldShowMessageNotification(String message)
  {
    return false;
  }

  @Override
  protected boolean startPollTask()
  {
    return false;
  }

  @Override
  public boolean isLoading()
  {
    return this.active;
  }

  @Override
  public void setLoading(boolean active)
  {
    this.active = active;
  }
}
