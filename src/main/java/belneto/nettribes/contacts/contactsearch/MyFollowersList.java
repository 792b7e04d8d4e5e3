/*
 * Shows a paged list of a user's followers inside a UserProfileActivity, which holds the cached
 * followers, their paging cursors and the refresh and connection-changed flags. onCreateView first
 * reuses followers and cursors the activity already holds, then starts a MyFollowersLoadTask from
 * a null cursor when no after cursor is set. Reaching the list end starts another task from the
 * adapter's after cursor, but only while loadTask is null. Connect, accept and not-now buttons on
 * a row hide themselves, start a loading animation and hand the row's user id and status to
 * ConnectionOps. ConnectionOps reports back through connectionListener, which updates statuses and
 * redraws the adapter.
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
import com.commonsware.cwac.merge.MergeAdapter;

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

public class MyFollowersList extends Fragment implements ActionCallback {


    /**
     * Kept from onCreateView so showMutualContacts can inflate its header view later.
     */
    LayoutInflater inflater;
    LoadMoreListView listView;
    MergeAdapter loader;
    boolean isLoading;
    View loadingContent;
    MyFollowersAdapter adapter;
    /**
     * Null until the first load starts. onLoadMore only starts a new task while this is null.
     */
    MyFollowersLoadTask loadTask;
    private ProgressBar progressBar;
    protected ArrayList<UserProfileStd> profiles;
    /**
     * Set in onAttach to the hosting activity.
     */
    Activity activity = null;

    /**
     * Filled from the activity's followerProfiles in onCreateView and cleared by onDone before a
     * reload. connectionListener writes new connection statuses into its entries.
     */
    List<UserProfileStd> mutualContacts = null;

    NApplication app;

    /**
     * The profile is read from the tag on the holder's titleView, not from the adapter position.
     * The hook receives a new UserProfileStd built from it rather than the tagged object.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
            FollowingViewHolder viewHolder = (FollowingViewHolder)v.getTag();

            UserProfileStd tempProfile =(UserProfileStd)viewHolder.titleView.getTag();
            UserProfileStd profile = new UserProfileStd(tempProfile);

            onProfileSelected(profile);
        }
    };

    /**
     * Returning true consumes the long press, so no ordinary item click follows it.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {

            FollowingViewHolder viewHolder = (FollowingViewHolder)v.getTag();

            UserProfileStd tempProfile =(UserProfileStd)viewHolder.titleView.getTag();
            UserProfileStd profile = new UserProfileStd(tempProfile);

            onProfileLongSelected(profile, v);
            return true;
        }
    };

    /**
     * The clicked button's tag must be a ContactViewHolder4. The activity's connectionChanged flag
     * is set before the invite starts.
     */
    View.OnClickListener connectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log2.logAtLevel("MyFollowersList", "onClickConnect " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            v.setVisibility(View.GONE);
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable drawable = (AnimationDrawable) holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            // Starting the animation from a posted Runnable defers it to a later pass of the UI
            // loop, after the visibility change above has been applied.
            holder.getLoadingAnimation().post(
                new Runnable() {

                    @Override
                    public void run() {
                        //  start the animation
                        drawable.start();
                    }
                });
            // Uses the row's current status. Results arrive through connectionListener, and the
            // string passed to invite names this screen as the source.
            ConnectionOps connectionHandle = new ConnectionOps(holder.getProfile().getUserId(),
                        holder.getProfile().getConnectionStatus(),
                        connectionListener,
                        app);
                connectionHandle.invite("MyFollowersList");
        }
    };

    /**
     * Same flow as connect, but it hides the button's parent, so every view in that container
     * disappears together.
     */
    View.OnClickListener acceptClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log2.logAtLevel("MyFollowersList", "onClickAccept " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            ((View)v.getParent()).setVisibility(View.GONE);
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable drawable = (AnimationDrawable) holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            holder.getLoadingAnimation().post(
                new Runnable() {

                    @Override
                    public void run() {
                        //  start the animation
                        drawable.start();
                    }
                });
            // This local shadows the app field, with the same application context.
            NApplication app = (NApplication)getActivity().getApplicationContext();
            ConnectionOps connectionHandle = new ConnectionOps(holder.getProfile().getUserId(),
                    holder.getProfile().getConnectionStatus(),
                    connectionListener,
                    app);
            // Accepts the pending connection for the row's user.
            connectionHandle.accept();
        }
    };

    /**
     * Mirrors accept but rejects the request; it uses the app field set in onCreateView.
     */
    View.OnClickListener notNowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log2.logAtLevel("MyFollowersList", "onClickNotNow " + v.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((UserProfileActivity)getActivity()).connectionChanged = true;
            ((View)v.getParent()).setVisibility(View.GONE);
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
            final AnimationDrawable drawable = (AnimationDrawable) holder.getLoadingAnimation().getDrawable();
            holder.getLoadingAnimation().setVisibility(View.VISIBLE);
            holder.getLoadingAnimation().post(
                new Runnable() {

                    @Override
                    public void run() {
                        //  start the animation
                        drawable.start();
                    }
                });            ConnectionOps connectionHandle = new ConnectionOps(holder.getProfile().getUserId(),
                    holder.getProfile().getConnectionStatus(),
                    connectionListener,
                    app);
            connectionHandle.reject();
        }
    };

    /**
     * Receives ConnectionOps results for all three button flows.
     */
    NoOpConnectionListener connectionListener = new NoOpConnectionListener(this) {

        @Override
        public void updateStatus(String userId, ConnectionStatus connStatus) {
            // Every entry whose user id matches gets the new status, so duplicate entries of one
            // user stay in step.
            for(int i=0;i< mutualContacts.size();i++){
                if(userId.equals(mutualContacts.get(i).getUserId())){
                    mutualContacts.get(i).setConnectionStatus(connStatus);
                }
            }

            for(int i=0;i< mutualContacts.size();i++){
                if(userId.equals(mutualContacts.get(i).getUserId())){
                    mutualContacts.get(i).setConnectionStatus(connStatus);
                }
            }
        }

        @Override
        public void refreshView() {
            Log2.logError("MyFollowersList", "refreshView");
            // Redraws rows from the adapter so the updated statuses and hidden buttons show.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError(ResultCode code) {
            // Only RESOURCE_NOT_FOUND produces a message, a status-bar text with 2000 as its
            // duration argument; any other code is ignored.
            if(ResultCode.RESOURCE_NOT_FOUND == code){
                NApplication app = (NApplication)((NApplication)getActivity().getApplicationContext());
                app.showUiText(app.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
            }
        }
    };

    /**
     * Fires SHOW_PROFILE with the row's user id. Failures are printed and swallowed.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();

            try {
                TypedEvent<String> profileEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);

                NApplication app = (NApplication)getActivity().getApplicationContext();
                app.getSessionManager().fireTriggerWithArg(profileEvent, holder.getProfile().getUserId());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        Log2.logError("MyFollowersList", " Follower setUserVisibleHint = " + isVisibleToUser);
        // The activity check matters because onDone casts getActivity(); a visibility hint can
        // arrive before attach or after detach.
        if (isVisibleToUser && getActivity() != null) {
            onDone();


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logError("MyFollowersList", " On create is called");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Builds all list state fresh on each view creation, so a recreated view starts with empty
        // profiles and a new adapter and merge adapter.
        super.onCreate(savedInstanceState);

        app = (NApplication)getActivity().getApplicationContext();

        // Inflated without a parent, so the returned view is not attached here.
        final View view = inflater.inflate(R.layout.profile_screen_mutual_friends_fragment, null);
        this.inflater = inflater;
        loadingContent = (View) view.findViewById(R.id.loading_content);
        profiles = new ArrayList<UserProfileStd>();
        Log2.logError("MyFollowersList", "Context = " + app);
        adapter = new MyFollowersAdapter(this, app, R.layout.recommended_friend_list_row);
        loader = new MergeAdapter();
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        listView = (LoadMoreListView) view.findViewById(R.id.contact_list);
        isLoading = false;
        loadingContent.setVisibility(View.VISIBLE);
        // Paging resumes from whatever after cursor and contact source the adapter holds when the
        // list end is reached.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                Log2.logAtLevel("MyFollowersList", "Contacts onLoadMore called",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    if (loadTask == null) {

                        loadTask = new MyFollowersLoadTask(MyFollowersList.this, true, adapter.afterCursor, adapter.contactSource);

                        loadTask.execute();
                    }
            }

        });
        // Reuses pages the activity already fetched, with their before and after cursors, so
        // returning to this tab need not refetch them.
        if(((UserProfileActivity)getActivity()).followerProfiles.size() > 0){
           List<UserProfileStd> tempList = ((UserProfileActivity)getActivity()).followerProfiles;
            for(int i=0;i<tempList.size();i++){
                mutualContacts.add(tempList.get(i));
            }
            adapter.afterCursor = ((UserProfileActivity)getActivity()).followersAfterCursor;
            adapter.beforeCursor = ((UserProfileActivity)getActivity()).followersBeforeCursor;
            Log2.logError("MyFollowersList", "After cursor = " + adapter.afterCursor + " size = " + mutualContacts.size());
            adapter.notifyDataSetChanged();
            showMutualContacts();
        }

        // A null after cursor means nothing was cached, or the cached cursor was null, and a fetch
        // starts from the beginning. The thread pool executor lets this task run alongside other
        // AsyncTasks instead of waiting in the serial queue.
        if(adapter.afterCursor == null){
            Log2.logError("MyFollowersList", " OncreateView list is getting fetched");
            loadTask = new MyFollowersLoadTask(MyFollowersList.this, true, adapter.afterCursor, adapter.contactSource);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            progressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty here; subclasses override it to act on a tapped profile.
     */
    protected void onProfileSelected(UserProfileStd profile) {
    }

    /**
     * Empty here; subclasses override it for long presses, with the row view as source.
     */
    protected void onProfileLongSelected(UserProfileStd profile, View source) {

    }

    /**
     * Reloads only when the activity's refreshFollowers flag is set. The flag is cleared first, so
     * repeated visibility changes trigger one reload per request.
     */
    @Override
    public void onDone() {

        Log2.logError("MyFollowersList", " Follower onRefreshFragment");
            if(((UserProfileActivity)getActivity()).refreshFollowers){
                ((UserProfileActivity)getActivity()).refreshFollowers = false;

                mutualContacts.clear();
                // A null cursor restarts paging from the first page, replacing the stored after
                // cursor.
                loadTask = new MyFollowersLoadTask(MyFollowersList.this, true, null, adapter.contactSource);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                progressBar.setVisibility(View.VISIBLE);
                // Notifies straight away so the cleared list disappears while the new page loads.
                adapter.notifyDataSetChanged();

            }
    }

    final void showMutualContacts() {
        Log2.logError("MyFollowersList", " Size is " + mutualContacts.size());
        View headerView = (View) inflater.inflate(R.layout.user_contacts_mutual_contacts_header, null);

        TextView recommendedText = (TextView) headerView.findViewById(R.id.content_text);

        // With no rows, only the loading content is hidden; the list and progress bar keep their
        // current visibility.
        if (adapter.getCount() == 0) {
            loadingContent.setVisibility(View.GONE);
        }
        else {

            if(adapter.getCount() != 0) {
                recommendedText.setText("Mutual Contacts: " + mutualContacts.size());
            }
            listView.setVisibility(View.VISIBLE);

            // The adapter is bound on the first call only; later calls just notify the existing
            // binding.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }

            progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            loadingContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Passes a fetched page, the second-call flag and the next cursor to the activity's
     * onFollowersFetched. The activity keeps the follower cache that onCreateView reads back.
     */
    public void fetchFromActivity(ListWindow<UserProfileStd> recommendedProfiles, boolean isSecondCall, String afterCursor) {
        ((UserProfileActivity) getActivity()).onFollowersFetched(recommendedProfiles, isSecondCall, afterCursor);
    }



}
