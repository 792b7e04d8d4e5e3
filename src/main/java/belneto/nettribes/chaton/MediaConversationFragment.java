/*
 * Shows the conversation attached to one media item: a collapsing toolbar holds the media preview,
 * tagged messages are listed below it, and a reply box sits at the bottom. onCreate reads the
 * media id argument and takes the conversation and media info from the hosting activity. It then
 * builds the presenter and gather handler and registers one broadcast receiver per action handled
 * by the presenter, the fragment or the gather handler; onDestroy unregisters them. onCreateView
 * wires the views, the floating buttons and the full-screen image helper, then binds known media
 * info or fetches it in the background, after which bindMediaInfo fills the caption and decides
 * which menu items and preview button actions are available. Toolbar height is set by a static
 * method through a static reference to the current collapsing toolbar.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMediaConvInfo;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.MediaTransformationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.UI.utils.ChatListListener;
import belneto.nettribes.UI.utils.CollapsingTBSquareImage;
import belneto.nettribes.UI.utils.FABCustomBehavior;
import belneto.nettribes.UI.utils.FABCustomBehaviorNew;
import belneto.nettribes.UI.utils.FabExpandController;
import belneto.nettribes.UI.utils.KeyboardAwareLayout;
import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.MediaDisplayer;
import belneto.nettribes.media.DisplayerFactory;
import belneto.nettribes.media.MessageConverter;
import belneto.nettribes.media.MediaFeature;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class MediaConversationFragment extends Fragment implements ChatListListener, FullScreenImageListener, GatherUiCallbacks, ChatHost {
    /**
     * Actions this fragment handles itself; onCreate fills it just before the receivers are built,
     * and receivers are built only once, so entries added later are never registered.
     */
    private Map<String, IntentHandler> receiverMap = new HashMap<String, IntentHandler>();
    /**
     * Shows the media in the preview image and the full image view; built in onCreateView by
     * createController once the views it needs have been found.
     */
    FullScreenImageHelper mediaController;
    protected View rootView;
    /**
     * Message list presenter made by createPresenter during onCreate; it is one of the three
     * sources of broadcast handlers.
     */
    protected ConversationActionView presenter;
    protected Activity activity;
    protected NApplication app;
    /**
     * The hosting activity, cast in onAttach; it supplies the conversation, the media info, the
     * selected indices and the call button handling.
     */
    protected MediaFragmentHost callbacks;
    private RelativeLayout chatListLayout;
    private LinearLayout bottomBar;
    private RelativeLayout postInfoContainer;
    CollapsingTBSquareImage mediaPreviewImage;
    private TextView postTitleView;
    private TextView postOwnerView;;
    private TextView numLikesView;
    /**
     * Keyed by broadcast action with one receiver each; built in onCreate and unregistered in
     * onDestroy.
     */
    protected Map<String, GenericBroadcastReceiver> receivers;
    MediaManager mediaFactory;
    protected ImageLoader imageLoader;
    /**
     * Set by bindMediaInfo and read in onCreateOptionsMenu, so a menu built after binding still
     * gets the right visibility; if the menu already exists, bindMediaInfo toggles the items
     * directly.
     */
    private boolean shareEnabled;
    private boolean forwardEnabled;
    /**
     * Looked up only when sharing is disabled at menu creation, so otherwise it stays null and the
     * null checks in bindMediaInfo skip it.
     */
    private MenuItem shareExternalItem;
    protected MenuItem forwardItem;
    protected Conversation conversation;
    protected String mediaId;
    protected ChatMediaInfo mediaInfo;

    private TextView titleView;
    TextView otherMessagesCountView;
    public EmojiconTextView captionView;
    FloatingActionButton previewFab;
    FloatingActionButton callFab;
    FloatingActionButton pointFab;
    private FabExpandController fabExpandController;
    private FloatingActionButton expandPreviewFab;
    protected CustomAutoSuggestEditText replyEditText;
    private View writeSendLayout;
    private TextView notMemberTextView;
    private TextView callTextView;
    private TextView pointTextView;
    private FrameLayout dimmerView;
    protected KeyboardAwareLayout rootLayout;

    AppBarLayout appBar;
    protected TextView_Roboto youtubeGatherText;

    Toolbar toolbar;
    /**
     * This is static so that the static resizeCollapsingToolbar can reach it. It holds the view of
     * the most recently created or resumed fragment, until that fragment is destroyed.
     */
    protected static CollapsingToolbarLayout collapsingToolbar;
    private ViewGroup chatTitleContainer;
    /**
     * Started at most once by onVideoPaused; the null check stops later calls from starting a
     * second task.
     */
    UnreadCountLoader infoLoadTask;
    protected GatherHandler receiverManager;


    private String sourceTag;
    private Handler mainHandler;
    /**
     * Static, so every instance shares it; the expand button toggles it and
     * resizeCollapsingToolbar reads it.
     */
    public static boolean fullScreenMode = false;
    /**
     * Last height applied by resizeCollapsingToolbar; it stays at 350 until the first resize.
     */
    static int currentToolbarHeight = 350;
    /**
     * Display width in pixels, set in onCreate; in full-screen mode the toolbar is made as tall as
     * the screen is wide.
     */
    static int screenWidth = 400;
    /**
     * onCreate replaces the initial 220 with 210 dp converted to pixels; on a display with density
     * 2.0 that is 420.
     */
    static int defaultPreviewHeight = 220;
    private int lastOrientation;
    PreviewDismissListener viewHolder;

    /**
     * Only logs an analytics event with source CAC.
     */
    @Override
    public void onAction() {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("Source", "CAC");
        FlurryUtils.logFlurryEvent("TwInteractButtonPressed", params);
    }

    private Map<String, IntentHandler> getFragmentReceivers() {
        return receiverMap;
    }

    // One broadcast receiver per action, dispatching to every handler registered for it
    private void onVideoStarted() {
        // Union of the action keys of all three maps, so each action gets exactly one receiver
        // even when several sources handle it.
        Set<String> allActions = new HashSet<String>();
        collectActions(allActions);
        for (String action : allActions) {
            // Handlers for one action are gathered in presenter, fragment, gather handler order;
            // an action found in both the presenter and fragment maps yields a receiver holding a
            // two-element list.
            List<IntentHandler> handlers = new ArrayList<IntentHandler>();
            addReceivers(handlers, action);
            GenericBroadcastReceiver receiver = new GenericBroadcastReceiver(handlers);
            receivers.put(action, receiver);
        }
    }

    /**
     * Reads presenter and receiverManager, so initPresenter must have run first; protected so
     * subclasses can change the set of actions.
     */
    protected void collectActions(Set<String> allActions) {
        Map<String, IntentHandler> presenterMap = presenter.getMessageMap();
        Map<String, IntentHandler> fragmentMap = getFragmentReceivers();
        allActions.addAll(presenterMap.keySet());
        allActions.addAll(fragmentMap.keySet());
        allActions.addAll(receiverManager.getMessageMap().keySet());
    }

    /**
     * Adds at most one handler from each of the three maps and skips maps that lack the action;
     * the list parameter shadows the receivers field.
     */
    protected void addReceivers(List<IntentHandler> receivers, String action) {
        Map<String, IntentHandler> presenterMap = presenter.getMessageMap();
        Map<String, IntentHandler> fragmentMap = getFragmentReceivers();
        if(presenterMap.get(action) != null)
            receivers.add(presenterMap.get(action));
        if(fragmentMap.get(action) != null)
            receivers.add(fragmentMap.get(action));
        Map<String, IntentHandler> onGatherReady = receiverManager.getMessageMap();
        if(onGatherReady.get(action) != null)
            receivers.add(onGatherReady.get(action));
    }


    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        activity = a;
        // Any failure of the cast is rethrown as ClassCastException with the activity's text in
        // the message, so attaching to a host that lacks MediaFragmentHost fails here.
        try {
            callbacks = (MediaFragmentHost) a;
        }
        catch (Exception ex) {
           throw new ClassCastException(a.toString() + " must implement MediaConvFragmentCallbacks1");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // getArguments must be non-null and carry ChatMediaId; a missing id fails at once with
        // NullPointerException.
        mediaId = getArguments().getString("ChatMediaId");
        if(mediaId == null) throw new NullPointerException("Media id of the current media conversation view has to be passed input argument");
        // activity was set in onAttach, which runs before onCreate.
        app = (NApplication) activity.getApplicationContext();
        receivers = new HashMap<String, GenericBroadcastReceiver>();
        // Must be set before initPresenter, which uses the conversation id and hands the
        // conversation to the gather handler.
        conversation = callbacks.getConversation();
        mediaInfo = callbacks.getMediaInfo();
        imageLoader = app.getChatService().getChatMgrOpsImageLoader();
        lastOrientation = getResources().getConfiguration().orientation;

        mainHandler = new Handler(Looper.getMainLooper());

        // Has to come before the receiver-building call below, because collectActions and
        // addReceivers read presenter and receiverManager.
        initPresenter();


        receiverMap.put("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE", uriAvailableReceiver);
        receiverMap.put("belneto.nettribes.MEDIA_ON_SEND_READY", sendReadyReceiver);
        // Builds the per-action receivers from all three handler maps; the fragment's own handlers
        // must already be in receiverMap above.
        onVideoStarted();
        // Each receiver is registered with the app's broadcast permission and a null handler, so
        // broadcasts are delivered on the main thread.
        for(Map.Entry<String, GenericBroadcastReceiver> entry: receivers.entrySet()) {
            activity.registerReceiver(entry.getValue(), new IntentFilter(entry.getKey()), activity.getString(R.string.app_broadcast_permission), null);
        }

        mediaFactory = app.getChatService().getMediaFactory();
        // Width in pixels of the default display, stored in the shared static used for full-screen
        // height.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        defaultPreviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        setHasOptionsMenu(true);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log2.logError("UI_MediaConversationFragment", "on configuration changes called");
        int currentConfig = newConfig.orientation;
        // Only a real change of orientation collapses the app bar without animation; other
        // configuration changes leave it as it is.
        if(lastOrientation != currentConfig) {
            Log2.logError("UI_MediaConversationFragment", "new orientation new equal to prev conv");
            appBar.setExpanded(false, false);
            lastOrientation = currentConfig;
        }
    }
    /**
     * The gather handler receives the current conversation right away; protected so subclasses can
     * replace the setup.
     */
    protected void initPresenter() {
        presenter =  createPresenter();
        receiverManager = new ChatGatherHandler(app, activity, this, mediaId);
        receiverManager.onConversationChanged(conversation);
    }

    protected ConversationActionView createPresenter() {
        // Default presenter lists tagged messages for the conversation id; conversation and
        // imageLoader must already be set.
        return new TaggedMessagesFragment(activity, conversation.getConvId(), this, imageLoader, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.chaton_media_conv_view, null);
        // Without an attached activity the bare inflated layout is returned and nothing is wired.
        if(activity == null) return rootView;

        // This source tag is later reported in scrollToPosition analytics and passed along by the
        // point button.
        sourceTag = getArguments().getString("Source");
        rootLayout = (KeyboardAwareLayout) rootView.findViewById(R.id.root_view);
        rootLayout.setKeyboardEventListener(createKeyboardListener());
        replyEditText = (CustomAutoSuggestEditText) rootView.findViewById(R.id.replymessage_edittext);
        replyEditText.setOnLineCountChangeListener(lineCountListener);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_media_conv);
        toolbar.setOnClickListener(toolbarClickListener);
        // Overwrites the static reference so resizeCollapsingToolbar acts on this fragment's
        // toolbar.
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitleEnabled(false);
        chatTitleContainer = (ViewGroup) rootView.findViewById(R.id.chat_title);
        chatTitleContainer.setOnClickListener(chatTitleClickListener);
        // Installs the toolbar found above as the activity's action bar, so the lookup has to come
        // first.
        onVideoPlaying();
        mediaPreviewImage = (CollapsingTBSquareImage) rootView.findViewById(R.id.media_preview);
        chatListLayout = (RelativeLayout) rootView.findViewById(R.id.chat_list_layout);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        writeSendLayout = rootView.findViewById(R.id.write_send_msg_layout);
        notMemberTextView = (TextView) rootView.findViewById(R.id.not_member_text_view);

        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        appBar.setOnClickListener(toolbarClickListener);
        titleView = (TextView) rootView.findViewById(R.id.fragment_title);
        titleView.setText(conversation.getConvName());
        otherMessagesCountView = (TextView) rootView.findViewById(R.id.other_messages_count);
        captionView = (EmojiconTextView) rootView.findViewById(R.id.caption_info_view);
        youtubeGatherText = (TextView_Roboto) rootView.findViewById(R.id.youtube_gather_text);
        // Starts the background unread count loader, at most once per fragment.
        onVideoPaused();

        postInfoContainer = (RelativeLayout) rootView.findViewById(R.id.post_info_container);
        postTitleView = (TextView) rootView.findViewById(R.id.post_title);
        postOwnerView = (TextView) rootView.findViewById(R.id.post_owner_name);;
        numLikesView = (TextView) rootView.findViewById(R.id.num_pics_likes_comments);
        // Must follow the lookups of the preview, overlay, list and footer views, because
        // buildControllerParams copies them into the view holder.
        mediaController = createController();
        previewFab = (FloatingActionButton) rootView.findViewById(R.id.fab_media_conv);
        // Stays invisible until the reply line count listener calls show.
        previewFab.setVisibility(View.INVISIBLE);
        callFab = (FloatingActionButton) rootView.findViewById(R.id.fab_media_conv_call);
        // The host installs its call click handling on the call button.
        callbacks.setCallListener(callFab);
        pointFab = (FloatingActionButton) rootView.findViewById(R.id.fab_media_conv_point);
        pointFab.setOnClickListener(pointClickListener);
        callTextView = (TextView) rootView.findViewById(R.id.fab_media_conv_call_text);
        pointTextView = (TextView) rootView.findViewById(R.id.fab_media_conv_point_text);
        dimmerView = (FrameLayout) rootView.findViewById(R.id.background_dimmer);


        // Point and call buttons and their labels are listed in matching order, so each index
        // pairs a button with its label.
        List<FloatingActionButton> fabs = new ArrayList<FloatingActionButton>();
        fabs.add(pointFab);
        fabs.add(callFab);
        List<View> labels = new ArrayList<View>();
        labels.add(pointTextView);
        labels.add(callTextView);
        attachFabBehavior(previewFab);
        attachFabBehavior(pointFab);
        attachFabBehavior(callFab);
        // previewFab is the main button that expands the point and call buttons over the dimmer
        // view; handleBackPress asks this controller whether they are open.
        fabExpandController = new FabExpandController(app, previewFab, fabs, labels, null, null, dimmerView, 400, this);

        expandPreviewFab = (FloatingActionButton) rootView.findViewById(R.id.expand_media_preview);
        expandPreviewFab.hide();
        expandPreviewFab.setOnClickListener(expandClickListener);

        // The expand button gets the older behavior class, unlike the three buttons given the
        // newer one above.
        CoordinatorLayout.LayoutParams lqyaouParams = (CoordinatorLayout.LayoutParams)expandPreviewFab.getLayoutParams();

        FABCustomBehavior fabBehavior = new FABCustomBehavior();
        lqyaouParams.setBehavior(fabBehavior);
        expandPreviewFab.setLayoutParams(lqyaouParams);

        // When the host's selected indices include 2052, the presenter gets the conversation
        // directly and no media info is loaded here; startForward passes the same value in its
        // flags.
        if(callbacks.getSelectedIndices().contains(2052)) {
            presenter.setConversation(conversation);
        }
        else {
            // Without media info from the host it is fetched in the background, and loadListener
            // binds it and then loads the first page.
            if(mediaInfo == null) {
                MediaInfoFetchTask newTask = new MediaInfoFetchTask(this, mediaId,  loadListener);
                new FetchAndNotifyTask(this, newTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            else {
                // The id from the media info replaces the one read from the arguments.
                mediaId = mediaInfo.getMediaId();
                bindMediaInfo(mediaInfo);
                FirstTaggedMessageTask pageFetchTask = new FirstTaggedMessageTask(this, mediaId);
                new FetchAndNotifyTask(this, pageFetchTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Runs after every branch, so the reply area reflects membership before any media has
        // loaded.
        updateBottomBar();

        return rootView;
    }
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        // Clicking the toolbar or the app bar finishes the whole activity with a left-to-right
        // slide.
        @Override
        public void onClick(View v) {
            //Exit Animation
            Log2.logError("UI_MediaConversationFragment", "toolbar clicked");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.pull_in_left_to_right, R.anim.ttl_push_out_right_to_left);

        }
    };

    private View.OnClickListener chatTitleClickListener = new View.OnClickListener() {
        // Clears the presenter's selection and collapses the app bar without animation.
        @Override
        public void onClick(View v) {
            presenter.onSelectionCleared();
            appBar.setExpanded(false, false);
        }
    };

    protected KeyboardVisibilityListener createKeyboardListener() {
        return new KeyboardVisibilityListener(this);
    }

    private View.OnClickListener pointClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips the click once the fragment is detached; otherwise the current media info and
            // source go to the host.
            if (getActivity() == null) return;
            startGatherMedia(mediaInfo, sourceTag);
        }
    };
    private View.OnClickListener downArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoordinatorLayout.LayoutParams lqyaouParams =
                    (CoordinatorLayout.LayoutParams)previewFab.getLayoutParams();

            // With height 420 and bottom 420 the difference is 0 and the else branch drops the
            // anchor and expands the bar with animation; any other difference anchors the button
            // to the app bar.
            if (appBar.getHeight() - appBar.getBottom() != 0) {  // toolbar is collapsed here
                lqyaouParams.setAnchorId(R.id.appbar_layout);
            } else {
                lqyaouParams.setAnchorId(View.NO_ID);

                appBar.setExpanded(true, true);
            }

            // Setting the params back requests a layout, so the new anchor takes effect.
            previewFab.setLayoutParams(lqyaouParams);
        }
    };
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the shared flag; passing 0 below means the default height whenever
            // full-screen mode is off.
            fullScreenMode  = fullScreenMode ? false : true;
            resizeCollapsingToolbar(0);
        }
    };


    public FullScreenImageHelper getMediaController() {
        return mediaController;
    }

    /**
     * Protected so subclasses can supply a different helper.
     */
    protected FullScreenImageHelper createController() {
        ChatMediaViewHolder viewHolder = buildControllerParams();
        return new FullScreenImageHelper(viewHolder, this);
    }

    /**
     * numLikesView is placed in the captionView slot and postOwnerView in subtitleView; all views
     * copied here are null until onCreateView has found them.
     */
    protected ChatMediaViewHolder buildControllerParams() {
        ChatMediaViewHolder viewHolder = new ChatMediaViewHolder();
        viewHolder.app = app;
        viewHolder.activity = (FragmentActivity) activity;
        viewHolder.rootLayout = chatListLayout;
        viewHolder.footerLayout = bottomBar;
        viewHolder.imageView = mediaPreviewImage;
        viewHolder.overlayLayout = postInfoContainer;
        viewHolder.subtitleView = postOwnerView;
        viewHolder.captionView = numLikesView;
        viewHolder.titleView = postTitleView;
        viewHolder.conversationId = conversation.getConvId();
        viewHolder.conversation = conversation;
        viewHolder.mediaPanel = presenter;
        return viewHolder;
    }
    /**
     * Sets the toolbar as action bar with an up arrow using a custom back icon, no title, no
     * elevation and a gradient background; onClose calls it again to reapply this.
     */
    private void onVideoPlaying() {
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_icon);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.gradiant_background_top_bottom));
    }
    private void onVideoPaused() {
        if(infoLoadTask == null) {
            infoLoadTask = new UnreadCountLoader(this);
            infoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
    /**
     * Returns false after clicking previewFab to close the expanded buttons, and true when they
     * are not open.
     */
    public boolean handleBackPress() {
        boolean result = true;
        if(fabExpandController.isOpened()) {
            previewFab.performClick();
            return false;
        }
        return result;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
            // Hides every item already in the menu before this fragment's own menu is inflated.
            for(int i=0; i< menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
            inflater.inflate(R.menu.chaton_image_options_menu, menu);
            forwardItem = menu.findItem(R.id.forward_option);
        if(!shareEnabled) {
            shareExternalItem = menu.findItem(R.id.share_external);
            shareExternalItem.setVisible(false);
        }
        if(!forwardEnabled) {
            forwardItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        HashMap<String,String> params;
        params = new HashMap<String,String>();
        params.put("Source",  "CAC");
        switch (item.getItemId()) {
            case R.id.forward_option:
                FlurryUtils.logFlurryEvent("TwChatonForward", params);
                startForward();
                result = true;
                break;

            case R.id.share_external:
                // The local name shadows the mediaFactory field; it holds the feature for this
                // media type.
                MediaFeature mediaFactory = this.mediaFactory.getFeature(mediaInfo.getMediaType());
                // Non-shareable media returns true, so the selection counts as handled with no
                // action taken.
                if(!mediaFactory.isShareable()) return true;
                // The cast requires every shareable feature to also be a DisplayerFactory.
                DisplayerFactory factory = (DisplayerFactory)mediaFactory;
                MediaDisplayer displayer = factory.createDisplayer(mediaInfo);
                displayer.share(getActivity());
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private MediaPointerCallback loadListener = new MediaPointerCallback()
    {
        public void onTimeout() {
            // A timed-out load only hides the presenter's loading state.
            presenter.hideLoading();
        }

        @Override
        public void onPointerLoaded(ChatMediaInfo info, MediaPointer pointer) {
            // The field is updated before bindMediaInfo because that method reads this.mediaInfo
            // for the preview and caption; the first tagged page is then fetched.
            mediaController.showMedia(info);
            mediaInfo = info;
            bindMediaInfo(info);
            FirstTaggedMessageTask pageFetchTask = new FirstTaggedMessageTask(MediaConversationFragment.this, mediaId);
            new FetchAndNotifyTask(MediaConversationFragment.this, pageFetchTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    };
    /**
     * Reads both the field and the parameter: preview and caption come from the field, media type
     * and preview checks from the parameter, so callers set the field first.
     */
    protected  void bindMediaInfo(ChatMediaInfo mediaInfo) {
        Log2.logError("UI_MediaConversationFragment", "calling get setCurrentMediaTag");
        mediaController.showMedia(this.mediaInfo);
        String captionText;
        // getMediaConvInfo has to return an entry for this media id, since it is used without a
        // check.
        ChatMediaConvInfo mediaConvInfo = conversation.getMediaConvInfo(mediaId);
        String startUserId = mediaConvInfo.getStartedByUserId();
        String name = null;
        // A starter id without a start date and no starter id at all both fall back to the same
        // plain text.
        if(startUserId != null) {
            // The starter must be in the member map, because getDisplayName is called on the
            // result without a check.
            ChatMemberInfo info = conversation.getMemberMap().get(startUserId);
            name = info.getDisplayName();
            Date date = mediaConvInfo.getConvStartDate();
            if(date == null) {
                captionView.setText("by unknown user");
            }
            else {
                String dateStr = formatDate(date);
                String heading;
                // With no caption, one black line reads either Conversation started by or Shared
                // by, depending on whether the media is missing, then the name and the formatted
                // date.
                if (this.mediaInfo.getCaption() == null) {
                    if (mediaInfo.isMissingMedia()) {
                        heading = "Conversation started by ";
                    } else {
                        heading = "Shared by ";
                    }
                    heading = heading + name + " at ";
                    heading = "<font color=#000000>" + heading + dateStr + "</font>";
                    captionView.setText(Html.fromHtml(heading));
                } else {
                    heading = "<font color=#FFFFFF>" + this.mediaInfo.getCaption() + "</font>";
                    captionText = "<font color=#000000>" + "Shared by " + name + " at " + dateStr + "</font>";
                    captionView.setText(Html.fromHtml(heading + "<br>" + captionText));
                }
            }
        }
        else {
            captionView.setText("by unknown user");
        }


        captionView.setVisibility(View.VISIBLE);
        // Three outcomes: shareable with a preview enables share and forward; shareable without a
        // preview disables both; not shareable enables forward only. Both cases that disable
        // something turn previewFab into a vertically flipped down arrow that runs
        // downArrowClickListener.
        MediaFeature feature = mediaFactory.getFeature(mediaInfo.getMediaType());
        if(feature.isShareable()) {
            if(mediaInfo.getPreview() == null) {
                shareEnabled = false;
                if(shareExternalItem != null) shareExternalItem.setVisible(false);
                forwardEnabled = false;
                if(forwardItem != null) forwardItem.setVisible(false);
                previewFab.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_fab));
                previewFab.setRotationX(180);
                previewFab.setOnClickListener(downArrowClickListener);
            }
            else {
                shareEnabled = true;
                if(shareExternalItem != null) shareExternalItem.setVisible(true);
                forwardEnabled = true;
                if(forwardItem != null) forwardItem.setVisible(true);
            }
        }
        else {
            shareEnabled = false;
            if(shareExternalItem != null) shareExternalItem.setVisible(false);
            forwardEnabled = true;
            if(forwardItem != null) forwardItem.setVisible(true);
            previewFab.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_fab));
            previewFab.setRotationX(180);
            previewFab.setOnClickListener(downArrowClickListener);
        }
    }

    private IntentHandler uriAvailableReceiver = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            // Refreshes the bottom bar, then refetches media info through showContent.
            Log2.logError("UI_MediaConversationFragment", "on uri broadcast received");
            updateBottomBar();
            showContent();
        }
    };

    protected IntentHandler sendReadyReceiver = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            // Hides the presenter's loading state half a second later via resetSelection.
            Log2.logError("UI_MediaConversationFragment", "on send ready broadcast received");
            resetSelection();
        }
    };

    @Override
    public void onPause() {
        presenter.hideLoading();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reclaims the static reference for this fragment, since another instance may have
        // replaced it, then applies the default or full-screen height.
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        resizeCollapsingToolbar(0);
        presenter.showLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Unregisters each receiver registered in onCreate, before the rest of teardown.
        for(Map.Entry<String, GenericBroadcastReceiver> entry: receivers.entrySet()) {
            activity.unregisterReceiver(entry.getValue());
        }
        if(presenter != null)
            presenter.showError();
        if(mediaPreviewImage != null)
            mediaPreviewImage.release();
        // Clears the static reference only while it still points at this fragment's toolbar, so a
        // newer fragment's toolbar is left in place.
        if(rootView != null && collapsingToolbar == rootView.findViewById(R.id.collapsing_toolbar))
            collapsingToolbar = null;
        mediaController.cancelPending();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Clears the shared message selector, fills it with messages converted from the current media,
     * then opens the contact picker with flags 2046 and 2052; clearing first keeps earlier
     * selections out.
     */
    private void startForward() {
        MessageRepository selector = app.getChatService().getChatMgrMessageSelector();
        selector.clear();
        MediaManager mgr = this.mediaFactory;
        MediaFeature feature =  mgr.getFeature(mediaInfo.getMediaType());
        MessageConverter converter = feature.createConverter();
        converter.convert(mediaInfo, selector);
        Intent intent = new Intent(activity,ForwardChatOnContactsActivity.class);
        ArrayList<Integer> configFlags = new ArrayList<Integer>();
        configFlags.add(2046);
        configFlags.add(2052);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("configFlags", configFlags);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Members see the reply area; non-members lose it, see the not-member text and get the
     * down-arrow preview button.
     */
    private void updateBottomBar() {
        if(isMember()) {
            writeSendLayout.setVisibility(View.VISIBLE);
            notMemberTextView.setVisibility(View.GONE);
        }
        else {
            writeSendLayout.setVisibility(View.GONE);
            previewFab.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_fab));
            previewFab.setRotationX(180);
            previewFab.setOnClickListener(downArrowClickListener);
            notMemberTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing conversation or no entry for the current user counts as membership; only an entry
     * whose status is not PRESENT returns false.
     */
    private boolean isMember() {
        if(conversation == null) return true;
        String self = app.getSelfId();
        ChatMemberInfo info = conversation.getMemberMap().get(self);
        if(info == null) return true;
        return MemberStatus.PRESENT == info.getStatus();
    }
    /**
     * Zero hides the badge while keeping its space; any other value, for example 5, shows 5.
     */
    protected void updateOtherMessagesCount(int unreadCount) {
        if(unreadCount == 0) {
            otherMessagesCountView.setVisibility(View.INVISIBLE);
        }
        else {
            otherMessagesCountView.setText(String.valueOf(unreadCount));
            otherMessagesCountView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * canShowPreview forwards to this; subclasses may override it.
     */
    protected boolean isPreviewEnabled() {
       return true;
    }

    @Override
    public void showMediaIds(List<String> mediaIds) {

    }

    @Override
    public void showContent() {
        new MediaInfoFetchTask(this, mediaId, loadListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View getRootView() {
        return rootView.findViewById(R.id.root_view);
    }

    @Override
    public View getContainerView() {
        return rootView.findViewById(R.id.user_tagged_view_complete_set);
    }

    @Override
    public CursorPager<ChatMessage> getMessageList() {
        Log2.logError("UI_MediaConversationFragment", "entered getPageFetcher, mediaID: " + mediaId);
        return conversation.getMediaConvFetcher(mediaId);
    }

    @Override
    public CursorPager<ChatMessage> getSelectedList() {
        Log2.logError("UI_MediaConversationFragment", "entered getSelfTaggedPageFetcher, mediaID: " + mediaId);
        return conversation.getSelfTagFetcher(mediaId);
    }

    @Override
    public void refreshList() {
        conversation.markMediaConvMessagesAsRead(mediaId);
    }

    @Override
    public void scrollToPosition(int unreadMessageCount) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("Source", sourceTag);
        if(unreadMessageCount > 0) {
            params.put("status", "Unread`");
        }
        else {
            params.put("status", "Read");
        }
        FlurryUtils.logFlurryEvent("TwCACViewOpened", params);
    }

    @Override
    public int getListPosition() {
        return conversation.getUnreadMessageCountOfMediaConvFromDb(mediaId);
    }

    @Override
    public ArrayList<Integer> getSelectedIndices() {
        return callbacks.getSelectedIndices();
    }

    @Override
    public String getCaption() {
        return mediaController.getCurrentMediaId();
    }

    @Override
    public SendPointerInfo getHolder() {
        return mediaController.buildPointerState();
    }

    @Override
    public View findViewAtPosition(int index) {
        return rootView.findViewById(index);
    }

    @Override
    public void resetSelection() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                presenter.hideLoading();
            }
        };
        rootView.postDelayed(task, 500);
    }

    @Override
    public void showEmptyState() {
        // Returns early unless the host reports the preview as visible; otherwise clears the
        // selection, closes the full image and logs.
        if(!callbacks.isPreviewVisible()) return;
        presenter.onSelectionCleared();
        mediaController.closeFullImage(null);
        FlurryUtils.logSimpleEvent("TwChatonsendMessageFullImageView");
    }

    @Override
    public void addMessage(ChatMessage message, boolean b) {
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(ChatMessage message) {
        // Only main messages carrying a media tag load a transformation, and the callback does
        // nothing on either outcome.
        if(message.getMessgeType() == MessageType.MAIN_MESSAGE && message.getMediaTag() != null) {
                Log2.logError("UI_MediaConversationFragment", "message clicked: " + message);
                MediaTransformCallback callback = new MediaTransformCallback() {
                    @Override
                    public void onTimeout() {

                    }

                    @Override
                    public void onTransformationLoaded(ChatMediaInfo info) {
                    }
                };
                mediaController.loadTransformation(message, callback);
        }
    }

    @Override
    public void clearInput() {

    }

    @Override
    public void bindMessage(ChatMessage message) {
        //Pointer Message is added, just show it to the user
        if(message.getTransformation() == null) return;
        // Null transformations and types other than POINTER return before showMessage.
        if(message.getTransformation().getType() != MediaTransformationType.POINTER) return;
        showMessage(message);
    }

    @Override
    public CompletionListener getCompletionListener() {
        // Each call returns a new listener that runs resetSelection on completion.
        return new CompletionListener() {
            @Override
            public void onComplete() {
                resetSelection();
            }
        };
    }

    @Override
    public boolean canShowPreview() {
        return isPreviewEnabled();
    }

    @Override
    public boolean hasPendingMedia() {
        return false;
    }

    /**
     * Retry of a media message whose upload failed; the upload blocks, so it runs off the UI
     * thread.
     */
    @Override
    public void processMedia(final String messageId) {
        // Runs on the shared thread pool and reports nothing back to the UI, so several retries
        // can run at once.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                conversation.uploadImage(messageId, null);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onGatherClicked() {
        // Delegates to the gather handler's check for an active gather.
        receiverManager.checkActiveGather();
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Only logs; the bitmap is not kept.
        Log2.logError("UI_MediaConversationFragment", "bitmap populated called");
    }

    @Override
    public void onClose() {
        // Reapplies the action bar setup.
        onVideoPlaying();
    }

    @Override
    public void onEmoticonsReady() {
        // Collapses the app bar without animation.
        appBar.setExpanded(false, false);
    }

    @Override
    public void startGatherMedia(ChatMediaInfo mediaInfo, String source) {
        // Passes the given media info to the host, which may differ from the field.
        callbacks.showMediaInfo(mediaInfo, source);
    }

    @Override
    public View getGatherView() {
        // The chat list layout serves as the gather view.
        return chatListLayout;
    }

    private PositionListener lineCountListener = new PositionListener() {
        @Override
        public void onListNotFocused() {
        }

        @Override
        public void onCursorAtPosition(int lineCount) {
            // The preview button shows only for a single-line reply; any other count, including
            // zero, hides it.
            if(lineCount == 1)
               previewFab.show();
            else
                previewFab.hide();
        }

        @Override
        public void onListHided() {

        }

        @Override
        public void onReviewStripShown() {

        }

        @Override
        public void onReviewStripHided() {

        }

        @Override
        public void onSuggestionShown() {
        }

        @Override
        public void onSuggestionHided() {
        }

        @Override
        public void onFocused(int hasFocus) {
        }
    };

    @Override
    public void onViewClicked(View v) {
        // Hands the clicked view to the host as its call listener target.
        callbacks.setCallListener(v);
    }

    @Override
    public void onMessageSent(ChatMessage message) {

    }

    @Override
    public void onMessageReceived(ChatMessage message) {

    }

    @Override
    public boolean isGatherActive() {
        return false;
    }

    @Override
    public void showGatherMessage(String message, String discussionTag) {

    }

    @Override
    public void hideGatherUi() {
    }

    String formatDate(Date date) {
        // A new formatter per call in the default locale: 12-hour time with AM/PM marker, then day
        // and short month name.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa, dd MMM");
        return format.format(date);
    }

    void hideFab(FloatingActionButton fab) {
        // Removes the behavior and anchor before hiding, so the coordinator stops positioning the
        // button; showFab reverses both.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        params.setBehavior(null);
        params.setAnchorId(View.NO_ID);
        fab.setLayoutParams(params);
        fab.setVisibility(View.GONE);
    }
    void showFab(FloatingActionButton fab) {
        // Restores the older behavior class and anchors the button to the app bar before showing
        // it.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        params.setBehavior(new FABCustomBehavior());
        params.setAnchorId(R.id.appbar_layout);
        fab.setLayoutParams(params);
        fab.setVisibility(View.VISIBLE);
    }

    void attachFabBehavior(FloatingActionButton fab) {
        // Sets the newer behavior class and leaves any existing anchor as it is.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        FABCustomBehaviorNew behaviour = new FABCustomBehaviorNew();
        params.setBehavior(behaviour);
        fab.setLayoutParams(params);

    }

    /**
     * Static, so it resizes whichever toolbar the static field holds, which must be non-null.
     * Full-screen mode wins over newHeight: on a 1080-pixel-wide screen the height becomes 1080
     * whatever is passed. Otherwise 0 selects defaultPreviewHeight and any other value is used as
     * pixels.
     */
    public static void resizeCollapsingToolbar(int newHeight) {
        if(fullScreenMode) {
            collapsingToolbar.getLayoutParams().height = screenWidth;
            // The height is changed in place on the existing params, so requestLayout is needed
            // for it to apply.
            collapsingToolbar.requestLayout();
            currentToolbarHeight = screenWidth;
            return;
        }

        if(newHeight == 0) {
            // With 420 as the default, passing 0 sets both the toolbar height and
            // currentToolbarHeight to 420.
            collapsingToolbar.getLayoutParams().height = defaultPreviewHeight;
            collapsingToolbar.requestLayout();
            currentToolbarHeight = defaultPreviewHeight;
        }
        else {
            collapsingToolbar.getLayoutParams().height = newHeight;
            collapsingToolbar.requestLayout();
            currentToolbarHeight = newHeight;
        }
    }
}
