/*
 * Shows a merged list of friend requests, people-you-may-know suggestions and follow suggestions,
 * and swaps it for a user search list while the search box holds non-blank text. onCreateView
 * builds three section adapters and several header views into one MergeAdapter with every section
 * inactive, then starts three background load tasks; populateAdapter later switches sections on
 * from their counts and the failure flag. Typing clears the search adapter and calls searchUsers,
 * which hands the key and cursor to ContactSearchManager; results come back through
 * onSearchResult, which posts to the main looper and drops results for outdated text. Connect,
 * reject and profile clicks go through listener fields, and connectionCallback writes new
 * connection statuses into the cached lists before both adapters are refreshed.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.commonsware.cwac.merge.MergeAdapter;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserSearch;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationsFragment extends Fragment implements Reloadable {
	/**
	 * Set in onAttach and used as the guard in addViewsToAdapter and populateAdapter; onCreateView
	 * also reads resources through it, so it relies on onAttach having run first.
	 */
	Activity activity = null;

	private LinearLayout optionsLayout;

	/**
	 * Shows concatAdapter, the merged sections list, and is hidden whenever a search is active.
	 */
	LoadMoreListView facebookFriendList;

	NotificationsAdapter contactsAdapter;

	NotificationsListAdapter suggestionsAdapter;

	ConnectionRequestAdapter incomingAdapter;

	FollowSuggestionAdapter followAdapter;

	SearchStateListener searchStateListener;

	EditText searchInput;

	/**
	 * Shows contactsAdapter search results; its load-more callback asks for the next page of the
	 * current key.
	 */
	LoadMoreListView contactList;

	View loadingView;

	TextView contentText;

	String pendingQuery;

	ImageLoader imageLoader;

	private ContactSearchManager searchTask;

	PublicContactsLoadTask suggestionsTask;

	ConnectionRequestsLoadTask incomingRequestsTask;

	SuggestedUsersLoadTask followSuggestionsTask;

	/**
	 * These three flags are cleared both at the end of onCreateView and by populateAdapter.
	 */
	boolean isSuggestionsLoading;

	boolean isIncomingLoading;

	boolean isFollowLoading;

	LayoutInflater inflater;

	String noRecommendationsText = null;

	View noContentView;

	View suggestionsHeader;

	View followSuggestionsHeader;

	View inviteFriendsView;

	TextView noRequestsText;
	
	TextView requestsTitle;

	TextView suggestionsTitle;
	
	TextView followTitle;

	String noRequestText = null;

	View friendRequestsHeader;

	NApplication app;

	/**
	 * Bound to the main looper so the search callback can post view updates onto the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Passed to ConnectionOps.invite to tag where a connect came from; onTextChanged switches it
	 * between the two values depending on whether the box is empty.
	 */
	String searchSource = "NotificationFragment";

	MergeAdapter concatAdapter;

	MarkNotificationsReadTask markReadTask = null;

	/**
	 * updateStatus walks this list and the next two; they stay null until assigned elsewhere, and
	 * a null list there ends that update through the caught NullPointerException.
	 */
	List<ConnectionRequest> incomingRequests = null;

	List<UserProfileStd> suggestedUsers = null;

	List<UserProfileStd> searchResults;

	List<UserProfileStd> friendSuggestions = null;

	UserProfileFull profileDetails = null;

	UserProfileStd selectedProfile = null;

	/**
	 * True when the fragment has no arguments, otherwise read from the hideFooterLayout argument;
	 * true makes the options layout invisible.
	 */
	private boolean hideFooterLayout;
	
	ImageView clearSearchButton = null;

	// Static accessor for populateAdapter.
	static void access$3100(NotificationsFragment fragment, boolean isCallFailed) {
		// Being static and package-visible, this lets other classes such as the load tasks reach
		// the private populateAdapter.
		fragment.populateAdapter(isCallFailed);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * The order of adds fixes the section order: invite row, requests header, no-requests
	 * placeholder, incoming requests, suggestions header, suggestions, follow header, follow
	 * suggestions. Every piece starts inactive so nothing shows until populateAdapter turns
	 * sections on.
	 */
	private void addViewsToAdapter() {
		Log2.logError("NotificationsFragment", "enter add views to adapter");
		if (activity != null) {		
			
			concatAdapter.addView(inviteFriendsView);
			concatAdapter.setActive(inviteFriendsView, false);

			// One layout is inflated for all three headers, so each title has to be set here on
			// its own TextView.
			requestsTitle.setText("Friend requests");
			concatAdapter.addView(friendRequestsHeader);
			concatAdapter.setActive(friendRequestsHeader, false);

			noRequestsText.setText(noRequestText);
			concatAdapter.addView(noContentView, true);
			concatAdapter.setActive(noContentView, false);

			concatAdapter.addAdapter(incomingAdapter);
			concatAdapter.setActive(incomingAdapter, false);

			suggestionsTitle.setText("People you may know");		
			concatAdapter.addView(suggestionsHeader);
			concatAdapter.setActive(suggestionsHeader, false);

			concatAdapter.addAdapter(suggestionsAdapter);
			concatAdapter.setActive(suggestionsAdapter, false);
			
			followTitle.setText("People you may want to follow");
			concatAdapter.addView(followSuggestionsHeader);
			concatAdapter.setActive(followSuggestionsHeader, false);
			
			concatAdapter.addAdapter(followAdapter);
			concatAdapter.setActive(followAdapter, false);		
		}
	}

	/**
	 * Example: isCallFailed true, no incoming requests and three follow suggestions activate the
	 * invite row, requests header, placeholder, follow header and follow adapter, while the
	 * incoming and suggestions sections keep their earlier state, which is inactive on the first
	 * call.
	 */
	private void populateAdapter(boolean isCallFailed) {
		Log2.logError(
				"NotificationsFragment",
				"enter populate adapter: connection failure: "
						+ isCallFailed
						+ "   num incoming connection requests: "
						+ incomingAdapter.getCount()
						+ "  num friends suggestions: "
						+ suggestionsAdapter.getCount());
		if (activity != null) {
			concatAdapter.setActive(inviteFriendsView, true);
			concatAdapter.setActive(friendRequestsHeader, true);
			// An empty request list shows the placeholder text under the requests header instead
			// of rows.
			if(incomingAdapter.getCount() == 0)
			{
				noRequestsText.setText(noRequestText);
				concatAdapter.setActive(noContentView, true);
			}
			else
			{
				concatAdapter.setActive(noContentView, false);	
			}

			// With no follow suggestions only the adapter is turned off; the follow header keeps
			// whatever state it had.
			if (followAdapter.getCount() == 0) {
				concatAdapter.setActive(followAdapter, false);
			} else {
				concatAdapter.setActive(followAdapter, true);
				concatAdapter.setActive(followSuggestionsHeader, true);
			}

			// The incoming and suggestion sections are only revealed after a successful call; the
			// suggestions header shows only when that adapter has rows.
			if (!isCallFailed) {
				concatAdapter.setActive(incomingAdapter, true);
				
				if(suggestionsAdapter.getCount() == 0)
					concatAdapter.setActive(suggestionsHeader, false);
				else
					concatAdapter.setActive(suggestionsHeader, true);
					
				concatAdapter.setActive(suggestionsAdapter, true);
			}
			
			// Once the sections are set, the merged list is shown, the adapter is told to redraw
			// and the loading spinner is hidden.
			facebookFriendList.setVisibility(View.VISIBLE);
			concatAdapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);

			isIncomingLoading = false;
			isSuggestionsLoading = false;
			isFollowLoading = false;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		app = (NApplication) getActivity().getApplicationContext();
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_notifications,
				container, false);
		loadingView = rootView.findViewById(R.id.loading_content);
		contentText = (TextView) rootView.findViewById(R.id.content_text);
		
		// Without arguments the footer defaults to hidden.
		Bundle bundle = getArguments();
		if (bundle == null) {
			hideFooterLayout = true;
		} else {
			hideFooterLayout = bundle.getBoolean("hideFooterLayout");
		}

		// The page size for searches is pages times entries per page; for example 3 pages of 10
		// entries gives 30 results per request.
		int numPages = this.getResources().getInteger(
				R.integer.max_no_of_pages_search);
		int numContacts = this.getResources().getInteger(
				R.integer.max_no_of_entries_per_page_search);
		maxSearchResults = numPages * numContacts;
		searchResults = new ArrayList<UserProfileStd>();
		ContactSearchService searchService = new ContactSearchService() {
			@Override
			public void onSearchResult(boolean isCallFailed,
					final ResultCode code, final String queryStr,
					final ListWindow<UserProfileStd> window) {
				// The callback may arrive off the UI thread, so all view changes are posted to the
				// main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log2.logError("NotificationsFragment",
								"publishResults called: key: " + queryStr + "  "
										+ window);
						// Called before any early return so the list's load-more state is ended
						// even when the result is an error.
						contactList.onLoadMoreComplete();
						// On an invalid or missing cursor the result is dropped and the views stay
						// as they were.
						if ((ResultCode.INVALID_INPUT == code)
								|| (ResultCode.RESOURCE_NOT_FOUND == code)) {
							Log2.logAtLevel("NotificationsFragment",
									"Error with cursor. Missing or invalid cursor ",
									LogLevel.APP_LOG_LEVEL_ERROR);
							return;
						}
						String enteredText = searchInput.getText().toString()
								.trim();
						// The key was trimmed before the search, so it is compared with trimmed
						// text; results for "jo" arriving after the user typed "joh" are ignored.
						if (!queryStr.equals(enteredText)) {
							Log2.logAtLevel(
									"NotificationsFragment",
									"Search key has changed. Old search key: "
											+ queryStr + ", new search key: "
											+ enteredText,
									LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						} else {
							// Check whether the window is null only in valid
							// search result.
							if (window == null) {
								Log2.logAtLevel("NotificationsFragment",
										"server returned null listwindow so returning ",
										LogLevel.APP_LOG_LEVEL_WARNING);
								loadingView.setVisibility(View.GONE);
								contentText.setVisibility(View.VISIBLE);
								contentText
										.setText("No search results found");
							} else {
								loadingView.setVisibility(View.GONE);
								contactList.setVisibility(View.VISIBLE);
								contentText.setVisibility(View.GONE);
								// The page is appended to the adapter; if the adapter still counts
								// zero results afterwards, the list is swapped for the no-results
								// message.
								contactsAdapter.addPage(window, true);
								if (contactsAdapter.getResultCount() == 0) {
									contentText.setVisibility(View.VISIBLE);
									contentText
											.setText("No search results found");
									contactList.setVisibility(View.GONE);
								}
							}
						}
					}
				});
			}

			@Override
			public SearchResult2 searchUsers(String key, String pageToken) {
				UserSearch search = ApiClientHolder.getInstance().getApi()
						.getProfileApi().getProfileStats(key);
				SearchResult2 searchRes = new SearchResult2();
				searchRes.setStatus(ResultCode.SUCCESS);
				try {
					if (!(null != pageToken && pageToken
							.equals("NO_MORE_RESULTS"))) {
						ListWindow<UserProfileStd> items = search.getPageOfSize(
								pageToken, maxSearchResults);
						searchRes.setResults(items);
						Iterator<UserProfileStd> it = items.getItems()
								.iterator();

						// Entries whose status is SELF are removed through the iterator so the
						// user never appears in their own search results.
						while (it.hasNext()) {
							UserProfileStd prof = it.next();
							if (ConnectionStatus.SELF == prof
									.getConnectionStatus()) {
								it.remove();
							}
						}
					}
				} catch (RuntimeException rte) {
					Log2.logError("NotificationsFragment",
							"RuntimeException in searching the tribeway users");
					rte.printStackTrace();
					// Any RuntimeException from paging is turned into an error code on the result
					// instead of being thrown to the caller.
					searchRes.setStatus(Utils.toErrorCode(rte));
				}
				return searchRes;
			}
		};
		searchTask = new ContactSearchManager(searchService);

		searchInput = (EditText) rootView.findViewById(R.id.search_input_field);
		clearSearchButton = (ImageView) rootView
				.findViewById(R.id.clear_search_text);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs on each edit: it toggles the clear button and searchSource, then, for text with
			// a non-space character, hides the merged list, shows the spinner, empties old results
			// and searches the trimmed key. For empty text, shouldSearch itself restores the
			// merged list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log2.logError("NotificationsFragment", "Text changed called");
				String enteredStr = searchInput.getText().toString();
				if (TextUtils.isEmpty(enteredStr)) {
					clearSearchButton.setVisibility(View.INVISIBLE);
					searchSource = "NotificationFragment";
				} else {
					clearSearchButton.setVisibility(View.VISIBLE);
					searchSource = "FromConnectionsSearched";
				}

				if (shouldSearch(enteredStr)) {
					hideFacebookList();
					loadingView.setVisibility(View.VISIBLE);
					contactList.setVisibility(View.GONE);
					contactsAdapter.clearList();
					String searchKey = enteredStr.trim();
					searchUsers(searchKey);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearchText();
			}
		});

		searchInput.setOnTouchListener(new View.OnTouchListener() {

			// Clears the hint on first touch; returning false leaves the touch to the EditText so
			// focus and cursor still work.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchInput.setHint("");
				return false;
			}
		});

		contactList = (LoadMoreListView) rootView
				.findViewById(R.id.contact_list);
		contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log2.logAtLevel("NotificationsFragment",
						"Contacts onLoadMore called",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				// Loading more repeats the search with the same key; searchUsers passes the
				// adapter's next cursor, so the next page is requested.
				String enteredStr = searchInput.getText().toString();
				if (shouldSearch(enteredStr)) {
					String searchKey = enteredStr.trim();
					searchUsers(searchKey);
				} else {
					contactList.onLoadMoreComplete();
				}
			}
		});

		contactsAdapter = new NotificationsAdapter(NotificationsFragment.this,
				getActivity().getApplicationContext(),
				R.layout.contacts_listview_item);

		if (null == contactsAdapter) {
			throw new NullPointerException("ContactList apdater creation failed");
		}
		contactList.setAdapter(contactsAdapter);

		suggestionsAdapter = new NotificationsListAdapter(this, getActivity().getApplication(),
				R.layout.recommended_friend_list_row);
		this.inflater = inflater;
		incomingAdapter = new ConnectionRequestAdapter(this, ((BaseActivity) getActivity()).app,
				R.layout.incoming_connection_request);
		followAdapter = new FollowSuggestionAdapter(this, getActivity().getApplication(),
				R.layout.tribeway_follow_layout);
		concatAdapter = new MergeAdapter();
		facebookFriendList = (LoadMoreListView) rootView
				.findViewById(R.id.facebook_friend_list);
		facebookFriendList.setOnLoadMoreListener(new NotificationsFragmentClosure4(this));
		// The merged list stays hidden behind the spinner until populateAdapter runs.
		facebookFriendList.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		// Each load task is created only if its field is null. The flag is false when resuming
		// from the adapter's previous cursor and true when starting from its next cursor. Using
		// THREAD_POOL_EXECUTOR lets the three loads run concurrently instead of queuing on
		// AsyncTask's default serial executor.
		if (null == incomingRequestsTask) {
			if (null != incomingAdapter.prevCursor) {
				incomingRequestsTask = new ConnectionRequestsLoadTask(NotificationsFragment.this,
						false,
						incomingAdapter.prevCursor, incomingAdapter.requestSource);
			}
			else {
				incomingRequestsTask = new ConnectionRequestsLoadTask(NotificationsFragment.this,
						true,
						incomingAdapter.nextCursor, incomingAdapter.requestSource);
			}

			incomingRequestsTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}

		if (null == suggestionsTask) {
			if (null != suggestionsAdapter.backCursor) {
				suggestionsTask = new PublicContactsLoadTask(NotificationsFragment.this,
						false,
						suggestionsAdapter.backCursor,
						suggestionsAdapter.cursorSource);
			}
			else {
				suggestionsTask = new PublicContactsLoadTask(NotificationsFragment.this,
						true,
						suggestionsAdapter.forwardCursor,
						suggestionsAdapter.cursorSource);
			}

			suggestionsTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}

		if (null == followSuggestionsTask) {
			if (null != followAdapter.prevCursor) {
				followSuggestionsTask = new SuggestedUsersLoadTask(NotificationsFragment.this,
						false,
						followAdapter.prevCursor, followAdapter.userSource);
			}
			else {
				followSuggestionsTask = new SuggestedUsersLoadTask(NotificationsFragment.this,
						true,
						followAdapter.nextCursor,
						followAdapter.userSource);
			}

			followSuggestionsTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}

		isIncomingLoading = false;
		isSuggestionsLoading = false;
		isFollowLoading = false;
		// The message strings are read through the activity saved in onAttach.
		noRecommendationsText = activity.getResources().getString(
				R.string.no_recommendations_available);
		noRequestText = activity.getResources()
				.getString(R.string.no_request_available);

		// The headers are inflated with no parent because MergeAdapter supplies them as list rows.
		// Main-thread callbacks from the tasks started above cannot run until this method returns,
		// so these views exist before populateAdapter touches them.
		suggestionsHeader = this.inflater.inflate(R.layout.suggestions_header,
				null);
		suggestionsTitle = (TextView) suggestionsHeader
				.findViewById(R.id.content_text);
		
		followSuggestionsHeader = this.inflater.inflate(R.layout.suggestions_header, null);
		followTitle = (TextView) followSuggestionsHeader.findViewById(R.id.content_text);
		
		friendRequestsHeader = this.inflater.inflate(
				R.layout.suggestions_header, null);
		requestsTitle = (TextView) friendRequestsHeader
				.findViewById(R.id.content_text);

		noContentView = this.inflater.inflate(
				R.layout.no_content_fount_layout, null);
		noRequestsText = (TextView) noContentView
				.findViewById(R.id.content_text);

		inviteFriendsView = this.inflater.inflate(
				R.layout.friends_invite_layout, null);
		inviteFriendsView.setOnClickListener(new NotificationsFragmentClosure5(this));

		// Must follow the inflation above, since it adds those views and sets their texts.
		addViewsToAdapter();
		facebookFriendList.setAdapter(concatAdapter);
		optionsLayout = (LinearLayout) rootView
				.findViewById(R.id.options_layout);
		// INVISIBLE keeps the options layout's space in the layout, unlike GONE.
		if (hideFooterLayout) {
			optionsLayout.setVisibility(View.INVISIBLE);
		}

		rootView.findViewById(R.id.invite_friends_button).setOnClickListener(
				new NotificationsFragmentClosure6(this));
		// The host activity has to implement SearchStateListener or this cast throws
		// ClassCastException.
		searchStateListener = (SearchStateListener) getActivity();
		return rootView;
	}

	/**
	 * Expects the clicked view's tag to be a ContactViewHolder4. It hides the button, shows the
	 * row's loading animation, then sends an invite tagged with the current searchSource; the
	 * outcome returns through connectionCallback.
	 */
	View.OnClickListener connectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log2.logAtLevel("NotificationsFragment", "onClickConnect "
					+ v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			v.setVisibility(View.GONE);
			ContactViewHolder4 contactTag = (ContactViewHolder4) v.getTag();

			// get the project animation drawable object
			final AnimationDrawable frameAnimation = (AnimationDrawable) contactTag
					.getLoadingAnimation().getDrawable();

			// show the animation view
			contactTag.getLoadingAnimation().setVisibility(View.VISIBLE);
			// start the loading animation
			contactTag.getLoadingAnimation().post(new Runnable() {

				@Override
				public void run() {
					frameAnimation.start();
				}
			});

			// make the add connection call
			ConnectionOps connectOp = new ConnectionOps(contactTag.getProfile()
					.getUserId(), contactTag.getProfile()
					.getConnectionStatus(), connectionCallback, app);
			connectOp.invite(searchSource);
		}
	};

	View.OnClickListener acceptClickListener = new NotificationsFragmentClosure9(this);

	/**
	 * Same flow as the connect listener but hides the whole parent row, marks the host as loading
	 * through searchStateListener and sends a reject.
	 */
	View.OnClickListener notNowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log2.logAtLevel("NotificationsFragment", "onClickNotNow " + v.getTag().toString(),
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			searchStateListener.setLoading(true);
			((View) v.getParent()).setVisibility(View.GONE);
			ContactViewHolder4 contactTag = (ContactViewHolder4) v.getTag();

			// get the project animation drawable object
			final AnimationDrawable frameAnimation = (AnimationDrawable) contactTag
					.getLoadingAnimation().getDrawable();

			// show the animation view
			contactTag.getLoadingAnimation().setVisibility(View.VISIBLE);
			// start the loading animation
			contactTag.getLoadingAnimation().post(new Runnable() {

				@Override
				public void run() {
					frameAnimation.start();
				}
			});

			// make the reject call
			ConnectionOps connectOp = new ConnectionOps(contactTag.getProfile()
					.getUserId(), contactTag.getProfile()
					.getConnectionStatus(), connectionCallback, app);
			connectOp.reject();
		}
	};

	/**
	 * Opens a profile from a ContactViewHolder4 tag; contactClickListener does the same for
	 * ContactViewHolder tags. Failures are printed rather than thrown into the click handler.
	 */
	View.OnClickListener profileClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ContactViewHolder4 contactTag = (ContactViewHolder4) v.getTag();
			try {
				TypedEvent event = new TypedEvent<String>(UiEvent.SHOW_PROFILE,
						String.class);
				((NApplication) getActivity().getApplicationContext())
						.getSessionManager().fireTriggerWithArg(event,
								contactTag.getProfile().getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener contactClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ContactViewHolder contactTag = (ContactViewHolder) v.getTag();
			try {
				TypedEvent event = new TypedEvent<String>(UiEvent.SHOW_PROFILE,
						String.class);
				((NApplication) getActivity().getApplicationContext())
						.getSessionManager().fireTriggerWithArg(event,
								contactTag.getProfile().getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives the results of the connect and reject calls made by the listeners above.
	 */
	NullContactsCallback connectionCallback = new NullContactsCallback(this) {
		@Override
		public void refreshView() {
			concatAdapter.notifyDataSetChanged();
			contactsAdapter.notifyDataSetChanged();
		}

		@Override
		public void updateStatus(String userId, ConnectionStatus status) {
			try {
				for (int i = 0; i < suggestedUsers.size(); i++) {
					if (userId.equals(suggestedUsers.get(i).getUserId())) {
						suggestedUsers.get(i).setConnectionStatus(status);
					}
				}
				for (int j = 0; j < incomingRequests.size(); j++) {
					if (userId.equals(incomingRequests.get(j).getUserProfile()
							.getUserId())) {
						incomingRequests.get(j).getUserProfile()
								.setConnectionStatus(status);
					}
				}
				for (int k = 0; k < searchResults.size(); k++) {
					if (userId.equals(searchResults.get(k).getUserId())) {
						searchResults.get(k).setConnectionStatus(status);
					}
				}
			} catch (NullPointerException e) {
				Log2.logAtLevel("NotificationsFragment",
						"Strange! null field while updating user info", LogLevel.APP_LOG_LEVEL_ERROR);
			}
		}

		@Override
		public void showError(ResultCode code) {
			// Only RESOURCE_NOT_FOUND shows a message; other codes are ignored here.
			if ((ResultCode.RESOURCE_NOT_FOUND == code)) {
				NApplication ttApp = (NApplication) getActivity()
						.getApplicationContext();
				ttApp.showUiText(ttApp.getResources().getString(
						R.string.err_connect),
						MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
			}
		}
	};

	/**
	 * Returns true only when the text has a character other than a space. Empty text restores the
	 * merged list and returns false. Example: "   " scans to i == 3, the length, so false; "  a"
	 * stops at i == 2, so true. Only the space character is skipped, so a tab counts as content.
	 */
	protected boolean shouldSearch(String searchStr) {
		searchStr.trim();
		boolean retVal = false;
		if (TextUtils.isEmpty(searchStr)) {
			Log2.logError("NotificationsFragment", "Showing back all the requests");
			showSearchResults();
		} else {
			int i = 0;
			for (i = 0; i < searchStr.length(); i++) {
				char ch = searchStr.charAt(i);
				if (' ' != ch) {
					break;
				}
			}

			if (searchStr.length() != i) {
				retVal = true;
			}
		}
		return retVal;
	}

	final void hideFacebookList() {
		facebookFriendList.setVisibility(View.GONE);
	}

	/*
	 * clears the search text; returns whether there was any text to clear
	 */
	public boolean clearSearchText() {
		String clearStr = searchInput.getText().toString();
		clearStr.trim();
		if (TextUtils.isEmpty(clearStr)) {
			return false;
		} else {
			// Setting empty text fires onTextChanged, which goes through shouldSearch and brings
			// the merged list back.
			searchInput.setText("");
			return true;
		}
	}

	/**
	 * Filled in onCreateView and used as the page size in searchUsers.
	 */
	int maxSearchResults = 0;

	final void searchUsers(String keyStr) {
		contentText.setVisibility(View.GONE);
		contentText.setText("Search for users");
		// Passing the adapter's nextCursor makes repeated calls with the same key walk forward
		// through the pages.
		searchTask.search(keyStr, contactsAdapter.nextCursor);
	}

	/**
	 * Despite its name, this hides the search result list and shows the merged sections list
	 * again.
	 */
	private void showSearchResults() {
		contactList.setVisibility(View.GONE);
		facebookFriendList.setVisibility(View.VISIBLE);
	}

	View.OnClickListener followClickListener = new NotificationsFragmentClosure7(this);

	FollowCallback followCallback = new NotificationsFragmentClosure8(this);

	@Override
	public void reload() {

	}

	/**
	 * Reloads incoming requests, and clears and reloads suggestions, but only for a section whose
	 * task field is null; follow suggestions are not reloaded here. The cursor choice matches
	 * onCreateView.
	 */
	public void updateIncomingConnectionRequest() {
		Log2.logError("NotificationsFragment",
				"Enter updateIncomingConnectionRequest");
		if ((incomingAdapter != null)) {
			if (null == incomingRequestsTask) {
				if (null != incomingAdapter.prevCursor) {
					incomingRequestsTask = new ConnectionRequestsLoadTask(NotificationsFragment.this,
							false, incomingAdapter.prevCursor, incomingAdapter.requestSource);
				}
				else {
					incomingRequestsTask = new ConnectionRequestsLoadTask(NotificationsFragment.this,
							true, incomingAdapter.nextCursor, incomingAdapter.requestSource);
				}

				incomingRequestsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}

			if (suggestionsAdapter != null && suggestionsTask == null) {
				suggestionsAdapter.clearList();
				if (null != suggestionsAdapter.backCursor) {
					suggestionsTask = new PublicContactsLoadTask(NotificationsFragment.this,
							false,
							suggestionsAdapter.backCursor,
							suggestionsAdapter.cursorSource);
				}
				else {
					suggestionsTask = new PublicContactsLoadTask(NotificationsFragment.this,
							true,
							suggestionsAdapter.forwardCursor,
							suggestionsAdapter.cursorSource);
				}

				suggestionsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}
	}
}
