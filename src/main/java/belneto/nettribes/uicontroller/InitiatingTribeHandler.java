package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action1;

import belneto.nettribes.contacts.ContactsTribe;
import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.invitation.TribeDesc;
import belneto.nettribes.livetribe.LiveHostConfig;
import belneto.nettribes.livetribe.LiveTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.musictribe.MediaBrowserActivity;
import belneto.nettribes.picturetribe.PictureShareConfig;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.selfie.SelfieTribeAltConfig;
import belneto.nettribes.selfie.SelfieTribeHost;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.utils.Utils;
import belneto.nettribes.wall.Home;

import java.util.ArrayList;

/**
 * Actions of the INITIATING_TRIBE state, while the user sets up a tribe of his own: the host of
 * the chosen kind is made current with its screen configuration, the content and the contacts
 * are picked, the invitation text is written (TribeDesc), and START_TRIBE leaves the state.
 * Invitations that arrive meanwhile are recorded as missed. The shared screens come from
 * TribeUiController, led by the configuration of the tribe being set up.
 */
public class InitiatingTribeHandler extends TribeUiController {
	private static final String TAG = "SMActionsInitiatingTribe";

	Action initiatePictureTribeAction, initiateLiveTribeAction, initiateSelfieTribeAction,
			initiateMusicTribeAction, initiatePictureRetribeAction, initiateLiveRetribeAction,
			setupPictureTribeAction, setupLiveTribeAction, setupSelfieTribeAction,
			tribeCancelledAction, tribeInvDescAction, pictureSelectedAction, showSettingsAction;
	Action1<TribeSession> incomingPictureTribeAction, incomingLiveTribeAction,
			incomingSelfieTribeAction, incomingVoiceTribeAction;
	Action1<String> rejectInviteAction;

	InitiatingTribeHandler(UIController parent, NApplication app) {
		super(parent, app);
	}

	/**
	 * Makes the host the current tribe, led by the given screen configuration.
	 */
	final void setupHost(TribeHost host, UiController config) {
		// openContentSelection and openInvitation read navigator, so this must run before either
		// of them.
		host.setCallback(parent.getTribeCallback());
		app.setCurrentTribe(host);
		config.init(app);
		parent.setActiveTribeHandler(config);
		navigator = config;
	}

	/**
	 * Opens the screen where the tribe's content is picked (the configuration's next screen, or
	 * its own screen when it has none); PICTURE_SELECTED follows the pick.
	 */
	final void openContentSelection() {
		// The configuration's event ids come first, then the base ids shared by all screens.
		ArrayList<Integer> list = navigator.getEventIds();
		list.addAll(getBaseEventIds());
		Class<?> activityClass = navigator.getNextActivityClass();
		if (null == activityClass) {
			activityClass = navigator.getActivityClass();
		}
		Bundle extras = new Bundle();
		extras.putSerializable("nextEvent", UiEvent.PICTURE_SELECTED);
		parent.launchActivityWithExtras(activityClass, list, 0, extras);
	}

	/**
	 * Opens the invitation screen for a tribe whose content and participants are set.
	 */
	final void openInvitation() {
		ArrayList<Integer> list = navigator.getEventIds();
		list.addAll(getBaseEventIds());
		// 2009: TribeDesc's next button
		list.add(2009);
		Bundle extras = new Bundle();
		extras.putSerializable("nextEvent", UiEvent.START_TRIBE);
		parent.launchActivityWithExtras(TribeDesc.class, list, 0, extras);
	}

	/**
	 * Each call builds a new action. Every incoming tribe kind uses one, so every invitation that
	 * arrives during setup becomes a missed tribe.
	 */
	final Action1<TribeSession> missedTribeAction() {
		return new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				// The user is setting up a tribe, so the invitation is kept as a missed tribe.
				Intent handleMissedTribe = new Intent(app, HandleMissedTribeService.class);
				handleMissedTribe.putExtra("tribeID", session.getInfo().getTribeId());
				handleMissedTribe.putExtra("missedTribeReadStatus", true);
				handleMissedTribe.putExtra("setAndroidNotification", true);
				handleMissedTribe.putExtra("setInAppNotification", true);
				app.startService(handleMissedTribe);
				Log2.logAtLevel(TAG, "Got a Missed Tribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
		};
	}

