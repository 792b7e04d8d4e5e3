/*
 * Provides a user search screen: a text field plus a load-more list whose rows come from a
 * SearchResultsAdapter filled by SearchUsersTask. A new search, started by the keyboard search
 * action or the clear button, cancels any running task, clears the adapter, shows the loading
 * view, hides the list and queries the trimmed text. Paging reuses the current text with the
 * adapter's nextPageKey. The searchTask field is shared by all three paths: load-more starts a
 * task only while it is null, so it must be null again before another page can be requested.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class AddContacts_Search extends Fragment{
	EditText searchInput;
	private View clearButton;
	List<UserProfileStd> results;
	SearchUsersTask searchTask;
	View loadingView;
	TextView contentText;
	int maxResults = 0;
	LoadMoreListView contactList;
	SearchResultsAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		View root = inflater.inflate(
				R.layout.add_contacts_search,
				null);
		loadingView = root.findViewById(R.id.loading_content);
	    contentText = (TextView) root.findViewById(R.id.content_text);
	    
	    Resources res = getResources();
		// Result cap is pages times entries per page, for example 5 pages of 20 entries gives 100.
		maxResults = res.getInteger(R.integer.max_no_of_pages_search) * res.getInteger(R.integer.max_no_of_entries_per_page_search);
		results = new ArrayList<UserProfileStd>();
		searchInput = (EditText)root.findViewById(R.id.search_input_field);
		clearButton = (View)root.findViewById(R.id.clear_search_text);
		// Despite its id, a tap re-runs the search for the current text rather than clearing it,
		// then hides the keyboard either way.
		clearButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String text1 = searchInput.getText().toString();
				if (hasNonBlankText(text1)) {
					loadingView.setVisibility(View.VISIBLE);
					contactList.setVisibility(View.GONE);
					// Cancelling the previous task keeps results of an older query from landing in
					// the freshly cleared adapter.
					if(searchTask != null){
						searchTask.cancel(true);
						searchTask = null;
					}
					adapter.clearResults();
					String unescapedText = text1.trim();
					// Built after clearResults, so the task gets whatever nextPageKey the cleared
					// adapter now holds.
					searchTask = new SearchUsersTask(AddContacts_Search.this, unescapedText,adapter.nextPageKey);
					// The thread pool executor keeps the search from queuing behind other
					// AsyncTasks on the default serial executor.
					searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
		});
		
		searchInput.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement work normally.
				searchInput.setHint(""); 								
				return false;
			}
		});
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
						String text1 = searchInput.getText().toString();
						if (hasNonBlankText(text1)) {
							loadingView.setVisibility(View.VISIBLE);
							contactList.setVisibility(View.GONE);
							if(searchTask != null){
								searchTask.cancel(true);
								searchTask = null;
							}
							adapter.clearResults();
							String unescapedText = text1.trim();
							searchTask = new SearchUsersTask(AddContacts_Search.this, unescapedText,adapter.nextPageKey);
							searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				}
				// Returning false leaves the editor action to the default handling after the
				// search has been started.
				return false;
			}
		});
		
		contactList = (LoadMoreListView)root.findViewById(R.id.contact_list);
		contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A page is requested only when no task is in flight, which keeps repeated scroll
				// callbacks from starting duplicate requests.
				Log2.logAtLevel("AddContacts_Search", "Contacts onLoadMore called", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				// Do the work to load more items at the end of list
				// here
				if(searchTask == null){
					String text1 = searchInput.getText().toString();
					if (hasNonBlankText(text1)) {
						String unescapedText = text1.trim();
						searchTask = new SearchUsersTask(AddContacts_Search.this, unescapedText,adapter.nextPageKey);
						searchTask.execute();
					}
					else{
						 // With a blank query there is nothing to page, so the list is told
						 // loading has finished and its footer stops.
						 contactList.onLoadMoreComplete();
					}
				}
				
			}
		});
		// The listeners above read adapter only when they fire, so creating it after registering
		// them is fine.
		adapter = new SearchResultsAdapter(this, getActivity().getApplicationContext(), R.layout.contacts_listview_item);
		if(adapter != null){
			contactList.setAdapter(adapter);
		}
		else{
			throw new NullPointerException("ContactList apdater creation failed");
		}
		return root;
	}
	
	/**
	 * True when the text holds any character other than a plain space: "   " leaves index at 3
	 * equal to the length and returns false, " a" stops at 1 and returns true. Only ' ' counts as
	 * blank, so a tab-only string returns true. The text must not be null.
	 */
	protected boolean hasNonBlankText(String text) {

		boolean retValue = false;
		text.trim();
		if (!TextUtils.isEmpty(text)) {
			int index = 0;
			while (index < text.length() && ' ' == text.charAt(index)) {
				index++;
			}
			if (text.length() == index) {
				return retValue;
			}
			retValue = true;
		}
		return retValue;
	}
	
}
