/*
 * Applies a peer's media control command, received as a broadcast intent, to the gather's local
 * YouTube player. The integer action is matched against the command enum weights. A command is
 * acted on only when it is known and its conversation id, gather id and media id all match the
 * loaded gather. Start and play resume playback, pause hands the peer's position to the pause hook
 * and pauses, and seek moves playback. The handler's play, pause and seek methods first tell a
 * hook to ignore the event they cause.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;

import java.util.Map;

class MediaActionReceiver implements IntentHandler {
    final YouTubeGatherHandler outer;

    MediaActionReceiver(YouTubeGatherHandler outer) {
        this.outer = outer;
    }
    // end constructor

    @Override
    public void handleIntent(Intent intent) {
        // Intents that arrive before the player exists are dropped without logging.
        if (null != outer.player) {
            Bundle extras = intent.getExtras();
            String convId = extras.getString("convID");
            String gatherId = extras.getString("gatherID");
            String userId = extras.getString("userID");
            String chatMediaId = extras.getString("ChatMediaId");
            int action = extras.getInt("mediaActionType");
            Log2.logError("UI_GatherSessionHandler", "media action receiver broadcast called, media action: " + action);
            GatherMediaCtrlCmdName uiGatherMediaCtrlCmdName = GatherMediaCtrlCmdName.UNKNOWN;
            // The loop does not stop at a match, so if two commands share a weight the later one
            // in declaration order wins. An unmatched action leaves UNKNOWN and the intent is
            // ignored.
            for (GatherMediaCtrlCmdName gatherMediaCtrlCmdName : GatherMediaCtrlCmdName.values()) {
                if (gatherMediaCtrlCmdName.getWeight() == action) {
                    uiGatherMediaCtrlCmdName = gatherMediaCtrlCmdName;
                } // end if
            }

            if (GatherMediaCtrlCmdName.UNKNOWN != uiGatherMediaCtrlCmdName) {
            	// Finding the user who performed this action at the moment. no hurry to make it efficient as this is single seek, play, pause events
                Map<String, ChatMemberInfo> members = outer.conversation.getMemberMap();
                ChatMemberInfo chatter = members.get(userId);
                // Falls back to the word user when the sender is not in the member map.
                String chatterName = "user";
                if (chatter != null) {
                    chatterName = chatter.getDisplayName();
                }
                Log2.logError("UI_GatherSessionHandler", "media action receiver broadcast called, media action: " + uiGatherMediaCtrlCmdName);
                if (outer.conversation.getConvId().equals(convId)) {
                    if (null == outer.gather) {
                        Log2.logError("UI_GatherSessionHandler", "Returning cause gather is null");
                    } // end if
                    else if (outer.gather.getGatherId().equals(gatherId) && outer.gather.getMediaObject().getMediaId().equals(chatMediaId)) {
                        // Start only resumes playback through minimizePlayer. Unlike play, it
                        // shows no toast and does not change the player style.
                        if (uiGatherMediaCtrlCmdName == GatherMediaCtrlCmdName.START) {
                            outer.userStarted = true;
                            outer.minimizePlayer();
                        } // end if equals start
                        else if (uiGatherMediaCtrlCmdName == GatherMediaCtrlCmdName.PLAY) {
                            outer.userStarted = true;
                            outer.setDefaultStyle();
                            outer.resumeVideo();
                            outer.app.showUiText("Played by " + chatterName, MessageType2.TOAST, 2000, true, true);
                        } // end else if for play operation
                        else if (uiGatherMediaCtrlCmdName == GatherMediaCtrlCmdName.PAUSE) {
                            // A missing position reads as -1, and -1 counts as no position.
                            long diskTime = extras.getLong("gatherVideoTime", -1);
                            Log2.logError("UI_GatherSessionHandler", "pause action came: position: " + diskTime);
                            boolean alreadyPaused = !outer.player.isPlaying();
                            if (-1 != diskTime) {
                                // A duplicate pause is skipped when the player is already paused
                                // within 2000 ms of the peer's position. For example, local 10,500
                                // against peer 12,000 differs by 1,500, so nothing happens.
                                // Against 13,000 it would seek and pause again.
                                if (alreadyPaused && (2000 > Math.abs(outer.getPlaybackTime() - diskTime))) {
                                    Log2.logError("UI_GatherSessionHandler", "Not sending pause command cause player is already paused"
                                                                             + " and new pause is within a second boundary");
                                } // end if
                                else {
                                    // The cast holds because the handler's constructor assigns a
                                    // VideoSeekHandler to pauseHook.
                                    VideoSeekHandler videoSeek = ((VideoSeekHandler) outer.pauseHook);
                                    videoSeek.requestSeek((int) diskTime);
                                    outer.maximizePlayer();
                                    outer.app.showUiText("Paused by " + chatterName, MessageType2.TOAST, 2000, true, true);
                                }
                            } // end if diskTime != -1
                            else if (!alreadyPaused) {
                                outer.maximizePlayer();
                            }// end if not already paused
                        } // end if equals pause
                        else if (uiGatherMediaCtrlCmdName == GatherMediaCtrlCmdName.SEEK) {
                            long diskTime = extras.getLong("gatherVideoTime", -1);
                            Log2.logError("UI_GatherSessionHandler", "seek action came: position: " + diskTime);
                            // A seek with no position does nothing at all.
                            if (-1 != diskTime) {
                                outer.seekVideo((int) diskTime);
                                outer.app.showUiText("Positioned by " + chatterName, MessageType2.TOAST, 2000, true, true);
                            } // end if diskTime != -1
                        } // end if equals seek
                    } // end if gather and media match
                } // end if convarsationid equals sent media actrion convid
            } // end if command is known
        }

    }
    // end method handleIntent
}
