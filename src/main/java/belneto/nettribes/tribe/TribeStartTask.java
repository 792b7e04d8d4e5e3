package belneto.nettribes.tribe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.livetribe.LiveClientExtendedConfig;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.CoverPhotoReceiverConfig;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.List;

/**
 * Creates the tribe on the server on its own thread, then reports the new tribe id (or the
 * failure) to the callback on the main thread. As StartTribeTask does, a picture tribe gets the
 * cover-photo receiver config and a live tribe the extended live client config, built from the
 * tribe's permissions.
 */
public class TribeStartTask extends Thread {
    private static final String LOG_TAG = "C57LOGModule10TribeStartTask";

    final TribePermissions permissions;
    final Context context;
    final NApplication app;
    final Tribe tribe;
    final List<GalleryImage> images;
    final C57Boolean allowDownload;
    final PlaylistTaskCallback callback;

    public TribeStartTask(TribePermissions permissions, Context context, NApplication app, Tribe tribe,
                          List<GalleryImage> images, C57Boolean allowDownload, PlaylistTaskCallback callback) {
        this.permissions = permissions;
        this.context = context;
        this.app = app;
        this.tribe = tribe;
        this.images = images;
        this.allowDownload = allowDownload;
        this.callback = callback;
    }

    @Override
    public void run() {
        String tribeId = null;
        TribeKind tribeKind = tribe.tribeType();
        TribeType tribeType = Utils.toTribeType(tribeKind);
        try {
            TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
            tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, tribeType, allowDownload, images, null).getTribeId();
            Log2.logAtLevel(LOG_TAG, "Successfully added tribe. TribeId: " + tribeId, LogLevel.APP_LOG_LEVEL_INFORMATION);
        } catch (RuntimeException ex) {
            ResultCode resultCode = Utils.toErrorCode(ex);
            Log2.logAtLevel(LOG_TAG, "Add Tribe call to web server Failed: " + resultCode, LogLevel.APP_LOG_LEVEL_ERROR);
        }

        final String createdTribeId = tribeId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null == createdTribeId) {
                    callback.onFailure();
                    return;
                }
                if (TribeKind.PICTURE == tribe.tribeType()) {
                    app.getSessionManager().setPendingTribeHandler(new CoverPhotoReceiverConfig(permissions));
                } else if (TribeKind.LIVE == tribe.tribeType()) {
                    app.getSessionManager().setPendingTribeHandler(new LiveClientExtendedConfig(permissions));
                }
                callback.onSuccess(createdTribeId);
            }
        });
    }
}
