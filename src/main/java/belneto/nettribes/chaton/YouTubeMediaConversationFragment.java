/*
 * Shows a conversation about one YouTube video and lets users join or start a gather on it. The
 * gatherController field decides the mode. It is a YouTubeGatherHandler when the arguments set
 * IsGatherMode, or after startGatherMedia switches to gather on the same video; otherwise it is a
 * YouTubePlayerHandler. isGatherActive only tests that type, and much of the UI follows it. The
 * controller supplies the player, the keyboard window controller and extra broadcast handlers that
 * are merged into the parent's receivers. Player callbacks show or hide the toolbar, and gather
 * callbacks show or hide the join banner and the gather hint.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ChatYoutubeMedia;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.UI.utils.ChatListListener;
import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.logging.Log2;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YouTubeMediaConversationFragment extends
		MediaConversationFragment implements ChatListListener,
		FullScreenImageListener , ChatHost, PlayerEventListener2{

	
	
	/**
	 * Request code that onActivityResult matches to handle video-change results.
	 */
	final int videoChangeRequestCode = 2000;

	LinearLayout existingGatherLayout;
	private String videoId;
	private YouTubeHandler gatherController;
	private TextView titleView2;
	Toolbar toolbar2;
    private TextView otherMessagesCountView2;
    private TextView ongoingGatherText;




	/**
	 * Logs an analytics event tagged as group or one-to-one. It then joins the gather whose id
	 * showGatherMessage stored in the banner's tag, and hides the banner.
	 */
	private View.OnClickListener joinGatherListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String,String>hashMap = new HashMap<String,String>();
			if(conversation.getConvType().equals(ConversationType.GROUP))
				hashMap.put("ChatonType","ChatonGroup");
			else
				hashMap.put("ChatonType","ChatonP2P");
			FlurryUtils.logFlurryEvent( "TwJoinOngoingGather", hashMap);
			String gatherId = (String) v.getTag();
			receiverManager.joinGather(gatherId);
			v.setVisibility(View.GONE);
		}
	};

	/**
	 * Attached to the gather hint in onVideoReady. It asks the receiver manager about the gather
	 * state for this media id.
	 */
	private View.OnClickListener retryGatherListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			receiverManager.onGatherStateChanged(mediaId, false);
		}
	};


	@Override
	protected KeyboardVisibilityListener createKeyboardListener() {
		// Uses gatherController, so it only works once initPresenter or startGatherMedia has set
		// that field.
		return new YouTubeVisibilityCallback(this, gatherController.createWindowController());
	}

	@Override
	protected void initPresenter()
	{

		Bundle bundle = this.getArguments();
		// The controller is created before the parent's setup runs. That way collectActions,
		// addReceivers and createKeyboardListener find it set if the parent calls them.
		boolean isGatherMode = bundle.getBoolean("IsGatherMode", false);
		if(isGatherMode)
			gatherController = new YouTubeGatherHandler(app, activity, conversation, this);
		else
			gatherController = new YouTubePlayerHandler(app, this);
		super.initPresenter();
		Log2.logDebug("UI_YouTubeMediaConversationFragment", "is gather mode on create view: " +isGatherMode);

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log2.logDebug("UI_YouTubeMediaConversationFragment", "on create view called");
		// Hides the parent's collapsing toolbar; this screen uses toolbar2, which is set up in
		// updateBottomBar.
		collapsingToolbar.setVisibility(View.GONE);
		titleView2 = (TextView_Roboto)rootView.findViewById(R.id.fragment_title_youtube);
		otherMessagesCountView2 = (TextView)rootView.findViewById(R.id.other_messages_count_youtube);
		ongoingGatherText = (TextView)rootView.findViewById(R.id.tvongoinggathertext);

		existingGatherLayout = (LinearLayout)rootView.findViewById(R.id.llexistinggather);
        // The banner stays hidden until showGatherMessage gives it a gather id and a message.
        existingGatherLayout.setOnClickListener(joinGatherListener);
        existingGatherLayout.setVisibility(View.GONE);
		toolbar2 = (Toolbar)rootView.findViewById(R.id.toolbar_media_conv_youtube);
		updateBottomBar();

		titleView2.setText(conversation.getConvName());
		// Asks the receiver manager to check for an active gather once all views are bound.
		receiverManager.checkActiveGather();
		return rootView;
	}

	@Override
	protected void bindMediaInfo(ChatMediaInfo mediaInfo) {
		super.bindMediaInfo(mediaInfo);
		
		// The media must be a ChatYoutubeMedia; any other type fails this cast. The player is then
		// attached using the fragment's own arguments.
		videoId = ((ChatYoutubeMedia)mediaInfo).getVideoId();
		Bundle bundle = getArguments();
		gatherController.attachPlayer(rootView, bundle, videoId, R.id.youtube_fragment, getChildFragmentManager());



	}

	@Override
	protected void collectActions(Set<String> actions) {
		super.collectActions(actions);
		// Adds the controller's broadcast action names, so the parent listens for them as well.
		actions.addAll(gatherController.getMessageMap().keySet());

	}

	@Override
	protected void addReceivers(List<IntentHandler> receivers,String action) {
        super.addReceivers(receivers,action);
        // For each action, the controller's handler, if it has one, goes after the parent's
        // handlers.
        Map<String,IntentHandler> additionalReceivers = gatherController.getMessageMap();
        if(additionalReceivers.get(action) != null){
            receivers.add(additionalReceivers.get(action));
        }
	}



	@Override
	public boolean handleBackPress() {
		Log2.logDebug("UI_YouTubeMediaConversationFragment", "on back pressed called");
		// Back press is consumed (false) only when the handler reports it left fullscreen.
		return !gatherController.exitFullscreen();
		
	}


    @Override
    public void onResume() {
        super.onResume();
        // These activity containers are hidden while this fragment is showing and made visible
        // again in onPause.
        getActivity().findViewById(R.id.add_captions_fragment_container).setVisibility(View.GONE);
        getActivity().findViewById(R.id.full_image_fragment_container).setVisibility(View.GONE);
		rootView.findViewById(R.id.fab_media_conv_point_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.fab_media_conv_call_text).setVisibility(View.GONE);
		// All four floating buttons are hidden through hideFab, so none of them appears on this
		// screen.
		hideFab((FloatingActionButton) rootView.findViewById(R.id.fab_media_conv_point));
		hideFab((FloatingActionButton) rootView.findViewById(R.id.fab_media_conv_call));
		hideFab((FloatingActionButton) rootView.findViewById(R.id.fab_media_conv));
		hideFab((FloatingActionButton) rootView.findViewById(R.id.expand_media_preview));


    }
    @Override
    public void onPause() {
        getActivity().findViewById(R.id.add_captions_fragment_container).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.full_image_fragment_container).setVisibility(View.VISIBLE);
		// Lets the controller reset its state before the parent's pause runs.
		gatherController.resetState();
        super.onPause();
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		Log2.logDebug("UI_YouTubeMediaConversationFragment", "on destroy view called");
		// The player is released after the parent's view teardown.
		gatherController.releasePlayer();
	}

	@Override
	protected void updateOtherMessagesCount(int number){
		// A count of zero hides the badge but keeps its space, because INVISIBLE is used rather
		// than GONE.
		if(number == 0){
            otherMessagesCountView2.setVisibility(View.INVISIBLE);
        }else{

            otherMessagesCountView2.setText(String.valueOf(number));
            otherMessagesCountView2.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public boolean hasPendingMedia() {
		// True while no controller exists yet or while the player is in fullscreen.
		return (gatherController == null || gatherController.isFullscreen());
	}
	@Override
	protected boolean isPreviewEnabled()
	{
		// The media preview is offered only outside gather mode.
		return !isGatherActive();
	}

	private void updateBottomBar()
	{

		((AppCompatActivity)activity).setSupportActionBar(toolbar2);


		// Returns toolbar2's action bar, which was set as the support action bar just above. It
		// shows only a back arrow with a custom icon over a semi-transparent black background.
		ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.actionbar_back_icon);

		actionBar.setElevation(0);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));

	}
	@Override
	void hideFab(FloatingActionButton mFab) {
		// Clears the button's CoordinatorLayout behavior and anchor before hiding it, so the
		// layout no longer places it relative to an anchor.
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
		layoutParams.setBehavior(null);
		layoutParams.setAnchorId(-1);
		mFab.setLayoutParams(layoutParams);
		mFab.setVisibility(View.GONE);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		Bundle bundle = this.getArguments();
		boolean isGatherMode = bundle.getBoolean("IsGatherMode", false);

		// Outside gather mode, the gather hint is shown only when the join banner is not. In
		// gather mode, the forward action is hidden instead.
		if(!isGatherMode){
			if(existingGatherLayout.getVisibility() == View.VISIBLE){
				youtubeGatherText.setVisibility(View.GONE);
			}else{
				youtubeGatherText.setVisibility(View.VISIBLE);
			}
		} else{
			forwardItem.setVisible(false);
		}




	}
				

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both outcomes only show a toast. The cancel check is nested inside the request-code
		// check, so it applies to this request code only.
		if(requestCode == videoChangeRequestCode){
			if(resultCode == Activity.RESULT_OK){
				String result=data.getStringExtra("result");
				Toast.makeText(getActivity(), "Video Changed.Video ID:::"+result, Toast.LENGTH_LONG).show();
			}
		if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "Changing Video Cancelled", Toast.LENGTH_LONG).show();
			}
		}
	}


	@Override
	public void onVideoReady() {
		// The caption shows only when the media is present.
		if(!this.mediaInfo.isMissingMedia()){
			captionView.setVisibility(View.VISIBLE);
		}

		Bundle bundle = this.getArguments();
		boolean isGatherMode = bundle.getBoolean("IsGatherMode", false);
		if(!isGatherMode){
			if(existingGatherLayout.getVisibility() == View.VISIBLE){
				youtubeGatherText.setVisibility(View.GONE);
			}else{
				youtubeGatherText.setVisibility(View.VISIBLE);
			}
		}

		// The hint gets its retry listener each time a video becomes ready.
		youtubeGatherText.setOnClickListener(retryGatherListener);
	}

	@Override
	public void onVideoStarted() {
		
	}

	@Override
	public void onVideoPlaying() {
		// Outside gather mode, the toolbar is hidden while the video plays. onVideoPaused brings
		// it back with a slide-down animation.
		if(!isGatherActive()){
			Animation slide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_slide_up);
			slide.setDuration(200);
			slide.setAnimationListener(hideAnimationListener);
			toolbar2.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onVideoPaused() {
		if(!isGatherActive()){
			Animation slide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_slide_down);
			toolbar2.startAnimation(slide);
			toolbar2.setVisibility(View.VISIBLE);
		}
	

	}
	/**
	 * Hides toolbar2 when an animation it is set on ends.
	 */
	Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			toolbar2.setVisibility(View.GONE);	
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	};

	@Override
	public void onFullscreenExit() {

	}

    @Override
    public void startGatherMedia(ChatMediaInfo newMediaInfo, String gatherId) {
        // A gather accepted for a different video goes to the host, which opens that media. For
        // the same video, this fragment switches into gather mode in place.
        if(!newMediaInfo.getMediaId().equals(mediaId)){
            Log2.logDebug("UI_YouTubeMediaConversationFragment", "Gather request accepted for some other video, starting gather on other video");
            callbacks.showMediaInfo(newMediaInfo,gatherId);
        }else{
            existingGatherLayout.setVisibility(View.GONE);
            gatherController.releasePlayer();
            youtubeGatherText.setVisibility(View.GONE);
            forwardItem.setVisible(false);
            // Replacing the controller makes isGatherActive true from here on; the old player was
            // released just above.
            gatherController = new YouTubeGatherHandler(app, activity, conversation, this);

            Map<String, IntentHandler> additionalReceivers = gatherController.getMessageMap();

            // Each action of the new controller gets its own receiver that wraps only that
            // handler. The receiver is stored under the action name and registered with the app's
            // broadcast permission, so the new controller's broadcasts are received.
            for(Map.Entry<String, IntentHandler> entry:additionalReceivers.entrySet()){
                List<IntentHandler> intentHandlerList = new ArrayList<IntentHandler>();
                intentHandlerList.add(entry.getValue());
                GenericBroadcastReceiver broadcastReceiver = new GenericBroadcastReceiver(intentHandlerList);
                receivers.put(entry.getKey(),broadcastReceiver);

                activity.registerReceiver(broadcastReceiver, new IntentFilter(entry.getKey()), activity.getString(R.string.app_broadcast_permission), null);
            }
            // A new bundle carries only the gather id to the new player, in place of the fragment
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putString("gatherID",gatherId);

            gatherController.attachPlayer(rootView, bundle, videoId, R.id.youtube_fragment, getChildFragmentManager());

            // The keyboard listener is rebuilt so it uses the new controller's window controller.
            rootLayout.setKeyboardEventListener(createKeyboardListener());
        }

    }

    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
		// Wraps the single message in a list because the presenter takes a list.
		List<ChatMessage> messageList = new ArrayList<ChatMessage>();
		messageList.add(chatMessage);
		presenter.showMessages(messageList);

	}

    @Override
    public void showGatherMessage(final String gatherId,final String message) {
        // Ignored while this fragment is in gather mode. Otherwise the gather id is stored as the
        // banner's tag even when message is null, but the banner only shows when there is a
        // message.
        if(!isGatherActive()){
            existingGatherLayout.setTag(gatherId);
            if(message != null){
                existingGatherLayout.setVisibility(View.VISIBLE);
                ongoingGatherText.setText(message);
                youtubeGatherText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideGatherUi() {
        // Outside gather mode, this restores the hint and hides the join banner; in gather mode it
        // does nothing.
        if(!isGatherActive()) {
            youtubeGatherText.setVisibility(View.VISIBLE);
            existingGatherLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isGatherActive() {
        return gatherController instanceof YouTubeGatherHandler;
    }

}
