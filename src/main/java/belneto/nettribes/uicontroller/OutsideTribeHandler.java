package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action1;
import com.github.oxo42.stateless4j.delegates.Action2;

import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PictureShareConfig;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.tribe.failure.PlaylistPostData;
import belneto.nettribes.wall.Home;

import java.util.ArrayList;

/**
 * Actions of the OUTSIDE_TRIBE state (signed in, no tribe running): sign-in follow-up, home,
 * incoming invitations, playlist posts, quick share, voice calls and failed-tribe recovery. The
 * screens shared with the other states (messages, profile, tribe details, contacts, settings,
 * search, notifications, groups) come from TribeUiController, led by a home-screen navigator.
 */
public class OutsideTribeHandler extends TribeUiController {
	private static final String TAG = "SMActionsOutsideTribe";

	UIController uiController;

	Action changeStateSignedInAction, signedInAction, signInSuccessAction, launchHomeAction,
			appHomeAction, createCoverPhotoAction, tribeClearAfterCancelAction, showSettingsAction;
	Action1<String> postPlaylistAction, postAddPlaylistAction, rejectInviteAction;
	Action1<PlaylistPostData> postFailedPlaylistAction;
	Action1<Boolean> handleShareIntentAction;
	Action1<String[]> callUserAction, quickShareAction;
	Action1<ReTribeInfo> closePendingPicTribeAction, closePendingLiveTribeAction, closePendingSelfieTribeAction;
	Action1<TribeSession> incomingPictureTribeAction, incomingLiveTribeAction, incomingSelfieTribeAction,
			incomingVoiceTribeAction, sessionAddedAction, sessionRemovedAction;
	Action2<String, Integer> appHomeTribeEndAction;

	/**
	 * Only hands parent and app to the base; the actions are built in init().
	 */
	OutsideTribeHandler(UIController parent, NApplication app) {
		super(parent, app);
	}

	/**
	 * Leads the shared screens while no tribe runs: no tribe event ids, Home as the screen.
	 */
	static class HomeNavigator implements UiController {
		@Override
		public Class<?> getActivityClass() {
			return Home.class;
		}

		@Override
		public void init(NApplication app) {
		}

		@Override
		public Class<?> getNextActivityClass() {
			return Home.class;
		}

		/**
		 * A new list on every call, so callers may append base and event ids without changing the
		 * navigator.
		 */
		@Override
		public ArrayList<Integer> getEventIds() {
			return new ArrayList<Integer>();
		}

		@Override
		public UiEvent getTargetState() {
			return UiEvent.APP_HOME;
		}

		@Override
		public Class<?> getCurrentActivityClass() {
			return Home.class;
		}
	}