	@Override
	void init() {
		super.init();

		// The setup actions only make the host current and open no screen, unlike the initiate
		// actions below.
		setupPictureTribeAction = new Action() {
			@Override
			public void doIt() {
				setupHost(new PictureTribeHost(app), new PictureShareConfig());
			}
		};
		setupLiveTribeAction = new Action() {
			@Override
			public void doIt() {
				setupHost(new LiveTribeHost(app), new LiveHostConfig());
			}
		};
		setupSelfieTribeAction = new Action() {
			@Override
			public void doIt() {
				setupHost(new SelfieTribeHost(app), new SelfieTribeAltConfig());
			}
		};

		initiatePictureTribeAction = new Action() {
			@Override
			public void doIt() {
				setupHost(new PictureTribeHost(app), new PictureShareConfig());
				openContentSelection();
			}
		};
		initiateLiveTribeAction = new Action() {
			@Override
			public void doIt() {
				setupHost(new LiveTribeHost(app), new LiveHostConfig());
				openContentSelection();
			}
		};
		initiateSelfieTribeAction = new Action() {
			@Override
			public void doIt() {
				// A selfie tribe has no content to pick: the contacts come next.
				setupHost(new SelfieTribeHost(app), new SelfieTribeAltConfig());
				parent.fireTrigger(UiEvent.CONTENT_SELECTED);
			}
		};
		initiateMusicTribeAction = new Action() {
			@Override
			public void doIt() {
				// A music tribe gets no host here: navigator keeps its last configuration, and the
				// media browser gets only the base event ids.
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.addAll(getBaseEventIds());
				parent.launchActivity(MediaBrowserActivity.class, list, 0);
			}
		};
		// In this state the Home entries of the base controller start a tribe of that kind.
		pictureHomeAction = initiatePictureTribeAction;
		liveTribeHomeAction = initiateLiveTribeAction;
		musicHomeAction = initiateMusicTribeAction;

		// A restarted tribe is already current (RestartPictureTribeTask / RestartLiveTribeTask) with
		// its content and participants; only the invitation is left.
		initiatePictureRetribeAction = new Action() {
			@Override
			public void doIt() {
				// The current tribe must already be set, or this line throws. Unlike setupHost,
				// the tribe is kept and only a new configuration is made.
				Tribe tribe = app.getCurrentTribe();
				tribe.setCallback(parent.getTribeCallback());
				UiController config = new PictureShareConfig();
				config.init(app);
				parent.setActiveTribeHandler(config);
				navigator = config;
				openInvitation();
			}
		};
		initiateLiveRetribeAction = new Action() {
			@Override
			public void doIt() {
				Tribe tribe = app.getCurrentTribe();
				tribe.setCallback(parent.getTribeCallback());
				UiController config = new LiveHostConfig();
				config.init(app);
				parent.setActiveTribeHandler(config);
				navigator = config;
				openInvitation();
			}
		};

		pictureSelectedAction = new Action() {
			@Override
			public void doIt() {
				parent.fireTrigger(UiEvent.CONTENT_SELECTED);
			}
		};

		contentSelectedAction = new Action() {
			@Override
			public void doIt() {
				// The picked content goes to the host, then the contacts are picked; the
				// invitation text follows.
				Tribe currentTribe = app.getCurrentTribe();
				currentTribe.updateTribeContent();
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				// 2005: the contacts screen fires nextEvent; 2003: several contacts are picked before Done
				list.add(2005);
				list.add(2003);
				Bundle extras = new Bundle();
				extras.putSerializable("nextEvent", UiEvent.TRIBE_INV_DESC);
				parent.launchActivityWithExtras(ContactsTribe.class, list, 0, extras);
			}
		};

		tribeInvDescAction = new Action() {
			@Override
			public void doIt() {
				openInvitation();
			}
		};

		tribeCancelledAction = new Action() {
			@Override
			public void doIt() {
				// The tribe and both handlers are cleared before APP_HOME fires, so the home state
				// starts with no tribe.
				app.clearCurrentTribe();
				parent.setActiveTribeHandler(null);
				parent.setPendingTribeHandler(null);
				parent.fireTrigger(UiEvent.APP_HOME);
			}
		};

		returnHomeAction = new Action() {
			@Override
			public void doIt() {
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				// CLEAR_TOP with SINGLE_TOP brings back a running Home and drops the screens above
				// it, rather than stacking a new Home.
				parent.launchActivityWithExtras(Home.class, list,
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, new Bundle());
			}
		};

		showMsgHomeAction = new Action1<Boolean>() {
			@Override
			public void doIt(Boolean flag) {
				// Without flag 2041 Home opens on its messages page; Home is made anew, as a
				// single-top Home would keep its page.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				// NEW_TASK with CLEAR_TASK empties the whole task before Home starts.
				parent.launchActivityWithExtras(Home.class, list,
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, new Bundle());
			}
		};

		rejectInviteAction = new Action1<String>() {
			@Override
			public void doIt(String tribeId) {
				// Invitations are not taken while setting up; the notification is cleared.
				Log2.logAtLevel(TAG, "Invite rejected: " + tribeId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				Utils.cancelNotification(app, NotificationIds.INCOMING_TRIBE_INVITE);
			}
		};

		// Settings reuses the base controller's action.
		showSettingsAction = openSettingsAction;

		// Each kind gets its own instance of the same action.
		incomingTribeAction = missedTribeAction();
		incomingMusicTribeAction = missedTribeAction();
		incomingPictureTribeAction = missedTribeAction();
		incomingLiveTribeAction = missedTribeAction();
		incomingSelfieTribeAction = missedTribeAction();
		incomingVoiceTribeAction = missedTribeAction();
	}
}
