/*
 * No-op GatherHandler: enabling, joining, conversation changes, gather checks and media or gather
 * state callbacks are all ignored. Its only state is a per-instance handler map that getMessageMap
 * returns live.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.youtubemedia.YouTubeCaptionMessage;

import java.util.HashMap;
import java.util.Map;

public class EmptyConversationListener implements GatherHandler {
    private Map<String, IntentHandler> listeners = new HashMap<>();

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return listeners;
    };

    @Override
    public void setGatherDisabled(boolean disable) {

    }

    @Override
    public void joinGather(String snackbarfenceId) {

    }

    @Override
    public void onConversationChanged(Conversation conversation) {

    }

    /**
     * Performs no check, so no active gather is ever reported.
     */
    @Override
    public void checkActiveGather() {

    }

    @Override
    public void onMediaStateChanged(YouTubeCaptionMessage captionMessage, boolean originator) {

    }

    @Override
    public void onGatherStateChanged(String rootMessageId, boolean endGather) {

    }
}