	@Override
	void init() {
		// The base runs first. Several fields set below (tones, cancelAction, incoming actions)
		// are base fields overwritten here.
		super.init();
		uiController = parent;
		navigator = new HomeNavigator();

		// Both sign-in actions come from the same closure class with this handler.
		changeStateSignedInAction = new IClosure4(this);
		signedInAction = new IClosure4(this);
		signInSuccessAction = new IClosure45(this);
		startToneAction = new IClosure5(this);
		stopToneAction = new IClosure6(this);
		postPlaylistAction = new IClosure7(this);
		postFailedPlaylistAction = new IClosure8(this);
		postAddPlaylistAction = new IClosure9(this);
		sessionAddedAction = new IClosure39(this);
		sessionRemovedAction = new IClosure40(this);
		createCoverPhotoAction = new IClosure41(this);
		callUserAction = new IClosure42(this);
		cancelAction = new IClosure43(this);
		// Cancel and clear-after-cancel share one closure class, as do the picture and live
		// pending closes below.
		tribeClearAfterCancelAction = new IClosure43(this);
		handleShareIntentAction = new IClosure44(this);
		closePendingPicTribeAction = new IClosure46(this);
		closePendingLiveTribeAction = new IClosure46(this);
		closePendingSelfieTribeAction = new IClosure47(this);
		// Copies the reference held now; a later change to openSettingsAction does not reach
		// showSettingsAction.
		showSettingsAction = openSettingsAction;

		// A generic invitation is sorted by tribe kind into its own incoming event.
		incomingTribeAction = tribeClickCallback;

		incomingPictureTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				parent.startPictureTribe(session);
			}
		};
		incomingLiveTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				parent.startLiveTribe(session);
			}
		};
		incomingSelfieTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				parent.startSelfieTribe(session);
			}
		};
		incomingVoiceTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				parent.startVoiceTribe(session);
			}
		};
		incomingMusicTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession session) {
				parent.startMusicTribe(session);
			}
		};

		rejectInviteAction = new Action1<String>() {
			@Override
			public void doIt(String tribeId) {
				// tribeId is only logged: whatever tribe is current is rejected.
				Tribe tribe = app.getCurrentTribe();
				// The invited client joined with fd 0, so it declines with the same fd.
				if (null != tribe) {
					tribe.rejectInvite(0);
				}
				Log2.logAtLevel(TAG, "Invite rejected: " + tribeId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				// All tribe state is dropped even when no tribe was current, so the session
				// returns to no tribe either way.
				parent.clearTribeNotifications();
				app.clearCurrentTribe();
				parent.setActiveTribeHandler(null);
				parent.setPendingTribeHandler(null);
			}
		};

		userUnauthorizedAction = new Action() {
			@Override
			public void doIt() {
				// Sign-out goes through the state machine, so the current state's exit actions
				// run.
				parent.fireTrigger(UiEvent.FORCE_SIGNOUT);
			}
		};

		headphoneStatusAction = new Action1<Integer>() {
			@Override
			public void doIt(Integer status) {
				// No tribe to route audio for; the screens are told the new headset state.
				Intent intent = new Intent("belneto.nettribes.HEADPHONE_STATUS");
				intent.putExtra("headphoneStatus", status);
				app.sendBroadcast(intent);
			}
		};

		launchHomeAction = new Action() {
			@Override
			public void doIt() {
				// Right after sign-in Home replaces every screen of the task.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				parent.launchActivityWithExtras(Home.class, list,
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, new Bundle());
			}
		};

		appHomeAction = new Action() {
			@Override
			public void doIt() {
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				// An existing Home is kept: the screens above it close and it gets the intent in
				// onNewIntent.
				parent.launchActivityWithExtras(Home.class, list,
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, new Bundle());
			}
		};

		showMsgHomeAction = new Action1<Boolean>() {
			@Override
			public void doIt(Boolean flag) {
				// Without flag 2041 Home opens on its messages page; Home is made anew, as a
				// single-top Home would keep its page.
				launchHomeAction.doIt();
			}
		};

		appHomeTribeEndAction = new Action2<String, Integer>() {
			@Override
			public void doIt(String tribeId, Integer event) {
				// Home's rating check (flag 2036) takes the ended tribe's duration in seconds; a
				// story posted outside a tribe has none.
				Tribe tribe = app.getCurrentTribe();
				// Truncated to whole seconds, e.g. a tribe started 90,500 ms ago gives 90.
				int duration = null == tribe ? 0 : (int) ((System.currentTimeMillis() - tribe.startedAt().getTime()) / 1000);
				// The ended tribe is dropped and Home opens on it.
				app.clearCurrentTribe();
				parent.setActiveTribeHandler(null);
				parent.setPendingTribeHandler(null);
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				// The ended tribe's event follows the base ids, then the rating-check flag.
				list.add(event);
				list.add(2036);
				Bundle extras = new Bundle();
				extras.putString("tribeID", tribeId);
				extras.putInt("tribeDuration", duration);
				parent.launchActivityWithExtras(Home.class, list,
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, extras);
			}
		};

		quickShareAction = new Action1<String[]>() {
			@Override
			public void doIt(String[] participants) {
				// The pictures already picked are shared at once with the given contacts.
				TribeHost host = new PictureTribeHost(app);
				host.setCallback(parent.getTribeCallback());
				// An empty array adds no participants; a null array throws before the host is made
				// current.
				for (String participant : participants) {
					host.addToParticipantList(participant);
				}
				// The host and its handler are set before the content update and START_TRIBE, so
				// the state entered finds them.
				app.setCurrentTribe(host);
				parent.setActiveTribeHandler(new PictureShareConfig());
				host.updateTribeContent();
				parent.fireTrigger(UiEvent.START_TRIBE);
			}
		};
	}
}
