/*
 * Runs a paged, searchable contact-list screen whose click and row-binding behavior comes from
 * overridable hooks. onCreate reads config flags and UI events from the intent extras, wires the
 * search field, buttons and LoadMoreListView, and starts the first ContactsFetchTask. Later pages
 * load when the list is scrolled, using adapter.nextCursor. Contact-update broadcasts, received
 * only between onResume and onPause, trigger a refetch. Clearing the search reloads from
 * adapter.previousCursor, or from the start if it has none. The loadTask field acts as the guard
 * shared by these paths.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.ClearButtonListener;
import belneto.nettribes.UI.utils.CustomEdittext;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.List;

public class ContactsBase extends BaseActivity implements ClearButtonListener {

	protected TextView cancelButton;
	protected TextView nextButton;

	CustomEdittext searchInput;
	ImageView clearSearchButton;

	LoadMoreListView contactList;
	ProgressBar progressBar;
	List<UserProfileStd> contacts;  // Cache of returned contacts



	// Members for loading the data additively
	ContactsAdapter adapter;
	/**
	 * Set in onCreate to pages times entries per page from the integer resources; for example, 5
	 * pages of 20 entries gives 100.
	 */
	int maxSearchEntries = 0;
	/**
	 * Starts at 0 and goes up by one each time a load-more fetch actually starts.
	 */
	int pageIndex = 0;
	/**
	 * While this is non-null, load-more and broadcast refetches are skipped. Clearing the search
	 * sets it to null and always starts a new task.
	 */
	ContactsFetchTask loadTask;


	private UiEvent nextEvent;

	private View.OnClickListener clearClickListener = new View.OnClickListener()
	{
		public void onClick(View v) {
			// Does nothing on an empty field. setText("") below re-enters searchWatcher with empty
			// text, so that call starts no search task.
			if (!searchInput.getText().toString().isEmpty()) {
				searchInput.setText("");
				searchInput.clearFocus();
				adapter.clearItems();
				searchInput.setHint("Search");
				loadTask = null;
				// With no previousCursor the list is fetched from the start (null cursor, flag
				// true); otherwise it is refetched from previousCursor with flag false.
				if (adapter.previousCursor == null) {
					loadTask = new ContactsFetchTask(ContactsBase.this, true, null, adapter.loader);
					loadTask.execute();
				} else {
					loadTask = new ContactsFetchTask(ContactsBase.this, false, adapter.previousCursor, adapter.loader);
					loadTask.execute();
				}
			}
		}
	};

	private TextWatcher searchWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {

			if ( cs.length() == 0 ) {
				searchInput.setHint("Search");
			}
			else {
				searchInput.setHint("");
			}
			// Each non-empty change, meaning each keystroke, starts a new SearchContactsTask;
			// earlier tasks are not cancelled here.
			if (!cs.toString().isEmpty()) {
				String query = cs.toString();
				new SearchContactsTask(ContactsBase.this, query).execute();
			}
		}

		public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
			if ( cs.length() == 0 ) {
				searchInput.setHint("Search");
			}
			else {
				searchInput.setHint("");
			}

		}

		public void afterTextChanged(Editable arg0) {
			if ( arg0.length() == 0 ) {
				searchInput.setHint("Search");
			}
			else {
				searchInput.setHint("");
			}
		}
	};

	private BroadcastReceiver contactsReceiver = new BroadcastReceiver() {
		public void onReceive(Context c, Intent i) {
			Log2.logAtLevel("C57LOGModule07UI_ContactsBase", "Received Contact Update", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Ignored while a fetch is held in loadTask. Unlike clearing the search, this path
			// uses nextCursor, not null, when previousCursor is null.
			if (loadTask == null) {
				if (adapter.previousCursor == null) {
					loadTask = new ContactsFetchTask(ContactsBase.this, true, adapter.nextCursor,
							adapter.loader);
					loadTask.execute();
				} else {
					loadTask = new ContactsFetchTask(ContactsBase.this, false, adapter.previousCursor,
							adapter.loader);
					loadTask.execute();
				}
			}
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden on every Cancel tap, before the empty-text check.
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

			// With search text present, Cancel clears the search first. Only on an empty field
			// does it close the screen, and then only if isBackAllowed() agrees.
			if (searchInput.getText().toString().isEmpty()) {
				if( isBackAllowed()) {
					// The back trigger fires before the finish check, so it fires even when the
					// screen stays open.
					if (backPressHandler != null) {
						app.getSessionManager()
								.fireTrigger(backPressHandler);
					}

					// The screen closes only when configFlags contains 2006; otherwise Cancel
					// leaves it open.
					if (enabledFeatures.contains(2006)){
						finish();
					}
				}
			}
			else {
				clearSearchButton.performClick();
			}

		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onProceed();
		}
	};

	View.OnClickListener rowClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			UserProfileStd temp = (UserProfileStd) (arg0.getTag());

			// Builds a new UserProfileStd from the profile stored as the row view's tag.
			UserProfileStd u = new UserProfileStd(temp);
			onContactClicked(u);
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> lv, View rowView, int pos, long id) {
			// The row's tag is a ContactViewHolder, and the profile sits in the tag of that
			// holder's rowView.
			ContactViewHolder holder = (ContactViewHolder)rowView.getTag();
			UserProfileStd u = new UserProfileStd(((UserProfileStd)holder.rowView.getTag()));
			onContactClicked(u);
		}
	};

	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> lv, View rowView, int pos, long id) {
			ContactViewHolder holder = (ContactViewHolder)rowView.getTag();
			UserProfileStd u = new UserProfileStd(((UserProfileStd)holder.rowView.getTag()));
			onContactLongClicked(u, rowView);
			// Returning true consumes the long press, so the row's normal item click does not also
			// fire.
			return true;
		}
	};

	/**
	 * Sends adapter callbacks to this activity's overridable hooks.
	 */
	private ContactItemListener adapterListener = new ContactItemListener() {
		public void onBindContactRow(int position, View convertView, UserProfileStd contact) {
			bindContactRow(position, convertView, contact);
		}

		public void onContactClicked(UserProfileStd contact) {
			ContactsBase.this.onContactClicked(contact);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All setup depends on checkSession(). The extras must contain "configFlags", because
		// contains() is called on it without a null check.
		if (checkSession()) {

			setContentView(R.layout.contacts_main_revised);
			contentView = findViewById(R.id.parent_layout);
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			setActionBarTitle("Friends");
			Bundle b = new Bundle();
			b = getIntent().getExtras();
			enabledFeatures = b.getIntegerArrayList("configFlags");
			backPressHandler = (UiEvent) b.getSerializable("triggerOnBack");

			// nextEvent is read only when flag 2005 is present; otherwise it stays null and
			// onProceed fires nothing.
			if (enabledFeatures.contains(2005)) {
				nextEvent = (UiEvent) b.getSerializable("nextEvent");
			}

			maxSearchEntries = getResources().getInteger(R.integer.max_no_of_pages_search) *
					getResources().getInteger(R.integer.max_no_of_entries_per_page_search);
			contacts = new ArrayList<UserProfileStd>();

			searchInput = (CustomEdittext) findViewById(R.id.search_input_field);
			searchInput.setNonEmptyTextListener(this);

			clearSearchButton = (ImageView) findViewById(R.id.clear_search_text);
			clearSearchButton.setOnClickListener(clearClickListener);
			searchInput.addTextChangedListener(searchWatcher);
			searchInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					searchInput.setHint("");
					// Returning false lets the EditText still handle the touch for focus and the
					// cursor.
					return false;
				}
			});

			progressBar = (ProgressBar) findViewById(R.id.progress_dialog);
			progressBar.setVisibility(ProgressBar.INVISIBLE);

			nextButton = (TextView) findViewById(R.id.next);
			nextButton.setOnClickListener(nextClickListener);

			cancelButton = (TextView) findViewById(R.id.cancel);
			cancelButton.setOnClickListener(cancelClickListener);

			contactList = (LoadMoreListView) findViewById(R.id.contact_list);
			contactList.setOnItemClickListener(itemClickListener);
			contactList.setOnItemLongClickListener(itemLongClickListener);
			contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				public void onLoadMore() {
					if (loadTask == null) {
						// Each scroll to the end requests the page after adapter.nextCursor, at
						// most one at a time because of the loadTask guard.
						pageIndex++;
						loadTask = new ContactsFetchTask(ContactsBase.this, true,
								adapter.nextCursor, adapter.loader);
						loadTask.execute();
					}
				}
			});

			adapter = new ContactsAdapter(this, R.layout.contacts_listview_item, contacts, adapterListener);

			if (adapter == null)
				throw new NullPointerException("ContactList apdater creation failed");
			contactList.setAdapter(adapter);
			loadTask = new ContactsFetchTask(this, true, null, adapter.loader);
			// The thread-pool executor lets this first fetch run in parallel with other
			// AsyncTasks, while the later execute() calls use the default serial executor.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar Up button goes through onBackPressed, so non-empty search text is
			// cleared instead of leaving the screen.
			onBackPressed();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
			break;
		}
		return returnVal;

	}


	@Override
	public void onResume() {
		super.onResume();
		// Delivery is limited to senders holding the app broadcast permission. The adapter is then
		// refreshed to show changes made while paused.
		registerReceiver(contactsReceiver, new IntentFilter("belneto.nettribes.CONTACTS_RECEIVED"), getString(R.string.app_broadcast_permission), null);
		adapter.notifyDataSetChanged();
	}

	protected void onProceed() {
		// stopPollTask() acts as a gate for subclasses and returns true in this class; when it
		// returns false, nothing happens.
		if (stopPollTask()) {
			if (nextEvent != null) {
				app.getSessionManager().fireTrigger(nextEvent);
			}

			if (enabledFeatures.contains(2006)){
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

		// Works like Cancel but skips isBackAllowed() and the back trigger; with text present it
		// clears the search instead.
		if ( searchInput.getText().toString().isEmpty() ) {
			super.onBackPressed();
		}
		else {
			clearSearchButton.performClick();
		}
	}



	@Override
	public void onPresenceChanged(String userId, PresenceStatus status) {
		// Does a linear scan over the cached contacts and updates only the first matching id.
		// Unknown ids change nothing and cause no refresh.
		for (UserProfileStd u : contacts) {
			if (u.getUserId().equals(userId)) {
				u.setPresence(status);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	protected boolean stopPollTask() {
		// Subclasses override these defaults; the base class allows back and proceed and ignores
		// clicks and row binding.
		return true;
	}

	protected boolean isBackAllowed() {  return true; }
	protected void onContactClicked(UserProfileStd u) { }
	protected void onContactLongClicked(UserProfileStd u, View v) { }
	protected void bindContactRow(int pos, View v, UserProfileStd u) { }
	protected void refreshList() {  adapter.notifyDataSetChanged(); }

	public void hideKeyboard() {
		InputMethodManager inputManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View v = getCurrentFocus();

		// Nothing happens when no view has focus.
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v
					.getWindowToken(), 0);
		}
	}

	// Hides the keyboard and clears the search focus when touching outside an EditText
	public void setupUI(View view) {
		// EditTexts get no listener, so touching them keeps the keyboard. Returning false lets the
		// touch continue to the view's own handling.
		if(!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					searchInput.clearFocus();
					return false;
				}

			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			// The recursion covers the whole view tree below the given view.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	@Override
	public void showClearButton(){
		// The clear button is shown here and hidden in hideClearButton.
		clearSearchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideClearButton(){
		// GONE, unlike INVISIBLE, also removes the button's space from the layout.
		clearSearchButton.setVisibility(View.GONE);
	}

}
