/*
 * Shows a conversation's media in a full-screen swipeable pager, where the user can reply with a
 * caption and place a pointer on the current image. The base fragment drives paging through the
 * overridden hooks: getPageCount and getItemAt read mediaList, createHolder and onPageViewCreated
 * build a PointerFragmentHolder for each page, and loadPageImage asks the media feature's bitmap
 * generator to fill the page. The composer taken from the host activity in onAttach supplies the
 * conversation, the first media and any existing pointer, and it receives replies, the current
 * media and requests to load media. The pointer position is kept in pointerState as fractions of
 * the image's display rectangle and is converted to screen coordinates to move pointerView.
 * onAttach must run before onCreateView, because view setup reads the composer.
 */
package belneto.nettribes.chaton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.enums.MediaTransformationType;
import jalvivan.chat.api.model.enums.MemberStatus;

import belneto.nettribes.UI.utils.ChatListListener;
import belneto.nettribes.UI.utils.FabExpandController;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.DisplayerFactory;
import belneto.nettribes.media.MediaFeature;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.media.PathAccessorFactory;
import belneto.nettribes.photoview.MatrixChangeListener;
import belneto.nettribes.photoview.OnPhotoTapListener;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.ImageFullScreenFragment;
import belneto.tribeway.ImageItem;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every page holder is cast to PointerFragmentHolder throughout this class, so createHolder must
 * keep returning that type.
 */
public class ChatOnMediaFullViewFragment extends ImageFullScreenFragment implements ChatListListener {

  private static final String TAG = "ChatOnMediaFullViewFragment";

  /**
   * Page positions are indexes into this list. It starts empty in onCreate, and addNewMedia
   * appends the composer's media to it.
   */
  List<ChatMediaInfo> mediaList;

  public WrappedEmoticonsLayout captionsLayout;

  public ImageView sendButton;
  private View rootView;
  public RelativeLayout captionsParent;
  String convId;
  /**
   * Defaults to true and is set from isCurrentUserMember in onCreateView. While it is false,
   * showOverlays and onPageViewCreated keep the pointer button hidden.
   */
  private boolean isMember = true;
  private View notMemberTextView;
  private ActionBar actionBar;
  private MediaManager mediaFactory;
  private RelativeLayout viewPagerContainer;

  private Toolbar toolbar;
  private TextView conversationTitle;
  boolean photoSelected = false;
  public EditText replyEditText;

  // Pointer
  ComposerApi callbacks;
  private RelativeLayout pointerSendOptions;
  private RelativeLayout cancelPointerButton;
  private RelativeLayout sendPointerButton;
  /**
   * True while a pointer is shown or being placed. getPointerPayload, getPointerMediaId and both
   * animate methods return early while it is false.
   */
  private boolean pointerActive;
  /**
   * Drives togglePointer. enablePointer sets it and disablePointer clears it, whereas
   * ensurePointerSetup can set pointerActive without entering placing mode.
   */
  boolean pointing;
  ImageView pointerView;
  /**
   * Holds the pointer's relative x and y (0 to 1 across the displayed image), its colour and its
   * ids. Replaced in ensurePointerSetup.
   */
  PointerContext pointerState;
  /**
   * Read from the "openInPointerMode" argument. When the composer has no pointer,
   * ensurePointerSetup enters placing mode only if this is true.
   */
  private boolean openInPointerMode;
  /**
   * Makes ensurePointerSetup do its work once. onCreate resets it.
   */
  boolean pointerInitialized = false;
  /**
   * Set by the tap handlers. While it is true, newly bound pages hide their caption block and
   * pointer button.
   */
  boolean inFullScreen;

  private OnPhotoTapListener photoTapListener = new ChatOnMediaFullViewFragmentClosure(this);

  private MatrixChangeListener matrixChangeListener = new ChatOnMediaFullViewFragmentClosure10(this);

  private View.OnClickListener sendClickListener = new ChatOnMediaFullViewFragmentClosure15(this);

  private View.OnClickListener sendPointerClickListener = new ChatOnMediaFullViewFragmentClosure16(this);

  private View.OnClickListener cancelPointerClickListener = new ChatOnMediaFullViewFragmentClosure2(this);

  // Accessors used by the closure classes
  static float access$1800(ChatOnMediaFullViewFragment fragment, float relativeX, RectF displayRect) {
    return fragment.toImageX(relativeX, displayRect);
  }

  static List access$2000(ChatOnMediaFullViewFragment fragment, List mediaList) {
    return fragment.filterImageMedia(mediaList);
  }

  /**
   * A null oldestMedia makes startLoadTask mark the fetch as the first one.
   */
  static void access$2800(ChatOnMediaFullViewFragment fragment, ChatMediaInfo oldestMedia,
      FetchConversationImagesCallback callback) {
    fragment.startLoadTask(oldestMedia, callback);
  }

  static void access$2900(ChatOnMediaFullViewFragment fragment, PointerFragmentHolder holder, ChatMediaInfo media,
      String fromName) {
    fragment.bindCaption(holder, media, fromName);
  }

