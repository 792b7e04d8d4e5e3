/*
 * Shows the invited side of a voice tribe. Before joining, the accept and end buttons fire
 * JOIN_TRIBE or REJECT_INVITE through the session manager and log the response to Flurry. Once
 * initChatList runs, the screen switches to the in-call view with a running timer, and the end
 * button is rewired to END_TRIBE.
 */
package belneto.nettribes.voicetribe;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

public class VoiceTribeClientActivity extends VoiceTribeBaseActivity {

	View endCallButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts in the invite layout: call controls shown, timer and cancel hidden.
		findViewById(R.id.call_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.pick_call).setVisibility(View.VISIBLE);
		findViewById(R.id.call_timer).setVisibility(View.GONE);
		findViewById(R.id.cancel_tribe).setVisibility(View.GONE);

		// pick call
		View pickInvite = findViewById(R.id.pick_call);
		// The pick button gets a handler only when configFlags contains 2027; it was made visible
		// above either way.
		if (configFlags.contains(2027)) {
			pickInvite.setVisibility(View.VISIBLE);
			pickInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					app.getSessionManager().fireTrigger(UiEvent.JOIN_TRIBE);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("response", "accept");

					 FlurryAgent.logEvent("TwIncomingRequest", map);
					 FlurryUtils.logEventDebug("TwIncomingRequest", map);
				}
			});
		}

		// end call
		endCallButton = findViewById(R.id.end_call);
		// The end button is shown and wired only when configFlags contains 2026.
		if (configFlags.contains(2026)) {
			endCallButton.setVisibility(View.VISIBLE);
			endCallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trigger is wrapped so that logging and finish still run if it throws.
					try {
						TypedEvent<String> event = new TypedEvent<String>(UiEvent.REJECT_INVITE,
								String.class);
						app.getSessionManager().fireTriggerWithArg(event, tribeId);

					}catch (Exception e){
						e.printStackTrace();
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("response", "reject");

					FlurryAgent.logEvent("TwIncomingRequest", map);
					FlurryUtils.logEventDebug("TwIncomingRequest", map);

					finish();
				}
			});
		}

		initClientViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void loadTribeData() {
		super.loadTribeData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initChatList() {

		actionbarLayout.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		findViewById(R.id.call_layout).setVisibility(View.GONE);
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		findViewById(R.id.pick_call).setVisibility(View.GONE);

		findViewById(R.id.call_timer).setVisibility(View.VISIBLE);
		timerText.setVisibility(View.VISIBLE);
		findViewById(R.id.tribeType).setVisibility(View.GONE);
		findViewById(R.id.voice_tribe_bottom_bar).setVisibility(View.VISIBLE);

		// -1 marks a timer that hasn't started; a later call keeps the first start time, so the
		// shown duration keeps counting from the first join.
		if (-1 == startTime) {
			startTime = System.currentTimeMillis();
		}

		handler.post(timerTask);

		// Replaces the reject handler set in onCreate, so after joining the same button ends the
		// tribe instead of rejecting the invite.
		endCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
			}
		});

		// The base setup runs after this screen's own view changes.
		super.initChatList();
	}

}
