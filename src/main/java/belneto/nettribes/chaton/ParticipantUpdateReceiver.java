/*
 * Handles a participant update broadcast by starting an empty-gather check on the thread pool. It
 * does so only when the intent's conversation id matches, a gather is loaded, and the gather id
 * matches as well. Other updates are only logged.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import belneto.nettribes.logging.Log2;

class ParticipantUpdateReceiver implements IntentHandler {
    final YouTubeGatherHandler outer;

    ParticipantUpdateReceiver(YouTubeGatherHandler outer) {
        this.outer = outer;
    }
    // end constructor

    @Override
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String convId = extras.getString("convID");
        String gatherId = extras.getString("gatherID");
        Log2.logError("UI_GatherSessionHandler", "gather participant update bCast, convID: " + convId + " ,gatherID: " + gatherId);
        if (outer.conversation.getConvId().equals(convId) && (null != outer.gather)) {
            if (outer.gather.getGatherId().equals(gatherId)) {
                GatherEmptyCheckTask gatherEmptyCheckTask = new GatherEmptyCheckTask(outer, gatherId);
                // Using the thread pool executor lets the check run beside other AsyncTasks
                // instead of waiting on the default serial executor.
                gatherEmptyCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // end if gather match
        }
        // end if conversation match and gather not null
    }
}
