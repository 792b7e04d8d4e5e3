/*
 * Shows a paged, searchable contact list and leaves what a tap or long press does to subclasses.
 * onCreate reads feature flags and events from the intent extras, wires the search box, buttons
 * and list, builds a ContactsAdapter over the contacts list and starts the first page load. Pages
 * are loaded through loadContacts, which runs a ContactsLoadTask on the thread pool. The loadTask
 * field is set when a load starts and cleared when it finishes, and load-more and the update
 * broadcast only start a load while it is null. Typing starts a ContactLookupTask per change, and
 * emptying the box reloads the list instead of searching.
 */
package belneto.nettribes.contacts;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.ClearButtonListener;
import belneto.nettribes.UI.utils.CustomEdittext;
import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses override the protected hooks further down; here they do nothing or return true, so
 * this class alone only browses and searches.
 */
public class ContactsBaseActivity extends BaseActivity implements ClearButtonListener {

	protected RelativeLayout searchTextLayout;
	protected LinearLayout bottomBar;
	protected TextView cancelButton;
	protected TextView nextButton;
	protected CustomEdittext searchInput;
	protected ContactsAdapter adapter;
	/**
	 * Passed to the ContactsAdapter constructor; onPresenceChanged searches this list, not the
	 * adapter, for the contact whose presence changed.
	 */
	List<UserProfileStd> contacts;

