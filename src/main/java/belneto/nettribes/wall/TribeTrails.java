/*
 * Shows a paged list of tribes inside a host activity, which must be an Activity that also
 * implements LikeView, TribeIdProvider and ScrollCallback. onCreateView builds the views and
 * starts a FetchTribesTask, and later fetches start from pull-to-refresh, swipe refresh,
 * load-more, onResume and reloadTribes; a new fetch is only created while loadTask is null.
 * Fetched windows go through updateTribeList, which keeps the ordered, duplicate-free
 * loadedTribeIds list and the nextCursor/prevCursor pair, and writes tribe details and new-image
 * counts into maps taken from the application. bindTribeView wires each row's share and menu
 * buttons to shared listeners that read the tribe from the view's tag. The menu starts retribe,
 * visibility-change and delete flows, and boostClickListener shows a one-time info popup before
 * liking.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.Pager;
import jalvivan.nettribes.cache.TribePostInfo;
import jalvivan.nettribes.cache.TribeTrailCache;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.PostMessageFactory;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.gallery.ScrollListener;
import belneto.nettribes.gallery.ScrollListenerAdapter;
import belneto.nettribes.gallery.StartInteractionActivity;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.tribe.restart.RestartLiveTribeTask;
import belneto.nettribes.tribe.restart.RestartPictureTribeTask;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * A list of tribes for a particular user.
 * <p>
 * Activity containing this fragment MUST implement the {@link ScrollCallback}
 * interface.
 */
