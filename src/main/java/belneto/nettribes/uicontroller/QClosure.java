/*
 * Turns tribe lifecycle callbacks into UI-controller triggers, app broadcasts, a service start and
 * analytics events. Each callback acts on the one UIController passed in at construction, and most
 * of them fire a single UiEvent, sometimes after clearing tribe notifications. Ending a tribe
 * takes the longest path. It sends a group-exit broadcast, then either fires the controller's
 * pending target state or declines the cover photo and fires APP_HOME_TRIBE_END, and finally
 * cleans up and logs a Flurry event. A version mismatch instead launches one of two activities,
 * with extras that describe the update.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.CoverUploadService;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeCallback;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;
import belneto.tribeway.version.VersionMismatchNoUpgrade;
import belneto.tribeway.version.VersionMismatchUpgradeAvailable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class QClosure implements TribeCallback {
    /**
     * Shared target of every callback; its app, activeTribeHandler and contentSource fields are
     * all reached through this reference.
     */
    final UIController controller;

    QClosure(UIController controller) {
        this.controller = controller;
    }

    @Override
    public void onTribeCreated(Tribe tribe) {
        this.controller.fireTrigger(UiEvent.TRIBE_STARTED);
        this.controller.showTribeNotification(tribe);
    }

    @Override
    public void onTribeEnded(Tribe tribe) {
        // The tribe ID travels as the tribeID extra, and this broadcast goes out before any of the
        // UI transitions below.
        String s = "belneto.nettribes.EXIT_GROUP_AFTER_TRIBE_ENDS";
        Intent intent_to_quit_group = new Intent(s);
        String s2 = "tribeID";
        String s3 = tribe.getTribeID();
        intent_to_quit_group.putExtra(s2, s3);
        this.controller.app.sendBroadcast(intent_to_quit_group);
        // A non-null target state means a transition is pending for the ended tribe, and a null
        // one skips straight to the APP_HOME_TRIBE_END trigger in the else branch.
        UiEvent launchHomeAfterTribeEnded = this.controller.activeTribeHandler.getTargetState();
        if (launchHomeAfterTribeEnded != null) {
            // Starts empty, so a tribe that is not an ImageTribeHost counts as zero shared images
            // and takes the cover-photo-declined branch.
            List<GalleryImage> sharedImages = new ArrayList<>();
            if (tribe instanceof ImageTribeHost) {
                sharedImages = ((ImageTribeHost) tribe).getAllImagesShared();
                // The same shared images are both selected and locked in the content source before
                // the method decides where to go.
                this.controller.contentSource.setSelectedItems(sharedImages);
                this.controller.contentSource.setLockedItems(sharedImages);
            }
            int sharedCount = sharedImages.size();
            // Example: an image host that shared 3 pictures fires the pending target state through
            // the session manager, while one that shared 0 declines the cover photo and starts the
            // upload service instead.
            if (sharedCount > 0) {
                this.controller.app.getSessionManager().fireTrigger(launchHomeAfterTribeEnded);
            } else {
                ApiClientHolder apiClientHolder = ApiClientHolder.getInstance();
                TribeApi tribeApi = apiClientHolder.getApi().getTribeApi();
                String s4 = "C57LOGModule10UIController";
                String s5 = ">>>>>>>>>>>>> Coverphoto status making it to declined";
                Log2.logInfo(s4, s5);
                // A RuntimeException from the API is converted and printed but not rethrown, so
                // the upload service and home trigger below still run.
                try {
                    CoverPhotoStatus coverPhotoStatus = CoverPhotoStatus.DECLINED;
                    String s6 = tribe.getTribeID();
                    tribeApi.updateCoverPhotoStatus(coverPhotoStatus, s6);
                } catch (RuntimeException e) {
                    Utils.toErrorCode(e);
                    e.printStackTrace();
                }
                Class<CoverUploadService> class2 = CoverUploadService.class;
                Intent newIntent = new Intent(this.controller.app, class2);
                Bundle bundle = new Bundle();
                String s7 = "tribeID";
                String s8 = tribe.getTribeID();
                bundle.putString(s7, s8);
                String s10 = "coverURI";
                // The cover URI and the folder ID are both put as null, so the service gets only
                // the tribe ID.
                String s11 = null;
                bundle.putString(s10, s11);
                String s13 = "tribeFolderID";
                bundle.putString(s13, s11);

                newIntent.putExtras(bundle);
                this.controller.app.startService(newIntent);

                try {
                    Class<String> class3 = String.class;
                    Class<Integer> class4 = Integer.class;
                    // The trigger declares a String and an Integer argument, matching the tribe ID
                    // and 2042 passed on the next lines.
                    TriggerWithArgs triggerWithArgs = new TriggerWithArgs<>(UiEvent.APP_HOME_TRIBE_END, class3,
                            class4);
                    String s12 = tribe.getTribeID();
                    this.controller.fireTriggerWithArgs(triggerWithArgs, s12, Integer.valueOf(2042));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            }
        } else {
            Class<String> class3 = String.class;
            Class<Integer> class4 = Integer.class;
            try {
                TriggerWithArgs triggerWithArgs = new TriggerWithArgs<>(UiEvent.APP_HOME_TRIBE_END, class3,
                        class4);
                String s4 = tribe.getTribeID();
                this.controller.fireTriggerWithArgs(triggerWithArgs, s4, Integer.valueOf(2042));
            } catch (Exception e3) {

                e3.printStackTrace();

            }
        }

        // Cleanup and analytics run on every path through the method, after whichever trigger
        // fired.
        this.controller.clearTribeNotifications();
        Utils.setIdlePingTestMode();
        HashMap<String, String> params = new HashMap<String, String>();
        // isHost is recorded as the string true or false, depending on whether the tribe is a
        // TribeHost.
        if (tribe instanceof TribeHost) {
            params.put("isHost", String.valueOf(true));
        } else {
            params.put("isHost", String.valueOf(false));
        }

        // Only PICTURE and LIVE tribes produce an event; any other kind logs nothing, although
        // params was still built.
        if (TribeKind.PICTURE == tribe.tribeType()) {
            FlurryAgent.logEvent("TwInPicTribe", params);
            FlurryUtils.logEventDebug("TwInPicTribe", params);
        } else if (TribeKind.LIVE == tribe.tribeType()) {
            FlurryAgent.logEvent("TwInLiveTribe", params);
            FlurryUtils.logEventDebug("TwInLiveTribe", params);
        }
    }

    @Override
    public void onTribeFailed(Tribe tribe) {
        // Notifications are cleared before the trigger fires, both here and in onTribeCancelled.
        this.controller.clearTribeNotifications();
        this.controller.fireTrigger(UiEvent.TRIBE_FAILED);
    }

    @Override
    public void onTribeCancelled(Tribe tribe) {
        this.controller.clearTribeNotifications();
        this.controller.fireTrigger(UiEvent.TRIBE_CANCELLED);
    }

    @Override
    public void onTribeEnding(Tribe tribe) {
        // The same group-exit broadcast as in onTribeEnded is sent before TRIBE_ENDING fires.
        String s = "belneto.nettribes.EXIT_GROUP_AFTER_TRIBE_ENDS";
        Intent intent_to_quit_group = new Intent(s);
        String s2 = "tribeID";
        String s3 = tribe.getTribeID();
        intent_to_quit_group.putExtra(s2, s3);
        this.controller.app.sendBroadcast(intent_to_quit_group);
        this.controller.fireTrigger(UiEvent.TRIBE_ENDING);
    }

    @Override
    public void onTribeUpdated(Tribe tribe) {
        // Announces joining the tribe's group: it logs the ID at debug level, then broadcasts
        // JOIN_GROUP with the ID as the tribeID extra.
        String s = "C57LOGModule10UIController";
        String s2 = "Joining Group - TribeID : ";
        String s3 = tribe.getTribeID();
        String s4 = new StringBuilder(s2).append(s3).toString();
        LogLevel logLevel = LogLevel.APP_LOG_LEVEL_DEBUG_ALL;
        Log2.logAtLevel(s, s4, logLevel);
        String s5 = "belneto.nettribes.JOIN_GROUP";
        Intent intent_to_join_group = new Intent(s5);
        String s6 = "tribeID";
        String s7 = tribe.getTribeID();
        intent_to_join_group.putExtra(s6, s7);
        this.controller.app.sendBroadcast(intent_to_join_group);
    }

    @Override
    public void onMyTurnAccepted(Tribe tribe) {
        this.controller.fireTrigger(UiEvent.MY_TURN_REQUEST_ACCEPTED);
    }

    @Override
    public void onMyTurnRequested(Tribe tribe) {
        this.controller.fireTrigger(UiEvent.ACCEPT_MY_TURN_REQUEST);
    }

    @Override
    public void onMyTurnRevoked(Tribe tribe) {
        this.controller.fireTrigger(UiEvent.REVOKE_MY_TURN_REQUEST);
    }

    @Override
    public void onVersionMismatch(String username, int code, boolean channel_alive) {
        // The home trigger is passed on only while the channel is alive; otherwise the extras
        // carry a null triggerEvent.
        UiEvent home = channel_alive ? UiEvent.APP_HOME : null;
        int VERSIONUPGRADEAVAILABLE = 27;
        // Example: code 27 opens VersionMismatchUpgradeAvailable, and any other code, such as 26,
        // opens VersionMismatchNoUpgrade.
        Class activity_actor = code == VERSIONUPGRADEAVAILABLE ? VersionMismatchUpgradeAvailable.class : VersionMismatchNoUpgrade.class;
        Bundle extras = new Bundle();
        UpdateType optional_update = UpdateType.OPTIONAL_UPDATE;
        // updateType is OPTIONAL_UPDATE in both cases, and the raw code also travels as
        // tribeFailedReason.
        extras.putSerializable("updateType", optional_update);
        extras.putSerializable("triggerEvent", home);
        extras.putString("userName", username);
        extras.putInt("tribeFailedReason", code);
        this.controller.launchActivity(activity_actor, extras);
    }


}
