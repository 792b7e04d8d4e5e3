/*
 * Loads a gather by id off the main thread through the host's conversation. It then stores the
 * result in the host's gather field on the main thread. If the lookup throws a RuntimeException,
 * the exception is printed and the result is null. The host's gather field is then overwritten
 * with null.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.GatherApi;

abstract class GatherFetchTask extends AsyncTask<Void, Void, GatherApi> {
    private String gatherId;
    final YouTubeGatherHandler host;

    public GatherFetchTask(YouTubeGatherHandler host, String gatherId) {
        super();
        this.host = host;
        this.gatherId = gatherId;
    }
    // end constructor

    @Override
    protected GatherApi doInBackground(Void... params) {
        return fetchGather(params);
    }

    // end method doInBackground
    @Override
    protected void onPostExecute(GatherApi result) {
        onGatherFetched(result);
    }

    // end method onPostExecute
    protected GatherApi fetchGather(Void... params) {
        GatherApi fetchedGather = null;
        try {
            fetchedGather = host.conversation.getGather(gatherId);
        }// end try
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        return fetchedGather;
    }

    // end method fetchGather
    protected void onGatherFetched(GatherApi fetchedGather) {
        // Runs on the main thread after the background step, so the write to host.gather never
        // races with that step.
        super.onPostExecute(fetchedGather);
        host.gather = fetchedGather;
    }
    // end method onGatherFetched
}
