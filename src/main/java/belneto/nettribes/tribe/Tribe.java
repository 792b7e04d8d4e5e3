/*
 * Tracks the members of one tribe session and turns callbacks from the native media layer into
 * member-map updates, UI broadcasts and TribeCallback events, with subclasses supplying content
 * sharing and mute handling. Members live in participants, keyed by user id, while nativeIdToUser
 * maps the native id assigned once an invite is processed back to that key, so most callbacks
 * resolve the native id first. Outgoing actions are text events posted through tribeEventToMc, and
 * routing, mute and phone-call state are pushed through the other native methods. Participants,
 * tribe info and a callback must be set before startTribe. When the last member goes, the drop
 * paths end the session through tribeEnded once it has started or content is shared, and otherwise
 * cancel it through tribeCancelled.
 */
package belneto.nettribes.tribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.connectivity.BadNetworkInfo;
import belneto.nettribes.connectivity.FallbackDetails;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.tribe.failure.FailureReason;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;
import belneto.tribeway.analytics.MediaStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Contains business logic that is common across all Tribe Types.
 */
@SuppressLint("UseSparseArrays")
public abstract class Tribe implements InviteQueue {

    private static final String LOG_TAG = "C57LOGModule10Tribe";

    /**
     * A pool of one thread runs the submitted profile loads and the media-stat export one after
     * another, in submission order.
     */
    private final static Integer poolSize = 1;
    private TribeKind type;
    /**
     * Starts true, so a new tribe reports itself muted until a subclass's setMuteStatus changes
     * it.
     */
    protected boolean muteStatus;
    protected NApplication application;
    /**
     * Starts true and is cleared by startTribe or incomingInvite, so isCancelled is true for a
     * tribe that was never started or joined.
     */
    protected boolean ready;
    protected boolean cancelled;
    protected TribeCallback callback;
    protected TribeInfo2 tribeInfo;
    /**
     * Keyed by user id; both this map and nativeIdToUser are synchronized maps because they are
     * read and written from native callbacks and the worker thread.
     */
    protected Map<String, TribeMember> participants;
    /**
     * Reverse lookup from the native id to the participants key; an entry exists only after
     * inviteProcessed or incomingInvite gave the member a native id.
     */
    protected Map<Integer, String> nativeIdToUser;
    protected TribePermissions permissions;
    protected UserProfileStd selfProfile;
    protected Date startTime;
    /**
     * Set only when the first invite is accepted; decides whether losing members ends the tribe or
     * cancels it.
     */
    protected boolean tribeStarted;
    protected boolean prevMuteStatus = false;
    private boolean headPhoneInfoShown;
    protected boolean progressDialogShown = false;
    /**
     * Set when a failure or network drop hits while exactly one participant remains.
     */
    protected boolean soleUserLost;
    protected FailureReason failureReason;
    /**
     * Recorded only for a dropped call in a started one-to-one tribe; prepareForRetry re-adds this
     * user.
     */
    protected String droppedUser;
    protected int retryCount;
    /**
     * Snapshot of the participant keys taken in startTribe; resetParticipants rebuilds the list
     * from it after a cancel.
     */
    protected List<String> initialParticipants;
    protected boolean goodExperience;
    protected boolean shareStatus = false;
    private boolean selectToShareOverlayShown;
    private boolean touchToPointOverlayShown;
    private int pictureTimeSum = 0;
    private int maxPictureTime = 0;
    private int pictureCount = 0;

    protected MutableSelection<GalleryImage> galleryRepo;

    protected ExecutorService executor;
    /**
     * Routing value also sent to the native layer: 0 is used with a wired headset, 1 for earpiece
     * without a headset, 2 for speaker.
     */
    protected int playoutStatus;
    protected boolean loudSpeakerStatus; //internal speaker to be used or not
    protected MediaStatistics mediaStats;
    /**
     * Shared by all members, so at most one loss tone is started no matter how many members are
     * reconnecting.
     */
    private boolean lossToneStarted;

    // Analytics
    boolean pipUsed;
    /**
     * These analytics flags are one-way: they are only ever set to true and read back.
     */
    boolean thumbnailUsed;
    boolean myTurnUsed;
    boolean gridViewUsed;
	
    protected Tribe(NApplication app, TribeKind type) {
        this(app, null, type);
    }

    /**
     * Playout starts at 0 with a wired headset and 2 otherwise, matching the values
     * updatePlayoutStatusInNative would choose; the self profile load is queued before any member
     * profile load.
     */
    protected Tribe(NApplication app, TribeInfo2 info, TribeKind type) {
        this.application = app;
        this.muteStatus = true;
        this.cancelled = true;
        this.tribeInfo = info;
        this.type = type;
        // Wrapped as synchronized maps since callbacks and the worker thread touch them
        // concurrently.
        participants = Collections.synchronizedMap(new HashMap<String, TribeMember>());
        nativeIdToUser = Collections.synchronizedMap(new HashMap<Integer, String>());
        startTime = new Date();
        tribeStarted = false;
        headPhoneInfoShown = false;
        soleUserLost = false;
        failureReason = FailureReason.NONE;
        droppedUser = null;
        retryCount = 0;
        initialParticipants = new ArrayList<>();
        goodExperience = true;
        selectToShareOverlayShown = false;
        touchToPointOverlayShown = false;
        galleryRepo = application.getSessionManager().getContentSourceView();
        executor = Executors.newFixedThreadPool(poolSize);
        if (application.isWiredHeadsetConnected()) {
            playoutStatus = 0;
        } else {
            playoutStatus = 2;
        }
        loudSpeakerStatus = false;
        mediaStats = new MediaStatistics();
        Utils.setIntribePingTestMode();
        lossToneStarted = false;

        // Load the current user's information
        executor.submit(new ProfileLoader(this, application.getSelfId()));

        pipUsed = false;
        thumbnailUsed = false;
        myTurnUsed = false;
        gridViewUsed = false;
    }

    protected void setPermissions(TribePermissions permissions) {
        this.permissions = permissions;
    }

    public void setMyTurnUsed() {
        myTurnUsed = true;
    }

    public boolean isMyTurnUsed() {
        return myTurnUsed;
    }

    public void setGridViewUsed() {
        gridViewUsed = true;
    }

    public boolean isGridViewUsed() {
        return gridViewUsed;
    }

    public void setPipUsed() {
        pipUsed = true;
    }

    public boolean isPipUsed() {
        return pipUsed;
    }


    public void setThumbnailUsed() {
        thumbnailUsed = true;
    }

    public boolean isThumbnailUsed() {
        return thumbnailUsed;
    }

    /**
     * Returns a new object built from the flags, so callers cannot change this tribe's
     * permissions; setPermissions must have been called first.
     */
    public TribePermissions getPermission() {
        return new TribePermissions(permissions.getFlags());
    }
    /**
     * @param callback Callback to be invoked by Tribe for Tribe Events
     */
    public void setCallback(TribeCallback callback) {
        this.callback = callback;
    }

    /**
     * @return User's Profile Object
     */
    public UserProfileStd getSelfProfile() {
        return selfProfile;
    }

    public void setTribeContent() {
    }

    public void updateTribeContent() {
    }

