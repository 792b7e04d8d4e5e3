/*
 * Runs a shared YouTube session for a gather. attachPlayer starts a join task off the main thread.
 * Broadcasts are routed by action name to the media-action and participant receivers. Local player
 * callbacks are handed to start, resume, pause and seek hooks. Programmatic play, pause and seek
 * first tell the matching hook to ignore the next event, so a command that came from a peer is not
 * sent back. The send methods push start, play, pause and seek to peers through the gather's media
 * object. Several callbacks dereference gather, so it must be loaded before the player reports
 * events.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;

import iml.tribeway.R;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.GatherMediaState;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.chaton.youtubemedia.YouTubeThumbnailAdapter;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

public class YouTubeGatherHandler extends YouTubePlayerHandler implements YouTubePlayer.PlaybackEventListener,
YouTubePlayer.PlayerStateChangeListener, YouTubeHandler
{

  /**
   * Created in attachPlayer on the calling thread. releasePlayer uses it to remove
   * pendingRunnable.
   */
  Handler                     handler;
  MediaSyncTask               pendingRunnable;
  /**
   * Cleared on the first onPlaying, so the hold-and-style step runs once per handler.
   */
  Boolean     firstPlay        = true;
  /**
   * Set by cueVideo. When true, the first playing event is paused at once.
   */
  Boolean                     playWhenReady = true;

  /** Indicates that user caused video state change */
  Boolean                     userStarted = false;

  /**
   * Result of the last exitFullscreen. resetState treats false as a reason to leave the gather.
   */
  private boolean wasVisible = false;
  Conversation conversation;

  Activity activity;

  /**
   * Package-visible because MediaActionReceiver casts it to VideoSeekHandler to apply a peer's
   * pause position.
   */
  PlayerEventListener pauseHook;



  GatherApi gather;

  private String gatherId;

  /**
   * Maps broadcast action names to their handlers. notifyPlayerReady fills it, and getMessageMap
   * returns it.
   */
  private Map<String, IntentHandler> receivers;

  private PlayerEventListener startHook;

  private PlayerEventListener seekHook;
  private PlayerEventListener resumeHook;

  boolean isReady = false;


  public YouTubeGatherHandler(final NApplication app, final Activity activity, final Conversation conversation, PlayerEventListener2 stateTracker)
  {
    super(app, stateTracker);
    this.activity = activity;
    this.conversation = conversation;
    receivers = new HashMap<String, IntentHandler>();
    // Safe here even though it reads the receiver fields. Field and instance initializers run
    // after super() and before this body, so both receivers already exist.
    notifyPlayerReady();

    startHook = new PositionBackHandler(this);
    resumeHook = new ControlsSeekHandler(this);
    pauseHook = new VideoSeekHandler(this);
    seekHook = new PositionForwardHandler(this);
  } // end constructor

  /**
   * Builds a new popup on each call, width as given and height a third of the screen. It lists the
   * gather's other participants, so gather must be loaded. Short lists shrink the popup to its
   * content. x is the anchor centre, so the popup is shifted left by half its width.
   */
  final void showParticipantPopup(final Activity activity, int x, int y, int width)
  {
    int height = (activity.getWindowManager().getDefaultDisplay().getHeight() / 3);

    LinearLayout layout = (LinearLayout) activity.findViewById(R.id.llyoutubegather_participent_list);
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View messageInfoView = inflater.inflate(R.layout.layout_youtube_gather_participent, layout);

    participantPopup = new PopupWindow(activity);
    participantPopup.setContentView(messageInfoView);
    participantPopup.setWidth(width);
    participantPopup.setHeight(height);
    participantPopup.setFocusable(true);
    participantPopup.setBackgroundDrawable(new BitmapDrawable());
    ListView yutubeGatherParticeplist =
    (ListView) messageInfoView.findViewById(R.id.listViewparticipent_list);

    YouTubeThumbnailAdapter gatherParticipentAdapter = new YouTubeThumbnailAdapter(activity, R.layout.layout_infalter_participint_profile_image,
                                                                                   gather.getOtherGatherParticipants());
    yutubeGatherParticeplist.setAdapter(gatherParticipentAdapter);
    Boolean resizePopupToList = resizePopupToList(yutubeGatherParticeplist);
    if (resizePopupToList) {
      // Measuring unconstrained gives the content's natural height, which replaces the
      // third-of-screen height set above.
      messageInfoView.measure(View.MeasureSpec.UNSPECIFIED,
                              View.MeasureSpec.UNSPECIFIED);
      participantPopup.setHeight(messageInfoView.getMeasuredHeight());
    } // end if
    yutubeGatherParticeplist.setOnItemClickListener(participantItemListener);
    participantPopup.showAtLocation(messageInfoView, Gravity.NO_GRAVITY, x
                                                                         - (width / 2), y);
  }
  private ImageView participantButton;
  PopupWindow     participantPopup;

  /**
   * With fewer than six entries, the list height becomes the item heights plus the dividers, and
   * the method returns true. With six or more, the popup gets a third of the screen height and it
   * returns false. With no adapter it changes nothing and returns false. For example, three 80 px
   * items with 2 px dividers give 240 + 4 = 244 px.
   */
  private boolean resizePopupToList(ListView yutubeGatherParticeplist)
  {
    ListAdapter mAdapter = yutubeGatherParticeplist.getAdapter();
    if (mAdapter != null) {
      int numberOfItems = mAdapter.getCount();
      // Short lists are sized to their content, longer ones get a third of the screen
      if (numberOfItems < 6) {
        // Get items height
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
          // Each item view is built fresh, with no recycled view, only so it can be measured.
          View item = mAdapter.getView(itemPos, null, yutubeGatherParticeplist);
          item.measure(View.MeasureSpec.UNSPECIFIED,
                       View.MeasureSpec.UNSPECIFIED);
          totalItemsHeight += item.getMeasuredHeight();
        } // end for

        // Divider height
        int totalDividersHeight = yutubeGatherParticeplist.getDividerHeight()
                                  * (numberOfItems - 1);
        // Set height
        ViewGroup.LayoutParams params = yutubeGatherParticeplist.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight;
        yutubeGatherParticeplist.setLayoutParams(params);
        yutubeGatherParticeplist.requestLayout();
        return true;
      } // end if
      final Display display = this.activity.getWindowManager().getDefaultDisplay();
      final int newHeight = display.getHeight();

      participantPopup.setHeight(newHeight / 3);
    } // end if
    return false;
  } // end method resizePopupToList

  /**
   * Loads the video at the gather's stored start time, or from the beginning when no gather is
   * loaded or the start time is -1. playWhenReady is false only when the gather says the media is
   * playing. A paused or unknown session is therefore paused on its first playing event.
   */
  @Override
  protected void cueVideo(String videoId)
  {
    Log2.logError("UI_GatherSessionHandler",
	                      "enter laod video: " + videoId);
    long startTime = -1;
    boolean isPlaying = false;
    if(gather != null)
    {
    	Log2.logError("UI_GatherSessionHandler",
			                      "Gather is NOT null in you tube initialise");
    	startTime = gather.getMediaObject().getStartTime();
    	isPlaying = gather.getMediaObject().getIsPlaying();
    }

    Log2.logError("UI_GatherSessionHandler",
                      "Start time: " + startTime + ", play flag: " + isPlaying);
    if (-1 != startTime) {
      if (isPlaying) {
        playWhenReady = Boolean.FALSE;
        player.loadVideo(videoId, (int) startTime);
      } // end if
      else {
        playWhenReady = Boolean.TRUE;
        player.loadVideo(videoId, (int) startTime);
      } // end else
    } // end if
    else {
      playWhenReady = Boolean.TRUE;
      player.loadVideo(videoId);
    } // end else
  } // end method cueVideo

  /**
   * Registers the two broadcast actions this handler answers to. The map is handed out through
   * getMessageMap.
   */
  private void notifyPlayerReady()
  {
    receivers.put("belneto.nettribes.GATHER_MEDIA_CTRL_ACTIONS", mediaActionReceiver);
    receivers.put("belneto.nettribes.GATHER_PARTICIPANT_UPDATE",
                  participantUpdateReceiver);
  } // end method notifyPlayerReady

  /**
   * The resume hook is told to skip the event this play will raise, so a peer command is not sent
   * straight back.
   */
  final void minimizePlayer()
  {
	  Log2.logError("UI_GatherSessionHandler",
			  			"start video programmatically");
	  resumeHook.ignoreNextEvent();
	  player.play();
  } // end method minimizePlayer

  final void maximizePlayer()
  {
	  Log2.logError("UI_GatherSessionHandler",
			  			"pause video programmatically: player hascode: "+player.hashCode());
	  // Same guard as for play: the pause hook is told to drop the onPaused event that this pause
	  // raises.
	  pauseHook.ignoreNextEvent();
	  player.pause();
  } // end method maximizePlayer

  final void resumeVideo()
  {
	  Log2.logError("UI_GatherSessionHandler",
	  			"resume video programmatically: player hascode: "+player.hashCode());
	  resumeHook.ignoreNextEvent();
	  player.play();
  }  // end method resumeVideo()
  void seekVideo(int position)
  {
	  Log2.logError("UI_GatherSessionHandler",
	  			"seek video programmatically");
	  // The seek hook is told to drop the onSeekTo callback that this seek raises.
	  seekHook.ignoreNextEvent();
	  player.seekToMillis(position);
  }  // end method seekVideo()

  /**
   * The position is only logged. Start and play send no position, while pause and seek pass it on.
   */
  final void sendStartToPeer(int position)
  {
      Log2.logError("UI_GatherSessionHandler",
                    "Sending video started to other end: position: " + position);
      gather.getMediaObject().sendStart();
  } // end method sendStartToPeer

  final void sendSeekToPeer(int position)
  {
      Log2.logError("UI_GatherSessionHandler",
                    "Sending seek to other end: position: " + position);
      gather.getMediaObject().sendSeek(position);
  } // end method sendSeekToPeer

  final void sendPauseToPeer(int position)
  {
      Log2.logError("UI_GatherSessionHandler",
                    "Sending pause to other end: position: " + position);
      gather.getMediaObject().sendPause(position);
  } // end method sendPauseToPeer

  final void sendPlayToPeer(int position)
  {
      Log2.logError("UI_GatherSessionHandler",
                    "Sending play to other end: position: " + position);
      gather.getMediaObject().sendPlay();
  } // end method sendPlayToPeer

  private void setChromelessStyle()
  {
    if (null != player) {
      player.setPlayerStyle(PlayerStyle.CHROMELESS);
    } // end if
  } // end method setChromelessStyle

  final void setDefaultStyle()
  {
    if (null != player) {
      player.setPlayerStyle(PlayerStyle.DEFAULT);
    } // end if
  } // end method setDefaultStyle

  /**
   * UNKNOWN until a player exists. After that, PLAYING when the player reports playing, and any
   * other player state reads as PAUSED.
   */
  final GatherMediaState getMediaState()
  {
    GatherMediaState gatherState = GatherMediaState.UNKNOWN;
    if (null != player) {
      if (player.isPlaying()) {
        gatherState = GatherMediaState.PLAYING;
      } // end if
      else {
        gatherState = GatherMediaState.PAUSED;
      } // end else
    } // end if
    return gatherState;
  } // end method getMediaState

  /******************************  OVERRIDES ************************************/
  @Override
  protected void initPlayer(String videoId, int layoutId, android.support.v4.app.FragmentManager frameManager)
  {
    // Shows the gather layout, hides the caption views and the toolbar, wires the exit and
    // participant buttons, and sets the conversation name as the title.
    super.initPlayer(videoId, layoutId, frameManager);
    rootView.findViewById(R.id.layout_for_gather).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.caption_info_view).setVisibility(View.GONE);
    rootView.findViewById(R.id.caption_info_view_wraper).setVisibility(View.GONE);
    toolbar =  (Toolbar) rootView.findViewById(R.id.toolbar_media_conv_youtube);
    participantButton = (ImageView) rootView.findViewById(R.id.ivyoutubegatherparticepent);
    exitButton = (TextView_Roboto) rootView.findViewById(R.id.tvyoutubegatherexit);
    exitButton.setOnClickListener(exitClickListener);
    participantButton.setOnClickListener(participantClickListener);
    TextView_Roboto groupName = (TextView_Roboto) rootView.findViewById(R.id.tvyoutubegathergroupname);
    groupName.setText(conversation.getConvName());
    groupName.setSelected(true);
    toolbar.setVisibility(View.GONE);
  } // end method initPlayer

  /**
   * A missing gatherID argument fails at once with NullPointerException. Otherwise the join task
   * runs on the thread pool and receives the video id, layout and fragment manager, so the
   * remaining attach work happens after this call returns.
   */
  @Override
  public void attachPlayer(View rootView, Bundle arguments, String videoId, int layoutId, android.support.v4.app.FragmentManager frameManager)
  {
    this.rootView = rootView;
    // A Handler binds to the calling thread's looper, so this method must run on a looper thread
    // such as the main thread.
    handler = new Handler();
    gatherId = arguments.getString("gatherID");
    if (null == gatherId) {
      throw new NullPointerException("Trying to open gather mode without providing gather id");
    } // end if
    new GatherJoinTask(this, gatherId, videoId, layoutId, frameManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

  } // end method attachPlayer

  @Override
  public boolean exitFullscreen()
  {
    // Stored so resetState can tell whether the player was still visible when the fragment paused.
    wasVisible = super.exitFullscreen();
    Log2.logError("UI_GatherSessionHandler",
                  "ret value in destrou fragment: " + wasVisible);
    return wasVisible;
  } // end method exitFullscreen

  @Override
  public void releasePlayer()
  {
    super.releasePlayer();
    Log2.logError("UI_GatherSessionHandler", "calling terminate gather");
    gather.terminate();
    // Removes a sync runnable that has not run yet, so it cannot fire after the player is
    // released.
    if (null != pendingRunnable) {
      handler.removeCallbacks(pendingRunnable);
    } // end if
  } // end method releasePlayer

  @Override
  public void resetState()
  {
    Log2.logError("UI_GatherSessionHandler", "Fragment paused called: " + wasVisible);
    // When the player was not visible, leaving is simulated by clicking exit, which goes to the
    // activity's back handling.
    if (!wasVisible) {
      exitButton.performClick();
    } // end if
  } // end method resetState

  @Override
  public Map<String, IntentHandler> getMessageMap()
  {
    return receivers;
  } // end method getMessageMap

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
  {
    // Non-initiators start with controls hidden and get a 3.5-second hint that they can still play
    // and pause.
    super.onInitializationSuccess(provider, player, wasRestored);
    if (!gather.isGatherInitiator()) {
      setChromelessStyle();
      app.showUiText("Other than initiator, you can also play and pause video", MessageType2.TOAST, 3500, true, true);
    } // end if
  } // end method onInitializationSuccess

  /******************************* PLAYER CALLBACKS ******************************/
  @Override
  public void onVideoStarted()
  {
    super.onVideoStarted();
    Log2.logError("UI_GatherSessionHandler",
                  "Video started callback from the youtube player");
    // The initiator gets default controls when the video starts, and the participant button is
    // revealed.
    if(gather.isGatherInitiator()) {
      setDefaultStyle();
    } // end if
    participantButton.setVisibility(View.VISIBLE);
  } // end method onVideoStarted()

  @Override
  public void onAdStarted()
  {
	  super.onAdStarted();
	  Log2.logError("UI_GatherSessionHandler",
	                  "ad started from the youtube player");

  }
  @Override
  public void onPaused()
  {
      super.onPaused();
      Log2.logError("UI_GatherSessionHandler",
                        "Video paused callback from the youtube player: player hascode: "+player.hashCode());
      participantButton.setVisibility(View.VISIBLE);
      // Every pause, programmatic or not, goes to the pause hook with the current position. A
      // pause made through maximizePlayer reaches it after ignoreNextEvent.
      pauseHook.onPlayerEvent(player.getCurrentTimeMillis());
  }
  @Override
  public void onPlaying()
  {
    super.onPlaying();
    // On the first playing event only, the video is held if playWhenReady is set, and then a style
    // is chosen. The initiator gets default. Anyone else gets default when the start time is over
    // 3000 ms, chromeless when held, and default when playing. For example, start 5000 gives
    // default, while start 1000 and held gives chromeless.
    if (firstPlay) {
      firstPlay = false;
      if(playWhenReady){
        // This pause is not preceded by ignoreNextEvent, so onPaused passes it to the pause hook
        // like any other pause.
        player.pause(); // Hold the freshly loaded video until a play command arrives
      } // end if
      if (gather.isGatherInitiator()) {
        // The Gather Initiator always gets default styles
        setDefaultStyle();
      } // end if
      else {
        if (gather.getMediaObject().getStartTime() > 3000) {
          setDefaultStyle();
        } else if (playWhenReady) {
          setChromelessStyle();
        } // end else if
        else {
          setDefaultStyle();
        } // end else
      } // end else
    } // end if
    Log2.logError("UI_GatherSessionHandler",
                  "Video played callback from the youtube player: player hascode: "+player.hashCode());
    participantButton.setVisibility(View.VISIBLE);
    // Every playing event, including the first, goes to the resume hook with the current position.
    resumeHook.onPlayerEvent(player.getCurrentTimeMillis());
  } // end method onPlaying

  @Override
  public void onSeekTo(int position)
  {
    super.onSeekTo(position);
    Log2.logError("UI_GatherSessionHandler",
                  "Video seeked callback from the youtube player");
    // The reported seek position goes to the seek hook. A seek made through seekVideo reaches it
    // after ignoreNextEvent.
    seekHook.onPlayerEvent(position);
  } // end method onSeekTo
  private View.OnClickListener exitClickListener             = new ExitClickListener(this);


  private  View.OnClickListener                 participantClickListener                 = new ParticipantButtonClickListener(this);

  private AdapterView.OnItemClickListener     participantItemListener;

  {
    // An instance initializer runs in textual order with the field initializers, after super() and
    // before the constructor body.
    participantItemListener = new ParticipantItemClickListener(this);
  }


  /**
   * Both receivers are built by field initializers, so they exist when the constructor body calls
   * notifyPlayerReady.
   */
  private IntentHandler        participantUpdateReceiver    = new ParticipantUpdateReceiver(this);

  private IntentHandler        mediaActionReceiver          = new MediaActionReceiver(this);
  private TextView   exitButton;
  private Toolbar toolbar;
} // end class YouTubeGatherHandler
