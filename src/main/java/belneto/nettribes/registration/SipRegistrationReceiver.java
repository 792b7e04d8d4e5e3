package belneto.nettribes.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.login.CacheResyncService;
import belneto.nettribes.picturetribe.CoverUploadService;
import belneto.nettribes.subscription.NotifyPresenceService;
import belneto.nettribes.uicontroller.NApplication;

/**
 * This Receiver class listens to the broadcast by Sipservice, Upon receiving
 * this broadcast, it set the states and performs operations for Contact fetch
 */
public class SipRegistrationReceiver extends BroadcastReceiver {

    /**
     * Every broadcast received here is treated as a successful registration; the intent contents
     * are not checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.logAtLevel("C57LOGModule10SipRegistrationReceiver", "Sip Registration Successful. Starting contact fetch and subscribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        NApplication ctx = (NApplication) context.getApplicationContext();

        // Set REGISTERED before starting the services below so they see the registered state.
        ctx.setRegistrationState(RegistrationState.REGISTERED);
        ctx.setBusy(true);

        Crouton.cancelAllCroutons();

        // Calls the notify presence service, to notify its presence to all other users
        Intent repairNotifyPresenceIntent = new Intent(ctx, NotifyPresenceService.class);
        // Announces "Online" presence, after "closed" was sent when registration started.
        repairNotifyPresenceIntent.putExtra("userID", ctx.getSelfId());
        repairNotifyPresenceIntent.putExtra("PresenceInfo", "Online");
        ctx.startService(repairNotifyPresenceIntent);

        // Reset the "subscription_required" status
        Intent subsReqIntent = new Intent("belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS");
        context.sendBroadcast(subsReqIntent);

        // Asks receivers of this action to resend pending messages now that registration is up.
        Intent retransmitIntent = new Intent("belneto.nettribes.START_MSG_RETRANSMISSION_ACTION");
        context.sendBroadcast(retransmitIntent);

        // Upload a pending cover photo, if any
        Intent coverUploadIntent = new Intent(context, CoverUploadService.class);
        context.startService(coverUploadIntent);

        Intent cacheResyncIntent = new Intent(ctx, CacheResyncService.class);
        ctx.startService(cacheResyncIntent);

        // Does nothing when the PageCache has no instance; the cursor is closed on every path it
        // is opened.
        PageCache pc = PageCache.getInstance();
        if (pc != null) {
            Cursor cur = pc.getRoomListFetchStatus();
            // The first row is moved to but not read.
            if (cur.moveToFirst()) {
            }
            cur.close();
        }
    }
}
