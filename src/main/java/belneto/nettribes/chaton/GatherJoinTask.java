/*
 * After the gather fetch completes, starts the periodic media sync and then initialises the player
 * with the second gather id, the retry count and the fragment manager given at construction.
 */
package belneto.nettribes.chaton;

import android.support.v4.app.FragmentManager;

import jalvivan.chat.api.GatherApi;

class GatherJoinTask extends GatherFetchTask {
    private int retryCount;
    private FragmentManager callback;
    private String gatherId2;
    final YouTubeGatherHandler controller;

    public GatherJoinTask(YouTubeGatherHandler controller, String gatherId1,
            String gatherId2, int retryCount, FragmentManager callback) {
        super(controller, gatherId1);
        this.controller = controller;
        this.gatherId2 = gatherId2;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(GatherApi gather) {
        super.onPostExecute(gather);
        // MediaSyncTask reposts a fresh copy of itself on every run, so this single post starts a
        // repeating sync, and pendingRunnable always holds the latest scheduled task.
        controller.pendingRunnable = new MediaSyncTask(controller);
        controller.handler.post(controller.pendingRunnable);
        // The player is initialised only after the sync has been posted, using values held since
        // construction.
        controller.initPlayer(gatherId2, retryCount, callback);
    }
}
