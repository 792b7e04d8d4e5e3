/*
 * Shows the profiles a user follows, in a paged list inside a UserProfileActivity host.
 * onCreateView first copies any profiles and paging cursors the host already holds. If there is no
 * forward cursor it starts a FetchContactsTask, and results go back to the host through
 * handleResult. Row buttons for connect, accept and not-now each hide their control, start a
 * spinner, flag the host's connectionChanged and issue a ConnectionOps request. connectionListener
 * receives the outcome, updates matching entries in followingList and refreshes the adapter.
 * onDone reloads from the first page when the host marks the data stale.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can react to row taps by overriding onProfileSelected and onProfileLongSelected,
 * which are empty here; onDone is the ActionCallback entry point.
 */
public class MyFollowingList extends Fragment implements ActionCallback {
    View loadingContent;
    boolean dataLoaded;
    private ProgressBar loadingProgress;
    LoadMoreListView contactList;
    LayoutInflater inflater;
    /**
     * Host-cached profiles are appended here, onDone clears it before a reload, and updateStatus
     * searches it by user id.
     */
    List<UserProfileStd> followingList = null;
    protected ArrayList<UserProfileStd> profileList;
    Activity activity = null;
    NApplication application;
    FollowingListAdapter adapter;
    com.commonsware.cwac.merge.MergeAdapter apiHelper;
    /**
     * onLoadMore starts a paging fetch only while this is null; onCreateView and onDone overwrite
     * it without checking.
     */
    FetchContactsTask loadTask;

