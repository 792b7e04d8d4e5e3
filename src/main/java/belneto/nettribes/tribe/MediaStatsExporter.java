/*
 * Runnable that sends one tribe's media statistics to the server. It takes the tribe id and stats
 * at construction and is meant to run later, as TribeHost does by submitting it to its executor.
 * The API client is fetched when run starts, not when the object is built.
 */
package belneto.nettribes.tribe;

import jalvivan.c57server.api.model.TribeMediaStats;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

public class MediaStatsExporter implements Runnable {
    final Tribe tribe;

    String tribeId;
    TribeMediaStats mediaStats;

    TribeApi serverApi;

    public MediaStatsExporter(Tribe tribe, String tribeId, TribeMediaStats tribeMediaStats) {
        this.tribe = tribe;
        this.tribeId = tribeId;
        mediaStats = tribeMediaStats;
    }

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            serverApi.updateMediaStats(tribeId, mediaStats);
        } catch (RuntimeException e) {
            // A RuntimeException from the upload is converted to a ResultCode only so the error
            // log can show it. The stats are not retried or kept.
            ResultCode resultCode = Utils.toErrorCode(e);
            Log2.logAtLevel("C57LOGModule10Tribe", "Failed to export media stats to server. Tribe Id: " + tribeId
                    + ". media stats: " + mediaStats + ", error code: " + resultCode.toString(), LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
