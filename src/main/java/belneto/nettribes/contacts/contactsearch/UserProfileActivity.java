/*
 * onCreate binds the header and tab views, shows the profile picture at once, and starts
 * UserProfileLoadTask on the thread pool with the user id. The loaded profile, connection status
 * and counts are written back into this activity's package-visible fields. The connect, accept and
 * not-now buttons go through changeConnection to a ConnectionOps that reports to
 * connectionListener, and the follow button starts a SearchLauncher that reports to
 * followCallback. The flags connectionChanged, refreshFollowers, refreshFollowing, pendingTabSetup
 * and viewRefreshed carry work between these callbacks, tab selection and onResume. Follower and
 * following pages are kept here with their cursors for the list fragments.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.wall.TribeIdProvider;
import belneto.nettribes.wall.TribeTrails;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen of the user in the "userID" extra (SHOW_PROFILE): header with the user's details,
 * connect/accept/not-now and follow controls, and tabs: the user's posts, and either the user's
 * friends (another user) or one's own followers and following. UserProfileLoadTask fills the
 * screen; LoadProfileTask refreshes the counts. The tab fragments keep their loaded pages here.
 */
public class UserProfileActivity extends BaseActivity implements ActionBar.TabListener, LikeView, TribeIdProvider,
        ScrollCallback, SearchStateListener {

    /**
     * The admin account (see Utils.isAdminUser); its connections are not shown.
     */
    final String hiddenConnectionsUserId = "5159696684023808";

    /**
     * The user whose profile is shown, taken from the userID extra. It is compared with the
     * signed-in user's id for own-profile behaviour, such as the resync menu.
     */
    String profileUserId;
    String selfUserId;
    UserProfileFull userProfile;
    ConnectionStatus connectionStatus;
    boolean isConnected;
    boolean isSelf;
    boolean isFollowing;
    Integer numFollowers = 0;
    Integer numFollowing = 0;

    ActionBar actionBar;
    View profileLayout;
    ImageView headerPicture;
    TextView nameText;
    TextView displayNameText;
    TextView genderText;
    TextView dobText;
    TextView dobLabel;
    TextView memberSinceText;
    TextView memberSinceLabel;
    View connectionsHeader;
    TextView connectionsLabel;
    TextView connectionsCount;
    ImageView connectionsIcon;
    TextView followersLabel;
    TextView followersCount;
    TextView numFollowersText;
    TextView numFollowingText;
    TextView connectButton;
    TextView acceptButton;
    TextView notNowButton;
    ImageView loadingAnimation;
    TextView followButton;
    ImageView followIcon;
    /**
     * Focus target of UserProfileActivityClosure9 (keyboard "Next"); no view of this screen is
     * bound to it.
     */
    EditText searchField;

    ViewPager viewPager;
    SlidingTabLayout slidingTabs;
    UserProfilePagerAdapter pagerAdapter;
    TribeTrails tribesFragment;
    UserContactsFragment friendsFragment;
    MyFollowersList followersFragment;
    MyFollowingList followingFragment;

    /**
     * Typed so that a single String id is passed on as the String[] that the task reads.
     */
    AsyncTask<String, Void, Object> loadTask;
    LoadingDialog loadingDialog;
    boolean pendingTabSetup;
    boolean tabsShown;
    boolean tabsLoaded;
    boolean viewRefreshed;
    /**
     * In this class it is read and written only by isLoading and setLoading.
     */
    protected boolean active;

    /**
     * Set when a connection changed from one of the lists; the followers and following lists are
     * reloaded when their tab is shown next.
     */
    boolean connectionChanged;
    /**
     * Set here after a connection or follow change. These flags mark each list for reload.
     */
    boolean refreshFollowers;
    boolean refreshFollowing;
    List<UserProfileStd> followerProfiles = new ArrayList<UserProfileStd>();
    String followersAfterCursor;
    String followersBeforeCursor;
    List<UserProfileStd> followingProfiles = new ArrayList<UserProfileStd>();
    String followingAfterCursor;
    String followingBeforeCursor;

    /**
     * Created once per activity, so every ConnectionOps reports to the same listener.
     * updateConnectionStatusViews also redraws through it.
     */
    ConnectionOpsListener connectionListener = new UserProfileActivityClosure6(this);
    FollowCallback followCallback = new UserProfileActivityClosure7(this);

    /**
     * Hides the pressed button (or its row of buttons), marks the lists for reloading, starts the
     * loading animation and returns the connection operation for the profile on the button's tag.
     */
    ConnectionOps changeConnection(View hidden, View button) {
        // The view is hidden before the request starts, so it cannot be tapped again while the
        // operation runs.
        hidden.setVisibility(View.GONE);
        connectionChanged = true;
        startLoadingAnimation(loadingAnimation);
        // The profile must already be the button's tag. Without it the cast yields null and the
        // next line throws.
        UserProfileStd profile = (UserProfileStd) button.getTag();
        return new ConnectionOps(profile.getUserId(), profile.getConnectionStatus(), connectionListener, app);
    }

    View.OnClickListener connectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connect hides only itself; accept and not-now hide their parent, the row that holds
            // both buttons.
            changeConnection(v, v).invite("UserProfileActivity");
        }
    };

    View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeConnection((View) v.getParent(), v).accept();
        }
    };

    View.OnClickListener notNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeConnection((View) v.getParent(), v).reject();
        }
    };

    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled before the request, so taps made while it runs are ignored.
            v.setEnabled(false);
            startLoadingAnimation(followIcon);
            new SearchLauncher(profileUserId, followCallback, app).start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the method returns before the layout is set, so none of the view
        // fields are assigned.
        if (!checkSession())
            return;
        setContentView(R.layout.activity_user_profile);
        contentView = findViewById(R.id.parent_layout);
        Bundle extras = getIntent().getExtras();
        // The caller must pass userID; profileUserId is later the receiver of equals in
        // updateFollowState.
        profileUserId = extras.getString("userID");
        // This replaces the inherited feature list instead of adding to it, unlike
        // HandleExternalShareChaton.
        if (extras.getIntegerArrayList("configFlags") != null) {
            enabledFeatures = extras.getIntegerArrayList("configFlags");
        }
        selfUserId = app.getSelfId();

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        profileLayout = findViewById(R.id.profile_layout);
        headerPicture = (ImageView) findViewById(R.id.profile_pic);
        nameText = (TextView) findViewById(R.id.name);
        displayNameText = (TextView) findViewById(R.id.display_name);
        genderText = (TextView) findViewById(R.id.gender);
        dobText = (TextView) findViewById(R.id.dob);
        dobLabel = (TextView) findViewById(R.id.dob_label);
        memberSinceText = (TextView) findViewById(R.id.member_since);
        memberSinceLabel = (TextView) findViewById(R.id.member_since_label);
        connectionsHeader = findViewById(R.id.connections_layout);
        connectionsLabel = (TextView) findViewById(R.id.connections_label);
        connectionsCount = (TextView) findViewById(R.id.connections_count);
        connectionsIcon = (ImageView) findViewById(R.id.connections_icon);
        followersLabel = (TextView) findViewById(R.id.followers_label);
        followersCount = (TextView) findViewById(R.id.followers_count);
        numFollowersText = (TextView) findViewById(R.id.num_followers);
        numFollowingText = (TextView) findViewById(R.id.num_following);
        connectButton = (TextView) findViewById(R.id.connect_button);
        acceptButton = (TextView) findViewById(R.id.txt_allow_contact);
        notNowButton = (TextView) findViewById(R.id.txt_not_confirm);
        loadingAnimation = (ImageView) findViewById(R.id.loading_animation);
        followButton = (TextView) findViewById(R.id.follow_button);
        followIcon = (ImageView) findViewById(R.id.loading_animation_follow);
        viewPager = (ViewPager) findViewById(R.id.pager);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        pagerAdapter = new UserProfilePagerAdapter(this, getSupportFragmentManager());
        loadingDialog = new LoadingDialog(this);

        // The header picture is requested by id at once, before the profile data arrives.
        app.getDefaultPicture().display(profileUserId, headerPicture);
        loadTask = new UserProfileLoadTask(this);
        // The thread pool lets this load run beside other AsyncTasks instead of waiting behind
        // them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profileUserId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A follow changed while away: the own profile's tabs are rebuilt once the reload of the
        // counts arrives.
        if (viewRefreshed) {
            viewRefreshed = false;
            pendingTabSetup = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Resync is offered only on the signed-in user's own profile.
        if (app.getSelfId().equals(profileUserId)) {
            menu.add(Menu.NONE, R.id.resync_profile, Menu.NONE, "Resync profile");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.resync_profile) {
            new AlertDialog.Builder(this)
                    .setMessage("Resync your profile with Facebook?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs on AsyncTask's default serial executor, unlike the profile
                            // load.
                            new ResyncFacebookProfileTask(UserProfileActivity.this).execute();
                        }
                    })
                    .setNegativeButton("Cancel", new UserProfileActivityClosure8(this))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void startLoadingAnimation(ImageView view) {
        // The view's drawable must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        view.setVisibility(View.VISIBLE);
        // start is posted to the view's queue, so it runs after the view has been made visible and
        // laid out.
        view.post(new Runnable() {
            public void run() {
                animation.start();
            }
        });
    }

    /**
     * Redraws the connect controls for connectionStatus (set from the loaded profile).
     */
    final void updateConnectionStatusViews() {
        // The status is written into userProfile before the redraw, so both hold the same value.
        // userProfile must already be loaded.
        userProfile.setConnectionStatus(connectionStatus);
        connectionListener.refreshView();
    }

    /**
     * Called off the UI thread by FollowTask with the new follow state of userId.
     */
    final void updateFollowState(String userId, boolean status) {
        Log2.logAtLevel("UserProfileActivity", "follow state of " + userId + " = " + status, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Results for other users are ignored; a change for the shown user also marks the
        // following list for reload.
        if (profileUserId.equals(userId)) {
            isFollowing = status;
            refreshFollowing = true;
        }
    }

    final void showTabs() {
        viewPager.setVisibility(View.VISIBLE);
        slidingTabs.setVisibility(View.VISIBLE);
    }

    final void loadTabs() {
        // The adapter goes on first, so the tab strip is bound to a pager that already has its
        // pages.
        viewPager.setAdapter(pagerAdapter);
        slidingTabs.setViewPager(viewPager, actionBar);
    }

    /**
     * A page of followers fetched by MyFollowersList, kept for when the list is rebuilt.
     */
    void onFollowersFetched(ListWindow<UserProfileStd> page, boolean forward, String cursor) {
        // Forward pages are appended and move the after-cursor; backward pages go in front and
        // move the before-cursor. For example, stored [C] plus a backward page [A, B] gives [A, B,
        // C].
        if (forward) {
            followerProfiles.addAll(page.getItems());
            followersAfterCursor = cursor;
        } else {
            followerProfiles.addAll(0, page.getItems());
            followersBeforeCursor = cursor;
        }
        // The first forward page leaves the before-cursor null, so it is taken from that page.
        // Later forward pages leave it as it is.
        if (followersBeforeCursor == null) {
            followersBeforeCursor = page.getBeforeCursor();
        }
    }

    /**
     * A page of followed users fetched by MyFollowingList, kept for when the list is rebuilt.
     */
    void onFollowingFetched(ListWindow<UserProfileStd> page, boolean forward, String cursor) {
        // Follows the same rules as onFollowersFetched, applied to the following list and its
        // cursors.
        if (forward) {
            followingProfiles.addAll(page.getItems());
            followingAfterCursor = cursor;
        } else {
            followingProfiles.addAll(0, page.getItems());
            followingBeforeCursor = cursor;
        }
        if (followingBeforeCursor == null) {
            followingBeforeCursor = page.getBeforeCursor();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // A connection changed from one list: the other lists reload when shown.
        if (connectionChanged) {
            connectionChanged = false;
            refreshFollowers = true;
            refreshFollowing = true;
        }
        // A tab can be selected before loadTabs has set the adapter; in that case only the flags
        // change.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted,
            Integer boostCountResult, Integer numComments, String boostedByUserId, String boostedByUsername) {
        // The counts are ignored; only the posts list is refreshed.
        refreshView();
    }

    @Override
    public void refreshView() {
        // Null until the fragment is assigned, so a refresh before then does nothing.
        if (tribesFragment != null) {
            tribesFragment.refreshList();
        }
    }

    /**
     * The posts tab shows the tribes of the profile's user.
     */
    @Override
    public String getTrailUserId() {
        return profileUserId;
    }

    @Override
    public void onTabShown() {
        slidingTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabHidden() {
        slidingTabs.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoading() {
        return active;
    }

    @Override
    public void setLoading(boolean active) {
        this.active = active;
    }
}