    /**
     * Builds a new UserProfileStd from the tapped row's profile and passes it to
     * onProfileSelected.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row view's tag must be the ContactViewHolder4 that FollowingListAdapter binds, carrying the
            // row's UserProfileStd. A row built without that tag fails the cast.
            ContactViewHolder4 holder = (ContactViewHolder4)view.getTag();
            UserProfileStd userProfile = holder.getProfile();
            UserProfileStd userProfileStd = new UserProfileStd(userProfile);
            onProfileSelected(userProfileStd);
        }
    };

    /**
     * Returning true marks the long press as consumed, so Android does not also deliver a normal
     * click for it.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            ContactViewHolder4 holder = (ContactViewHolder4)view.getTag();
            UserProfileStd userProfile = holder.getProfile();
            UserProfileStd userProfileStd = new UserProfileStd(userProfile);
            onProfileLongSelected(userProfileStd, view);
            return true;
        }
    };
    /**
     * onDone reads the host activity and the progress bar, so it runs only once an activity is
     * attached and onCreateView has set loadingProgress.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log2.logError("MyFollowingList", " Following setUserVisibleHint ="+isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && loadingProgress != null) {
            onDone();
        }
    }
    /**
     * The button's tag is the row's ContactViewHolder4. The button is hidden so it can't be
     * pressed twice while the invite is pending.
     */
    View.OnClickListener connectClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log2.logAtLevel("MyFollowingList", "onClickConnect "+v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            v.setVisibility(View.GONE);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable animationDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            // Starting the animation is posted to the view's queue, so it runs after the
            // visibility change instead of inside this click handler.
            holder.getLoadingAnimation().post(new Runnable() {
                public void run() {
                    animationDrawable.start();
                }
            });
            // The request carries the row's user id and current status; its outcome reaches
            // connectionListener rather than this handler.
            ConnectionOps ops = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), connectionListener, application);
            ops.invite("MyFollowingList");

        }
    };
    View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log2.logAtLevel("MyFollowingList", "onClickAccept "+v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            // Unlike connect, this hides the button's parent, so the whole accept/not-now group
            // disappears at once.
            View parentView = (View)v.getParent();
            parentView.setVisibility(View.GONE);
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable animationDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            holder.getLoadingAnimation().post(new Runnable() {
                public void run() {
                    animationDrawable.start();
                }
            });
            ConnectionOps ops = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus() , connectionListener, (NApplication) getActivity().getApplicationContext());
            ops.accept();
        }
    };

    /**
     * Same flow as accept, but it calls reject on the row's user.
     */
    View.OnClickListener notNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log2.logAtLevel("MyFollowingList", "onClickNotNow "+v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            View parentView = (View)v.getParent();
            parentView.setVisibility(View.GONE);
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable animationDrawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            holder.getLoadingAnimation().post(new Runnable() {
                public void run() {
                    animationDrawable.start();
                }
            });
            ConnectionOps ops = new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), connectionListener, application);
            ops.reject();

        }
    };

    protected void onProfileLongSelected(UserProfileStd userProfile, View view) {
    }

    protected void onProfileSelected(UserProfileStd userProfile) {
    }

    /**
     * Only the first call of setAdapter happens in updateView, so the list stays without an
     * adapter until there is something to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (NApplication) getActivity().getApplicationContext();
        View convertView = inflater.inflate(
                R.layout.profile_screen_mutual_friends_fragment, null);
        this.inflater = inflater;
        loadingContent = convertView.findViewById(R.id.loading_content);
        profileList = new ArrayList<UserProfileStd>();
        Log2.logError("MyFollowingList", "Context = "+application);
        adapter = new FollowingListAdapter(this,application,R.layout.recommended_friend_list_row);
        apiHelper = new com.commonsware.cwac.merge.MergeAdapter();
        loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_progress);
        contactList = (LoadMoreListView) convertView.findViewById(R.id.contact_list);
        dataLoaded = false;
        loadingContent.setVisibility(View.VISIBLE);
        // Paging continues from adapter.forwardCursor. This uses execute(), the default serial
        // executor, while the initial and refresh loads use the thread pool.
        contactList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log2.logAtLevel("MyFollowingList", "Contacts onLoadMore called", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                if(loadTask==null) {
                    loadTask = new FetchContactsTask(MyFollowingList.this, true, adapter.forwardCursor, adapter.followingQuery);
                    loadTask.execute();
                }
            }
        });

        // Reuses the host's cached page and copies both its after and before cursors, so the next
        // load-more continues after the cached entries instead of refetching them.
        if (((UserProfileActivity)getActivity()).followingProfiles.size() > 0){
            List<UserProfileStd>list =((UserProfileActivity)getActivity()).followingProfiles;
            for (int j = 0; j < list.size(); j++) {
                UserProfileStd profile = list.get(j);
                followingList.add(profile);
            }
            adapter.forwardCursor = ((UserProfileActivity)getActivity()).followingAfterCursor;
            adapter.backCursor = ((UserProfileActivity)getActivity()).followingBeforeCursor;
            Log2.logError("MyFollowingList", "After cursor = "+adapter.forwardCursor+" size = "+followingList.size());
            adapter.notifyDataSetChanged();
            updateView();
        }

        // A null forward cursor means no page position is known yet, so a first fetch starts with
        // that null cursor and the progress bar shows until updateView hides it.
        if(adapter.forwardCursor ==null){
            loadTask = new FetchContactsTask(this, true, adapter.forwardCursor, adapter.followingQuery);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            loadingProgress.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onDone() {
        Log2.logError("MyFollowingList", " Following onRefreshFragment");
        // The host's refreshFollowing flag marks the data as stale. It is cleared first so that each stale mark
        // causes exactly one reload.
        if (((UserProfileActivity) getActivity()).refreshFollowing) {
            ((UserProfileActivity) getActivity()).refreshFollowing = false;
            followingList.clear();
            Log2.logError("MyFollowingList", "onRefreshFragment");
            // A null cursor restarts from the first page, and the list was cleared just above, so
            // the fetched page is not appended after stale entries.
            loadTask = new FetchContactsTask(this, true, null, adapter.followingQuery);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            loadingProgress.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    /**
     * Called after the host cache is copied in. With an empty adapter it only hides the loading
     * overlay and leaves the list and progress bar unchanged.
     */
    final void updateView() {

        int totalList = followingList.size();
        Log2.logError("MyFollowingList", " Size is " + totalList);
        View headerView = inflater.inflate(R.layout.user_contacts_mutual_contacts_header, null);

        TextView topHeaderText = (TextView) headerView
                .findViewById(R.id.content_text);

        // The header view is inflated on every call, so its text is rebuilt from
        // followingList.size() each time, e.g. "Mutual Contacts: 12" for twelve entries.
        if (adapter.getCount() == 0) {
            loadingContent.setVisibility(View.GONE);
        }
        else {
            if (adapter.getCount() != 0) {
                String headerName = "Mutual Contacts: "
                        + followingList.size();
                topHeaderText.setText(headerName);
            }
            contactList.setVisibility(View.VISIBLE);
            // The adapter is attached once; later calls just notify it of data changes.
            if(contactList.getAdapter()==null) {
                contactList.setAdapter(adapter);
            }
            loadingProgress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            loadingContent.setVisibility(View.GONE);
        }
    }
    /**
     * Shared by all three row actions, which pass it to ConnectionOps.
     */
    EmptyFollowingListener connectionListener = new EmptyFollowingListener(this) {
        @Override
        public void updateStatus(String userId, ConnectionStatus status) {
            // Every entry with the matching user id gets the new status, so duplicates of the same
            // user stay consistent.
            for(int j=0;j<followingList.size(); j++){
                if(userId.equals(followingList.get(j).getUserId())){
                    // We got back for the same one that we did the command on.
                    followingList.get(j).setConnectionStatus(status);
                }
            }
            for (int i=0;i<followingList.size();i++){
                if(userId.equals(followingList.get(i).getUserId())){
                    followingList.get(i).setConnectionStatus(status);
                }
            }
        }

        // The status changes above are not redrawn until this notifies the adapter.
        @Override
        public void refreshView() {

            adapter.notifyDataSetChanged();
        }
        @Override
        public void showError(ResultCode resultCode) {
            // Only RESOURCE_NOT_FOUND produces a message; other result codes are ignored here.
            if(ResultCode.RESOURCE_NOT_FOUND==resultCode){
                NApplication application = (NApplication) getActivity().getApplicationContext();
                application.showUiText(application.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
            }
        }


    };
    /**
     * The fragment keeps nothing from the fetched window; the host's onFollowingFetched receives
     * the items, the append flag and the new cursor.
     */
    public void handleResult(ListWindow<UserProfileStd> object, boolean append, String cursor) {
        ((UserProfileActivity)getActivity()).onFollowingFetched(object, append, cursor);
    }
    /**
     * Opening a profile goes through the session manager as a SHOW_PROFILE event carrying the
     * row's user id, not a direct activity start.
     */
    View.OnClickListener showProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            try {
                TypedEvent<String> showProfileEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
                NApplication application = (NApplication) (NApplication) getActivity().getApplicationContext();
                application.getSessionManager().fireTriggerWithArg(showProfileEvent, holder.getProfile().getUserId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
