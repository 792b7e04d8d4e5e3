/*
 * Looks up the gather and its media info in the background. When the local user is the gather's
 * initiator, it logs a success event tagged as group or one-to-one. On the main thread it then
 * clears the pending gather, starts media through the UI callbacks and clears the chat's fetch
 * task. If the lookup throws a RuntimeException, the exception is printed and mediaInfo stays
 * null, which is what startGatherMedia then receives.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.logging.Log2;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class GatherJoinTestTask extends AsyncTask<Void, Void, Void> {
    private String          gatherId;
    final BaseGatherHandler chat;
    private ChatMediaInfo   mediaInfo;

    public GatherJoinTestTask(final BaseGatherHandler chat, String gatherId) {
        super();
        this.chat = chat;
        this.gatherId = gatherId;
    }

    // end constructor

    @Override
    protected Void doInBackground(Void... params) {
        return runGatherJoinTest(params);
    }

    // end method doInBackground

    @Override
    protected void onPostExecute(Void result) {
        onGatherJoinTestDone(result);
    }

    // end method onPostExecute

    protected Void runGatherJoinTest(Void... params) {
        Log2.logError("UI_GatherSendInitiationHandler", "gather join test called with gather id of: " + gatherId);
        try {
            GatherApi gather = this.chat.conversation.getGather(gatherId);
            String mediaId = gather.getMediaObject().getMediaId();

            // Kept in a field because the background step returns null, so onPostExecute has no
            // other way to receive the media info.
            mediaInfo = this.chat.conversation.getChatMediaInfo(mediaId);

            if(gather.getInitiatorId().equals(this.chat.application.getSelfId())) {
                HashMap<String,String> params2 = new HashMap<String,String>();
                // Any conversation type other than GROUP is reported as one-to-one.
                if(this.chat.conversation.getConvType().equals(ConversationType.GROUP)) {
                    params2.put("ChatonType", "ChatonGroup");
                } else {
                    params2.put("ChatonType", "ChatonP2P");
                }
                FlurryUtils.logFlurryEvent("TwGatherSuccess", params2);
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }

        return null;
    } // end method runGatherJoinTest

    protected void onGatherJoinTestDone(Void result) {
        super.onPostExecute(result);
        // The pending gather is cleaned up before media starts, and the fetch task reference is
        // cleared last.
        chat.cleanupPendingGather();
        chat.callbacks.startGatherMedia(mediaInfo, gatherId);
        chat.fetchTask = null;
    } // end method onGatherJoinTestDone
}