    /**
     * Prefers the display name held on the tracked member; otherwise asks the profile API on the
     * calling thread, and any RuntimeException from that lookup yields the configured default user
     * name.
     */
    protected String getDisplayName(String userId) {
        String displayName = null;

        // First see if we are tracking this user
        TribeMember details = participants.get(userId);
        if (details != null) {
            displayName = details.getDisplayName();
        }

        // Otherwise look up the user's profile
        if (displayName == null) {
            try {
                displayName = ApiClientHolder.getInstance()
                        .getApi().getProfileApi().getProfile(userId)
                        .getDisplayName();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                displayName = application.getMiscSettings().getDefaultUserName();
            }
        }

        return displayName;
    }

    public boolean isHeadPhoneInfoShown() {
        return headPhoneInfoShown;
    }

    public void setHeadPhoneInfoShown() {
        headPhoneInfoShown = true;
    }

    public TribeKind tribeType() {
        return type;
    }

    /** A video tribe is a one-to-one video chat with one peer. */
    public boolean videoChatTribe() {
        return tribeType() == TribeKind.VIDEO;
    }

    /** The user id of the other member (the first participant that is not this user). */
    public String getPeerId() {
        for (String userId : participants.keySet()) {
            if (!userId.equals(application.getSelfId())) {
                return userId;
            }
        }
        return null;
    }

    public FailureReason failureReason() {
        return failureReason;
    }

    /**
     * Starts the Tribe
     */
    public void startTribe() {
        // validate throws before any native registration happens, so a tribe with no participants,
        // tribe info or callback is never registered.
        validate();
        resume();
        cancelled = false;
        droppedUser = null;
        // The snapshot is what tribeCancelled later restores through resetParticipants.
        initialParticipants = new ArrayList<>(this.participants.keySet());
        soleUserLost = false;
        failureReason = FailureReason.NONE;
        tribeStarted = false;
    }

