/*
 * Lists mutual friends in a LoadMoreListView backed by MutualFriendsAdapter, loading pages through
 * MutualFriendsLoadTask. The adapter holds the cursors. Each resume, and each reload while the
 * host activity reports it is loading, either loads from the start when prevCursor is null or
 * reloads from prevCursor. Reaching the end of the list asks for the page at nextCursor. The host
 * activity must implement SearchStateListener. The click, long-click and bindView hooks are empty
 * here, so subclasses decide what a tap does.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class MutualFriendsFragment extends Fragment implements Reloadable {

	View loadingView;
	LoadMoreListView listView;
	public MutualFriendsAdapter adapter;
	/**
	 * Most recently started load. The load-more listener only starts a new page while this is
	 * null.
	 */
	MutualFriendsLoadTask loadTask;

	protected ArrayList<UserProfileStd> cachedFriends;
	List<UserProfileStd> friends;
	/**
	 * Hosting activity, whose loading flag gates reload.
	 */
	private SearchStateListener host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.profile_screen_mutual_friends_fragment, null);
		loadingView = view.findViewById(R.id.loading_content);

		cachedFriends = new ArrayList<UserProfileStd>();
		friends = new ArrayList<UserProfileStd>();

		listView = (LoadMoreListView) view.findViewById(R.id.contact_list);

		com.costum.android.widget.LoadMoreListView.OnLoadMoreListener moreListener = new com.costum.android.widget.LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log2.logAtLevel("C57LOGModule07MutualFriendsFragment", "Contacts onLoadMore called",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				// Skips the request whenever a task reference is held, so repeated end-of-list
				// callbacks don't start parallel page loads. This path uses execute, the default
				// serial executor, while the other loads use the thread pool.
				if (loadTask == null) {
					loadTask = new MutualFriendsLoadTask(MutualFriendsFragment.this,
							true, adapter.nextCursor, adapter.contactSource);
					loadTask.execute();
				}
			}
		};

		listView.setOnLoadMoreListener(moreListener);
		// Built with the application context rather than the activity.
		adapter = new MutualFriendsAdapter(this,
				getActivity().getApplicationContext(), R.layout.contacts_listview_item);
		listView.setAdapter(adapter);
		host = (SearchStateListener) getActivity();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no previous cursor the load starts from the beginning with true; otherwise it
		// reloads from prevCursor with false.
		if (adapter.prevCursor == null) {
			loadTask = new MutualFriendsLoadTask(MutualFriendsFragment.this, true, null,
					adapter.contactSource);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadTask = new MutualFriendsLoadTask(MutualFriendsFragment.this, false,
					adapter.prevCursor, adapter.contactSource);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onFriendClick(UserProfileStd element) {

	}

	protected void onFriendLongClick(UserProfileStd element, View v) {

	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MutualFriendViewHolder holder = (MutualFriendViewHolder) view.getTag();
			UserProfileStd tag = (UserProfileStd) holder.nameView.getTag();
			// The row's profile comes from the name view's tag and is copied before being passed
			// to the hook.
			UserProfileStd profile = new UserProfileStd(tag);
			onFriendClick(profile);
		}
	};

	OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			MutualFriendViewHolder holder = (MutualFriendViewHolder) view.getTag();
			UserProfileStd tag = (UserProfileStd) holder.nameView.getTag();
			UserProfileStd profile = new UserProfileStd(tag);
			onFriendLongClick(profile, view);
			// Returning true consumes the long press.
			return true;
		}
	};

	protected void bindView(int position, View view, UserProfileStd friend) {

	}

	@Override
	public void reload() {
		// Acts only while the host reports a pending load. The flag is cleared first, then the
		// same cursor choice as in onResume is made.
		if (host.isLoading()) {
			host.setLoading(false);
			if (adapter.prevCursor == null) {
				loadTask = new MutualFriendsLoadTask(this, true, null,
						adapter.contactSource);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask = new MutualFriendsLoadTask(this, false, adapter.prevCursor,
						adapter.contactSource);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
