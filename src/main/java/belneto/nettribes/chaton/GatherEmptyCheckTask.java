/*
 * After the gather fetch completes, checks the controller's gather for who remains. If no other
 * participants remain, it shows a toast once, guarded by controller.isReady. If the initiator is
 * not among the other participants, it resets the controller to its default style.
 */
package belneto.nettribes.chaton;

import android.widget.Toast;

import jalvivan.chat.api.GatherApi;

import belneto.nettribes.logging.Log2;

import java.util.List;

public class GatherEmptyCheckTask extends GatherFetchTask {
    final YouTubeGatherHandler controller;

    @Override
    protected void onPostExecute(GatherApi gather) {
        super.onPostExecute(gather);
        // Without a gather on the controller there are no participants to check, so neither the
        // toast nor the style reset happens.
        if (controller.gather == null) {
            return;
        }

        List<String> participants = controller.gather.getOtherGatherParticipants();
        if (participants.size() == 0) {
            Log2.logError("UI_GatherSessionHandler", "Showing toast that every one has left");
            // isReady serves as a one-time guard: the first empty check shows the toast and sets
            // it true, so later checks stay silent.
            if (!controller.isReady) {
                Toast.makeText(controller.activity,
                        "Everyone left the gather.", Toast.LENGTH_SHORT).show();
                controller.isReady = true;
            }

        }
        // An empty participant list also leaves this false, so an emptied gather falls back to the
        // default style as well.
        boolean initiatorInSession = false;
        String initiatorId = controller.gather.getInitiatorId();
        for (String peerId : participants) {
            if (peerId.equals(initiatorId)) {
                initiatorInSession = true;
                break;
            }
        }
        if (!initiatorInSession) {
            controller.setDefaultStyle();
        }
    }

    public GatherEmptyCheckTask(YouTubeGatherHandler controller, String gatherId) {
        super(controller, gatherId);
        this.controller = controller;
    }
}