	private UiEvent nextEvent;
	/**
	 * Set in onCreate as pages times entries per page from integer resources, e.g. 5 pages of 20
	 * entries gives 100, and passed to every ContactLookupTask as its limit.
	 */
	private int maxSearchResults = 0;
	ImageView clearSearchButton;
	LoadMoreListView contactList;
	ProgressBar progressBar;
	ContactsLoadTask loadTask;
	/**
	 * Incremented on each load-more; onLoadStarted only shows the loading dialog while this is 0,
	 * so only the first page blocks the screen.
	 */
	int loadedPages = 0;

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!searchInput.getText().toString().isEmpty()) {
				// The watcher is detached around setText("") so its empty-text branch does not
				// start a second reload alongside the one below.
				searchInput.removeTextChangedListener(searchTextWatcher);
				searchInput.setText("");
				searchInput.addTextChangedListener(searchTextWatcher);
				searchInput.clearFocus();
				//reset the contact list
				adapter.clearItems();
				searchInput.setHint("Search");

				loadTask = null;

				// Reloads from the adapter's previousCursor when it has one (fresh = false),
				// otherwise from the start (fresh = true, null cursor).
				if (adapter.previousCursor == null) {
					loadContacts(true, null, adapter.loader);
				} else {
					loadContacts(false, adapter.previousCursor, adapter.loader);
				}

			}
		}

	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// All three watcher callbacks show the "Search" hint only while the box is empty and
			// blank it otherwise.
			if (s.length() == 0) {
				searchInput.setHint("Search");
			} else {
				searchInput.setHint("");
			}

			// Empty text never searches; emptying the box restores the full contact list instead.
			if (!s.toString().isEmpty()) {
				String key = s.toString();
				searchContacts(key);
			} else if (before > 0) {
				adapter.clearItems();
				loadTask = null;
				if (adapter.previousCursor == null) {
					loadContacts(true, null, adapter.loader);
				} else {
					loadContacts(false, adapter.previousCursor, adapter.loader);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (s.length() == 0) {
				searchInput.setHint("Search");
			} else {
				searchInput.setHint("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (s.length() == 0) {
				searchInput.setHint("Search");
			} else {
				searchInput.setHint("");
			}
		}
	};

	/**
	 * Receives the CONTACTS_RECEIVED broadcast registered in onResume, and reloads only when no
	 * load is running, so an update during paging does not start a parallel load.
	 */
	private BroadcastReceiver contactsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log2.logAtLevel("C57LOGModule07UI_ContactsBaseActivity", "Received Contact Update", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			if (loadTask == null) {
				if (adapter.previousCursor == null) {
					// Without a previousCursor the reload starts fresh from the adapter's
					// nextCursor rather than from the beginning.
					loadContacts(true, adapter.nextCursor, adapter.loader);
				} else {
					loadContacts(false, adapter.previousCursor, adapter.loader);
				}
			}
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			// With an empty search the button acts as back, firing backPressHandler and finishing
			// only when flag 2006 is set; with text it clears the search through the clear
			// button's listener.
			if (searchInput.getText().toString().isEmpty()) {
				// isBackAllowed lets a subclass veto this, for example by using the press to clear
				// its own selection first.
				if (isBackAllowed()) {
					if (backPressHandler != null) {
						app.getSessionManager().fireTrigger(backPressHandler);
					}

					if (enabledFeatures.contains(2006)) {
						finish();
					}

				}
			} else {
				clearSearchButton.performClick();
			}
		}

	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitSelection();
		}

	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The contact comes from the tag on the holder's rowView; the hook receives a new
			// UserProfileStd built from it, not the tagged object.
			ContactViewHolder holder = (ContactViewHolder) view.getTag();

			UserProfileStd contact = (UserProfileStd) holder.rowView.getTag();
			UserProfileStd userProfile = new UserProfileStd(contact);
			onContactClicked(userProfile);

		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ContactViewHolder holder = (ContactViewHolder) view.getTag();

			UserProfileStd contact = (UserProfileStd) holder.rowView.getTag();
			UserProfileStd userProfile =  new UserProfileStd(contact);

			onContactLongClicked(userProfile, view);

			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	/**
	 * Routes the adapter's row binding and clicks to this activity's overridable hooks.
	 */
	private ContactItemListener adapterListener = new ContactItemListener() {

		@Override
		public void onBindContactRow(int position, View convertView, UserProfileStd contact) {
			ContactsBaseActivity.this.bindContactRow(position, convertView, contact);
		}

		@Override
		public void onContactClicked(UserProfileStd contact) {
			ContactsBaseActivity.this.onContactClicked(contact);
		}

	};


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When checkSession fails, setup stops here and none of the views or the adapter are
		// created.
		if(!checkSession()) {
			return;
		}
		setContentView(R.layout.contacts_main_revised);
		contentView = findViewById(R.id.parent_layout);

		ActionBar bar = getActionBar();
		bar.setHomeButtonEnabled(false);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		setActionBarTitle("Friends");

		Bundle bundle = new Bundle();
		// The launching intent must carry extras with a "configFlags" integer list;
		// enabledFeatures is checked by later flag tests.
		bundle = getIntent().getExtras();

		enabledFeatures = bundle.getIntegerArrayList("configFlags");
		backPressHandler = (UiEvent) bundle.getSerializable("triggerOnBack");
		// nextEvent is only read when flag 2005 is set; otherwise it stays null and
		// submitSelection fires nothing.
		if(enabledFeatures.contains(2005)) {
			nextEvent = (UiEvent) bundle.getSerializable("nextEvent");
		}

		maxSearchResults = getResources().getInteger(R.integer.max_no_of_pages_search)* getResources().getInteger(R.integer.max_no_of_entries_per_page_search);
		contacts = new ArrayList<UserProfileStd>();
		searchInput = (CustomEdittext) findViewById(R.id.search_input_field);
		searchTextLayout = (RelativeLayout) findViewById(R.id.search_text_layout);
		// Registers this activity as the ClearButtonListener whose showClearButton and
		// hideClearButton toggle the clear icon.
		searchInput.setNonEmptyTextListener(this);

		clearSearchButton = (ImageView) findViewById(R.id.clear_search_text);
		clearSearchButton.setOnClickListener(clearClickListener);

		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchInput.setHint("");
				// Returning false lets the edit text still handle the touch itself for focus and
				// cursor placement.
				return false;
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progress_dialog);
		progressBar.setVisibility(View.INVISIBLE);

		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar_layout);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setOnClickListener(nextClickListener);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(cancelClickListener);

		contactList = (LoadMoreListView) findViewById(R.id.contact_list);
		contactList.setOnItemClickListener(itemClickListener);
		contactList.setOnItemLongClickListener(itemLongClickListener);
		contactList.setOnLoadMoreListener(new com.costum.android.widget.LoadMoreListView.OnLoadMoreListener() {

			// Loads the next page when the list is scrolled to its end
			@Override
			public void onLoadMore() {
				// A scroll to the end while a load is still running is ignored, so one page is
				// requested at a time.
				if (loadTask == null) {
					loadedPages++;
					loadContacts(true, adapter.nextCursor, adapter.loader);
				}
			}
		});

		adapter = new ContactsAdapter(this, R.layout.contacts_listview_item, contacts, adapterListener);

		if (adapter != null) {
			contactList.setAdapter(adapter);
		} else {
			throw new NullPointerException("ContactList apdater creation failed");
		}

		// The first load always starts fresh with no cursor.
		loadContacts(true, null, adapter.loader);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter("belneto.nettribes.CONTACTS_RECEIVED");
		// Only broadcasts from senders holding the app's permission are delivered, and only
		// between onResume and onPause; notifyDataSetChanged redraws the rows on return.
		registerReceiver(contactsReceiver, intentFilter, getString(R.string.app_broadcast_permission), null);
		adapter.notifyDataSetChanged();
	}

	protected void submitSelection() {
		// stopPollTask gates the whole submit; only when it returns true is nextEvent fired and,
		// with flag 2006, the activity finished.
		if (stopPollTask()) {

			if (nextEvent != null) {
				app.getSessionManager().fireTrigger(nextEvent);
			}

			if (enabledFeatures.contains(2006)) {
				finish();
			}

		}
	}

	@Override
	public void onPause() {
		unregisterReceiver(contactsReceiver);
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// With text in the search box, back clears the search instead of leaving the screen.
		if (searchInput.getText().toString().isEmpty()) {
			super.onBackPressed();
		} else {
			clearSearchButton.performClick();
		}
	}

	@Override
	public void onPresenceChanged(String userId, PresenceStatus presenceStatus) {
		// Linear scan that updates only the first contact with the matching id; an id not in the
		// list changes nothing.
		for (UserProfileStd contact : contacts) {

			if (contact.getUserId().equals(userId)) {
				contact.setPresence(presenceStatus);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	protected boolean stopPollTask() {
		return true;
	}

	protected boolean isBackAllowed() {
		return true;
	}

	protected void onContactClicked(UserProfileStd clickedContact) {
	};

	protected void onContactLongClicked(UserProfileStd clickedContact, View clickedView) {
	};

	protected void bindContactRow(int position, View rowView, UserProfileStd item) {
	}

	protected void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each text change starts its own lookup on the thread pool, so searches can overlap and
	 * finish out of order.
	 */
	private void searchContacts(String key) {
		final String query = key;

		ContactsLoadCallback c = new ContactsLoadCallback() {

			@Override
			public void onLoadStarted() {

			}

			@Override
			public void onLoadFinished(ListWindow<UserProfileStd> result, ResultCode resultCode) {

				// Invalid-input and not-found results are only logged; the list is left as it was.
				if (ResultCode.INVALID_INPUT == resultCode
						|| ResultCode.RESOURCE_NOT_FOUND == resultCode) {
					String e = "Error with cursor. Missing or invalid cursor ";
					Log2.logAtLevel("C57LOGModule07UI_ContactsBaseActivity", e, LogLevel.APP_LOG_LEVEL_ERROR);
					return;
				}
				// Only post results if they belong to the latest search
				String latestQuery = searchInput.getText().toString();
				// Drops stale results, e.g. the results for "a" arriving after the box already
				// holds "ab" are discarded.
				if (!query.equals(latestQuery)) {
					Log2.logDebug("C57LOGModule07UI_ContactsBaseActivity", "Search key has changed. Old search key: "
							+ query + ", new search key: " + latestQuery);
					return;
				}
				adapter.appendPage(result);
			}
		};

		ContactLookupTask task = new ContactLookupTask(key, c, maxSearchResults);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * fresh and cursor are handed to ContactsLoadTask, and fresh is passed back to
	 * adapter.appendResult when the page arrives.
	 */
	protected void loadContacts(final boolean fresh, final String cursor, final ConnectionsLoader loader) {
		final LoadingDialog2 loadingDialog = new LoadingDialog2(this);

		ContactsLoadCallback c = new ContactsLoadCallback() {

			@Override
			public void onLoadStarted() {
				if (loadedPages == 0) {
					loadingDialog.showMessage(ContactsBaseActivity.this, "", "");
				}
			}

			@Override
			public void onLoadFinished(ListWindow<UserProfileStd> result, ResultCode resultCode) {
				loadingDialog.cancel();
				// Ends the list's load-more state on every outcome, including errors, so later
				// scrolls can request pages again.
				contactList.onLoadMoreComplete();
				if (ResultCode.INVALID_INPUT == resultCode
						|| ResultCode.RESOURCE_NOT_FOUND == resultCode) {
					// A rejected cursor triggers one restart from the beginning; if that
					// from-start load is also rejected, loading stops with loadTask cleared
					// instead of retrying forever.
					if (fresh && cursor == null) {
						progressBar.setVisibility(View.INVISIBLE);
						loadTask = null;
						return;
					}
					// e.g. a rejected cursor "x" shows the progress bar, empties the adapter and
					// calls loadContacts(true, null), which replaces loadTask.
					progressBar.setVisibility(View.VISIBLE);
					adapter.clearItems();

					loadContacts(true, null, loader);
					return;
				}
				progressBar.setVisibility(View.INVISIBLE);
				adapter.appendResult(result, fresh);
				loadTask = null;
			}

		};

		// loadTask is assigned before execution so the guards in load-more and the receiver see
		// the load as running at once.
		loadTask = new ContactsLoadTask(fresh, cursor, loader, c);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void showClearButton() {
		clearSearchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideClearButton() {
		clearSearchButton.setVisibility(View.GONE);
	}

}
