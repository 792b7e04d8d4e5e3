/*
 * Turns SyncLockOps calls into Android broadcasts that tell the chat UI which media action to
 * apply for one gather. MediaSyncManager hands an instance to MediaSyncTracker. Each of the four
 * lock methods maps to one GatherMediaCtrlCmdName and goes through sendMediaCtrlBroadcast. That
 * method packs the fixed conversation, gather and media ids and the acting user into the intent.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.SyncLockOps;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;

class MediaActionBroadcaster implements SyncLockOps {
    final MediaSyncManager owner;
    private String convId;
    private String gatherId;
    private String chatMediaId;

    public MediaActionBroadcaster(final MediaSyncManager owner, final String convID, final String gatherID,
                                  final String mediaID) {
        this.owner = owner;
        this.convId = convID;
        this.gatherId = gatherID;
        this.chatMediaId = mediaID;
    }

    private void sendMediaCtrlBroadcast(final GatherMediaCtrlCmdName action, final long time, final String userID) {
        // send a broadcast to ChatUi
        final Intent broadcastIntent = new Intent("belneto.nettribes.GATHER_MEDIA_CTRL_ACTIONS");
        final Bundle bundle = new Bundle();
        // The action is sent as its integer weight, so receivers have to map weights back to
        // commands.
        bundle.putInt("mediaActionType", action.getWeight());
        bundle.putString("convID", convId);
        bundle.putString("gatherID", gatherId);
        bundle.putString("userID", userID);
        bundle.putString("ChatMediaId", chatMediaId);
        // A time of -1 means no position, and gatherVideoTime is then left out. START and PLAY
        // always pass -1, while PAUSE and SEEK pass the caller's value as it is, e.g. 15000
        // arrives as 15000.
        if (-1L != time) {
            bundle.putLong("gatherVideoTime", time);
        }
        broadcastIntent.putExtras(bundle);
        MediaSyncManager.log.info("Sending broadcast to UI: media action: " + action + ", gather video time: " + time);
        owner.session.getAppContext().sendBroadcast(broadcastIntent);
    }

    @Override
    public void acquireLock(final String who) {
        sendMediaCtrlBroadcast(GatherMediaCtrlCmdName.START, -1L, who);
    }

    @Override
    public void releaseLock(final String who) {
        sendMediaCtrlBroadcast(GatherMediaCtrlCmdName.PLAY, -1L, who);
    }

    @Override
    public void acquireLockFor(final String who, final long duration) {
        MediaSyncManager.log.info("send pause video event to UI, position: " + duration);
        final long pausesAt = duration;
        sendMediaCtrlBroadcast(GatherMediaCtrlCmdName.PAUSE, pausesAt, who);
    }

    @Override
    public void releaseLockAfter(final String who, final long duration) {
        MediaSyncManager.log.info("send seek video event to UI, position: " + duration);
        sendMediaCtrlBroadcast(GatherMediaCtrlCmdName.SEEK, duration, who);
    }
}
