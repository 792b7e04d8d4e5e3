/*
 * Builds the callbacks that a UI state machine runs on tribe-related transitions. Each one either
 * launches a screen, fires another trigger on the parent controller, or forwards an event to the
 * application's current tribe. Screens are launched through parent.launchActivity or
 * launchActivityWithExtras. Each launch gets a list of event ids, built from the active handler's
 * ids in navigator plus the shared set from getBaseEventIds and per-screen extras, and an optional
 * Bundle of named inputs. The my-turn actions and the permission action change which handler the
 * parent treats as active and keep navigator in step with it, while pendingNavigator holds the
 * handler that a revoke restores. init must run before any action field is used, because every
 * action field here is null until it assigns them.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.os.Bundle;

import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action2;
import com.github.oxo42.stateless4j.delegates.Action1;
import belneto.nettribes.chaton.ChatOnConversation;
import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.contacts.ContactsTribe;
import belneto.nettribes.contacts.contactsearch.UserProfileActivity;
import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.invitation.IncomingTribeRequest;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ConversationMembers;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersRemove;
import belneto.nettribes.musictribe.MusicTribeHost;
import belneto.nettribes.picturetribe.PictureReceiverConfig;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.tribe.failure.TribeFailedInTribe;
import belneto.nettribes.wall.Home;
import belneto.tribeway.SettingsActivityRevised;
import belneto.tribeway.TribeCoverImageActivity;

import java.util.ArrayList;

public class TribeUiController extends TribeController {

	/**
	 * Handler whose event ids and activity class most launches build on. Within this class it is
	 * assigned only by the handler-swapping actions and muteToggleAction, each reading it back
	 * from parent.getActiveTribeHandler() after any change. Actions that call
	 * navigator.getEventIds() need it to be non-null.
	 */
	UiController navigator;
	/**
	 * Handler that was active before a my-turn request swapped in the pending one.
	 * revokeMyTurnRequestAction restores it and then sets it to null, so a second revoke only
	 * logs.
	 */
	UiController pendingNavigator;

	/**
	 * Package-private; all action wiring is left to init rather than done here.
	 */
	TribeUiController(UIController parent, NApplication app) {
		super(parent, app);
	}

	@Override
	void init() {
		// The superclass setup runs before any action here is assigned.
		super.init();
		returnHomeAction = new Action() {

			@Override
			public void doIt() {
				// The chat message selector is cleared before returning home, so its contents do
				// not carry into the home state.
				app.getChatService().getChatMgrMessageSelector().clear();
				parent.fireTrigger(UiEvent.STATE_HOME);
			}
		};

		tribeFailedAction = new Action() {

			@Override
			public void doIt() {
				// Launches the failure screen with the handler ids, the base ids and 2010, and
				// with no intent flags.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(2010);
				Class <?> activityClass = TribeFailedInTribe.class;
				parent.launchActivity(activityClass, list, 0);
			}
		};
		openCurrentActivityAction = new Action() {
			@Override
			public void doIt() {
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(2010);
				Class <?> activityClass = navigator.getActivityClass();
				// If the active handler has no activity class, nothing is launched. Otherwise
				// NEW_TASK combined with CLEAR_TASK clears the existing task and starts the
				// handler's screen as its root.
				if (activityClass != null) {
					parent.launchActivity(activityClass, list,
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
			}
		};

		showMsgHomeAction = new Action1<Boolean>() {
			@Override
			public void doIt(Boolean flag) {

			}
		};

		showMsgAction = new Action1<ConversationInputParams>() {
			@Override
			public void doIt(ConversationInputParams param) {
				// Event ids are ordered as handler ids, then the caller's activity flags, then the
				// base ids. For example, handler ids [5] with flags [7] give [5, 7, 1004, 1008,
				// 1010, 2025, 1013, 2030].
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(param.getActivityFlags());
				list.addAll(getBaseEventIds());

				Bundle nextEventInput = new Bundle();
				nextEventInput.putString("convID",
						param.getConvId());
				nextEventInput.putString("ChatMediaId",
						param.getMediaId());
				// The media type is sent as its integer weight, so the receiving screen gets a
				// number rather than the type object.
				nextEventInput.putInt("ChatMediaType",
						param.getMediaType().getWeight());
				nextEventInput.putString("Source",
						param.getSource());
				// triggerOnBack is only put in the bundle when the caller asked for home on back;
				// otherwise the key is absent.
				if (param.isLaunchHomeOnBack()) {
					nextEventInput.putSerializable(
							"triggerOnBack",
							UiEvent.RETURN_HOME);
				}

				Class <?> activityClass = ChatOnConversation.class;
				parent.launchActivityWithExtras(activityClass, list, 0,
						nextEventInput);
			}
		};

		selectGroupMembersAction = new Action1<String>() {
			@Override
			public void doIt(String param) {

			}
		};

		showMsgRecipientsAction = new Action1<ConversationMembers>() {
			@Override
			public void doIt(ConversationMembers param) {

			}
		};

		removeGroupMembersAction = new Action1<ConversationMembers>() {
			@Override
			public void doIt(ConversationMembers param) {
				// Unlike most launches here, the base ids are not appended. The list is the
				// handler ids followed by a fixed set of eight.
				ArrayList<Integer> list = navigator.getEventIds();
				list.add(1);
				list.add(1003);
				list.add(1004);
				list.add(2006);
				list.add(2005);
				list.add(2004);
				list.add(2003);
				list.add(2017);
				Class <?> activityClass = ContactsGroupMembersRemove.class;
				Bundle nextEventInput = new Bundle();
				// The group name is passed under the groupId key, and the member list under
				// msgRecipients.
				nextEventInput.putString("groupId",
						param.getGroupName());
				nextEventInput
						.putStringArrayList(
								"msgRecipients",
								param.getMembers());

				// The selection limit is fixed at 10, and the screen is handed SHOW_MSG under
				// nextEvent.
				nextEventInput.putInt("selectionLimit", 10);
				nextEventInput.putSerializable(
						"nextEvent",
						UiEvent.SHOW_MSG);
				parent.launchActivityWithExtras(activityClass, list, 0,
						nextEventInput);
			}
		};

		addGroupMembersAction = new Action1<ConversationMembers>() {
			@Override
			public void doIt(ConversationMembers param) {

			}
		};
		membersListenerB = new Action1<ConversationMembers>() {
			@Override
			public void doIt(ConversationMembers param) {

			}
		};

		showHomeAction = new Action1<String>() {
			@Override
			public void doIt(String param) {
				// Seven home-specific ids follow the base ids.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(2041);
				list.add(2043);
				list.add(2044);
				list.add(2045);
				list.add(2047);
				list.add(2051);
				list.add(2054);
				Class <?> activityClass = Home.class;
				Bundle nextEventInput = new Bundle();
				nextEventInput.putString("userID", param);
				// With SINGLE_TOP, a Home instance already at the top of the task is reused and
				// receives the new intent, instead of a second Home being stacked on it.
				parent.launchActivityWithExtras(activityClass, list,
						Intent.FLAG_ACTIVITY_SINGLE_TOP, nextEventInput);
			}
		};

		showTribeDetailsAction = new Action2<String, Integer>() {
			@Override
			public void doIt(String tribeId, Integer event) {
				// The caller-supplied event id goes last, after 1001 and 1002, so the cover
				// screen's event list can differ from call to call.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(1001);
				list.add(1002);
				list.add(event);
				Class <?> activityClass = TribeCoverImageActivity.class;
				Bundle nextEventInput = new Bundle();
				nextEventInput.putString("tribeID",
						tribeId);
				parent.launchActivityWithExtras(activityClass, list, 0,
						nextEventInput);
			}
		};

		showProfileAction = new Action1<String>() {
			@Override
			public void doIt(String param) {
				// Only the handler and base ids are passed; the user id goes under userID.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				Class <?> activityClass = UserProfileActivity.class;
				Bundle nextEventInput = new Bundle();
				nextEventInput.putString("userID", param);
				parent.launchActivityWithExtras(activityClass, list, 0,
						nextEventInput);
			}
		};

		showContactsAction = new Action() {
			@Override
			public void doIt() {
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(2003);
				list.add(2005);
				list.add(2004);
				list.add(2007);
				list.add(2006);
				Class <?> activityClass = ContactsTribe.class;
				Bundle nextEventInput = new Bundle();
				// The contacts screen is handed USERS_ADDED under nextEvent.
				nextEventInput.putSerializable(
						"nextEvent",
						UiEvent.USERS_ADDED);
				parent.launchActivityWithExtras(activityClass, list, 0,
						nextEventInput);
			}
		};

		contentSelectedAction = new Action() {

			@Override
			public void doIt() {
				// A current tribe must exist. It is told that content was selected before the
				// parent moves to the home state.
				Tribe currentTribe = app.getCurrentTribe();
				currentTribe.contentSelected();
				parent.fireTrigger(UiEvent.STATE_HOME);
			}
		};

		showContentSelectedAction = new Action() {

			@Override
			public void doIt() {
				// Only fires CONTENT_SELECTED and does not touch the current tribe itself.
				parent.fireTrigger(UiEvent.CONTENT_SELECTED);
			}
		};

		inviteNextAction = new Action() {

			@Override
			public void doIt() {
				// Forwards to the current tribe, which must be non-null, with no trigger fired and
				// no screen launched.
				Tribe currentTribe = app.getCurrentTribe();
				currentTribe.inviteNext();
			}
		};

		myTurnRequestAcceptedAction = new Action() {

			@Override
			public void doIt() {

				Log2.logAtLevel("C57LOGModule10InTribeActions",
						"inside myTurnRequestAccepted action in ui contoller",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				// The outgoing handler is saved before the swap so that revokeMyTurnRequestAction
				// can put it back.
				pendingNavigator = parent.getActiveTribeHandler();

				Tribe currentTribe = app.getCurrentTribe();

				/* get the pending tribe handler and pass the control to it */
				UiController broadcastController = parent
						.getPendingTribeHandler();
				parent.setActiveTribeHandler(broadcastController);

				// navigator is read again after the swap, so the ids and activity class below come
				// from the newly active pending handler.
				navigator = parent.getActiveTribeHandler();

				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());

				list.add(2005);
				list.add(2004);
				list.add(2024);
				list.add(2010);
				// Integer.valueOf makes remove work by value. A bare remove(1007) would bind to
				// remove(int) and treat 1007 as an index, throwing for any shorter list. Only the
				// first occurrence is removed.
				if (list.contains(1007))
					list.remove(Integer.valueOf(1007));

				Class <?> activityClass = navigator.getActivityClass();

				Bundle nextEventInput = new Bundle();

				nextEventInput.putSerializable(
						"nextEvent",
						UiEvent.CONTENT_SELECTED);

				Log2.logAtLevel("C57LOGModule10InTribeActions",
						"calling launch activity",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				// The new handler's screen replaces the whole task and is handed CONTENT_SELECTED
				// under nextEvent.
				parent.launchActivityWithExtras(activityClass, list,
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK,
						nextEventInput);
			}
		};

		acceptMyTurnRequestAction = new Action() {

			@Override
			public void doIt() {
				Log2.logAtLevel("C57LOGModule10InTribeActions",
						"inside acceptMyTurnRequest action in ui contoller",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				Tribe currentTribe = app.getCurrentTribe();
				// Same handler swap as myTurnRequestAcceptedAction, but it returns to the home
				// state instead of launching the new handler's screen.
				pendingNavigator = parent.getActiveTribeHandler();
				/* get the pending tribe handler and pass the control to it */
				UiController broadcastController = parent
						.getPendingTribeHandler();
				parent.setActiveTribeHandler(broadcastController);

				navigator = parent.getActiveTribeHandler();

				parent.fireTrigger(UiEvent.STATE_HOME);
			}
		};

		revokeMyTurnRequestAction = new Action() {

			@Override
			public void doIt() {
				Log2.logAtLevel("C57LOGModule10InTribeActions",
						"inside revokeMyTurnRequest action in ui contoller",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				// With no saved handler, the active one stays as it is and only an error is
				// logged. navigator is still refreshed and home is still fired.
				if (pendingNavigator != null) {
					parent.setActiveTribeHandler(pendingNavigator);
					pendingNavigator = null;
				} else
					Log2.logAtLevel("C57LOGModule10InTribeActions",
							"ERROR : while revoke, no previous instance of specific actions found",
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				navigator = parent.getActiveTribeHandler();

				parent.fireTrigger(UiEvent.STATE_HOME);
			}
		};

		permissionAction = new Action() {

			@Override
			public void doIt() {
				Log2.logAtLevel("C57LOGModule10InTribeActions",
						"inside revokeMyTurnRequest action in ui contoller",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				Tribe currentTribe = app.getCurrentTribe();
				// A new PictureReceiverConfig built from the tribe's permission becomes the active
				// handler. The previous handler is not saved in pendingNavigator.
				PictureReceiverConfig pic = new PictureReceiverConfig(
						currentTribe.getPermission());
				parent.setActiveTribeHandler(pic);
				navigator = parent.getActiveTribeHandler();

				parent.fireTrigger(UiEvent.STATE_HOME);
			}
		};

		startToneAction = new Action1<Integer>() {
			@Override
			public void doIt(Integer param) {
				app.getTonesManager().startNativeTone(param, 0);

			}
		};
		stopToneAction = new Action1<Integer>() {
			@Override
			public void doIt(Integer param) {
				// The trigger argument is not used, since stopTone takes no id.
				app.getTonesManager().stopTone();

			}
		};

		userUnauthorizedAction = new Action() {

			@Override
			public void doIt() {

				/* fire sign-out, end the current tribe and pause */
				parent.fireTrigger(UiEvent.FORCE_SIGNOUT);
				// endTribe is called without a null check, so a current tribe must exist when this
				// runs. The sign-out trigger fires before the tribe is ended.
				Tribe currentTribe = app.getCurrentTribe();
				currentTribe.endTribe();
				parent.pauseTribe();

			}
		};
		
		headphoneStatusAction = new Action1<Integer>() {

			@Override
			public void doIt(Integer param) {

				Tribe currentTribe = app.getCurrentTribe();
				if(1 == param){
				}
				// Playout is set on and the tribe is notified whatever value the argument holds.
				currentTribe.updatePlayoutStatusInNative(true);
				currentTribe.headPhoneStatusUpDated();
			}
		};
		
		phoneCallStatusAction = new Action1<Integer>() {

			@Override
			public void doIt(Integer param) {

				Tribe currentTribe = app.getCurrentTribe();
				// The status integer is passed through unchanged; a current tribe must exist.
				currentTribe.updatePhoneCallStatus(param);
			}
		};

		incomingMusicTribeAction = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession itribe) {

				/*
				 * Incoming invite received
				 */
				TribeInfo2 info = itribe.getInfo();
				Tribe currentTribe = app.getCurrentTribe();

				// Invites are handled only while a music tribe is current. For any other tribe, or
				// none, nothing happens.
				if ((currentTribe instanceof MusicTribeHost)) {

					// An invite whose id matches the current tribe is passed to that tribe, and
					// the request screen opens with a fresh two-id list instead of the handler's
					// ids. An invite for any other id is treated as missed.
					if (info.getTribeId().equals(currentTribe.getTribeID())) {

						currentTribe.incomingInvite(
								itribe.getTribeId(), info.getTribeId(),
								itribe.getState());
						
						ArrayList<Integer> list = new ArrayList<Integer>();

						list.add(2006);
						list.add(2010);

						Class <?> activityClass = IncomingTribeRequest.class;
						parent.launchActivity(activityClass, list, 0);
					} else {
						String tribeId = info.getTribeId();
						// The missed invite is passed to HandleMissedTribeService with flags
						// requesting both an Android notification and an in-app one.
						Intent handleMissedTribe = new Intent(app,HandleMissedTribeService.class);
						handleMissedTribe.putExtra("tribeID", tribeId);
						handleMissedTribe.putExtra("missedTribeReadStatus",true);
						handleMissedTribe.putExtra("setAndroidNotification", true);
						handleMissedTribe.putExtra("setInAppNotification", true);
						app.startService(handleMissedTribe);
						Log2.logAtLevel("C57LOGModule10InTribeActions",
								"Got a Missed Tribe",
								LogLevel.APP_LOG_LEVEL_DEBUG_ALL);					
					}
				}
			}
		};
		
		incomingPictureInviteListener = new Action1<TribeSession>() {
			@Override
			public void doIt(TribeSession itribe) {

				/*
				 * Incoming invite received
				 */
				TribeInfo2 info = itribe.getInfo();
				Tribe currentTribe = app.getCurrentTribe();

				// This is the same flow as incomingMusicTribeAction, but it applies while a picture
				// tribe is current.
				if ((currentTribe instanceof PictureTribeHost)) {

					if (info.getTribeId().equals(currentTribe.getTribeID())) {

						currentTribe.incomingInvite(
								itribe.getTribeId(), info.getTribeId(),
								itribe.getState());

						// A fresh list is used here as well, so the request screen's events do not
						// depend on the active handler.
						ArrayList<Integer> list = new ArrayList<Integer>();

						list.add(2006);
						list.add(2010);

						Class <?> activityClass = IncomingTribeRequest.class;

						parent.launchActivity(activityClass, list, 0);
					} else {
						String tribeId = info.getTribeId();
						Intent handleMissedTribe = new Intent(app,HandleMissedTribeService.class);
						handleMissedTribe.putExtra("tribeID", tribeId);
						handleMissedTribe.putExtra("missedTribeReadStatus",true);
						handleMissedTribe.putExtra("setAndroidNotification", true);
						handleMissedTribe.putExtra("setInAppNotification", true);
						app.startService(handleMissedTribe);
						Log2.logAtLevel("C57LOGModule10InTribeActions",
								"Got a Missed Tribe",
								LogLevel.APP_LOG_LEVEL_DEBUG_ALL);					
					}
				}
			}
		};

		openSettingsAction = new Action() {
			@Override
			public void doIt() {
				// Settings opens with the handler ids, the base ids and four more, with no intent
				// flags. 1004 appears twice, because the base ids already include it.
				ArrayList<Integer> list = navigator.getEventIds();
				list.addAll(getBaseEventIds());
				list.add(1);
				list.add(1001);
				list.add(1004);
				list.add(2038);

				Class <?> activityClass = SettingsActivityRevised.class;
				parent.launchActivity(activityClass, list, 0);
			}
		};
		
		muteToggleAction = new Action() {
			@Override
			public void doIt() {
				// The active handler is read again and initialised with the application before the
				// home trigger fires.
				navigator = parent.getActiveTribeHandler();
				navigator.init(app);
				parent.fireTrigger(UiEvent.STATE_HOME);
				Boolean headsetConnected = app.isWiredHeadsetConnected();
				Tribe currentTribe = app.getCurrentTribe();
				if(headsetConnected | true){
					/*
					 * Broadcast the mute event
					 */
					Intent muteEventIntent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
					// Receivers registered for this action string get muteInfo set to 1.
					muteEventIntent.putExtra("muteInfo", 1);
					app.sendBroadcast(muteEventIntent);
					
					// The null check applies here; the routing step below is skipped when
					// there is no current tribe.
					if(currentTribe != null && !currentTribe.tribeType().equals(TribeKind.SELFIE))
						currentTribe.setMuteStatus(false);
				}
				else{
					currentTribe.setPrevMuteStatus(false);
					Intent intent = new Intent("belneto.nettribes.HEADPHONE_STATUS");
					intent.putExtra("headphoneStatus", 1);
					app.sendBroadcast(intent);					
				}
				if(currentTribe == null)
					return;
				// With the headset routed, the tribe gets phone-call status 1 and playout off;
				// otherwise playout is turned on.
				if(app.isHeadsetRouted()){
				    currentTribe.updatePhoneCallStatus(1);
				    currentTribe.updatePlayoutStatusInNative(false);
				}
				else{
				    currentTribe.updatePlayoutStatusInNative(true);
				}
			}
		};
		
		
		// The remaining actions are separate closure classes, each constructed with this
		// controller.
		intribeResumeAction = new HClosure38(this);

		pictureHomeAction = new HClosure39(this);
		liveTribeHomeAction = new HClosure40(this);
		musicHomeAction = new HClosure41(this);
		selectContentAction = new HClosure42(this);
		showSearchContactsAction = new HClosure4(this);
		showNotificationsAction = new HClosure5(this);
		networkExpansionAction = new HClosure6(this);
		showGroupChatAction = new HClosure7(this);
		enterGroupDetailsAction = new HClosure8(this);
		newMsgAction = new HClosure9(this);
		incomingTribeAction = new HClosure37(this);
	}

	/* event ids common to every screen launched from here */
	final ArrayList<Integer> getBaseEventIds() {

		// A new list is built on every call, so callers can append to it without affecting other
		// launches. It holds six ids in a fixed order.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(1004);
		list.add(1008);
		list.add(1010);
		list.add(2025);
		list.add(1013);
		list.add(2030);

		return list;
	}

	/**
	 * All callbacks below stay null until init runs. Their type arguments set what the firing
	 * trigger must supply.
	 */
	Action muteToggleAction;
	Action openSettingsAction, openCurrentActivityAction,
			intribeResumeAction,musicHomeAction, pictureHomeAction, liveTribeHomeAction,selectContentAction,
			contentSelectedAction, showContentSelectedAction, inviteNextAction,
			myTurnRequestAcceptedAction, acceptMyTurnRequestAction,
			revokeMyTurnRequestAction, permissionAction, tribeFailedAction;
	Action1<Integer> startToneAction, stopToneAction, headphoneStatusAction,phoneCallStatusAction;
	Action networkExpansionAction, newMsgAction, returnHomeAction, userUnauthorizedAction, showContactsAction;
	Action1<Boolean> showNotificationsAction, showMsgHomeAction;
	Action2<Boolean, Boolean> showSearchContactsAction;
	Action1<ConversationInputParams> showGroupChatAction, showMsgAction;
	Action1<MessageParticipants> enterGroupDetailsAction;
	/**
	 * The music and picture callbacks act only when the current tribe is the matching host type.
	 */
	Action1<TribeSession> incomingTribeAction, incomingMusicTribeAction, incomingPictureInviteListener;
	Action1<String> selectGroupMembersAction, showHomeAction, showProfileAction;
	Action1<ConversationMembers> showMsgRecipientsAction, removeGroupMembersAction, addGroupMembersAction, membersListenerB;
	/**
	 * Takes the tribe id and the event id that is appended to the cover screen's list.
	 */
	Action2<String, Integer> showTribeDetailsAction;
}
