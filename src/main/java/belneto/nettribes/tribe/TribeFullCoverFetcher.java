/*
 * A background service that takes a tribe id from the intent extra "tribeID", fetches the full
 * tribe record and then uses its URIs to load the full cover file and the playlist through the
 * tribe content API. Each request runs on the IntentService worker thread independently of the
 * others. A missing bundle or id only logs an error and returns.
 */
package belneto.nettribes.tribe;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoFull;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;

import java.util.logging.Level;

public class  TribeFullCoverFetcher  extends IntentService {

    private static final ChatLogger logger = ChatLogger.create(TribeFullCoverFetcher.class.getSimpleName(), Level.FINE);

    /**
     * This no-argument constructor names the worker thread and is what the platform uses to create
     * the service from the manifest.
     */
    public TribeFullCoverFetcher () {
        super("TribeFullCoverFetcher");
    }

    public TribeFullCoverFetcher (String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        logger.info("TribeFullCoverFetcher. onHandleIntent");
        Bundle in = intent.getExtras();
        if  (in == null) {
            logger.error("input bundle is null");
            return;
        }

        ApiClientHolder apiClientHolder = ApiClientHolder.getInstance();
        if (apiClientHolder == null) {
            logger.error("webClient is null");
            return;
        }

        String tribeId = in.getString("tribeID");
        if  (tribeId == null) {
            logger.error("Tribe id is null");
            return;
        }
        logger.info("Tribe id: " + tribeId);

        TribeContentApi tribeContentApi = apiClientHolder.getApi().getTribeContentApi();

        // Any RuntimeException from these three calls is logged and ends this request, so a
        // failure while loading the cover also skips the playlist load.
        try{
            TribeInfoFull info = tribeContentApi.getFullTribe(tribeId);

            tribeContentApi.loadTribeFile(tribeId, info.getFullCoverUri());

            NApplication application = (NApplication) getApplicationContext();
            tribeContentApi.loadPlaylist(info.getTribeId(), info.getFullContentUri(), application.getObjectMapper());

            logger.info("Got full picture for tribe with id: " + tribeId);
        }  catch (RuntimeException e) {
            logger.error("Error in caching tribe full cover image", e);
        }

    }


}