public class TribeTrails<T extends Activity & LikeView & TribeIdProvider>
        extends Fragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {
    /**
     * Assigned in onAttach, which throws a ClassCastException naming the activity if the host does
     * not implement ScrollCallback.
     */
    private ScrollCallback scrollCallback;

    /**
     * Taken from the application in onCreate; updateTribeList puts each fetched tribe here keyed
     * by tribe id, and the same goes for newImagesByTribe with new-image info.
     */
    protected Map<String, TribeInfoStd> tribesById;
    protected Map<String, NewImagesPostedInfo> newImagesByTribe;
    protected T activity;
    protected NApplication app;
    /**
     * Ordered tribe ids behind the list. addTribeId keeps it free of duplicates by appending
     * forward ids only when absent and moving backward ids to the front.
     */
    protected List<String> loadedTribeIds;
    protected TribeHomeListView listView;

    /**
     * Guard for a single fetch: every place that starts a FetchTribesTask first checks that this
     * is null.
     */
    protected FetchTribesTask loadTask = null;

    /**
     * Cursor for fetches that continue forward (initial load, load-more, onResume); set from a
     * window's after cursor and reset to null by clearTribes.
     */
    protected String nextCursor;
    View noTribesView;
    protected VisualFeedbackLayout toggleLayout;
    PullToRefreshLayout pullToRefreshLayout;
    View loadingView;

    TribeListAdapter adapter;

    /**
     * Cursor for refresh fetches from onRefreshStarted and reloadTribes; set from a window's
     * before cursor on backward fetches or on the first fetch, and reset by clearTribes.
     */
    private String prevCursor;
    Pager<TribeInfoStd> tribeSource;
    ImageLoader unseenTracker;
    /**
     * When true, the next non-null window makes updateTribeList drop all loaded ids and rebuild
     * from that window in order, whatever its direction.
     */
    boolean resyncNeeded;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreate; RetribeTask shows it before a restart and cancels it afterwards, and
     * cancelPendingTasks also cancels it.
     */
    LoadingDialog progressDialog = null;

    private RestartPictureTribeTask pendingTask = null;
    /**
     * Holds the running restart so cancelPendingTasks can cancel it; RetribeTask sets it back to
     * null when it finishes.
     */
    RestartLiveTribeTask retribeTask = null;
    /**
     * Kept so onActivityResult can forward results with request code 100 to the manager that asked
     * for them.
     */
    TribeVisibilityManager visibilityChangeTask = null;
    FlowInfoPopup boostPopup;
    /**
     * Post waiting for the boost popup's answer; confirm likes it and then clears it, dismiss only
     * clears it.
     */
    protected TribePostInfo boostAction = null;
    private boolean boostHidden = false;

    final CharSequence[] dontShowAgainOptions = new CharSequence[] {
            "Don't show this again"
    };

    /**
     * Sized from dontShowAgainOptions so each checked flag lines up with the option at the same
     * index.
     */
    boolean[] dontShowAgainChecked = new boolean[dontShowAgainOptions.length];
    /**
     * The clicked view's tag must hold the TribePostInfo to boost; a null tag only logs a warning.
     * Until the preference says the boost info was shown, a click opens the info popup instead of
     * liking right away.
     */
    final View.OnClickListener boostClickListener = new View.OnClickListener()

    {

        @Override
        public void onClick(View v) {
            TribePostInfo boostAction = (TribePostInfo) v.getTag();
            if (boostAction == null) {
                Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "cannot Boost : tribeActionIntf is null",
                        LogLevel.APP_LOG_LEVEL_WARNING
                );
            } else {
                if (!SharedPrefManager.isBoostInfoShown((Context) app)) {
                    FragmentManager fm = getFragmentManager();

                    // Looking up the popup by its tag means a second tap while it is open creates
                    // no second popup, and the pending action stays the one from the first tap.
                    Fragment fragment = fm.findFragmentByTag("fragment_boostPopup");

                    if (fragment == null) {
                        // Stored on the fragment because the confirm listener, not this click,
                        // performs the like after the user agrees.
                        TribeTrails.this.boostAction = boostAction;
                        boostPopup = new FlowInfoPopup();
                        boostPopup.setCancelable(true);
                        boostPopup.setTitleText(getResources()
                                .getString(R.string.boost_popup_header_title));
                        boostPopup.setPrimaryText(getResources()
                                .getString(R.string.boost_popup_primary_text));
                        boostPopup.setCheckBoxEnabled();
                        boostPopup.setPositiveActionClickListener(
                                boostConfirmListener);
                        boostPopup.setNegativeActionClickListener(
                                boostDismissListener);
                        boostPopup.show(fm, "fragment_boostPopup");
                    }

                } else {
                    // Once the info has been shown, the like starts at once with no popup.
                    LikeHelper postHelper = new LikeHelper();
                    postHelper.beginLike(boostAction, activity);
                }
            }
        }

    };

    /**
     * A tap on the toggle layout opens the interaction screen with storyFlow false.
     */
    private IndicatorClickListener toggleListener =
            new IndicatorClickListener()

            {
                @Override
                public void onViewClicked(View v) {
                    openInteraction(false);
                    return;
                }
            };

    /**
     * The view's tag holds the TribeInfoStd to share. A SocialCountTask on the thread pool
     * decides, through its callbacks, between opening the forward-to-contacts screen and opening
     * AddContactsDialog.
     */
    private final View.OnClickListener shareClickListener =
            new View.OnClickListener()

            {

                @Override
                public void onClick(View v) {
                    final TribeInfoStd tribe = (TribeInfoStd) v.getTag();
                    SocialCountTask sharectNetTask =
                            new SocialCountTask(activity,
                                    app
                            );
                    sharectNetTask.setCallbacks(new SocialCountListener()

                    {
                        @Override
                        public void onHasContacts() {
                            MessageRepository msgSelector =
                                    app.getChatService()
                                            .getChatMgrMessageSelector();
                            // Clearing before adding leaves the selector holding only this tribe's
                            // post message when the forward screen opens.
                            msgSelector.clear();
                            PostMessageFactory msgFactory =
                                    new PostMessageFactory(tribe.getTribeId());

                            msgSelector.add(msgFactory);

                            Intent intent = new Intent(activity,
                                    ForwardChatOnContactsActivity.class);
                            // The option list goes to the forward screen under the "configFlags"
                            // key.
                            ArrayList<Integer> optionList =
                                    new ArrayList<Integer>();
                            optionList.add(Integer.valueOf(2046));
                            optionList.add(Integer.valueOf(2052));
                            Bundle optionBundle = new Bundle();
                            optionBundle.putIntegerArrayList("configFlags",
                                    optionList);
                            intent.putExtras(optionBundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onNoContacts() {
                            Intent dialog = new Intent(activity,
                                    AddContactsDialog.class
                            );
                            startActivity(dialog);
                        }
                    });
                    sharectNetTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);

                }
            };

    /**
     * Builds the row's overflow menu from R.menu.popup_menu, with the tribe read from the clicked
     * view's tag, and handles retribe, visibility change and delete.
     */
    private final View.OnClickListener menuClickListener =
            new View.OnClickListener()

            {

                @Override
                public void onClick(View v) {
                    final TribeInfoStd tribe = (TribeInfoStd) v.getTag();
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu,
                            popup.getMenu()
                    );
                    MenuItem item =
                            popup.getMenu()
                                    .findItem(R.id.retribe);

                    // All three type branches set the same title, and the retribe item is then
                    // hidden whatever the type.
                    if (tribe != null || item != null) {
                        // Set the retribe title depending on the tribe type
                        if (TribeType.PICTURE.equals(tribe.getTribeType())
                                || TribeType.PLAYLIST_POST.equals(tribe
                                .getTribeType()
                        )) //
                        {
                            item.setTitle("Tribe");

                        } else if (TribeType.LIVE.equals(tribe.getTribeType())
                        ) //
                        {
                            item.setTitle("Tribe");

                        } else if (TribeType.SELFIE.equals(tribe.getTribeType())
                        ) //
                        {
                            item.setTitle("Tribe");
                        }
                        // the retribe menu item is always hidden
                        item.setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener()

                            {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Returning true marks the click as handled; the retribe case
                                    // returns false even after it starts a task.
                                    switch (item.getItemId()) {
                                        case R.id.retribe: {
                                            TribeInfoStd tribe =
                                                    (TribeInfoStd) v
                                                            .getTag();
                                            Log2.logAtLevel("C57LOGModule10UI_TribeTrails",
                                                    "Tribe Id is"
                                                            + tribe.getTribeId(),
                                                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL
                                            );

                                            // While the application already has a current tribe,
                                            // no restart is started.
                                            if (app.getCurrentTribe() != null) {
                                                return true;
                                            }
                                            // Create task for the type of tribe selected.
                                            switch (tribe.getTribeType()) {
                                                case PLAYLIST_POST:
                                                case PICTURE:
                                                case LIVE:
                                                case SELFIE: {
                                                    // Stored in retribeTask so cancelPendingTasks can
                                                    // stop it; RetribeTask clears the field itself when
                                                    // done.
                                                    retribeTask =
                                                            new RetribeTask(
                                                                    TribeTrails.this,
                                                                    app
                                                            );
                                                    retribeTask.executeOnExecutor(
                                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                                            tribe
                                                    );
                                                }
                                                break;
                                            }
                                            return false;
                                        }

                                        case R.id.change_visibility:
                                            // Kept in visibilityChangeTask so onActivityResult can
                                            // hand it the result of any screen it starts.
                                            visibilityChangeTask =
                                                    new TribeVisibilityManager(
                                                            TribeTrails.this,
                                                            tribe,
                                                            app,
                                                            getActivity()
                                                    );
                                            visibilityChangeTask
                                                    .requestVisibilityChange();

                                            return true;
                                        case R.id.delete_trials:
                                            // After a delete the id is dropped from the loaded
                                            // list and the activity is asked to refresh, so the
                                            // row disappears without a new fetch.
                                            OnTribeDeletedListener listener =
                                                    new OnTribeDeletedListener()

                                            {
                                                @Override
                                                public void onTribeDeleted(
                                                        String tribeId) {
                                                    if (loadedTribeIds
                                                            .contains(tribeId)) {
                                                        loadedTribeIds
                                                                .remove(
                                                                        tribeId)
                                                        ;
                                                    }
                                                    activity.refreshView();
                                                }
                                            }
                                            ;
                                            DeleteTribeDialog dialog =
                                                    new DeleteTribeDialog(
                                                            tribe,
                                                            app,
                                                            getActivity(),
                                                            listener
                                                    );
                                            dialog.showConfirmDialog();
                                            return true;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            }
                                     );

                    MenuItem retribe =
                            popup.getMenu()
                                    .getItem(0);

                    popup.show();
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked here, before any callback is needed, so a wrong host fails early
        // with a clear message.
        try {
            scrollCallback = (ScrollCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement ScrollCBIntf"
            );
        }
    }

    /**
     * Handles a pull-to-refresh event.
     *
     * @param view The View that was refreshed.
     */

    @Override
    public void onRefreshStarted(View view) {
        // A pull while a fetch is already running starts nothing. Otherwise the fetch starts from
        // prevCursor, the refresh cursor.
        if (loadTask == null) {
            loadTask = new FetchTribesTask(TribeTrails.this, false, prevCursor,
                    false
            );
            loadTask.execute();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a forward fetch from nextCursor only when the list exists, is empty and no fetch
        // is running, such as after every tribe was deleted.
        if (loadedTribeIds != null) {
            if (loadedTribeIds.size() <= 0) {
                if (loadTask == null) {
                    loadTask = new FetchTribesTask(TribeTrails.this, true,
                            nextCursor,
                            true
                    );
                    loadTask.execute();
                }
            }
        }
    }

    /**
     * boostHidden is read only in onCreateView, so this must be called before the views are built
     * to hide the toggle layout.
     */
    public void setBoostHidden(boolean hide) {
        boostHidden = hide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "onCreate",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL
        );
        try {
            // T erases to Activity, so this cast checks only that the host is an Activity; the
            // other bounds are not checked at this point.
            @SuppressWarnings("unchecked")
            T act = (T) getActivity();
            activity = act;
        } catch (ClassCastException e) {
            throw new RuntimeException(
                    "Parent Activity of this fragment must implement LikeViewRefreshIntf"
            );
        }
        // The application context must be an NApplication; every cache and service used later
        // comes from it.
        app = (NApplication) activity.getApplicationContext();
        tribesById = app.getTribeInfoCache();
        newImagesByTribe = app.getNewImagesPostedInfo();
        // A fresh fragment starts with no loaded ids, no cursors and no pending resync.
        loadedTribeIds = new ArrayList<String>();
        prevCursor = null;
        nextCursor = null;
        unseenTracker = app.getBannerPicture();
        resyncNeeded = false;
        progressDialog = new LoadingDialog(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.fragment_section_launchpad,
                        container, false
                );

        // When the application is missing or not initialized, the bare layout is returned and
        // listView, adapter and the refresh layouts stay null.
        if (app == null || app.isInitialized() == false) {
            return rootView;
        }

        loadingView =
                rootView.findViewById(R.id.loading_content);
        this.pullToRefreshLayout =
                (
                        PullToRefreshLayout) rootView.findViewById(
                        R.id.ptr_layout);
        this.pullToRefreshLayout.setBackgroundColor(Color.parseColor("#fffffffe"));

        toggleLayout =
                (
                        VisualFeedbackLayout) rootView.findViewById(
                        R.id.gallery_trails_toggle_home);
        toggleLayout.setOnViewClickedListener(toggleListener);
        if (boostHidden) {
            toggleLayout.setVisibility(View.GONE);
        }
        // Every child of the layout can be pulled, and pulls call onRefreshStarted on this
        // fragment.
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(pullToRefreshLayout);
        noTribesView =
                rootView.findViewById(
                        R.id.no_tribes_userprofilescreen);
        listView =
                (TribeHomeListView) rootView.findViewById(
                        R.id.listView);

        adapter =
                new TribeListAdapter(TribeTrails.this, getActivity(),
                        0
                );
        listView.setAdapter(adapter);
        // Initial forward load from nextCursor, which is null on a first build, run on the thread
        // pool; it is skipped if a fetch is already running.
        if (loadTask == null) {
            loadTask = new FetchTribesTask(TribeTrails.this, true, nextCursor,
                    true
            );
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The list's fetching flag stops repeated load-more requests while a server fetch is under
        // way; it is set before the fetch starts.
        listView.setOnLoadMoreListener(new com.costum.android.widget.LoadMoreListView.OnLoadMoreListener()

        {
            public void onLoadMore() {
                if (listView.getFetchingFromServer() == false) {
                    Log2.logAtLevel("C57LOGModule10UI_TribeTrails",
                            "selfTribesList : load more : received request to fetch more from server ",
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL
                    );

                    listView.setFetchingFromServer(true);
                    if (loadTask == null) {
                        loadTask =
                                new FetchTribesTask(TribeTrails.this, true,
                                        nextCursor,
                                        false
                                );
                        loadTask.execute();
                    }
                } else {
                    Log2.logAtLevel("C57LOGModule10UI_TribeTrails",
                            "selfTribesList : load more : fetch already in progress",
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL
                    );
                }
            }
        });

        // Both scroll callbacks are empty, so scrolling triggers no action here.
        listView.setOnScrollListener(
                new ScrollListenerAdapter(new ScrollListener()

                {
                    @Override
                    public void onScrollUp() {}

                    @Override
                    public void onScrollDown() {}

                }
                )
                )
        ;

        // Called after the adapter is attached so subclasses can act on the ready list.
        onAdapterReady();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Request code 100 assumes a visibility change was started from the menu, so
                // visibilityChangeTask is set.
                visibilityChangeTask.handleActivityResult(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Override point for subclasses; empty by default.
     */
    protected void onAdapterReady() {
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as a pull refresh: a refresh fetch from prevCursor, only when no fetch is running.
     */
    public void reloadTribes() {
        if (loadTask == null) {
            loadTask = new FetchTribesTask(TribeTrails.this, false, prevCursor,
                    false
            );
            loadTask.execute();
        }

    }

    /**
     * Override point for subclasses; empty by default.
     */
    protected void onReloadStarted() {
    }

    /**
     * Returns the trail store from the API client, or null when ApiClientHolder has no instance.
     */
    protected Pager<TribeInfoStd> createTribeSource() {

        return ApiClientHolder.getInstance() == null ?
                null :
                ApiClientHolder.getInstance()
                        .getApi()
                        .getTrailApi()
                        .getTrailStore();
    }

    /**
     * thumbnail5 carries the menu and shows only for the user's own tribes, and thumbnail3 carries
     * share and shows for public tribes or tribes whose host is the user. For example, a
     * non-public tribe hosted by another user hides both. An uploading tribe hides both whatever
     * the other checks decided.
     */
    protected void bindTribeView(TribeViewHolder holder,
                                 final TribeInfoStd trib) {

        TribeInfoStd tribe = trib;

        app.getMiscSettings()
                .isFbPostAvailable();

        if (!isOwnTribe(tribe)) {
            holder.thumbnail5.setVisibility(View.GONE);
        } else {
            holder.thumbnail5.setVisibility(View.VISIBLE);
            // The listeners are shared by all rows, so the tag is how a click finds its tribe.
            holder.thumbnail5.setTag(tribe);
            holder.thumbnail5.setOnClickListener(menuClickListener);
        }

        holder.thumbnail3.setOnClickListener(shareClickListener);
        holder.thumbnail3.setTag(tribe);
        if (tribe.getVisibility() == TribeVisibility.PUBLIC || (tribe
                .getHostProfile()
                .getConnectionStatus() == ConnectionStatus.SELF)) {
            holder.thumbnail3.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail3.setVisibility(View.GONE);
        }

        // Checked last so it overrides the visibility set above.
        if (TribeState.UPLOADING == tribe.getTribeState()) {

            holder.thumbnail5.setVisibility(View.GONE);
            holder.thumbnail3.setVisibility(View.GONE);
        }

    }

    /**
     * tribeSource must be a TribeTrailCache or this cast throws; the result is whatever
     * consumeJustFetched reports.
     */
    protected boolean hasMoreTribes() {
        boolean result = ((TribeTrailCache) tribeSource).consumeJustFetched();
        return result;
    }

    /**
     * Compares the host's user id with the application's self id; the host profile and its user id
     * must not be null.
     */
    boolean isOwnTribe(TribeInfoStd tribe) {
        return tribe.getHostProfile()
                .getUserId()
                .equals(app.getSelfId());
    }

    /**
     * Resets the list and both cursors and redraws; the adapter must already exist.
     */
    protected void clearTribes() {
        loadedTribeIds.clear();
        nextCursor = null;
        prevCursor = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Merges one fetched window into the loaded ids, cursors and caches. A null window or item
     * list returns before any state changes, and deltaInfo must not be null. Forward example:
     * loaded [X] plus window [A,B,C] gives [X,A,B,C], and nextCursor becomes the window's after
     * cursor. Backward example: loaded [X,B] with window [A,B,C] walks C, B, A and moves each to
     * the front, giving [C,X,B], then [B,C,X], then [A,B,C,X], and prevCursor becomes the window's
     * before cursor.
     */
    protected void updateTribeList(ListWindow<TribeInfoStd> listWindow,
                                   ArrayList<NewImagesPostedInfo> deltaInfo, boolean forward) {
        Log2.logAtLevel("C57LOGModule10UI_TribeTrails",
                "entered updatelist with " + listWindow,
                LogLevel.APP_LOG_LEVEL_DEBUG_2
        );

        if (listWindow == null || listWindow.getItems() == null) {
            return;
        }

        // Keep track of all the tribe ids which are already loaded.
        // If tribes are fetched in backward direction then it is prepended
        // If fetched in forward direction then it is appended.
        if (forward
                || resyncNeeded) {
            Log2.logAtLevel("C57LOGModule10UI_TribeTrails",
                    "isForward = " + forward + "adding listwindow = "
                            + listWindow,
                    LogLevel.APP_LOG_LEVEL_DEBUG_2
            );

            // A resync clears everything first, which also nulls prevCursor, so the check at the
            // end sets it again from this window.
            if (resyncNeeded) {
                Log2.logError("C57LOGModule10UI_TribeTrails",
                        "tribes tables are resynced in getBefore"
                );
                clearTribes();
                resyncNeeded = false;
                if (listWindow
                        .getItems()
                        .size() != 0) {
                    for (int index = 0; index < listWindow.getItems().size();
                         index++) {

                        TribeInfoStd tribeToAdd =
                                listWindow.getItems()
                                        .get(index);
                        if (tribeToAdd != null) {
                            addTribeId(tribeToAdd.getTribeId(),
                                    true
                            );
                        } else {
                            Log2.logDebug("C57LOGModule10UI_TribeTrails",
                                    "NULL ENTRY FOUND IS FWD!!!"
                            );
                        }
                    }
                    // update the cursor to get depending on type
                    nextCursor = listWindow.getAfterCursor();
                }
            } else {
                // An empty forward window leaves the list and nextCursor as they were.
                if (listWindow
                        .getItems()
                        .size() != 0) {
                    for (int index = 0; index < listWindow.getItems().size();
                         index++) {

                        TribeInfoStd tribeToAdd =
                                listWindow.getItems()
                                        .get(index);
                        if (tribeToAdd != null) {
                            addTribeId(tribeToAdd.getTribeId(),
                                    forward
                            );
                        } else {
                            Log2.logDebug("C57LOGModule10UI_TribeTrails",
                                    "NULL ENTRY FOUND IS FWD!!!"
                            );
                        }
                    }
                    // update the cursor to get depending on type
                    nextCursor = listWindow.getAfterCursor();
                }
            }
        } else {
            if (listWindow
                    .getItems()
                    .size() != 0) {
                // Walking backwards while putting each id at the front keeps the window's own
                // order at the head of the list.
                for (int index = listWindow.getItems()
                        .size() - 1; index >= 0; index--) {

                    TribeInfoStd tribeToAdd =
                            listWindow.getItems()
                                    .get(index);
                    if (tribeToAdd != null) {
                        addTribeId(tribeToAdd.getTribeId(),
                                forward
                        );
                    } else {
                        Log2.logDebug("C57LOGModule10UI_TribeTrails",
                                "NULL ENTRY FOUND IS BCKWARD!!!"
                        );
                    }
                }
                // update the cursor to get depending on type
                prevCursor = listWindow.getBeforeCursor();
            }

        }

        // Add the fetched tribes details to the cache.
        for (int index = listWindow.getItems()
                .size() - 1; index >= 0; index--) {
            TribeInfoStd tribe = listWindow.getItems()
                    .get(index);
            if (tribe != null) {
                tribesById.put(tribe.getTribeId(), tribe);
                onTribeAdded(tribe);
            } else {
                Log2.logDebug("C57LOGModule10UI_TribeTrails",
                        "NULL ENTRY FOUND!!!"
                );
            }
        }
        // add the delta images posted counter.

        for (int i = deltaInfo.size() - 1; i >= 0; i--) {
            NewImagesPostedInfo ni = deltaInfo.get(i);
            newImagesByTribe.put(ni.getTribeId(), ni);
            // A tribe with unseen images has its entry evicted from the image loader so it is
            // loaded again; the count must not be null.
            if (ni.getUnseenImageCount()
                    .intValue() > 0) {
                unseenTracker.evict(ni.getTribeId());
            }
        }
        // set prev cursor if this is the first fetch.
        if (prevCursor == null) {
            prevCursor = listWindow.getBeforeCursor();
        }
    }

    /**
     * Forward adds only missing ids at the end; backward removes any existing copy and inserts at
     * index 0, so either way each id appears once.
     */
    private void addTribeId(String tribeToAdd, boolean forward) {
        if (forward) {
            if (loadedTribeIds.contains(tribeToAdd) == false) {
                loadedTribeIds.add(tribeToAdd);
            }
        } else {
            if (loadedTribeIds.contains(tribeToAdd)) {
                loadedTribeIds.remove(tribeToAdd);
            }
            loadedTribeIds.add(0, tribeToAdd);
        }
    }

    /**
     * A swipe refresh runs the list's load-more listener, so it fetches forward from nextCursor
     * under the same fetching guard.
     */
    @Override
    public void onRefresh() {
        listView.getmOnLoadMoreListener()
                .onLoadMore();
    }

    /**
     * cancel(false) asks the tasks to stop without interrupting work already running; the dialog
     * is cancelled first so it does not stay on screen.
     */
    public void cancelPendingTasks() {

        if (progressDialog != null) {
            progressDialog.cancel();

        }

        if (retribeTask != null) {
            retribeTask.cancel(false);

        }
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }

    }

    /**
     * The don't-show-again choice is saved before liking, so later boosts skip the popup. The
     * pending action is liked once and then cleared.
     */
    View.OnClickListener boostConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boostPopup.dismiss();
            if (boostPopup.isDontShowAgainChecked()) {
                SharedPrefManager.setBoostInfoShown((Context) app);
            }
            if (boostAction != null) {
                LikeHelper postHelper = new LikeHelper();
                postHelper.beginLike(boostAction, activity);
                boostAction = null;
            }
        }
    };

    /**
     * Dismissing discards the pending action without liking it.
     */
    View.OnClickListener boostDismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boostPopup.dismiss();
            boostAction = null;

        }
    };

    /**
     * Called from updateTribeList for each non-null fetched tribe after it is cached; empty by
     * default.
     */
    public void onTribeAdded(TribeInfoStd tribeItem) {
    }

    /**
     * Always reports hasContacts as true to the interaction screen.
     */
    protected void openInteraction(boolean storyFlow) {

        launchInteraction(true, storyFlow);
    }

    /**
     * Sends the option flags under "configFlags" together with the hasContacts and storyFlow
     * booleans in one extras bundle.
     */
    private void launchInteraction(boolean hasContacts, boolean storyFlow) {

        Intent intent = new Intent(getActivity(),
                StartInteractionActivity.class
        );
        ArrayList<Integer> optionList = new ArrayList<Integer>();

        optionList.add(Integer.valueOf(2005));
        optionList.add(Integer.valueOf(2004));
        Bundle optionBundle = new Bundle();
        optionBundle.putIntegerArrayList("configFlags", optionList);

        optionBundle.putBoolean("hasContacts", hasContacts);
        optionBundle.putBoolean("storyFlow", storyFlow);

        intent.putExtras(optionBundle);

        startActivity(intent);

    }

}
