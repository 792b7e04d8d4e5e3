/*
 * Host side of a tribe session. It invites participants one at a time through the native layer,
 * reacts to native callbacks for each member, and keeps every client's roster current. Most member
 * events resolve the user id from nativeIdToUser, submit server work such as a UserEventRunnable
 * to the shared executor, log analytics and hand off to the Tribe base class. Events that change
 * membership (accept, remove, leave, call failure) end with sendParticipantUpdate. That method
 * broadcasts the accepted members and their sharing flags, with the host's own entry first. The
 * shareStatus and ready values set by setStreamingStatus feed that broadcast.
 */
package belneto.nettribes.tribe;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.appsflyer.AppsFlyerLib;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.c57server.api.model.TribeUserEvent;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TrackerType;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TribeHost extends Tribe{
    protected String inviteTag = null;
    private RetribeDetails retribeDetails = null;
    protected TribeApi serverManager  = ApiClientHolder.getInstance().getApi().getTribeApi() ;

    protected TribeHost(NApplication app, TribeKind type) {
        super(app, type);
        // The host starts out sharing, so its own entry in the participant list sent by
        // sendParticipantUpdate is flagged true until setStreamingStatus changes it.
        shareStatus = true;
    }

    public void setTribeInfo(TribeInfo2 tribeInfo) {
        // A null argument is rejected before any assignment, so a previously set tribeInfo is
        // kept. inviteUser and several event handlers call tribeInfo without a null check.
        if (null == tribeInfo) {
            throw new NullPointerException("Trying to set Null Tribe Info");
        }
        this.tribeInfo = tribeInfo;
    }

    @Override
    public void startTribe() {
        super.startTribe();
        // Only the first UNINVITED member in the participants map's iteration order is invited,
        // with direction 0. The rest are left for inviteNext.
        for (Map.Entry<String, TribeMember> entry : participants.entrySet()) {
            TribeMember user = entry.getValue();
            if (InviteStatus.UNINVITED == user.status) {
                inviteUser(0, user.userId);
                break;
            }
        }
    }

    @Override
    public void setPermissions(TribePermissions permissions) {
        super.setPermissions(permissions);
    }

    @Override
    public void endTribe() {
        super.endTribe();
    }

    @Override
    public void inviteNext() {
        // Same scan as startTribe, but the invite goes out with direction 1. When no member is
        // UNINVITED, the call does nothing.
        for (Map.Entry<String, TribeMember> entry : participants.entrySet()) {
            TribeMember user = entry.getValue();
            if (InviteStatus.UNINVITED == user.status) {
                inviteUser(1, user.userId);
                break;
            }
        }
    }

    public void inviteUser(int direction, String remoteId) {
        Log2.logAtLevel("C57LOGModule10TribeHost", "Inviting User: " + remoteId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // callNumber is one less than the pending-invite count; for example, 3 pending invites
        // give callNumber 2.
        int callNumber = getPendingInviteCount() - 1;
        int tribeTypeLocal = tribeType().ordinal();
        //information of live tribe type adds to picture tribe type
        tribeInfo.setType(tribeTypeLocal);
        // The shared tribeInfo is stamped with the current kind and then copied. Only the copy is
        // switched from LIVE to PICTURE, so invitees are told PICTURE while this host's tribeInfo
        // keeps LIVE.
        TribeInfo2 tribeInfoLocal = new TribeInfo2(tribeInfo);
        if(tribeInfoLocal.getType() == TribeKind.LIVE.ordinal()) {
            tribeTypeLocal = TribeKind.PICTURE.ordinal();
            tribeInfoLocal.setType(tribeTypeLocal);
        }
        String tribeInfoJsonString = null;
        try {
            Log2.logAtLevel("C57LOGModule10TribeHost", "tribeINfo = " + tribeInfoLocal, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            tribeInfoJsonString = application.getObjectMapper().writeValueAsString(tribeInfoLocal);
            Log2.logAtLevel("C57LOGModule10TribeHost", "tribeInfoJsonString = " + tribeInfoJsonString, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The command is a run of space-separated key=value pairs. Audio direction, video
        // direction and callBack are fixed at 0 and isHost at 1, and the tribe info JSON goes
        // last.
        String inviteUserString  = String.format(Locale.getDefault(),
                "remoteURI=%s sessionType=%d audioDir=%d  tribeId=%s isHost=%d videoDir=%d callNumber=%d tribeType=%d callBack=%d tribeInfoJsonString=%s",
                Utils.getRemoteUri(remoteId),
                direction,
                0, // no audio
                tribeInfoLocal.tribeId,
                1, // local user is the host
                0, // no video
                callNumber,
                tribeTypeLocal,
                0, // callBack
                tribeInfoJsonString);
        // The length passed to tribeEventMakeCall is that of the JSON alone, not of the whole
        // command string. A nonzero return is only logged, and the member's status is not changed
        // here.
        int tInfoStringLength = tribeInfoJsonString.length();
        Log2.logAtLevel("C57LOGModule10TribeHost", "tribeInfoJsonStringLength = " + tInfoStringLength, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (0 != tribeEventMakeCall(inviteUserString, tInfoStringLength, 36867)) {
            Log2.logAtLevel("C57LOGModule10TribeHost", "Event Post to JNI Failed: Invite User: " + remoteId, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    @Override
    public void acceptInvite(int nativeId) {
        super.acceptInvite(nativeId);
    }

    @Override
    public void rejectInvite(int nativeId) {
        super.rejectInvite(nativeId);
    }

    @Override
    public void removeUser(String remoteId) {
        super.removeUser(remoteId);
    }

    @Override
    public void inviteAccepted(int nativeId) {
        super.inviteAccepted(nativeId);
        // The count is checked after the base class has handled the acceptance. A count of 1 there
        // submits the server start for the session and logs the success events to Flurry,
        // AppsFlyer and the app tracker.
        if (1 == numActiveParticipants()) {
            executor.submit(new StartTribeRunnable(this, tribeInfo.getTribeId()));
            HashMap<String, String> map = new HashMap<>();
            map.put("tribeType", tribeType().toString());
            FlurryUtils.logFlurryEvent("TwTribeSuccessful", map);
            AppsFlyerLib.sendTrackingWithEvent(application, "TwTribeSuccessful", "");
            Tracker t = application.getTracker(TrackerType.APP_TRACKER);
            t.enableAdvertisingIdCollection(true);
            t.send(new HitBuilders.EventBuilder().setCategory("TwTribeSuccessful").build());
        }

        // Every accepted invite, first or not, is logged as a call success with failureReason 0.
        HashMap<String, String> map = new HashMap<>();
        map.put("failureReason", String.valueOf(0));
        map.put("status", "success");
        map.put("tribeType", tribeType().toString());
        FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", map);


        // The roster broadcast is made on this thread before the JOINED event is queued for the
        // server on the executor.
        sendParticipantUpdate();

        String userId = nativeIdToUser.get(nativeId);
        Log2.logAtLevel("C57LOGModule10TribeHost", "inviteAccepted() " + getDisplayName(userId), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.JOINED));
    }

    @Override
    public void inviteIgnored(int nativeId) {
        // The user id is read before super.inviteIgnored runs. The MISSED event, the toast and the
        // failure event with reason 8 all use that id.
        String userId = nativeIdToUser.get(nativeId);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.MISSED));
        application.showUiText(getDisplayName(userId) + " did not pick up the tribe request", MessageType2.TOAST, 3500, true, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("failureReason", String.valueOf(8));
        map.put("status", "failure");
        map.put("tribeType", tribeType().toString());
        FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", map);

        super.inviteIgnored(nativeId);
    }

    @Override
    public void inviteRejected(int nativeId) {
        // Same order as inviteIgnored, with a REJECTED event and failure reason 19. The toast text
        // is the busy message that userBusy also shows.
        String userId = nativeIdToUser.get(nativeId);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.REJECTED));
        application.showUiText(getDisplayName(userId) + " is Busy. Please try again after sometime", MessageType2.TOAST, 3500, true, false);

        HashMap<String, String> map = new HashMap<>();
        map.put("failureReason", String.valueOf(19));
        map.put("status", "failure");
        map.put("tribeType", tribeType().toString());
        FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", map);


        super.inviteRejected(nativeId);
    }

    @Override
    public void userBusy(int nativeId) {
        // Same order as inviteIgnored, with a BUSY event and failure reason 5.
        String userId = nativeIdToUser.get(nativeId);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.BUSY));
        application.showUiText(getDisplayName(userId) + " is Busy. Please try again after sometime", MessageType2.TOAST, 3500, true, false);


        HashMap<String, String> map = new HashMap<>();
        map.put("failureReason", String.valueOf(5));
        map.put("status", "failure");
        map.put("tribeType", tribeType().toString());
        FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", map);

        super.userBusy(nativeId);
    }

    @Override
    public void userRemoved(int nativeId) {
        // The REMOVED event and the terminate event tagged UI are recorded before the base class
        // removes the user. The roster is broadcast only after super.userRemoved has run, so it is
        // built from the state the base class leaves.
        String userId = nativeIdToUser.get(nativeId);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.REMOVED));
        HashMap<String, String> map = new HashMap<>();
        map.put("terminateType", "UI");
        FlurryAgent.logEvent("TwTerminateTribe", map);
        FlurryUtils.logEventDebug("TwTerminateTribe", map);
        super.userRemoved(nativeId);
        sendParticipantUpdate();
    }

    @Override
    public void tribeEnded() {
        // A tribe whose info was never set gets no EndSessionRunnable, but the base tribeEnded
        // still runs.
        if (null != tribeInfo) {
            executor.submit(new EndSessionRunnable(this, tribeInfo.getTribeId()));
        }
        super.tribeEnded();
    }

    @Override
    protected void reportTribeEnd() {
        // Same guarded end-of-session report as tribeEnded, made before the base reportTribeEnd.
        if (null != tribeInfo) {
            executor.submit(new EndSessionRunnable(this, tribeInfo.getTribeId()));
        }
        super.reportTribeEnd();

    }

    @Override
    protected void checkTribeActivity() {
        // Once soleUserLost is set, the base check is skipped entirely. The tribe fails only when
        // no participants remain; otherwise this call does nothing.
        if (soleUserLost) {
            if (participants.isEmpty()) {
                tribeFailed();
            }
        }else {
            super.checkTribeActivity();
        }
    }

    @Override
    public void userLeft(int nativeId) {
        // Same order as userRemoved, but the server event is LEFT and the terminate event is
        // tagged remote.
        String userId = nativeIdToUser.get(nativeId);
        executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                userId, TribeUserEvent.LEFT));
        HashMap<String, String> map = new HashMap<>();
        map.put("terminateType", "remote");
        FlurryAgent.logEvent("TwTerminateTribe", map);
        FlurryUtils.logEventDebug("TwTerminateTribe", map);

        super.userLeft(nativeId);
        sendParticipantUpdate();
    }

    @Override
    public void callFailed(int nativeId, int groupFailureReason) {
        String userId = nativeIdToUser.get(nativeId);
        // The NOT_REACHABLE event is only sent when tribeInfo is set; the analytics below are
        // logged either way.
        if (null != tribeInfo) {
            executor.submit(new UserEventRunnable(this, tribeInfo.getTribeId(),
                    userId, TribeUserEvent.NOT_REACHABLE));
        }


        HashMap<String, String> map = new HashMap<>();
        map.put("failureReason", String.valueOf(groupFailureReason));
        map.put("status", "failure");
        map.put("tribeType", tribeType().toString());
        FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", map);

        // Reason 23 also logs a terminate event tagged RemoteNwFail, on top of the failure event
        // above.
        if (23 == groupFailureReason) {
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("terminateType", "RemoteNwFail");
            FlurryAgent.logEvent("TwTerminateTribe", map2);
            FlurryUtils.logEventDebug("TwTerminateTribe", map2);
        }

        // these failure reasons are handled as a version mismatch
        if (    (27 == groupFailureReason) ||
                (26 == groupFailureReason) ||
                (30 == groupFailureReason) ) {
            // Reasons 26, 27 and 30 go to versionMismatch instead of the base callFailed, so the
            // base handling is skipped for them.
            versionMismatch(nativeId, groupFailureReason);
        }else {
            super.callFailed(nativeId, groupFailureReason);
        }
        // Every failure reason, version mismatch or not, ends with a roster broadcast.
        sendParticipantUpdate();
    }

    /**
     * Does nothing for the host, and final stops subclasses from overriding it.
     */
    @Override
    public final void receivedUsersList(String userList) {

    }

    @Override
    public void setMuteStatus(boolean val) {
        // Maps true to 1 and false to 0 for the native call. muteStatus is recorded only after
        // nativeSetMuteFlag has been called.
        int flag;
        if (true == val) {
            flag = 1;
        } else {
            flag = 0;
        }
        Log2.logAtLevel("C57LOGModule10TribeHost", "setMuteStatus flag = " + val, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        nativeSetMuteFlag(flag,1);
        muteStatus = val;
    }

    protected void versionMismatch(final int nativeId, final int errorReason) {
        String versionMismatchUser = "";
        // A negative nativeId skips the lookup and the removal, so the reported user name stays
        // empty.
        if (0 <= nativeId) {
            versionMismatchUser = getDisplayNameFromNativeId(nativeId);
            removeParticipant(nativeId);
        }
        boolean shouldCleanupTribe = false;
        // When nobody is left, the session is paused, its media stats are converted and exported
        // on the executor, and the callback gets shouldCleanupTribe true. Otherwise the callback
        // only learns of the mismatch, with shouldCleanupTribe false.
        if (participants.isEmpty()) {
            shouldCleanupTribe = true;
            pause();
            TribeMediaStats dataToSend = mapMediaStatsToServerFormat(mediaStats);
            executor.submit(new MediaStatsExporter(this, tribeInfo.getTribeId(), dataToSend));
        }
        callback.onVersionMismatch(versionMismatchUser, errorReason, shouldCleanupTribe);
    }

    @Override
    protected void removeParticipant(int nativeId) {
        super.removeParticipant(nativeId);
    }

    protected void sendParticipantUpdate() {

        Log2.logAtLevel("C57LOGModule10TribeHost", "Sending Users List", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        List<TribeMember> tribeParticipantDetails = getTribeParticipantDetails();
        // Counting starts at 1 for the host; for example, 2 ACCEPTED members out of 4 give arrays
        // of length 3.
        int participantCount = 1; // 1 is Self User
        for (TribeMember member : tribeParticipantDetails) {
            if (InviteStatus.ACCEPTED == member.status) {
                participantCount++;
            }
        }
        // With no accepted member there is nothing to broadcast, so the method returns before
        // building or sending anything.
        if (1 == participantCount) {
            return;
        }
        String userIdList[] = new String[participantCount];
        boolean sharingList[] = new boolean[participantCount];
        // Index 0 always holds the host with its own shareStatus. Accepted members follow in
        // getTribeParticipantDetails order, each flagged with its ready value.
        userIdList[0] = application.getSelfId();
        sharingList[0] = shareStatus;
        ParticipantList participantList = new ParticipantList();
        int index = 1;
        // This second pass must use the same ACCEPTED test as the count above, or index would run
        // past the arrays or leave slots empty.
        for (TribeMember member : tribeParticipantDetails) {
            if (InviteStatus.ACCEPTED == member.status) {
                userIdList[index] = member.userId;
                sharingList[index] = member.ready;
                index++;
            }
        }
        participantList.setUserIds(userIdList);
        participantList.setSharingFlags(sharingList);
        String userNameList = null;
        try {
            // Jackson writes the arrays under the uId and sFlag names annotated on
            // ParticipantList. On failure only a stack trace is printed, and the null check below
            // means nothing is sent.
            userNameList = application.getObjectMapper().writeValueAsString(participantList);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        if (null != userNameList && userNameList.length() > 0) {
            Log2.logAtLevel("C57LOGModule10TribeHost", "USERS_LIST = " + userNameList, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            String sendStr = String.format(Locale.getDefault(), "usersList=%s", userNameList);
            // As in inviteUser, the length passed is the JSON's length, not sendStr's. A nonzero
            // result is only logged.
            if (0 != sendJsonString(sendStr, userNameList.length(), 36920)) {
                Log2.logAtLevel("C57LOGModule10TribeHost", "Event Post to JNI Failed: SEND_USERS_LIST", LogLevel.APP_LOG_LEVEL_ERROR);
            }
        }

    }


    /**
     * The my-turn handlers below only delegate to Tribe, and final fixes that behaviour for every
     * subclass of TribeHost.
     */
    @Override
    public final void hostAcceptedMyTurn() {
        super.hostAcceptedMyTurn();
    }

    @Override
    public final void hostRejectedMyTurn() {
        super.hostRejectedMyTurn();
    }

    @Override
    public final void remoteMyTurnAccepted(String userId) {
        super.remoteMyTurnAccepted(userId);
    }

    @Override
    public final void remoteMyTurnRejected() {
        super.remoteMyTurnRejected();
    }

    @Override
    public final void remoteMyTurnReturned(String userId) {
        super.remoteMyTurnReturned(userId);
    }

    @Override
    public final void sendMyTurnRequestFailed() {
        super.sendMyTurnRequestFailed();
    }

    /**
     * Both request handlers only write a debug log; the host takes no action on the request here.
     */
    public void acceptMyTurnRequest(String userId) {
        Log2.logAtLevel("C57LOGModule10TribeHost", "ERROR : SHOULD NOT COME HERE acceptMyTurnRequest", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }
    public void rejectMyTurnRequest(String userId) {
        Log2.logAtLevel("C57LOGModule10TribeHost", "ERROR : SHOULD NOT COME HERE rejectMyTurnRequest", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    public void setStreamingStatus(boolean val) {
        Log2.logAtLevel("C57LOGModule10TribeHost", "setStreamingStatus flag = " + val, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        int direction;
        if (true == val) {
            direction = 1;
        } else {
            direction = 0;
        }
        // The direction, 1 to start streaming and 0 to stop, is pushed to every native id returned
        // by getTribeUserNativeIds.
        List<Integer> keySet = getTribeUserNativeIds();
        for (Integer nativeId : keySet) {
            nativeSetStreamingStatus(direction, nativeId);
        }
        // With a wired headset, starting to stream broadcasts muteInfo 0 and mutes through
        // setMuteStatus(true), while stopping broadcasts muteInfo 1 and unmutes. Without a
        // headset, only the previous mute status is recorded through setPrevMuteStatus.
        if (val) {
            if (application.isWiredHeadsetConnected()) {
                Intent intent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                intent.putExtra("muteInfo", 0);
                application.sendBroadcast(intent);
                setMuteStatus(true);
            } else {
                setPrevMuteStatus(true);
            }
        } else {
            if (application.isWiredHeadsetConnected()) {
                Intent intent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                intent.putExtra("muteInfo", 1);
                application.sendBroadcast(intent);
                setMuteStatus(false);
            } else {
                setPrevMuteStatus(false);
            }
        }
        // ready and shareStatus are updated last and no roster is sent here, so the new sharing
        // flag reaches clients with the next sendParticipantUpdate.
        ready = val;
        shareStatus = val;
    }

    public RetribeDetails getRetribeDetails() {
        return retribeDetails;
    }

    public void setRetribeDetails(RetribeDetails retribeDetails) {
        this.retribeDetails = retribeDetails;
    }
    public void setAudioControls()
    {
        // Volume is set relative to the maximum of the stream for application.getAudioMode(). It
        // is one step below the maximum on a wired headset with the speaker off, and two below
        // with the speaker on; a maximum of 15 gives 14 or 13. Flags 0 means no volume UI is
        // shown.
        AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamMaxVolume(application.getAudioMode());
        int i = streamVolume - 1;
        if (application.isWiredHeadsetConnected()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
            i = streamVolume - 2;
        }
        audioManager.setStreamVolume(application.getAudioMode(), i, 0);
    }

    @Override
    public void removedAllUsers(int localNwFailure) {
        // A localNwFailure of 1 tags the terminate event LocalNwFail, and any other value tags it
        // UI. The base class runs after the event is logged.
        if (1 == localNwFailure) {
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("terminateType", "LocalNwFail");
            FlurryAgent.logEvent("TwTerminateTribe", map2);
            FlurryUtils.logEventDebug("TwTerminateTribe", map2);
        }else {
            HashMap<String, String> mapUI = new HashMap<>();
            mapUI.put("terminateType", "UI");
            FlurryAgent.logEvent("TwTerminateTribe", mapUI);
            FlurryUtils.logEventDebug("TwTerminateTribe", mapUI);
        }

        super.removedAllUsers(localNwFailure);
    }

    @Override
    protected void takeDropUserFallbackAction(String userId) {
        // The base fallback runs first, then the drop is logged as a terminate event tagged
        // UserDroppedDueToDBA.
        super.takeDropUserFallbackAction(userId);
        HashMap<String, String> map = new HashMap<>();
        map.put("terminateType", "UserDroppedDueToDBA");
        FlurryAgent.logEvent("TwTerminateTribe", map);
        FlurryUtils.logEventDebug("TwTerminateTribe", map);
    }

}
