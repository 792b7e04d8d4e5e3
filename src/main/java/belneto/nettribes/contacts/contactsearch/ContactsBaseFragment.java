/*
 * Shows a paged contact list with a search field in a fragment whose hosting activity must
 * implement SearchStateListener. Plain paging goes through fetchContacts, which runs a
 * ContactsLoadTask and appends each page to the adapter; typed text instead goes through
 * loadSearchResults, which runs a ContactLookupTask and appends only if the text is unchanged. The
 * searchTask field acts as the in-progress flag: load-more requests and contact-update broadcasts
 * are ignored while it is non-null. The broadcast receiver is registered in onResume and in
 * reload, and unregistered in onPause, and subclasses react to taps through the empty protected
 * hooks.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.ClearButtonListener;
import belneto.nettribes.UI.utils.CustomEdittext;
import belneto.nettribes.contacts.ContactItemListener;
import belneto.nettribes.contacts.ContactLookupTask;
import belneto.nettribes.contacts.ContactViewHolder;
import belneto.nettribes.contacts.ContactsAdapter;
import belneto.nettribes.contacts.ContactsLoadCallback;
import belneto.nettribes.contacts.ContactsLoadTask;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class ContactsBaseFragment extends Fragment implements ClearButtonListener, Reloadable {

    /**
     * Built in onCreateView over the contacts list; it also holds the current search key, the next
     * page cursor and the loader that every fetch reuses.
     */
    ContactsAdapter adapter;
    LoadMoreListView contactList;
    CustomEdittext searchInput;
    /**
     * Set by fetchContacts just before its task starts and cleared when a page finishes; search
     * lookups never set it, so they do not block paging.
     */
    ContactsLoadTask searchTask;
    /**
     * The same list object handed to the adapter, so the empty check after a load sees what the
     * adapter holds.
     */
    List<UserProfileStd> contacts;
    protected Activity activity;
    /**
     * Stays 0 until onCreateView reads the resource limits; it caps how many results a search
     * lookup may return.
     */
    private int maxResults = 0;
    TextView noContactsText;
    RelativeLayout searchInputLayout;
    View loadingView;
    private ImageView clearButton;
    private SearchStateListener refreshListener;

    /**
     * Empties the field and reloads the unfiltered list from the first page, then hides the
     * keyboard even when the field was already empty.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!searchInput.getText().toString().isEmpty()) {
                // The watcher is detached while the text is cleared, so clearing does not start a
                // second fetch from onTextChanged.
                searchInput.removeTextChangedListener(textWatcher);
                searchInput.setText("");
                adapter.searchKey = null;
                searchInput.addTextChangedListener(textWatcher);
                searchInput.clearFocus();
                adapter.clearItems();
                searchInput.setHint("Search");
                searchTask = null;
                if (null == adapter.searchKey) {
                    fetchContacts(true, null, adapter.loader);
                } else {
                    fetchContacts(false, adapter.searchKey, adapter.loader);
                }
            }
            hideKeyboard();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A cast failure is rethrown as ClassCastException, so attaching to an activity without
        // SearchStateListener fails at once instead of later in reload.
        this.activity = getActivity();
        try {
            refreshListener = (SearchStateListener) this.activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement RefreshFragmentInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.contacts_fragment, null);
        // All view lookups, listeners and the first page fetch happen only when an activity was
        // captured in onAttach.
        if (null != activity) {
            loadingView = (View) rootView.findViewById(R.id.loading_content);
            // Search cap is pages times entries per page; for example 5 pages of 20 entries allow
            // 100 results.
            maxResults = (getResources().getInteger(R.integer.max_no_of_pages_search)
                    * getResources().getInteger(R.integer.max_no_of_entries_per_page_search));
            noContactsText = (TextView) rootView.findViewById(R.id.no_contacts_text);
            searchInputLayout = (RelativeLayout) rootView.findViewById(R.id.search_input_layout);
            clearButton = (ImageView) rootView.findViewById(R.id.clear_search_text);
            clearButton.setOnClickListener(clearClickListener);
            searchInput = (CustomEdittext) rootView.findViewById(R.id.search_input_field);
            searchInput.setNonEmptyTextListener(this);
            searchInput.addTextChangedListener(textWatcher);
            // Clears the hint on touch; returning false lets the field still take the touch for
            // focus and cursor handling.
            searchInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    searchInput.setHint("");
                    return false;
                }
            });
            contactList = (LoadMoreListView) rootView.findViewById(R.id.contact_list);
            contactList.setOnItemClickListener(itemClickListener);
            contactList.setOnItemLongClickListener(itemLongClickListener);
            contactList.setOnLoadMoreListener(new com.costum.android.widget.LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // Cursor paging is skipped while another page load is still running, so the
                    // same next cursor is not requested twice.
                    if (null == searchTask) {
                        fetchContacts(true, adapter.nextCursor, adapter.loader);
                    }
                }

            });
            adapter = new ContactsAdapter(activity, R.layout.contacts_listview_item, contacts, adapterListener);
            contactList.setAdapter(adapter);
            // The root view takes focus at start, so the search field is not the focused view when
            // the list first appears.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            fetchContacts(true, null, adapter.loader);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only broadcasts from senders holding the app permission are delivered; this registration
        // is paired with the unregister in onPause.
        getActivity().registerReceiver(contactsReceiver, new IntentFilter("belneto.nettribes.CONTACTS_RECEIVED"), getString(R.string.app_broadcast_permission), null);
    }

    private BroadcastReceiver contactsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logAtLevel("ContactsBaseFragment", "Received Contact Update", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // With no search key, the next page is fetched from the adapter's cursor; with a key,
            // fetchContacts is called backward with the key passed as the page token.
            if (null == searchTask) { // Update Contact list only if no load is going on
                if (null == adapter.searchKey) {
                    fetchContacts(true, adapter.nextCursor, adapter.loader);
                } else {
                    fetchContacts(false, adapter.searchKey, adapter.loader);
                }
            }
        }
    };

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(contactsReceiver);
        super.onPause();
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Hooks with empty bodies for subclasses; the listeners below route row taps, long presses,
     * row binding and adapter clicks to them.
     */
    protected void onContactClicked(UserProfileStd user) {

    }

    protected void onContactLongClicked(UserProfileStd user, View view) {

    }

    protected void onContactAction(int pos, View view, UserProfileStd user) {

    }

    protected void onContactSelected(UserProfileStd user) {

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag is its view holder, and the holder's row view carries the profile; the
            // hook receives a new UserProfileStd built from it.
            ContactViewHolder holder = (ContactViewHolder) view.getTag();
            UserProfileStd profile = (UserProfileStd) holder.rowView.getTag();
            UserProfileStd contact = new UserProfileStd(profile);
            onContactClicked(contact);
        }

    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ContactViewHolder holder = (ContactViewHolder) view.getTag();
            UserProfileStd profile = (UserProfileStd) holder.rowView.getTag();
            UserProfileStd contact = new UserProfileStd(profile);
            onContactLongClicked(contact, view);
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for it.
            return true;
        }

    };

    /**
     * Callbacks raised by the adapter itself: one per bound row, passed to onContactAction, and
     * one for its own click, passed to onContactSelected.
     */
    private ContactItemListener adapterListener = new ContactItemListener() {
        @Override
        public void onBindContactRow(int pos, View view, UserProfileStd profile) {
            ContactsBaseFragment.this.onContactAction(pos, view, profile);
        }

        @Override
        public void onContactClicked(UserProfileStd profile) {
            ContactsBaseFragment.this.onContactSelected(profile);
        }

    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                searchInput.setHint("Search");
            } else {
                searchInput.setHint("");
            }
            // An empty field stores null as the key, which the receiver, reload and the clear
            // button read as "no search".
            adapter.searchKey = s.toString().isEmpty() ? null : s.toString();
            if (!s.toString().isEmpty()) {
                String searchKey = s.toString();
                // Each keystroke starts a new lookup; earlier lookups are not cancelled, so their
                // results are dropped in the callback when the text no longer matches.
                loadSearchResults(searchKey);
            } else {
                // Emptying the field drops the search results, cancels any running page load and
                // resumes forward paging from the adapter's cursor.
                adapter.clearItems();
                if (null != searchTask) {
                    searchTask.cancel(true);
                    searchTask = null;
                }
                fetchContacts(true, adapter.nextCursor, adapter.loader);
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
     * Runs a lookup capped at maxResults; its callback shows the list and appends the page, unless
     * an error code came back or the text changed meanwhile.
     */
    private void loadSearchResults(final String searchKey) {
        ContactsLoadCallback loadCompleteListener = new ContactsLoadCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFinished(ListWindow<UserProfileStd> data, ResultCode resultCode) {
                if ((ResultCode.INVALID_INPUT == resultCode) || (ResultCode.RESOURCE_NOT_FOUND == resultCode)) {
                    Log2.logDebug("ContactsBaseFragment", "Error with cursor. Missing or invalid cursor ");
                } else {
                    String currentKey = searchInput.getText().toString();
                    // A reply for "ab" that arrives after the user typed "abc" is logged and
                    // discarded instead of being mixed into the newer results.
                    if (!searchKey.equals(currentKey)) {
                        Log2.logDebug("ContactsBaseFragment", "Search key has changed. Old search key: "
                                + searchKey + ", new search key: " + currentKey);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        contactList.setVisibility(View.VISIBLE);
                        adapter.appendPage(data);
                    }
                }
            }
        };
        new ContactLookupTask(searchKey, loadCompleteListener, maxResults).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts one page load in the given direction from pageToken, a null token meaning the first
     * page, and records the task in searchTask.
     */
    private void fetchContacts(final boolean isForward, final String pageToken,
            final ConnectionsLoader connectionsLoader) {
        ContactsLoadCallback loadCompleteListener = new ContactsLoadCallback() {
            @Override
            public void onLoadStarted() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFinished(ListWindow<UserProfileStd> data, ResultCode resultCode) {
                // The list's load-more footer is reset first on every outcome, so another
                // load-more can fire later.
                contactList.onLoadMoreComplete();
                // An invalid or missing cursor discards the list and restarts from the first page;
                // a failed first page ends the load. searchTask is replaced by that new fetch rather than cleared.
                if ((ResultCode.INVALID_INPUT == resultCode) || (ResultCode.RESOURCE_NOT_FOUND == resultCode)) {
                    if (pageToken == null) {
                        loadingView.setVisibility(View.GONE);
                        searchTask = null;
                        return;
                    }
                    adapter.clearItems();
                    fetchContacts(true, null, connectionsLoader);
                } else {
                    // On success the page is added in the requested direction; an empty result
                    // list hides both the search bar and the list and shows the no-contacts text
                    // instead.
                    adapter.appendResult(data, isForward);
                    loadingView.setVisibility(View.GONE);
                    if (contacts.isEmpty()) {
                        searchInputLayout.setVisibility(View.GONE);
                        contactList.setVisibility(View.GONE);
                        noContactsText.setVisibility(View.VISIBLE);
                    } else {
                        searchInputLayout.setVisibility(View.VISIBLE);
                        contactList.setVisibility(View.VISIBLE);
                        noContactsText.setVisibility(View.GONE);
                    }
                    searchTask = null;
                }
            }
        };
        // The task is stored before it starts, so the in-progress checks already see it while the
        // load runs.
        searchTask = new ContactsLoadTask(isForward, pageToken, connectionsLoader, loadCompleteListener);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the token of the activity's currently focused view.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void reload() {
        // Acts only while the host reports loading, and resets that flag first so the host leaves
        // the loading state before this reload runs.
        if (refreshListener.isLoading()) {
            refreshListener.setLoading(false);
            getActivity().registerReceiver(contactsReceiver,
                    new IntentFilter("belneto.nettribes.CONTACTS_RECEIVED"), getString(R.string.app_broadcast_permission), null);
            // Without a search key the list is emptied and refetched from the first page; with a
            // key, fetchContacts is called backward with the key as the page token.
            if (null == adapter.searchKey) {
                adapter.clearItems();
                fetchContacts(true, null, adapter.loader);
            } else {
                fetchContacts(false, adapter.searchKey, adapter.loader);
            }
            // Notifies at once, before the asynchronous fetch returns, so the list redraws in its
            // cleared state right away.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called through the listener registered on the search field in onCreateView; shows the clear
     * icon while the field has text.
     */
    @Override
    public void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearButton() {
        clearButton.setVisibility(View.GONE);

    }
}