    /**
     * Ends the Tribe
     */
    public void endTribe() {
        // Same event id as cancelTribe; only CancelCall differs, 0 here and 1 there, and SessionId
        // is always -1.
        String new_msg = String.format(Locale.getDefault(), "event_id=%x SessionId=%d CancelCall=%d ",
                36890,
                -1,
                0);
        //putting CancelCall = 0 in the event
        int ret = tribeEventToMc(new_msg, null);
        if (ret != 0) {
            Log2.logAtLevel(LOG_TAG, "Event Post to JNI Failed: " +
                    "End Tribe", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    public void cancelTribe() {
        String new_msg = String.format(Locale.getDefault(), "event_id=%x SessionId=%d CancelCall=%d ",
                36890,
                -1,
                1);

        Log2.logError(LOG_TAG, "Event Post to JNI : Cancel Tribe " + "sessionid" + -1);
        if (tribeEventToMc(new_msg, null) != 0) {
            Log2.logDebug(LOG_TAG, "Event Post to JNI Failed: " +
                    "End Tribe");
        }
    }

    /**
     * Accepts a Tribe Invite from the given user
     *
     * @param nativeId Native User ID for the User whose invite is to be accepted
     */
    public void acceptInvite(int nativeId) {
        // onTribeUpdated is raised only when the native post returns 0, so the callback must
        // already be set.
        String new_msg = String.format(Locale.getDefault(), "event_id=%x callUserId=%d",
                36869,
                nativeId);
        if (tribeEventToMc(new_msg, null) != 0)
            Log2.logDebug(LOG_TAG, "Event Post to JNI Failed: " +
                    "Accept Invite");
        else
            callback.onTribeUpdated(this);
    }

    /**
     * Rejects a tribe invite from the given user
     */
    public void rejectInvite(int nativeId) {
        // rejectCall=1 marks this as declining an invite; removeUser sends the same event id with
        // rejectCall=0.
        int rejectCall = 1;
        String new_msg = String.format(Locale.getDefault(), "event_id=%x callUserId=%d rejectCall=%d",
                36868,
                nativeId,
                rejectCall);
        int ret = tribeEventToMc(new_msg, null);
        if (ret != 0) {
            Log2.logAtLevel(LOG_TAG, "Event Post to JNI Failed: " +
                    "Reject Invite", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    /**
     * Sends the reject event with rejectCall=0 for the member's native position. The member must
     * exist in participants, otherwise member.position throws. The local maps are left unchanged
     * and are expected to be updated by the later userRemoved callback. When exactly one
     * participant remains, onTribeEnding is raised before the event is sent.
     */
    public void removeUser(String removeID) {
        if (1 == participants.size()) {
            callback.onTribeEnding(this);
        }

        TribeMember member = participants.get(removeID);
        int nativeId = member.position;

        int rejectCall = 0;
        String new_msg = String.format(Locale.getDefault(), "event_id=%x callUserId=%d rejectCall=%d",
                36868,
                nativeId,
                rejectCall);
        int ret = tribeEventToMc(new_msg, null);
        if (ret != 0) {
            Log2.logAtLevel(LOG_TAG, "Event Post to JNI Failed: " +
                    "Remove User" + removeID, LogLevel.APP_LOG_LEVEL_ERROR);
        }

    }

    @Override
    public void incomingInvite(String username, String displayName, int nativeId) {
        // The member enters as awaiting response and muted, gets its native-id mapping at once,
        // and the tribe is registered and marked not cancelled so later callbacks are accepted.
        TribeMember details = new TribeMember(username);
        details.position = nativeId;
        details.status = InviteStatus.AWAITING_RESPONSE;
        details.muted = true;
        participants.put(username, details);
        executor.submit(new ProfileLoader(this, username));
        nativeIdToUser.put(nativeId, username);
        resume();
        cancelled = false;
    }

    /**
     * To be called by JNI after an Outgoing Invite is Processed
     */
    @Override
    public void inviteProcessed(String username, int nativeId) {
        Log2.logInfo(LOG_TAG, "Invite Processed for SIP Uri: " + username +
                " Native User ID: " + nativeId);
        // A native id of -1 means no native slot was assigned, so the member is dropped; no
        // reverse mapping exists yet to remove.
        if (-1 == nativeId) {
            participants.remove(Utils.extractUserName(username));
        } else {
            // The extracted user name must already be a participants key, otherwise details is
            // null here.
            String userId = Utils.extractUserName(username);
            nativeIdToUser.put(nativeId, userId);
            TribeMember details = participants.get(userId);
            details.position = nativeId;
            details.status = InviteStatus.AWAITING_RESPONSE;
        }
    }

    @Override
    public void inviteAccepted(int nativeId) {
        // An unknown native id is treated as a broken state and throws rather than being ignored.
        String user = nativeIdToUser.get(nativeId);

        if (null == user) {
            Log2.logDebug(LOG_TAG, "SHOULD NOT COME HERE. IF YOU ARE SEEING THIS PRINT THEN YOU ARE DOOMED. MAY THE SOURCE BE WITH YOU! *evil grin*");
            throw new IllegalStateException("Invite Accepted by a User who was not invited");
        }

        TribeMember details = participants.get(user);
        details.status = InviteStatus.ACCEPTED;
        Log2.logInfo(LOG_TAG, "User: " + user + " with" +
                " NativeId: " + nativeId + " Accepted Tribe Request");
        // Only the first acceptance starts the tribe: with two invitees, the first accept makes
        // the count 1 and fires onTribeCreated and resets startTime, while the second makes it 2
        // and does not.
        if (1 == numActiveParticipants()) {
            this.callback.onTribeCreated(this);
            startTime = new Date();
            tribeStarted = true;
        }

        Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
        application.sendBroadcast(intent);
    }

    @Override
    public void inviteIgnored(int nativeId) {
        Log2.logInfo(LOG_TAG, "User with NativeId: " + nativeId +
                " ignored Tribe Request");
        // Ignore, reject, busy and left all take the same dropParticipant path, which also decides
        // whether the tribe ends or is cancelled.
        dropParticipant(nativeId);
    }

    @Override
    public void inviteRejected(int nativeId) {
        Log2.logInfo(LOG_TAG, "User with NativeId: " + nativeId +
                " rejected Tribe Request");
        dropParticipant(nativeId);
    }

    @Override
    public void userBusy(int nativeId) {
        Log2.logInfo(LOG_TAG, "User: " + nativeIdToUser.get(nativeId) + " with" +
                " NativeId: " + nativeId + " is busy on another tribe");
        dropParticipant(nativeId);
    }

    @Override
    public void userRemoved(int nativeId) {
        Log2.logInfo(LOG_TAG, "User: " + nativeIdToUser.get(nativeId) + " with" +
                " NativeId: " + nativeId + " was removed from tribe");
        // Unlike the drop path this always uses checkTribeActivity, so losing the last member ends
        // the tribe even before it started.
        removeParticipant(nativeId);
        checkTribeActivity();;
        Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
        application.sendBroadcast(intent);
    }

    @Override
    public void userLeft(int nativeId) {
        Log2.logInfo(LOG_TAG, "User: " + nativeIdToUser.get(nativeId) + " with" +
                " NativeId: " + nativeId + " left tribe");
        dropParticipant(nativeId);
    }

    @Override
    public void removedAllUsers(int nativeId) {
        Log2.logAtLevel(LOG_TAG, "All Users Removed", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Both maps are cleared before tribeEnded, and the tribe ends whether or not it had
        // started.
        participants.clear();
        nativeIdToUser.clear();
        tribeEnded();
    }

    /**
     * To be called after the JNI Tribe is Cancelled
     */
    public void tribeCancelled() {
        Log2.logInfo(LOG_TAG, "Tribe Cancelled Call back from native");
        // A tribe with shared content is ended, with stats exported, instead of cancelled;
        // otherwise it is unregistered and the member list is restored from initialParticipants
        // for a possible restart.
        if (isContentShared()) {
            tribeEnded();
        } else {
            cancelled = true;
            pause();
            resetParticipants();
            callback.onTribeCancelled(this);
        }
    }

    /**
     * Chooses a toast and failureReason from the native reason code: 23 gives the connection-lost
     * toast and POOR_NW_CALL_DROPPED, 18, 20 and 7 give POOR_NW_INV_FAILED, 4 gives OFFLINE, and
     * any other code gives the not-reachable toast and POOR_NW_INV_FAILED.
     */
    public void callFailed(int nativeId, int reason) {
        String userName = nativeIdToUser.get(nativeId);
        Log2.logInfo(LOG_TAG, "Call Failed! User: " + userName + " with" +
                " NativeId: " + nativeId + " Reason: " + reason);
        if (23 == reason) {
            application.showUiText("Connection lost with " +
                            getDisplayName(userName),
                    MessageType2.TOAST,
                    3500,
                    true, false);

            // The size check runs before dropParticipant, so a size of 1 means the failing user is
            // the only member left.
            if (1 == participants.size()) {
                soleUserLost = true;
            }
            failureReason = FailureReason.POOR_NW_CALL_DROPPED;
        } else if (18 == reason ||
                20 == reason ||
                7 == reason) {
            application.showUiText("Poor internet for call with " +
                            getDisplayName(userName),
                    MessageType2.TOAST,
                    3500,
                    true, false);
            failureReason = FailureReason.POOR_NW_INV_FAILED;
        } else if (4 == reason) {
            application.showUiText(getDisplayName(userName) + " is not online",
                    MessageType2.TOAST,
                    3500,
                    true, false);
            failureReason = FailureReason.OFFLINE;
        } else {
            application.showUiText(getDisplayName(userName) + " is not reachable",
                    MessageType2.TOAST,
                    3500,
                    true, false);
            failureReason = FailureReason.POOR_NW_INV_FAILED;
        }

        // Example: in a started one-to-one tribe, reason 23 sets soleUserLost and droppedUser;
        // dropParticipant then empties the map and checkTribeActivity ends the tribe, leaving
        // droppedUser for prepareForRetry.
        if (FailureReason.POOR_NW_CALL_DROPPED == failureReason &&
                1 == participants.size() &&
                tribeStarted) {
            droppedUser = userName;
        }
        goodExperience = false;
        dropParticipant(nativeId);
    }

    @Override
    public void callFailed(String username) {
        // Used for a failure known only by SIP URI, before any native id exists, so only
        // participants is touched; an unparsable URI throws.
        String userName = Utils.extractUserName(username);
        if (null != userName) {
            HashMap<String, String> tribeParams = new HashMap<>();
            // The analytics event always reports failureReason -1 for this path.
            tribeParams.put("failureReason", String.valueOf(-1));
            tribeParams.put("status", "failure");
            tribeParams.put("tribeType", tribeType().toString());
            FlurryUtils.logFlurryEvent("TwTribeCallSuccessOrFail", tribeParams);

            application.showUiText(getDisplayName(userName) + " is not reachable",
                    MessageType2.TOAST,
                    3500,
                    true, false);
            participants.remove(userName);
            // Before the tribe starts, an empty member list cancels it; after start or while
            // content is shared it ends it instead.
            if (!tribeStarted && !isContentShared()) {
                checkPendingInvites();
            } else {
                checkTribeActivity();
            }
            Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
            application.sendBroadcast(intent);
        } else {
            Log2.logAtLevel(LOG_TAG, "SHOULD NOT COME HERE", LogLevel.APP_LOG_LEVEL_ERROR);
            throw new NullPointerException("Call failed for invalid sip uri");
        }
    }

    /**
     * Put Tribe into Sleep Cycle
     */
    public void pause() {

        unregisterTribe();
    }

    /**
     * Wake up Tribe from Sleep Cycle
     */
    public void resume() {
        registerTribe();
    }

    /**
     * @return true if Tribe is cancelled, false if not cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hadGoodExperience() {
        return goodExperience;
    }

    /**
     * @param sipUri sip Uri of the User to be added to the list
     */
    public void addToParticipantList(String sipUri) {
        // Duplicates are logged and ignored, so an existing member's state and profile are not
        // reloaded.
        if (participants.containsKey(sipUri)) {
            Log2.logAtLevel(LOG_TAG, "Trying to Add an existing user " + sipUri,
                    LogLevel.APP_LOG_LEVEL_ERROR);
            return;
        }

        TribeMember details = new TribeMember(sipUri);
        participants.put(sipUri, details);
        executor.submit(new ProfileLoader(this, sipUri));
    }

    /**
     * @param sipUri sip Uri of the User to be removed from the participant list
     */
    public void removeFromParticipantList(String sipUri) {
        // Also drops the reverse mapping under the member's position so the two maps stay in step.
        TribeMember details = participants.remove(sipUri);
        if (null != details) {
            nativeIdToUser.remove(details.position);
        }
    }

    /**
     * Clears all the Participants from the list
     */
    public void clearParticipants() {
        nativeIdToUser.clear();
        participants.clear();
    }

    /**
     * @return A List of the SIP URIs of all Participants in the Tribe
     */
    public List<String> getTribeParticipants() {
        // Returns a copy, so callers can iterate without holding the map's lock and cannot change
        // the map through it.
        return new ArrayList<>(participants.keySet());
    }

    public List<TribeMember> getTribeParticipantDetails() {
        return new ArrayList<>(participants.values());
    }

    public List<String> getInitialParticipants() {
        return new ArrayList<>(initialParticipants);
    }

    public TribeMember getTribeParticipantDetails(String username) {
        return participants.get(username);
    }

    public String getTribeID() {
        return ((null == tribeInfo) ? null :
                tribeInfo.tribeId);
    }

    public List<Integer> getTribeUserNativeIds() {
        return new ArrayList<>(nativeIdToUser.keySet());
    }

    public abstract void setMuteStatus(boolean mute);

    public boolean getMuteStatus() {
        return muteStatus;
    }

    /**
     * Return the current contentShare flag
     */
    public boolean getShareStatus() {
        return shareStatus;
    }

    /**
     * @param nativeId
     * @return null if user is not active participant
     * display name of the user
     */
    public String getDisplayNameFromNativeId(int nativeId) {
        // Returns null when the native id is unmapped or its member is gone, and the default user
        // name when the member has no display name.
        String retVal = null;
        String userName = nativeIdToUser.get(nativeId);
        if (null == userName) {
            return retVal;
        }

        TribeMember details = participants.get(userName);
        if (null == details) {
            return retVal;
        }

        if (null != details.getDisplayName()) {
            retVal = details.getDisplayName();
        } else {
            retVal = application.getMiscSettings().getDefaultUserName();
        }
        return retVal;
    }

    public boolean getPrevMuteStatus() {
        return prevMuteStatus;
    }

    public void setPrevMuteStatus(boolean status) {
        prevMuteStatus = status;
    }

    public void headPhoneStatusUpDated() {

    }

    @Override
    public void networkFallbackInfo(int nativeId, int networkFallback) {

        // Maps a fallback value into the member's transmit slot: observation mode becomes
        // TRYING_TO_RECONNECT, report loss becomes REPORT_LOSS, and none or any unlisted value
        // stays NONE.
        Log2.logAtLevel(LOG_TAG, "networkFallbackInfo: nativeUID and fallback applied: " + nativeId + "   " + networkFallback, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        BadNetworkInfo badNWInfo = BadNetworkInfo.NONE;

        String userName = nativeIdToUser.get(nativeId);
        boolean applyConnectivityNow = true;

        if (TribeFallback.TRIBE_FALLBACK_OBSERVATION_MODE.getValue() == networkFallback) {
            badNWInfo = BadNetworkInfo.TRYING_TO_RECONNECT;
        } else if (TribeFallback.TRIBE_FALLBACK_REPORT_LOSS.getValue() == networkFallback) {
            badNWInfo = BadNetworkInfo.REPORT_LOSS;
        } else if (TribeFallback.TRIBE_FALLBACK_DROP_USER.getValue() == networkFallback) {
            // Dropping is handled here, and the connectivity display is not recomputed because the
            // member is being removed; the transmit slot is then reset to NONE since removeUser
            // leaves the member in the map.
            takeDropUserFallbackAction(userName);
            applyConnectivityNow = false;
        } else if (TribeFallback.TRIBE_FALLBACK_NONE.getValue() == networkFallback) {
            badNWInfo = BadNetworkInfo.NONE;
        }

        // An unknown native id gives a null user name, which is simply not found here.
        if (null != participants &&
                participants.containsKey(userName)) {
            TribeMember details = participants.get(userName);
            FallbackDetails connectionDetails = details.getConnection();
            connectionDetails.setTxBadNetworkInfo(badNWInfo);
        }

        if (applyConnectivityNow) {
            applyConnectivityAction(userName);
        }
    }

    @Override
    public void networkLossReport(int nativeId, int networkLossMessage){
        Log2.logAtLevel(LOG_TAG, "networkLossReport: nativeUID and networkLossMessage: " + nativeId + "   " + networkLossMessage, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        BadNetworkInfo badNWInfo = BadNetworkInfo.NONE;
        String userName = nativeIdToUser.get(nativeId);
        boolean applyConnectivityNow = true;

        // Values 0, 1 and 2 set the network-manager slot; any other value stops the tone,
        // recomputes the icon without this user and posts a TribeClosure to the main thread
        // instead of updating the display.
        switch(networkLossMessage){
            case 0:
                //No Loss, send normal Behaviour
                badNWInfo=BadNetworkInfo.NONE;
                break;
            case 1:
                //Report Loss Action
                badNWInfo=BadNetworkInfo.REPORT_LOSS;
                break;
            case 2:
                //Observation Mode
                badNWInfo=BadNetworkInfo.TRYING_TO_RECONNECT;
                break;
            default:
                // Drop User
                stopTryingToReconnectTone();
                changeBadNwIconConfig(-1, userName);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new TribeClosure(this));
                applyConnectivityNow = false;
                break;
        }
        if (null != participants &&
                participants.containsKey(userName)) {
            TribeMember details = participants.get(userName);
            FallbackDetails connectionDetails = details.getConnection();
            connectionDetails.setNwMgrBadNetworkInfo(badNWInfo);

        }
        if (applyConnectivityNow) {
            applyConnectivityAction(userName);
        }
    }

    @Override
    public void audioLossReport(int nativeId, int audioPktLossRange, int audioLossIsRemote){
        Log2.logAtLevel(LOG_TAG, "audioLossReport: nativeUID and loss Range and remote: " + nativeId + "   " + audioPktLossRange + "   " + audioLossIsRemote, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        BadNetworkInfo badNWInfo = BadNetworkInfo.NONE;
        String userName = nativeIdToUser.get(nativeId);
        FallbackDetails connectionDetails = null;

        // Local and remote loss are kept in separate slots: local range 0 maps to NONE and 1 to
        // REPORT_LOSS, remote range 0 maps to NONE and 5 to TRYING_TO_RECONNECT, and other ranges
        // leave NONE.
        if (audioLossIsRemote == 0){
            switch(audioPktLossRange){
                case 0:
                    badNWInfo = BadNetworkInfo.NONE;
                    break;
                case 1:
                    badNWInfo = BadNetworkInfo.REPORT_LOSS;
                    break;
            }
            if (null != participants &&
                    participants.containsKey(userName)) {
                TribeMember details = participants.get(userName);
                connectionDetails = details.getConnection();
                connectionDetails.setRxLocalBadNetworkInfo(badNWInfo);
            }
        }
        else{
            switch(audioPktLossRange){
                case 0:
                    badNWInfo = BadNetworkInfo.NONE;
                    break;
                case 5:
                    badNWInfo = BadNetworkInfo.TRYING_TO_RECONNECT;
                    break;
            }
            if (null != participants &&
                    participants.containsKey(userName)) {
                TribeMember details = participants.get(userName);
                connectionDetails = details.getConnection();
                connectionDetails.setRxRemoteBadNetworkInfo(badNWInfo);
            }
        }

        // The remote state wins whenever it is not NONE: local REPORT_LOSS with remote NONE yields
        // REPORT_LOSS, while remote TRYING_TO_RECONNECT yields TRYING_TO_RECONNECT regardless of
        // local.
        if (null != connectionDetails) {
            if (connectionDetails.getRxRemoteBadNetworkInfo() == BadNetworkInfo.NONE) {
                connectionDetails.setPrefRxBadNetworkInfo(connectionDetails.getRxLocalBadNetworkInfo());
            } else {
                connectionDetails.setPrefRxBadNetworkInfo(connectionDetails.getRxRemoteBadNetworkInfo());
            }
        }


        applyConnectivityAction(userName);
    }

    @Override
    public void clientRequestedMyTurn(String claimedUserName) {
        // The base class treats the my-turn callbacks as unexpected and only logs them; subclasses
        // that support my-turn override them.
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE clientRequestedMyTurn", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void hostAcceptedMyTurn() {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE hostAcceptedMyTurn", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void hostRejectedMyTurn() {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE hostRejectedMyTurn", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void myTurnReqProcessed(int rejectReason, String requestedUserName) {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE myTurnReqProcessed", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void revokeMyTurn(String revokedUserName) {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE revokeMyTurn", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void remoteMyTurnAccepted(String hostUID) {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE remoteMyTurnAccepted", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void sendMyTurnRequestFailed() {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE sendMyTurnRequestFailed", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void remoteMyTurnReturned(String returnedUserName) {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE remoteMyTurnReturned", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void remoteMyTurnRejected() {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE remoteMyTurnRejected", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    public abstract void receivedUsersList(String usersList);

    public abstract boolean isContentShared();

    public abstract int contentSelected();

    /**
     * @return mTribeInfo info
     */
    public TribeInfo2 getmTribeInfo() {
        return tribeInfo;
    }

    /**
     * @param mTribeInfo is the tribeinfo to set
     */
    public void setmTribeInfo(TribeInfo2 mTribeInfo) {
        this.tribeInfo = mTribeInfo;
    }

    @Override
    public void revokeMyTurnRequest() {
        Log2.logAtLevel(LOG_TAG, "ERROR : SHOULD NOT COME HERE revokeMyTurnRequest", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    public void setshowMytProgressDialog(boolean showprogressdialog) {
        progressDialogShown = showprogressdialog;
    }

    public boolean getshowMytProgressDialog() {
        return progressDialogShown;
    }

    public void setPlayoutMuteStatus(boolean mute) {
        // Mode is always passed as 1 here; the flag is 1 to mute playout and 0 to unmute.
        Log2.logAtLevel(LOG_TAG, "setPlayoutMuteStatus flag = " + mute, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        int mode = 1;
        nativeSetPlayoutMuteFlag((mute ? 1 : 0), mode);
    }

    public void updatePhoneCallStatus(int PhoneCallStatus) {
        // Status 1 saves the current mute state and forces mute for the phone call; any other
        // value restores the saved state, unmutes playout and re-applies routing, and the native
        // layer is told the status in both cases.
        Log2.logAtLevel(LOG_TAG, "updatePhoneCallStatus flag = " + PhoneCallStatus, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        boolean currentStatus = getMuteStatus();
        if (1 == PhoneCallStatus) {
            setPrevMuteStatus(currentStatus);
            // The UI is told about the mute only when a change happens; muteInfo 0 accompanies
            // muting and 1 unmuting.
            if (!currentStatus) {
                Intent intent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                intent.putExtra("muteInfo", 0);
                application.sendBroadcast(intent);
                setMuteStatus(true);
            }
            setPlayoutMuteStatus(true);
            Log2.logAtLevel(LOG_TAG, "Broadcasting phone call", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        } else {
            boolean newStatus = getPrevMuteStatus();
            // Example: a user unmuted before the call has prevMuteStatus false; after the call
            // currentStatus is true, so muteInfo 1 is broadcast and mute is turned off.
            if (currentStatus != newStatus) {
                Intent intent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                if (newStatus) {
                    intent.putExtra("muteInfo", 0);
                } else {
                    intent.putExtra("muteInfo", 1);
                }

                application.sendBroadcast(intent);
                setMuteStatus(newStatus);
            }
            setPlayoutMuteStatus(false);
            updatePlayoutStatusInNative(true);
            Log2.logAtLevel(LOG_TAG, "Broadcasting phone call terminated",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        nativeUpdatePhoneCallStatus(PhoneCallStatus);
    }

    /**
     * Ear volume is one step under the stream maximum and speaker volume two steps under, so a
     * maximum of 15 gives 14 and 13.
     */
    public void updatePlayoutStatusInNative(boolean speakerSelected) {
        AudioManager mAudioManager = (AudioManager) application.getSystemService(
                Context.AUDIO_SERVICE);
        int maxVolLevelMedia = mAudioManager.getStreamMaxVolume(application.getAudioMode());
        int volLevelEar = maxVolLevelMedia - 1;
        int volLevelSpeaker = maxVolLevelMedia - 2;
        int currentLevel, status;
        // With speakerSelected false only the status and ear volume are set and the speakerphone
        // is left as it was; with true the speakerphone is also switched.
        if (application.isWiredHeadsetConnected()) {
            if (speakerSelected) {
                status = 0;
                mAudioManager.setSpeakerphoneOn(false);
                currentLevel = volLevelEar;
            } else {
                status = 0;
                currentLevel = volLevelEar;
            }
        } else {
            if (application.hasTelephony()) { //handset
                // On phones a selfie tribe without the loudspeaker option routes to earpiece
                // status 1; every other phone tribe and all devices without telephony use speaker
                // status 2. Needs tribe info to be set.
                if (TribeKind.SELFIE.ordinal() == getmTribeInfo().getType() && !getLoudSpeakerStatus()) {
                    if (speakerSelected) {
                        status = 1;
                        currentLevel = volLevelEar;
                        mAudioManager.setSpeakerphoneOn(false);
                    } else {
                        status = 1;
                        currentLevel = volLevelEar;
                    }
                } else {
                    if (speakerSelected) {
                        status = 2;
                        currentLevel = volLevelSpeaker;
                        mAudioManager.setSpeakerphoneOn(true);
                    } else {
                        status = 2;
                        currentLevel = volLevelEar;
                    }
                }

            } else { //tab
                if (speakerSelected) {
                    status = 2;
                    currentLevel = volLevelSpeaker;
                    mAudioManager.setSpeakerphoneOn(true);
                } else {
                    status = 2;
                    currentLevel = volLevelEar;
                }
            }
        }

        mAudioManager.setStreamVolume(application.getAudioMode(), currentLevel, 0);
        Log2.logAtLevel(LOG_TAG, "playout_status " + status, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The stored value and the native value are kept equal so later reads of playoutStatus
        // match the native routing.
        playoutStatus = status;
        nativeSetPlayoutStatus(status);
    }

    public void setEarPieceMode(boolean earPieceFlag) {
        AudioManager mAudioManager = (AudioManager) application.getSystemService(
                Context.AUDIO_SERVICE);
        int maxVolLevelMedia = mAudioManager.getStreamMaxVolume(application.getAudioMode());
        int volLevelEar = maxVolLevelMedia - 1;
        int volLevelSpeaker = maxVolLevelMedia - 2;
        int currentLevel;
        // Earpiece mode still reports 0 when a wired headset is connected; turning earpiece off
        // always selects speaker status 2 and the speaker volume.
        if (earPieceFlag) {
            if (!application.isWiredHeadsetConnected()) {
                playoutStatus = 1;
                nativeSetPlayoutStatus(1);
                mAudioManager.setSpeakerphoneOn(false);
                currentLevel = volLevelEar;
            } else {
                playoutStatus = 0;
                nativeSetPlayoutStatus(0);
                mAudioManager.setSpeakerphoneOn(false);
                currentLevel = volLevelEar;
            }
        } else {
            playoutStatus = 2;
            nativeSetPlayoutStatus(2);
            mAudioManager.setSpeakerphoneOn(true);
            currentLevel = volLevelSpeaker;
        }
        mAudioManager.setStreamVolume(application.getAudioMode(), currentLevel, 0);
    }

    public void setLoudSpeakerStatus(boolean loudSpeakerStatus) {
        this.loudSpeakerStatus = loudSpeakerStatus;
        // Re-applies routing at once, which for a selfie tribe on a phone switches between status
        // 1 and 2.
        updatePlayoutStatusInNative(true);
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeakerStatus;
    }

    public int numActiveParticipants() {
        int retVal = 0;

        for (Map.Entry<String, TribeMember>
                entry : participants.entrySet()) {
            TribeMember details = entry.getValue();

            // Only members who accepted count; members still awaiting response are ignored.
            if (InviteStatus.ACCEPTED ==
                    details.status) {
                retVal++;
            }
        }

        return retVal;
    }

    /**
     * Leaves only droppedUser in the tribe and bumps retryCount; droppedUser is expected to have
     * been set by a dropped call.
     */
    public void prepareForRetry() {
        nativeIdToUser.clear();
        initialParticipants.clear();
        participants.clear();
        addToParticipantList(droppedUser);
        retryCount++;
    }

    protected void removeParticipant(int nativeId) {
        // The reverse mapping is removed first to find the user name; an unknown native id only
        // logs a warning and skips the broadcast.
        String userName = nativeIdToUser.remove(nativeId);
        if (null == userName) {
            Log2.logAtLevel(LOG_TAG, "Tried to remove a participant who doesn't exist",
                    LogLevel.APP_LOG_LEVEL_WARNING);
        } else {
            // The reconnect message, the icon and the tone are cleared while the member is still
            // in participants, since those steps read its displayed network state.
            removeReconnectTryingMessage(userName);
            changeBadNwIconConfig(-1, userName);
            stopTryingToReconnectTone();
            participants.remove(userName);
            Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
            application.sendBroadcast(intent);
        }
    }

    protected void dropParticipant(int nativeId) {
        // A negative native id has no mapping to remove, but the end and cancel checks below still
        // run.
        if (0 <= nativeId) {
            removeParticipant(nativeId);
        }

        if (tribeStarted || isContentShared()) {
            checkTribeActivity();
        } else {
            Log2.logError(LOG_TAG, "Inside else for if(mTribeStarted || isContentShared())");
            // Before start, an empty list first calls the reportTribeEnd hook, which does nothing
            // in this class, and then checkPendingInvites cancels the tribe.
            if (participants.isEmpty()) {
                Log2.logError(LOG_TAG, "Calling report tribe end");
                reportTribeEnd();
            }
            checkPendingInvites();
        }

        Intent intent = new Intent("belneto.nettribes.PARTICIPANTS_UPDATED");
        application.sendBroadcast(intent);
    }

    protected void reportTribeEnd() {

    }

    protected void checkTribeActivity() {
        if (participants.isEmpty()) {
            tribeEnded();
        }
    }

    protected void tribeFailed() {
        callback.onTribeFailed(this);
    }

    protected void checkPendingInvites() {
        if (participants.isEmpty()) {
            tribeCancelled();
        }
    }

    /**
     * Unregisters from the native layer before queuing the stats export, then notifies the
     * callback; tribeInfo must be non-null here.
     */
    public void tribeEnded() {
        pause();
        TribeMediaStats mediaStats = mapMediaStatsToServerFormat(this.mediaStats);
        executor.submit(new MediaStatsExporter(this, tribeInfo.getTribeId(), mediaStats));
        callback.onTribeEnded(this);
    }

    protected void resetParticipants() {
        Log2.logError(LOG_TAG, "Resetting Participants");
        nativeIdToUser.clear();
        participants.clear();
        // Members are re-added through addToParticipantList, so each gets a fresh profile load and
        // no native id.
        for (String user : initialParticipants) {
            addToParticipantList(user);
        }
    }

    public int retryCount() {
        return retryCount;
    }

    public MediaStatistics getMediaStats() {
        return mediaStats;
    }

    protected void validate() {
        if (0 == participants.size()) {
            // All three checks throw NullPointerException, including the empty-participants case.
            throw new NullPointerException("Trying to start tribe with 0 participants");
        }

        if (null == tribeInfo) {
            throw new NullPointerException("Trying to start tribe with no tribe info");
        }

        if (null == callback) {
            throw new NullPointerException("Callback Interface not defined for Tribe");
        }
    }

    protected int getPendingInviteCount() {
        // Counts members without a native id yet: 3 participants with 1 mapped gives 2 pending
        // invites.
        return (participants.size() - nativeIdToUser.size());
    }

    /**
     * Static package-level entry point that forwards to the private broadcastUserProfile.
     */
    static void access$1800(Tribe tribe, String userId, String displayName) {
        tribe.broadcastUserProfile(userId, displayName);
    }

    private void broadcastUserProfile(String userId, String displayName) {
        Intent intent = new Intent("belneto.nettribes.USER_PROFILE_AVAILABLE");
        intent.putExtra("userID", userId);
        intent.putExtra("userName", displayName);
        application.sendBroadcast(intent);
    }

    protected TribeMediaStats mapMediaStatsToServerFormat(MediaStatistics mMediaStats) {
        TribeMediaStats mediaStats = new TribeMediaStats();
        // A missing statistics object yields a record with only the duration set to 0.
        if (null == mMediaStats) {
            Log2.logAtLevel(LOG_TAG, "Unexpected - Media stats is NULL!!!", LogLevel.APP_LOG_LEVEL_WARNING);
            mediaStats.setStatsDuration(0);
        } else {
            mediaStats.setStatsDuration(mMediaStats.mtime);
            mediaStats.setPictureRelayRxBytes(mMediaStats.mPictureNumBytesRcvdWithRelay);
            mediaStats.setPictureRelayTxBytes(mMediaStats.mPictureNumBytesSentWithRelay);
            mediaStats.setPictureDirectRxBytes(mMediaStats.mPictureNumBytesRcvdWithOutRelay);
            mediaStats.setPictureDirectTxBytes(mMediaStats.mPictureNumBytesSentWithOutRelay);
            mediaStats.setPictureAvgPipeSize(mMediaStats.mPictureAvgPipeSize);
            mediaStats.setAvgTimeToSendPicture(mMediaStats.mPictureAvgTimeTakenToSendPicture);
            mediaStats.setMaxTimeToSendPicture(mMediaStats.mPictureMaxTimeTakenToSendPicture);
            mediaStats.setAvgPicturePktLoss(mMediaStats.mPictureAvgPktLoss);

            mediaStats.setAudioRelayRxBytes(mMediaStats.mAudioNumBytesRcvdWithRelay);
            mediaStats.setAudioRelayTxBytes(mMediaStats.mAudioNumBytesSentWithRelay);
            mediaStats.setAudioDirectRxBytes(mMediaStats.mAudioNumBytesRcvdWithOutRelay);
            mediaStats.setAudioDirectTxBytes(mMediaStats.mAudioNumBytesSentWithOutRelay);
            mediaStats.setAvgAudioLatency(mMediaStats.mAudioLatency);
            mediaStats.setAvgAudioPktLoss(mMediaStats.mAudioAvgPktLoss);

            mediaStats.setEcmRelayRxBytes(mMediaStats.mEcmNumBytesRcvdWithRelay);
            mediaStats.setEcmRelayTxBytes(mMediaStats.mEcmNumBytesSentWithRelay);
            mediaStats.setEcmDirectRxBytes(mMediaStats.mEcmNumBytesRcvdWithOutRelay);
            mediaStats.setEcmDirectTxBytes(mMediaStats.mEcmNumBytesSentWithOutRelay);
        }

        return mediaStats;
    }

    protected void updateMediaStatsFromNative(MediaStatistics mediaStatsFromNative) {
        // The picture timings from native are replaced by the Java-side averages, and reading the
        // average resets its accumulator, so each update covers only pictures timed since the
        // previous update.
        mediaStats.copyMediaStatistics(mediaStatsFromNative);
        mediaStats.mPictureAvgTimeTakenToSendPicture = getAvgTimeTakenToSentPicture();
        mediaStats.mPictureMaxTimeTakenToSendPicture = getMaxTimeTakenToSentPicture();
        Log2.logAtLevel(LOG_TAG, "Copied updateMediaStatsFromNative", LogLevel.APP_LOG_LEVEL_WARNING);

        mediaStats.printMediaStatistics();
    }

    public void updateTimerForPictureTribe(int PictureTribetime) {
        // Example: times of 100 and 300 give a sum of 400 and a count of 2; the maximum is kept
        // across resets.
        pictureTimeSum += PictureTribetime;
        pictureCount++;
        if (maxPictureTime < PictureTribetime) {
            maxPictureTime = PictureTribetime;
        }
    }

    /**
     * Resets the sum and count on every call, so a second call with no new pictures returns 0; the
     * maximum is not reset.
     */
    public int getAvgTimeTakenToSentPicture() {
        int avg = 0;
        if (0 < pictureCount) {
            avg = pictureTimeSum / pictureCount;
        }

        pictureTimeSum = 0;
        pictureCount = 0;
        return avg;
    }

    public int getMaxTimeTakenToSentPicture() {
        return maxPictureTime;
    }

    public Date startedAt() {
        return startTime;
    }

    /**
     * Picks the most severe of the transmit, network-manager and preferred receive states by
     * level, keeping the earlier one on a tie; an unknown user resolves to NONE, which stops the
     * tone and clears messages.
     */
    private void applyConnectivityAction(String userID) {
        BadNetworkInfo applyConnectionBadNetworkInfo = BadNetworkInfo.NONE;


        if (null != participants &&
                participants.containsKey(userID)) {
            TribeMember details = participants.get(userID);
            FallbackDetails connectionDetails = details.getConnection();


            applyConnectionBadNetworkInfo = connectionDetails.getTxBadNetworkInfo();
            if (applyConnectionBadNetworkInfo.getLevel() < connectionDetails.getNwMgrBadNetworkInfo().getLevel()) {
                applyConnectionBadNetworkInfo = connectionDetails.getNwMgrBadNetworkInfo();
            }
            if (applyConnectionBadNetworkInfo.getLevel() < connectionDetails.getPrefRxBadNetworkInfo().getLevel()) {
                applyConnectionBadNetworkInfo = connectionDetails.getPrefRxBadNetworkInfo();
            }
        }

        switch (applyConnectionBadNetworkInfo) {
            case NONE:
                stopTryingToReconnectTone();
                removeReconnectTryingMessage(userID);
                clearNetworkIssue(userID);
                break;
            case TRYING_TO_RECONNECT:
                showReconnecting(userID);
                break;
            case REPORT_LOSS:
                stopTryingToReconnectTone();
                removeReconnectTryingMessage(userID);
                showReportLoss(userID);
                break;
        }
    }


    /**
     * Acts only on a change of displayed state, so repeated reconnect reports show the status-bar
     * message and start the tone once; the -1 duration leaves the message up until it is removed.
     */
    private void showReconnecting(String userID) {

        BadNetworkInfo previouslyAppliedBadNetworkInfo = BadNetworkInfo.NONE;
        FallbackDetails connectionDetails = null;

        if (null != participants &&
                participants.containsKey(userID)) {
            TribeMember details = participants.get(userID);
            connectionDetails = details.getConnection();
            previouslyAppliedBadNetworkInfo = connectionDetails.getCurrentlyDisplayedBadNetworkInfo();
        }

        if (BadNetworkInfo.TRYING_TO_RECONNECT != previouslyAppliedBadNetworkInfo) {
            application.showUiText("Poor network. Trying to reconnect with " +
                            getDisplayName(userID),
                    MessageType2.STATUS_BAR_ERR_MSG,
                    -1,
                    true, false);

            startLossTone();
            if (null != connectionDetails) {
                connectionDetails.setCurrentlyDisplayedBadNetworkInfo(BadNetworkInfo.TRYING_TO_RECONNECT);
            }
            changeBadNwIconConfig(BadNetworkInfo.TRYING_TO_RECONNECT.getLevel(), userID);
        }
    }

    /**
     * Report loss only changes the displayed state and icon, with no message or tone.
     */
    private void showReportLoss(String userID) {
        BadNetworkInfo previouslyAppliedBadNetworkInfo = BadNetworkInfo.NONE;
        FallbackDetails connectionDetails = null;

        if (null != participants &&
                participants.containsKey(userID)) {
            TribeMember details = participants.get(userID);
            connectionDetails = details.getConnection();
            previouslyAppliedBadNetworkInfo = connectionDetails.getCurrentlyDisplayedBadNetworkInfo();
        }

        if (BadNetworkInfo.REPORT_LOSS != previouslyAppliedBadNetworkInfo) {

            if (null != connectionDetails) {
                connectionDetails.setCurrentlyDisplayedBadNetworkInfo(BadNetworkInfo.REPORT_LOSS);
            }
            changeBadNwIconConfig(BadNetworkInfo.REPORT_LOSS.getLevel(), userID);
        }
    }
    /**
     * Clears only when something other than NONE is displayed, avoiding repeated icon broadcasts.
     */
    private void clearNetworkIssue(String userID) {
        BadNetworkInfo previouslyAppliedBadNetworkInfo = BadNetworkInfo.NONE;
        FallbackDetails connectionDetails = null;

        if (null != participants &&
                participants.containsKey(userID)) {
            TribeMember details = participants.get(userID);
            connectionDetails = details.getConnection();
            previouslyAppliedBadNetworkInfo = connectionDetails.getCurrentlyDisplayedBadNetworkInfo();
        }

        if (BadNetworkInfo.NONE != previouslyAppliedBadNetworkInfo) {

            if (null != connectionDetails) {
                connectionDetails.setCurrentlyDisplayedBadNetworkInfo(BadNetworkInfo.NONE);
            }
            changeBadNwIconConfig(BadNetworkInfo.NONE.getLevel(), userID);
        }
    }


    private void startLossTone() {
        // The flag is set even if firing the start event throws, so a later stop is still
        // attempted.
        if (!lossToneStarted) {
            try {
                Log2.logAtLevel(LOG_TAG, "Start Loss Obervation time tone", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                TypedEvent<Integer> playTonefailReason = new TypedEvent<Integer>(UiEvent.START_TONE,
                        Integer.class);
                application.getSessionManager().fireTriggerWithArg(playTonefailReason, ToneType.TONE_LOSS_DETECTION.getCode());
            } catch (Exception e) {
                Log2.logAtLevel(LOG_TAG, "Exception when creating event",
                        LogLevel.APP_LOG_LEVEL_ERROR);
                e.printStackTrace();
            }
            lossToneStarted = true;
        }
    }

    protected void stopTryingToReconnectTone() {
        if (lossToneStarted) {
            try {
                Log2.logAtLevel(LOG_TAG, "Stop Loss Obervation time tone", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                TypedEvent<Integer> playTonefailReason = new TypedEvent<Integer>(UiEvent.STOP_TONE, Integer.class);
                application.getSessionManager().fireTriggerWithArg(playTonefailReason, 0);
            } catch (Exception e) {
                Log2.logAtLevel(LOG_TAG, "Exception when creating event",
                        LogLevel.APP_LOG_LEVEL_ERROR);
                e.printStackTrace();
            }

            lossToneStarted = false;
        }
    }

    protected void removeReconnectTryingMessage(String remoteID) {
        BadNetworkInfo previouslyAppliedBadNetworkInfo = BadNetworkInfo.NONE;

        if (null != participants &&
                participants.containsKey(remoteID)) {
            TribeMember details = participants.get(remoteID);
            FallbackDetails connectionDetails = details.getConnection();
            previouslyAppliedBadNetworkInfo = connectionDetails.getCurrentlyDisplayedBadNetworkInfo();
        }
        // Only a displayed reconnecting state needs removal, so the TribeClosure2 post to the main
        // thread happens just in that case.
        if (BadNetworkInfo.TRYING_TO_RECONNECT == previouslyAppliedBadNetworkInfo) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new TribeClosure2(this));

        }
    }

    protected void changeBadNwIconConfig(int level, String userID) {
        int maxBadNwIconLevel = level;

        if (null != participants) {
            // Level -1 recomputes the icon while ignoring userID: other members still showing a
            // bad state supply the level, and when none do, -1 itself is broadcast; userID must be
            // non-null whenever members exist.
            if (-1 == level) {
                for (Map.Entry<String, TribeMember> entry :
                        participants.entrySet()) {
                    TribeMember details = entry.getValue();
                    FallbackDetails connectionDetails = details.getConnection();
                    if (connectionDetails.getCurrentlyDisplayedBadNetworkInfo() != BadNetworkInfo.NONE && !userID.equals(entry.getValue().getUserId())) {
                        maxBadNwIconLevel = connectionDetails.getCurrentlyDisplayedBadNetworkInfo().getLevel();
                    }
                }
            } else {
                // Otherwise the broadcast level is the highest of the given level and every
                // member's displayed level.
                for (Map.Entry<String, TribeMember> entry :
                        participants.entrySet()) {
                    TribeMember details = entry.getValue();
                    FallbackDetails connectionDetails = details.getConnection();

                    if (connectionDetails.getCurrentlyDisplayedBadNetworkInfo().getLevel() > maxBadNwIconLevel) {
                        maxBadNwIconLevel = connectionDetails.getCurrentlyDisplayedBadNetworkInfo().getLevel();
                    }
                }
            }

            Intent intent = new Intent("belneto.nettribes.UPDATE_BAD_NETWORK_ICON");
            intent.putExtra("showBadNetwork", maxBadNwIconLevel);
            application.sendBroadcast(intent);
        }
    }


    /**
     * The icon is recomputed without this user before removeUser posts the native removal;
     * soleUserLost is checked afterwards, but the member is still in the map since removeUser
     * leaves the local maps unchanged.
     */
    protected void takeDropUserFallbackAction(String user) {
        application.showUiText("Ending tribe with " +
                        getDisplayName(user) + " because of " +
                        "network problems",
                MessageType2.TOAST,
                3500,
                true, false);
        stopTryingToReconnectTone();
        changeBadNwIconConfig(-1, user);
        removeUser(user);
        if (1 == participants.size()) {
            soleUserLost = true;
        }
        goodExperience = false;
        failureReason = FailureReason.POOR_NW_CALL_DROPPED;
    }

    public void settouchToPointOverlayShown() {
        touchToPointOverlayShown = true;
    }

    public boolean gettouchToPointOverlayShown() {
        return touchToPointOverlayShown;
    }

    public void setSelectToShareOverlayShown() {
        selectToShareOverlayShown = true;
    }

    public boolean getSelectToShareOverlayShown() {
        return selectToShareOverlayShown;
    }

    /**
     * Implemented in the native library; callers treat any non-zero return from tribeEventToMc as
     * a failed post.
     */
    protected native int tribeEventToMc(String file_name, String tag_name);

    protected native void registerTribe();

    protected native void unregisterTribe();

    protected native int sendJsonString(String json_string, int requestId,
                                        int isBroadcastUID);

    protected native int nativeSetMuteFlag(int flag, int mode);

    protected native int nativeSetPlayoutMuteFlag(int flag, int mode);

    protected native int nativeUpdatePhoneCallStatus(int phoneCallStatus);

    protected native int nativeSetPlayoutStatus(int playoutStatus);

    protected native int nativeSetStreamingStatus(int flag, int mode);

    protected native int tribeEventMakeCall(String sipId, int nativeId, int endCall);

    protected native int nativeSendMyTurnRequest(String hostNativeId);

    protected native int nativeRevokeMyTurnRequest(int flag, String hostNativeId);

    protected native int nativeRespondToMyTurn(int reason, int nativeId, String destination);

}
