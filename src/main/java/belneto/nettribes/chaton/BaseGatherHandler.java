/*
 * Holds the gather state shared by one activity: the current conversation, a map from intent
 * action names to handlers, and the in-flight tasks, popups, timers and cleanup object that the
 * task classes write into directly. Sending an invite, testing a join and joining each start their
 * AsyncTask on the thread pool only when the matching task field is null. The shown join and send
 * tasks clear their field when they finish, so a second request made while one is running is
 * ignored. gatherState is set before each task starts. onConversationChanged must supply a
 * conversation before any handler that reads it runs.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import iml.tribeway.R;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.chaton.youtubemedia.YouTubeCaptionMessage;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles Gather events related to the active conversation. 
 */
public class BaseGatherHandler implements ConversationActionListener 
{
  public BaseGatherHandler( NApplication application, Activity ui, GatherUiCallbacks callbacks)
  {
    super();
    // Only callbacks is checked; the task classes call it without null checks.
    if( null == callbacks)
    {
      throw new NullPointerException( "GatherInitiationHandler cannot be created with NULL GatherInitiationCallbacks");
    }
    
    this.application = application;
    activity = ui;
    
    // The inflater is cloned with a themed context, so the popups inflated through it use that
    // style instead of the application's default theme.
    layoutInflater = ( (LayoutInflater) application.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).cloneInContext( new ContextThemeWrapper( application, R.style.Theme_AppCompat_Holo_CustomPtrHeader));
    
    // The map must exist before registerReceivers fills it; subclasses add further entries after
    // super() returns.
    receivers = new HashMap<String, IntentHandler>();
    registerReceivers();
    
    gatherDisabled = false;
    this.callbacks = callbacks;
    gatherState = GatherState2.IDLE;
  }

  private IntentHandler enterReceiver;  
  protected NApplication application;
  protected LayoutInflater layoutInflater;
  protected Conversation conversation;
  protected Map<String, IntentHandler> receivers;
  protected boolean gatherDisabled;
  protected GatherUiCallbacks callbacks;
  protected GatherState2 gatherState;
  InvitationCountdownTimer sendTimer;
  GatherInvitationPopup2 sendPopup;
  Activity activity;
  LoadingDialog2 joinProgress;
  GatherTimeoutTimer joinTimer;
  SendInviteTask sendTask;
  JoinGatherTask joinTask;
  GatherJoinTestTask fetchTask;

  /**
   * Set by the JoinGatherTask or SendInviteTask constructor, so it always undoes the most recently
   * created task's popup, timer and state.
   */
  GatherCleanup pendingCleanup;

  {
    // An instance initializer runs before the constructor body, so enterReceiver is already set
    // when registerReceivers puts it into the map.
    enterReceiver = new EnterGatherReceiver( this);
  }

  /**
   * Cleans up anything left from a previous Gather.
   */
  void cleanupPendingGather()
  {
    // Clearing the field after running makes each cleanup happen once and makes later calls do
    // nothing.
    if( null != pendingCleanup)
    {
      pendingCleanup.dismissPopup();
      pendingCleanup.cancelTimer();
      pendingCleanup.setIdle();
      pendingCleanup = null;
    }
  }
  
  void startGatherJoinTest( String gatherId)
  {
    // A join test already in progress causes this request to be ignored.
    if( null == fetchTask)
    {
      fetchTask = new GatherJoinTestTask( this, gatherId);
      fetchTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  protected void joinGather( String gatherId, boolean isMediaDownloaded)
  {
    if( null == joinTask)
    {
      // The state becomes JOINING before the task starts; the JoinGatherTask constructor also
      // installs the join dialog, the timeout timer and JoinCleanup on this handler.
      gatherState = GatherState2.JOINING;
      joinTask = new JoinGatherTask( this, gatherId, isMediaDownloaded);
      joinTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  
  /**
   * Registers the event handlers, including the IntentHandler responsible for UI initiated Gather joins.
   */
  protected void registerReceivers()
  {
    // The key is the intent action; getMessageMap hands this map to whoever dispatches the
    // intents.
    receivers.put( "belneto.nettribes.ENTER_GATHER", enterReceiver);
  }

  
  @Override
  public void onGatherStateChanged( String path, boolean sendSilently)
  {
    if( null == sendTask)
    {
      // Sends an invite for the media at the given path; plain and YouTube invites share sendTask,
      // so only one outgoing invite of either kind runs at a time.
      gatherState = GatherState2.INVITE_SENT;
      sendTask = new SendInviteTask( this, path, sendSilently);
      sendTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onConversationChanged( Conversation newConversation)
  {
    conversation = newConversation;
  }  
  
  @Override
  public void onMediaStateChanged( YouTubeCaptionMessage youtubeMessage,boolean sendSilently)
  {
    if( null == sendTask)
    {
      gatherState = GatherState2.INVITE_SENT;
      sendTask = new YoutubeSendTask( this, youtubeMessage, sendSilently);
      sendTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }  
  }

  @Override
  public Map<String, IntentHandler> getMessageMap()
  {
    // Returns the live map, so entries added by subclasses are visible to callers.
    return receivers;
  }
}
