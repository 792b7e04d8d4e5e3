/*
 * A client-side tribe that joins a session it was invited to, keeps its participant map in step
 * with incoming JSON user lists and reports how the session ended as Flurry
 * "TwClientTerminateTribe" events. The constructor fixes the permissions, and because the
 * overriding setPermissions is final and empty, later calls change nothing. Most callbacks
 * delegate to Tribe and log an event with a terminateType before or after doing so.
 * receivedUsersList rebuilds membership, queues profile loads for new members and sends two
 * broadcasts for the UI.
 */
package belneto.nettribes.tribe;

import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.flurry.android.FlurryAgent;

import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TribeClient extends Tribe {

	/**
	 * Starts true and is read and written only through getEnableMytBtn and setEnableMytBtn.
	 */
	protected boolean enableMytBtn = true;


    private TribeContentApi apiClient;
    
	protected TribeClient(NApplication tribeContext, TribeInfo2 tribeInfo,
			TribeKind tribeKind, TribePermissions tribePermissions) {

        super (tribeContext, tribeInfo, tribeKind);
        // super.setPermissions is called directly because this class's own override does nothing.
        super.setPermissions(tribePermissions);
        apiClient = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        shareStatus = false;
	}

    @Override
    protected final void  setPermissions(TribePermissions permissions) {
        // permissions are set once in the constructor
    }


	@Override
	public void startTribe() {
		super.startTribe();
		// Starting a client tribe immediately accepts the invite, with fd 0.
		acceptInvite(0);
	}

	@Override
	public void endTribe() {
		super.endTribe();
	}


	@Override
	public void inviteNext() {
		// do nothing
	}

	public void inviteUser(int fd,
						   String iUserId) {

        String TAG = "C57LOGModule10" + "TribeClient";
        Log2.logAtLevel(TAG,"Inviting User: "+iUserId,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		int pendingInvites =  getPendingInviteCount();
		pendingInvites = pendingInvites-1;
	}

	@Override
	public void acceptInvite(int fd) {
		super.acceptInvite(fd);
	}

	@Override
	public void rejectInvite(int fd) {
		super.rejectInvite(fd);
	}



	@Override
	public void removeUser(String iUserId) {

		super.removeUser(iUserId);
	}


	@Override
	public void inviteAccepted(int fd) {
		super.inviteAccepted(fd);
	}

	@Override
	public void inviteIgnored(int fd) {
		super.inviteIgnored(fd);

		// Treats the ignored invite as a missed tribe: HandleMissedTribeService gets the tribe id
		// plus flags asking for the read status, a system notification and an in-app notification.
		Intent intent = new Intent(application, HandleMissedTribeService.class);
        intent.putExtra("tribeID", tribeInfo.getTribeId());
        intent.putExtra("missedTribeReadStatus", true);
        intent.putExtra("setAndroidNotification", true);
        intent.putExtra("setInAppNotification", true);
        application.startService(intent);

	}

	@Override
	public void inviteRejected(int fd) {
		// A rejection is routed through this class's inviteIgnored, so it also calls
		// super.inviteIgnored and starts the missed-tribe service, while super.inviteRejected is
		// never called.
		this.inviteIgnored(fd);
	}

	@Override
	public void userBusy(int fd) {
		super.userBusy(fd);
	}

	@Override
	public void userRemoved(int fd) {
        // The event is logged before super.userRemoved runs, so it is recorded even if the base
        // handling throws.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("terminateType", "UI");
        FlurryAgent.logEvent("TwClientTerminateTribe", params);
        FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
        super.userRemoved(fd);
	}

	@Override
	public void removedAllUsers(int fd) {
        // An fd equal to 1 is logged as a local network failure and every other value as a UI
        // termination, and both then reach super.removedAllUsers.
        if(1 == fd){
            // local network failure
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("terminateType", "LocalNwFail");
            FlurryAgent.logEvent("TwClientTerminateTribe", params);
            FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
        }
        else {
        	HashMap<String, String> params = new HashMap<String, String>();
            params.put("terminateType", "UI");
            FlurryAgent.logEvent("TwClientTerminateTribe", params);
            FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
        }
        super.removedAllUsers(fd);
	}

	@Override
	public void userLeft(int fd) {
		super.userLeft(fd);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("terminateType", "remote");
        FlurryAgent.logEvent("TwClientTerminateTribe", params);
        FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
	}

	@Override
	public void callFailed(int fd, int status) {
		super.callFailed(fd, status);
        // Only status 23 is logged, as a remote network failure, and every status still reaches
        // the base class first.
        if (23 == status) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("terminateType", "RemoteNwFail");
            FlurryAgent.logEvent("TwClientTerminateTribe", params);
            FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
        }
	}

	// handles the participants list received as JSON
	@Override
	public void receivedUsersList(String userIdsListJSON) {

	        String TAG = "C57LOGModule10" + "TribeClient";

        Log2.logAtLevel(TAG,"entered receiveUsersList : usersList: " + userIdsListJSON,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);



		// A null list is logged and ignored, leaving participants untouched.
		if (null == userIdsListJSON) {
            Log2.logAtLevel(TAG,"error : usersList is null",
                    LogLevel.APP_LOG_LEVEL_ERROR);
			return;
		}

        ArrayList<TribeMember> participantsDeletedList = new ArrayList<TribeMember>();
        ArrayList<TribeMember> participantsAddedList = new ArrayList<TribeMember>();
        Iterator<Map.Entry<String, TribeMember>> iter = participants.entrySet()
				.iterator();
		String tribeHostUserId = null;

        // Members created from an earlier list carry position -2 (set below), so all of them are
        // removed and collected here, while any other entry's id is taken as tribeHostUserId. If
        // several such entries remain the last one iterated wins, and if none remain the id stays
        // null.
        while (iter.hasNext()) {
			Map.Entry<String, TribeMember> ent = iter.next();
			if (-2 == ent.getValue().position) {
                participantsDeletedList.add(ent.getValue());
                iter.remove();
			} else {
				tribeHostUserId = ent.getValue().getUserId();
                Log2.logAtLevel(TAG,"tribeHostUserId = " + tribeHostUserId,
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
		}

		ParticipantList participantList = null;

		// Any parse or mapping failure leaves participantList null, and the method then returns
		// after the removals above have already been made.
		try {
			participantList = application.getObjectMapper().readValue(
                    userIdsListJSON, ParticipantList.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			participantList = null;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			participantList = null;
		} catch (IOException e) {
			e.printStackTrace();
			participantList = null;
		}

		if (null == participantList) {
            Log2.logAtLevel(TAG," error : participantList is null",
                    LogLevel.APP_LOG_LEVEL_ERROR);
			return;
		}
        String[] userIds = participantList.getUserIds();
        boolean[] SharingFlags = participantList.getSharingFlags();
        String changedMember = null;
        // The two arrays are parallel, with SharingFlags[i] being the sharing flag for userIds[i],
        // so a length mismatch stops processing.
        if(userIds.length!=SharingFlags.length){
            Log2.logAtLevel(TAG,"error : userIds.length != SharingFlags.length",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            return;
        }
        // Each id is the local user, the host or someone else. For example, ids [self, host, X]
        // with flags [false, true, true] set shareStatus to false, mark the host ready and re-add
        // X as a new member, leaving changedMember as X, the last sharing id.
        for (int index = 0; index < userIds.length; index++) {

            // a newly added participant needs its profile details fetched
            if (userIds[index].equals(application.getSelfId())) {
                shareStatus = SharingFlags[index];
                if(shareStatus){
                    changedMember = application.getSelfId();
                }

            }else if(userIds[index].equals(tribeHostUserId)){
                Log2.logAtLevel(TAG, "updating SharingId = " + SharingFlags[index]+" for host",
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // The host was found in the first pass and not removed, so get returns that
                // member, and the put stores the same object under its own id.
                TribeMember member = participants.get(tribeHostUserId);
                member.ready = SharingFlags[index];
                if (member.ready){
                    changedMember = tribeHostUserId;
                }
                participants.put(member.userId, member);
            } else {
                Log2.logAtLevel(TAG,"Adding " + userIds[index] + " to Participant List",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // Every other id, including ones just removed above, is rebuilt as a fresh
                // accepted member with position -2, so the next list drops and rebuilds it again,
                // and its profile is loaded on the executor.
                TribeMember newParticipant = new TribeMember(userIds[index]);
                newParticipant.position = -2;
                newParticipant.status = InviteStatus.ACCEPTED;
                newParticipant.ready = SharingFlags[index];
                if (newParticipant.ready){
                    changedMember = userIds[index];
                }
                participantsAddedList.add(newParticipant);
                participants.put(newParticipant.userId, newParticipant);
                executor.submit(new ProfileLoader(this,newParticipant.userId));

            }
        }

        // This is true when removed members are no more than added ones, so equal counts,
        // including zero and zero, count as an addition.
        boolean newUserAdded = !(participantsDeletedList.size()>participantsAddedList.size());
        ArrayList<String> uidsAddedList = new ArrayList<String>();
        ArrayList<String> uidsDeletedList = new ArrayList<String>();
        for(int i =0;i<participantsAddedList.size();i++){
            uidsAddedList.add(participantsAddedList.get(i).userId);
        }

        for(int i =0;i<participantsDeletedList.size();i++){
            uidsDeletedList.add(participantsDeletedList.get(i).userId);
        }

        String changedUserId = null;
        // The changed user is the first id in the chosen list that is absent from the other: for
        // removed [A, B] and added [A, B, C], C is reported as added, and if no id differs, userID
        // is null.
        if(newUserAdded){
            for (int i = 0; i < uidsAddedList.size(); i++) {
                if (!(uidsDeletedList.contains(uidsAddedList.get(i)))) {
                    String userDisplayName = participantsAddedList.get(i).getDisplayName();
                    if (null == userDisplayName) {
                        userDisplayName = application.getMiscSettings().getDefaultUserName();
                    }
                    changedUserId = uidsAddedList.get(i);
                    break;
                }
            }
        }else{
            for (int i = 0; i < uidsDeletedList.size(); i++) {
                if (!(uidsAddedList.contains(uidsDeletedList.get(i)))) {
                    String userDisplayName = participantsDeletedList.get(i).getDisplayName();
                    changedUserId = uidsDeletedList.get(i);
                    break;
                }
            }
        }

        // In this UI broadcast, "NewUserAdded" and "userID" describe the single change found
        // above.
        Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
        Bundle b = new Bundle();
        b.putBoolean("NewUserAdded", newUserAdded);
        b.putString("userID", changedUserId);
        intent.putExtras(b);
        application.sendBroadcast(intent);

        // changedMember is the last sharing participant found, or null, and the sharing-status
        // broadcast with checkFirstImage set follows it.
        handleMediaSharingOwner(changedMember);
        intent = new Intent("belneto.nettribes.PARTICIPANTS_SHARING_STATUS_UPDATED");
        intent.putExtra("checkFirstImage", true);
        application.sendBroadcast(intent);
	}
	
	/**
	 * This is a hook for subclasses, and here it ignores the id.
	 */
	protected void handleMediaSharingOwner(String contentShareOwnerChenged){
		// no-op here; subclasses may override
	}
	
	@Override
	public void  setMuteStatus (boolean muteStatus) {
        String TAG = "C57LOGModule10" + "TribeClient";

        Log2.logAtLevel(TAG,"setMuteStatus flag = " + muteStatus,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	    // The native call gets 1 or 0 for the flag and 0 as the second argument, and the Java
	    // field is updated only after that call.
	    super.nativeSetMuteFlag(muteStatus ? 1 : 0, 0);
        this.muteStatus = muteStatus;
	}

	@Override
	protected void checkTribeActivity() {
		// Any activity check on the client ends the tribe.
		tribeEnded();

	}

    public void sendMyTurnRequest() {

        String TAG = "C57LOGModule10" + "TribeClient";

        Log2.logAtLevel(TAG,"ERROR : SHOULD NOT COME HERE sendMyTurnRequest",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);


    }

    public boolean getEnableMytBtn() { return enableMytBtn; }

    public void  setEnableMytBtn (boolean enableMytBtn) {
        String TAG = "C57LOGModule10" + "TribeClient";
        Log2.logAtLevel(TAG,"setEnableMytBtn flag = " + enableMytBtn,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.enableMytBtn = enableMytBtn;
    }

    @Override
    public final void myTurnReqProcessed(int granted, String Uid) {
        super.myTurnReqProcessed(granted, Uid);
    }

    @Override
    public final boolean isContentShared () {
        return false;
    }

	@Override
	protected void  takeDropUserFallbackAction (String userId) {
		// The base fallback runs first, and the drop is then logged with terminateType
		// UserDroppedDueToDBA.
		super.takeDropUserFallbackAction(userId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("terminateType", "UserDroppedDueToDBA");
        FlurryAgent.logEvent("TwClientTerminateTribe", params);
        FlurryUtils.logEventDebug("TwClientTerminateTribe", params);
	}
        
	
}
