/*
 * Removes the gather invitation notification through Utils.cancelGatherInviteNotification.
 * GatherNotificationService schedules this service by alarm 25 seconds after posting that
 * notification.
 */
package belneto.nettribes.notifications;

import android.app.IntentService;
import android.content.Intent;

import jalvivan.chat.api.impl.ChatLogger;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.logging.Level;

public class GatherNotifCancelService extends IntentService {

    private static final ChatLogger LOG = ChatLogger.create(GatherNotifCancelService.class
            .getSimpleName(), Level.INFO);

    NApplication app;
    public GatherNotifCancelService() {
        super("GatherNotifCancelService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOG.info("GatherNotifCancelService task request");
        try {
            app = (NApplication) getApplication().getApplicationContext();
            Utils.cancelGatherInviteNotification(app);
        }catch (Exception ex) {
            LOG.error("Exception in GatherNotifCancelService", ex);
        }

        LOG.info("GatherNotifCancelService task completed");
    }
}