  static void access$3500(ChatOnMediaFullViewFragment fragment, View view, float x, float y) {
    fragment.onPhotoTap(view, x, y);
  }

  static void access$3600(ChatOnMediaFullViewFragment fragment, List mediaList) {
    fragment.addMediaList(mediaList);
  }

  static void access$3700(ChatOnMediaFullViewFragment fragment, boolean ignoreNull) {
    fragment.sendReplyIfNeeded(ignoreNull);
  }

  @Override
  public void onAction() {
    HashMap<String, String> map = new HashMap<>();
    map.put("Source", "FullImage");
    FlurryUtils.logFlurryEvent("TwInteractButtonPressed", map);
  }

  /**
   * Starts a timed analytics event that onStop ends, so the event spans the time the view is
   * visible.
   */
  @Override
  public void onStart(){
    super.onStart();
    FlurryAgent.logEvent("TwChatonFullPictureViewTimed", true);
  }

  @Override
  public void onStop(){
    super.onStop();
    FlurryAgent.endTimedEvent("TwChatonFullPictureViewTimed");
  }

  private void hideKeyboard(EditText editText) {
    InputMethodManager inputMethodManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * Fills the shared message selector with the current page's media, converted by its feature's
   * converter, then opens the forward-contacts screen with the two flags under "configFlags".
   * Requires a current page view whose tag is its holder.
   */
  private void forwardCurrentMedia() {
    View view = getCurrentView();
    ImageItem holder = (ImageItem) view.getTag();
    ChatMediaInfo media = (ChatMediaInfo) holder.item;
    MessageRepository model = app.getChatService().getChatMgrMessageSelector();
    // Cleared before converting, so the selector holds only this media.
    model.clear();
    mediaFactory.getFeature(media.getMediaType()).createConverter()
        .convert(media, model);
    Intent intent = new Intent(activity, ForwardChatOnContactsActivity.class);
    ArrayList<Integer> configFlags = new ArrayList<>();
    configFlags.add(2046);
    configFlags.add(2052);
    Bundle bundle = new Bundle();
    bundle.putIntegerArrayList("configFlags", configFlags);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  /**
   * Hides the caption block and pointer button on the current page and on every child page, so
   * pages swiped into view do not still show them. Does nothing when the current page has no
   * holder.
   */
  final void hideOverlays() {
    ImageItem holder = null;
    View view = getCurrentView();
    if (view != null) {
      holder = (ImageItem) view.getTag();
    }
    if (holder != null) {
      PointerFragmentHolder pointerHolder = (PointerFragmentHolder) holder;
      pointerHolder.rootLayout.setVisibility(View.GONE);
      pointerHolder.pointerButton.setVisibility(View.INVISIBLE);
      List<View> views = getChildViews();
      for (int i = 0; i < views.size(); i++) {
        View v = views.get(i);
        ImageItem h = null;
        if (v != null) {
          h = (ImageItem) v.getTag();
        }
        if (h != null) {
          PointerFragmentHolder ph = ((PointerFragmentHolder) h);
          ph.rootLayout.setVisibility(View.GONE);
          ph.pointerButton.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Mirrors hideOverlays: captions come back on every page, but pointer buttons reappear only for
   * members.
   */
  final void showOverlays() {
    ImageItem holder = null;
    View view = getCurrentView();
    if (view != null) {
      holder = (ImageItem) view.getTag();
    }
    if (holder != null) {
      PointerFragmentHolder pointerHolder = (PointerFragmentHolder) holder;
      pointerHolder.rootLayout.setVisibility(View.VISIBLE);

      if (isMember) {
        pointerHolder.pointerButton.setVisibility(View.VISIBLE);
      }
      List<View> views = getChildViews();
      for (int i = 0; i < views.size(); i++) {
        View v = views.get(i);
        ImageItem h = null;
        if (v != null) {
          h = (ImageItem) v.getTag();
        }
        if (h != null) {
          PointerFragmentHolder ph = ((PointerFragmentHolder) h);
          ph.rootLayout.setVisibility(View.VISIBLE);
          if (isMember) {
            ph.pointerButton.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  /**
   * clearFullScreenFlags does the reverse. onDetach calls it so the host activity leaves full
   * screen when this fragment goes away.
   */
  private void setFullScreenFlags() {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  }

  private void clearFullScreenFlags() {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  private void hideCaptionsParent() {
    captionsParent.setVisibility(View.GONE);
  }

  private void showCaptionsParent() {
    captionsParent.setVisibility(View.VISIBLE);
  }

  /**
   * Enters immersive viewing: hides the action bar, sets the full-screen flags, marks inFullScreen
   * so pages bound later hide their captions, and hides the reply composer. onPhotoTapEnd undoes
   * each of these steps. Reached through access$3500.
   */
  private void onPhotoTap(View view, float x, float y) {
    actionBar.hide();
    setFullScreenFlags();
    inFullScreen = true;
    hideCaptionsParent();
  }

  final void onPhotoTapEnd(View view, float x, float y) {
    clearFullScreenFlags();
    actionBar.show();
    inFullScreen = false;
    showCaptionsParent();
  }

  /**
   * Protected factory used by startLoadTask. The conversation id, the oldest known media and the
   * first flag are passed straight to the task constructor.
   */
  protected FetchConversationImagesTask createLoadTask(String conversationId, ChatMediaInfo oldestMedia, boolean first,
      FetchConversationImagesCallback callback, ChatEntityOps networkProvider) {
    return new FetchConversationImagesTask(conversationId, oldestMedia, first,
        100, callback, networkProvider);
  }

  /**
   * Keeps, in input order, only the media whose feature reports isForwardable. Null input gives
   * null, and an empty list gives a new empty list. For example, if the second of three entries is
   * not forwardable, the result holds the first and third.
   */
  private List<ChatMediaInfo> filterImageMedia(List<ChatMediaInfo> mediaList) {
    List<ChatMediaInfo> images = null;
    if (mediaList == null) {
      return null;
    }
    images = new ArrayList<ChatMediaInfo>();
    for (ChatMediaInfo media : mediaList) {
      if (mediaFactory.getFeature(media.getMediaType()).isForwardable()) {
        images.add(media);
      }
    }
    return images;
  }

  /**
   * oldestMedia being null marks the first fetch. THREAD_POOL_EXECUTOR lets this task run in
   * parallel instead of queuing behind other AsyncTasks on the default serial executor.
   */
  private void startLoadTask(ChatMediaInfo oldestMedia, FetchConversationImagesCallback callback) {
    ChatEntityOps networkProvider = app.getChatService().getChatMgrEntyOps();
    FetchConversationImagesTask task = createLoadTask(convId, oldestMedia, oldestMedia == null, callback,
        networkProvider);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Seeds the pager with the composer's current media: its caption is turned into spans, the media
   * is appended and the pager is refreshed. Returns with no change when the composer has no media.
   */
  private void addNewMedia() {
    ChatMediaInfo media = callbacks.getMediaInfo();
    if (media == null) {
      return;
    }
    applyCaptionSpans(media);
    mediaList.add(media);
    refresh();
    ChatOnMediaFullViewFragmentClosure12 callback = new ChatOnMediaFullViewFragmentClosure12(this);
    new ChatOnMediaFullViewFragmentClosure13(this, media, callback);
  }

  /**
   * Linear search that returns the first entry whose id equals mediaId, or null for a null id or
   * no match. Every entry needs a non-null id, because equals is called on it.
   */
  private ChatMediaInfo findMediaById(String mediaId) {
    if (mediaId == null) {
      return null;
    }
    Iterator<ChatMediaInfo> mediaIterator = mediaList.iterator();
    while (mediaIterator.hasNext()) {
      ChatMediaInfo media = mediaIterator.next();
      if (media.getMediaId().equals(mediaId)) {
        return media;
      }
    }
    return null;
  }

  /**
   * The host activity must implement ComposerProvider. Any exception from the cast or from
   * getComposer is rethrown as ClassCastException. The soft input is set to pan and hidden while
   * this fragment is shown, and onDetach switches it back to resize.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      callbacks = ((ComposerProvider) activity).getComposer();
    } catch (Exception e) {
      throw new ClassCastException(activity.toString()
          + " must implement CallbacksGetter");
    }
    this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  /**
   * Caches the support action bar for onPhotoTap, onPhotoTapEnd and onDetach. This runs after
   * onCreateView has installed the toolbar, so the cached bar is the toolbar's.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    AppCompatActivity compatActivity = (AppCompatActivity) activity;
    actionBar = compatActivity.getSupportActionBar();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initial pointer state centred at (0.5, 0.5) on the image with no ids. ensurePointerSetup
    // replaces it.
    pointerState = new PointerContext(this, true, 0.5f, 0.5f, null,
        true, 16711680, null);
    mediaList = new ArrayList<ChatMediaInfo>();
    inFullScreen = false;
    pointerInitialized = false;
    photoSelected = false;
    mediaFactory = app.getChatService().getMediaFactory();
    setHasOptionsMenu(true);
  }

  /**
   * Installs the layout's toolbar as the support action bar, showing only the up arrow. The
   * conversation name goes into conversationTitle instead of the bar title.
   */
  private void setupToolbar() {
    AppCompatActivity compatActivity = (AppCompatActivity) activity;
    compatActivity.setSupportActionBar(toolbar);
    ActionBar actionBar = compatActivity.getSupportActionBar();

    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setHomeButtonEnabled(false);
    actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_icon);
    actionBar.setElevation(0);
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.chaton_actionbar_background));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.chaton_media_full_view, null);
    // Without an activity, only the bare inflated layout is returned, with no listeners or pages
    // set up.
    if (activity == null) {
      return rootView;
    }

    // Computed once per view creation. It decides pointer button visibility for showOverlays and
    // for new pages.
    isMember = isCurrentUserMember();

    viewPagerContainer = (RelativeLayout) rootView.findViewById(R.id.view_pager_container);
    super.onCreateView(inflater, container, savedInstanceState);
    pointerView = (ImageView) rootView.findViewById(R.id.pointer);

    pointerSendOptions = (RelativeLayout) rootView.findViewById(R.id.pointer_send_options);
    cancelPointerButton = (RelativeLayout) rootView.findViewById(R.id.cancel_pointer);
    sendPointerButton = (RelativeLayout) rootView.findViewById(R.id.send_pointer);

    sendPointerButton.setOnClickListener(sendPointerClickListener);
    cancelPointerButton.setOnClickListener(cancelPointerClickListener);

    toolbar = (Toolbar) rootView.findViewById(R.id.full_screen_toolbar);
    RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
    // A top margin equal to the status bar height keeps the toolbar below the status bar area even
    // after full-screen flags are set.
    int statusBarHeight = Utils.getStatusBarHeight(app);
    toolbarParams.setMargins(toolbarParams.leftMargin, statusBarHeight, toolbarParams.rightMargin, toolbarParams.bottomMargin);
    toolbar.setLayoutParams(toolbarParams);
    setupToolbar();

    conversationTitle = (TextView) rootView.findViewById(R.id.conversation_title);
    conversationTitle.setText(callbacks.getConversation().getConvName());
    replyEditText = (EditText) rootView.findViewById(R.id.replymessage_edittext);
    replyEditText.setMaxLines(2);
    replyEditText.setOnEditorActionListener(new ChatOnMediaFullViewFragmentClosure14(this));

    sendButton = (ImageView) rootView.findViewById(R.id.msg_send_button);
    sendButton.setOnClickListener(sendClickListener);

    captionsParent = (RelativeLayout) rootView.findViewById(R.id.write_captions_parent);
    notMemberTextView = rootView.findViewById(R.id.not_member_text_view);
    captionsLayout = (WrappedEmoticonsLayout) rootView.findViewById(R.id.write_captions_layout);

    // The integer resource is treated as sp and converted to pixels. For example, 20 at a
    // scaledDensity of 2 gives 40 px; the result is truncated to int.
    float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, app.getResources().
            getInteger(R.integer.emoticon_size),
        app.getResources().getDisplayMetrics());
    captionsLayout.initialize(rootView, (int) size);

    // Emoticons logic starts here..

    Conversation conv = callbacks.getConversation();
    if (conv == null) {
      throw new NullPointerException("Conversation element returned must NOT be null");
    }

    captionsLayout.setMembers(conv.getMemberMap());

    Bundle args = getArguments();
    // The fragment must be created with arguments. convID feeds startLoadTask and newPointerId.
    convId = args.getString("convID");
    openInPointerMode = args.getBoolean("openInPointerMode", false);
    Log2.logError(TAG, "open in pointer mode: " + openInPointerMode);
    // On first creation mediaList is empty, so the composer's media becomes the first page.
    addNewMedia();
    updateComposerVisibility();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Lets the sensor pick any orientation while this view is shown.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
  }

  /**
   * Text is trimmed, so text that is only whitespace counts as empty. When ignoreNull is true, the
   * reply is sent even with empty text.
   */
  private void sendReplyIfNeeded(boolean ignoreNull) {
    String text = replyEditText.getText().toString().trim();
    if (ignoreNull || text != null && !text.isEmpty()) {
      hideKeyboard(replyEditText);
      callbacks.sendReplyAndClose(replyEditText, captionsLayout);
    }
  }

  /**
   * Swaps the caption composer for the not-member notice, based on a fresh membership check.
   */
  private void updateComposerVisibility() {
    if (isCurrentUserMember()) {
      captionsLayout.setVisibility(View.VISIBLE);
      notMemberTextView.setVisibility(View.GONE);
    } else {
      captionsLayout.setVisibility(View.GONE);
      notMemberTextView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A missing conversation, or a user absent from the member map, counts as a member. Only a
   * listed user whose status is not PRESENT counts as not a member.
   */
  private boolean isCurrentUserMember() {
    if (callbacks.getConversation() == null) {
      return true;
    }

    String currentUserId = app.getSelfId();
    ChatMemberInfo currentUserInfo = callbacks.getConversation().getMemberMap().get(currentUserId);
    return currentUserInfo == null || MemberStatus.PRESENT == currentUserInfo.getStatus();
  }

  /**
   * Animates alpha from 1 to 0. The listener receives the view and the optional callback;
   * disablePointer passes null for pointerView.
   */
  private void fadeOutView(View view, int duration, final Refreshable callback) {
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    fadeOut.setDuration(duration);
    fadeOut.addListener(new ChatOnMediaFullViewFragmentClosure3(this, view, callback));
    fadeOut.start();
  }

  /**
   * Visibility is set before the animation starts, so the rise from alpha 0 is visible.
   */
  private void fadeInView(View view, int duration) {
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    fadeIn.setDuration(duration);
    view.setVisibility(View.VISIBLE);
    fadeIn.addListener(new ChatOnMediaFullViewFragmentClosure4(this));
    fadeIn.start();
  }

  /**
   * Hides every item already in the menu before inflating this screen's menu, so items added
   * earlier do not show here.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Hide all menu items
    for (int i = 0; i < menu.size(); ++i) {
      menu.getItem(i).setVisible(false);
    }
    inflater.inflate(R.menu.chaton_image_options_menu_full_screen, menu);
  }

  /**
   * Forward and share are handled here and return true. Any other id goes to the superclass. Share
   * on a feature that is not shareable still returns true, consuming the click with no action.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("Source", "ChatonMediaFullView");

    switch (item.getItemId()) {
      case R.id.forward_option_full: {
        FlurryUtils.logFlurryEvent("TwChatonForward", params);
        forwardCurrentMedia();
        result = true;
      }
      break;
      case R.id.share_external_full: {
        View view = getCurrentView();
        ImageItem holder = (ImageItem) view.getTag();
        ChatMediaInfo media = (ChatMediaInfo) holder.item;
        MediaFeature feature = mediaFactory.getFeature(media.getMediaType());
        if (!feature.isShareable()) {
          return true;
        }
        // A shareable feature is cast to DisplayerFactory. The displayer shares the media together
        // with the current pointer view and pointer state.
        DisplayerFactory displayerFactory = (DisplayerFactory) feature;
        displayerFactory.createDisplayer(media).shareWithPointer(getActivity(), pointerView, pointerState);
        result = true;
      }
      break;
    }
    if (!result) {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public void onDestroyView() {
    // The composer input is reset before the base class tears down the views.
    captionsLayout.resetInput();
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    // Restores full screen, action bar and soft-input mode on the host activity, since the
    // activity stays while this fragment leaves.
    clearFullScreenFlags();
    actionBar.show();
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    super.onDetach();
  }

  /**
   * Returns true when the caller may handle back as usual. Returns false when back was used to
   * collapse the expanded pointer buttons, by simulating a tap on the main button.
   */
  public boolean handleBackPress() {
    View view = getCurrentView();

    ImageItem holder = null;
    if (view != null) {
      holder = (ImageItem) view.getTag();
    }

    if (holder == null) {
      return true; // Release
    }

    PointerFragmentHolder fragmentHolder = (PointerFragmentHolder) holder;
    if (fragmentHolder.viewHelper.isOpened()) {
      // Collapse the expanded buttons on back press
      fragmentHolder.pointerButton.performClick();
      return false; // Do not release
    } else {
      return true; // Release
    }
  }

  /**
   * Requires a current page with a bound holder. The holder's item is the media shown on that
   * page.
   */
  public ChatMediaInfo getCurrentMedia() {
    View view = getCurrentView();
    ImageItem holder = (ImageItem) view.getTag();
    ChatMediaInfo media = (ChatMediaInfo) holder.item;
    return media;
  }

  /**
   * Stores the given string as the local path of the media with that id when its feature is
   * savable, regenerates that page's bitmap and hides its progress bar. Returns early for a null
   * string or an unknown id.
   */
  public void updateMediaCaption(String mediaId, String caption) {
    if (caption == null) {
      return;
    }
    final ChatMediaInfo media = findMediaById(mediaId);
    // Find media with id
    if (media == null) {
      return;
    }
    MediaFeature feature = mediaFactory.getFeature(media.getMediaType());
    if (feature.isSavable()) {
      PathAccessorFactory factory = (PathAccessorFactory) feature;
      factory.createPathAccessor(media).setLocalPath(caption);
    }

    // If the page has no bound holder, only the path update is kept; a later loadPageImage for
    // that position regenerates from the stored media.
    final ImageItem holder = getHolderByPosition(mediaList.indexOf(media));
    if (holder == null) {
      return;
    }

    feature.createBitmapGenerator().generateBitmap(new ChatOnMediaFullViewFragmentClosure5(this, holder),
        media, holder.photoView);

    PointerFragmentHolder captionHolder = (PointerFragmentHolder) holder;
    captionHolder.progressBar.setVisibility(View.GONE);
  }

  /**
   * A fetch is requested through loadMediaById only when the media is known, its page holder is
   * bound, it is savable and it has no local file yet.
   */
  public void requestMediaRefresh(String mediaId) {
    ChatMediaInfo media = findMediaById(mediaId);
    if (media == null) {
      return; // Invalid media id
    }

    int position = mediaList.indexOf(media);
    ImageItem holder = getHolderByPosition(position);
    if (holder == null) {
      return; // Holder not associated on the adapter
    }

    MediaFeature feature = mediaFactory.getFeature(media.getMediaType());
    if (!feature.isSavable()) {
      return; // Not a savable media
    }

    // A non-null local path means the file is already available, so nothing is requested.
    if (((PathAccessorFactory) feature).createPathAccessor(media).getLocalPath() != null) {
      return;
    }

    callbacks.loadMediaById(mediaId);
  }

  @Override
  protected ViewGroup getContainer() {
    return viewPagerContainer;
  }

  @Override
  protected int getPageCount() {
    return mediaList.size();
  }

  @Override
  protected void loadPageImage(ImageItem recyclableHolder) {
    // The media is chosen by holder.position, so the holder's position must be set before this is
    // called.
    PointerFragmentHolder holder = (PointerFragmentHolder) recyclableHolder;
    final PhotoView photoView = holder.photoView;
    int position = holder.position;
    final ChatMediaInfo media = mediaList.get(position);
    mediaFactory.getFeature(media.getMediaType()).createBitmapGenerator().generateBitmap(
        new ChatOnMediaFullViewFragmentClosure6(this, photoView, holder, media), media, photoView);
  }

  @Override
  protected void onHolderEnabledChanged(ImageItem recyclableHolder, boolean enabled) {
  }

  /**
   * The return values match ViewPager's PagerAdapter constants POSITION_NONE (-2) for media no
   * longer in the list and POSITION_UNCHANGED (-1) for an unmoved one; otherwise the new index is
   * returned. For example, media now at index 3 while shown at 2 returns 3.
   */
  @Override
  protected int findPosition(Object object, int currentPosition) {
    ChatMediaInfo media = (ChatMediaInfo) object;
    int position = mediaList.indexOf(media);
    if (-1 == position) {
      return -2;
    } else if (position != currentPosition) {
      return position;
    } else {
      return -1;
    }
  }

  @Override
  protected Object getItemAt(int position) {
    return mediaList.get(position);
  }

  /**
   * The casts to PointerFragmentHolder elsewhere in this class depend on this.
   */
  @Override
  protected ImageItem createHolder() {
    return new PointerFragmentHolder(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.chaton_image_full_screen;
  }

  /**
   * The composer is given the media of the current page, which is not necessarily the holder that
   * was just bound.
   */
  @Override
  protected void onHolderBound(ImageItem recyclableHolder) {
    // Set the current position
    ChatMediaInfo currentMedia = getCurrentMedia();
    callbacks.setMediaInfo(currentMedia);
  }

  @Override
  protected void onPageViewCreated(View view, ImageItem recyclableHolder, int position) {
    // Wires the tap and zoom listeners, finds the caption and pointer views, builds the expandable
    // pointer-button controller, and sets initial visibility from inFullScreen and isMember.
    super.onPageViewCreated(view, recyclableHolder, position);
    recyclableHolder.photoView.setOnPhotoTapListener(photoTapListener);
    recyclableHolder.photoView.setOnMatrixChangeListener(matrixChangeListener);

    PointerFragmentHolder holder = (PointerFragmentHolder) recyclableHolder;
    holder.progressBar = (ProgressBar) view.findViewById(R.id.action_progress);

    holder.rootLayout = (RelativeLayout) view.findViewById(R.id.shared_txt_caption_combo_view);

    holder.subtitleText = (TextView) view.findViewById(R.id.media_sharedText);
    holder.titleText = (TextView) view.findViewById(R.id.media_caption);
    float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, app.getResources().
            getInteger(R.integer.emoticon_size),
        app.getResources().getDisplayMetrics());
    ((EmojiconTextView) holder.titleText).setEmojiconSize((int) size);
    // Bind image to caption and shared by
    ChatMediaInfo media = mediaList.get(position);
    String fromId = media.getFromId();

    // The sender name falls back to "Default Name" when the member map or the sender's entry is
    // missing. bindCaption then replaces the name with "You" for the user's own media.
    final String DEFAULT_NAME = "Default Name";

    Map<String, ChatMemberInfo> memberInfos = callbacks.getConversation().getMemberMap();
    String fromName = DEFAULT_NAME;
    if (memberInfos != null) {
      ChatMemberInfo member = memberInfos.get(fromId);
      if (member != null) {
        fromName = member.getDisplayName();
      }
    }

    bindCaption(holder, media, fromName);
    holder.pointerButton = (FloatingActionButton) view.findViewById(R.id.fab_full_view);
    holder.doneButton = (FloatingActionButton) view.findViewById(R.id.fab_full_view_call);
    // Each new page hands its done button to the composer, so the composer keeps the button from
    // the most recently created page.
    callbacks.setInputView(holder.doneButton);
    holder.closeButton = (FloatingActionButton) view.findViewById(R.id.fab_full_view_point);
    holder.closeButton.setOnClickListener(new PointerClickListener(this));
    holder.hintText = (TextView) view.findViewById(R.id.fab_full_view_call_text);
    holder.countText = (TextView) view.findViewById(R.id.fab_full_view_point_text);
    holder.pointerContainer = (FrameLayout) view.findViewById(R.id.full_view_background_dimmer);

    List<FloatingActionButton> fabs = new ArrayList<>();
    fabs.add(holder.closeButton);
    fabs.add(holder.doneButton);

    List<View> labels = new ArrayList<>();
    labels.add(holder.countText);
    labels.add(holder.hintText);

    holder.viewHelper = new FabExpandController(app, holder.pointerButton, fabs,
        labels, null, null, holder.pointerContainer, 400L, this);

    // New pages follow the current mode, so a page swiped in during full screen, or shown to a
    // non-member, does not show the pointer button.
    if (inFullScreen || !isMember) {
      holder.pointerButton.setVisibility(View.INVISIBLE);
    } else {
      holder.pointerButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds the shared-by line as italic HTML. The name is HTML-encoded first, so characters such
   * as < or & in a display name show literally; "A&B" becomes "<i>Shared by: A&amp;B</i>". The
   * caption row is hidden when there is no spannable caption, and the whole block is hidden while
   * inFullScreen.
   */
  private void bindCaption(PointerFragmentHolder holder, ChatMediaInfo media, String fromName) {
    if (app.getSelfId().equals(media.getFromId())) {
      fromName = "You";
    }
    fromName = "<i>Shared by: " + TextUtils.htmlEncode(fromName) + "</i>";

    SpannableString spannableCaption = new SpannableString("");
    if (media.getSpannableCaption() != null) {
      spannableCaption = media.getSpannableCaption();
      holder.titleText.setText(spannableCaption);
      holder.titleText.setVisibility(View.VISIBLE);
    } else {
      holder.titleText.setVisibility(View.GONE);
    }
    holder.subtitleText.setText(Html.fromHtml(fromName));
    if (inFullScreen) {
      holder.rootLayout.setVisibility(View.GONE);
    } else {
      holder.rootLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected android.support.v4.view.ViewPager.OnPageChangeListener createPageChangeListener() {
    return pageChangeListener;
  }

  /**
   * Field initialisers run at construction, so this is set before the base class can call
   * createPageChangeListener.
   */
  private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ChatOnMediaFullViewFragmentClosure11(this);

  final void togglePointer() {
    if (pointing) {
      disablePointer();
    } else {
      enablePointer();
    }
  }

  /**
   * Returns a pointer to send only for an active, valid, new pointer; an existing pointer is
   * reported by id through getPointerMediaId instead. The two never both return non-null, since
   * they require opposite isNewPointer results.
   */
  public MediaPointer getPointerPayload() {
    if (!(pointerActive && pointerState.isValidPointer() && pointerState.isNewPointer())) {
      return null;
    }

    return new MediaPointer(pointerState.getTransformationId(), app.getSelfId(), null,
        MediaTransformationType.POINTER, pointerState.getX(), pointerState.getY(), pointerState.getColor());
  }

  public String getPointerMediaId() {
    if (!(pointerActive && pointerState.isValidPointer() && !pointerState.isNewPointer())) {
      return null;
    }

    return pointerState.getBaseTransformationId();
  }

  /**
   * Converts a fraction across the displayed image into the screen x for pointerView's left edge,
   * subtracting half the view width so the view is centred on the point. For example, left 100,
   * width 800, relative 0.5 and a 40 px view: 100 + 400 - 20 = 480. The half width uses integer
   * division, so 41 px gives 20.
   */
  private float toImageX(float relativeX, RectF displayRect) {
    int xOffset = pointerView.getWidth() / 2;
    return displayRect.left + displayRect.width() * relativeX - xOffset;
  }

  /**
   * Inverse of toImageX. With the same numbers, (480 + 20 - 100) / 800 = 0.5.
   */
  final float toRelativeX(float screenX, RectF displayRect) {
    return (screenX + pointerView.getWidth() / 2 - displayRect.left) / displayRect.width();
  }

  /**
   * Vertical counterpart of toRelativeX, using the view height and the rectangle's top.
   */
  final float toRelativeY(float screenY, RectF displayRect) {
    return (screenY + pointerView.getHeight() / 2 - displayRect.top) / displayRect.height();
  }

  /**
   * Vertical counterpart of toImageX.
   */
  final float toImageY(float relativeY, RectF displayRect) {
    int yOffset = pointerView.getHeight() / 2;
    return displayRect.top + displayRect.height() * relativeY - yOffset;
  }

  /**
   * Enters placing mode: hides the current page's caption and pointer button, fades in the send
   * and cancel options, sets both flags, moves the pointer onto the image and hides the reply send
   * button. When no page is current, it only logs.
   */
  public void enablePointer() {
    View view = getCurrentView();
    if (view == null) {
      Log2.logError(TAG, "Current phot view is null while enabling pointer");
      return;
    }
    // Hide overlays
    if (view.getTag() != null) {
      PointerFragmentHolder holder = (PointerFragmentHolder) view.getTag();
      holder.rootLayout.setVisibility(View.GONE);
      holder.pointerButton.setVisibility(View.INVISIBLE);
    }
    fadeInView(pointerSendOptions, 300);
    pointing = true;

    // Must be set before drawPointerOnView, which does nothing while pointerActive is false.
    pointerActive = true;

    drawPointerOnView();
    sendButton.setVisibility(View.GONE);
  }

  /**
   * Leaves placing mode: shows the pointer button again, fades out the options (passing the
   * ChatOnMediaFullViewFragmentClosure7 callback) and the pointer, clears both flags and shows the
   * send button. Requires a current page view.
   */
  public void disablePointer() {
    View view = getCurrentView();
    ChatOnMediaFullViewFragmentClosure7 run = new ChatOnMediaFullViewFragmentClosure7(this, view);
    if (view.getTag() != null) {
      PointerFragmentHolder holder = (PointerFragmentHolder) view.getTag();
      holder.pointerButton.setVisibility(View.VISIBLE);
    }

    fadeOutView(pointerSendOptions, 300, run);
    pointing = false;
    this.pointerActive = false;
    fadeOutView(pointerView, 300, null);
    PointerFragmentHolder holder = (PointerFragmentHolder) view.getTag();

    sendButton.setVisibility(View.VISIBLE);
  }

  /**
   * Moves the pointer to pointerState's position over the current page's displayed image. Logs and
   * returns when there is no page or no holder.
   */
  final void drawPointer() {
    View view = getCurrentView();
    if (view == null) {
      Log2.logWarning(TAG, "Pointer draw is called. container view is null");
      return;
    }

    ImageItem holder = (ImageItem) view.getTag();

    if (holder == null) {
      Log2.logWarning(TAG, "Holder is null");
      return;
    }

    PhotoView photoView = holder.photoView;
    RectF displayRect = photoView.getDisplayRect();
    animatePointer(displayRect);
  }

  /**
   * Animates pointerView from where it is to the target on both axes together, fading it in first
   * if it was gone. Does nothing without a display rectangle or while the pointer is inactive.
   */
  private void animatePointer(RectF displayRect) {
    if (displayRect == null || !pointerActive) {
      return;
    }
    float absoluteX = toImageX(pointerState.getX(), displayRect);
    float absoluteY = toImageY(pointerState.getY(), displayRect);
    if (pointerView.getVisibility() == View.GONE) {
      fadeInView(pointerView, 300);
    }

    ObjectAnimator xAnim = ObjectAnimator.ofFloat(pointerView, View.X, pointerView.getX(), absoluteX);
    ObjectAnimator yAnim = ObjectAnimator.ofFloat(pointerView, View.Y, pointerView.getY(), absoluteY);
    AnimatorSet together = new AnimatorSet();
    together.playTogether(xAnim, yAnim);
    together.start();
    together.setDuration(1000L);
    together.addListener(new ChatOnMediaFullViewFragmentClosure8(this, displayRect));
  }

  /**
   * Same checks as drawPointer, but places the pointer through a job posted on pointerView instead
   * of animating at once.
   */
  final void drawPointerOnView() {
    View view = getCurrentView();
    if (view == null) {
      Log2.logWarning(TAG, "Pointer draw is called. container view is null");
      return;
    }

    ImageItem holder = (ImageItem) view.getTag();

    if (holder == null) {
      Log2.logWarning(TAG, "Holder is null");
      return;
    }

    PhotoView photoView = holder.photoView;
    animatePointerToView(photoView);
  }

  /**
   * The display rectangle is read now and handed with the target view to a job that post runs
   * later on the UI thread.
   */
  private void animatePointerToView(final PhotoView targetView) {
    RectF displayRect = targetView.getDisplayRect();
    if (displayRect == null || !pointerActive) {
      return;
    }

    if (pointerView.getVisibility() == View.GONE) {
      fadeInView(pointerView, 300);
    }
    ChatOnMediaFullViewFragmentClosure9 job = new ChatOnMediaFullViewFragmentClosure9(this, targetView, displayRect);

    pointerView.post(job);
  }

  /**
   * Joins the current time in milliseconds, the conversation id and the user's id with
   * underscores, for example 123_c1_u1. Two calls within the same millisecond for the same user
   * and conversation give the same id.
   */
  final String newPointerId() {
    return new Date().getTime() + "_" + convId + "_" + app.getSelfId();
  }

  /**
   * Does its work once, until onCreate resets the flag. Without a composer pointer, it creates a
   * new pointer state centred on the image with a fresh id and enters placing mode only if the
   * fragment was opened in pointer mode. With a composer pointer, it loads that pointer's
   * position, colour and id as an existing pointer and draws it at once. The analytics event is
   * logged only on this one pass.
   */
  final void ensurePointerSetup(ImageItem holder) {
    if (pointerInitialized) {
      return;
    }

    MediaPointer pointer = callbacks.getMediaPointer();
    if (pointer == null) {
      this.pointerState = new PointerContext(this, false, 0.5f, 0.5f, null,
          true, 16711680, newPointerId());
      this.pointerActive = false;
      if (openInPointerMode) {
        enablePointer();
      }
    } else {
      pointerState = new PointerContext(this, true, pointer.getX(), pointer.getY(),
          pointer.getTransformationId(), false, pointer.getColor(), null);
      this.pointerActive = true;
      drawPointerOnView();
    }

    pointerInitialized = true;
    FlurryUtils.logSimpleEvent("TwChatonClickPointedMessage");
  }

  /**
   * Only computes caption spans for each given media; mediaList is not changed here. A null list
   * is ignored.
   */
  private void addMediaList(List<ChatMediaInfo> mediaList) {
    if (mediaList == null) {
      return;
    }
    for (ChatMediaInfo media : mediaList) {
      applyCaptionSpans(media);
    }
  }

  /**
   * Converts the raw caption into display spans using the conversation's member map. Media with no
   * caption, or no conversation, is skipped, which leaves any earlier spannable caption in place.
   */
  private void applyCaptionSpans(ChatMediaInfo media) {
    if (media == null || media.getCaption() == null || callbacks.getConversation() == null) {
      return;
    }
    media.setSpannableCaption(ChatMessageUtils.getDisplayableMessage(media.getCaption(),
        callbacks.getConversation().getMemberMap()));
  }
}
