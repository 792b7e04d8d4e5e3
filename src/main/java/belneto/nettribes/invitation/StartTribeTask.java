/*
 * Creates a new social tribe on the server and hands it to the session once it exists. A loading
 * dialog is shown before the work starts. The background step turns the current tribe's kind and
 * the screen's radio choices into a server type, a visibility and a download flag. It registers a
 * pending handler for picture and live tribes, creates the tribe, sets its visibility and
 * broadcasts a join request with the new id. Back on the main thread, success stores the trimmed
 * title and description on the host tribe and fires the start event. Failure shows an error in the
 * status bar.
 */
package belneto.nettribes.invitation;

import android.content.Intent;
import android.os.AsyncTask;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.livetribe.LiveClientExtendedConfig;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.CoverPhotoReceiverConfig;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

class StartTribeTask extends AsyncTask<Void, Void, ResultCode> {

    /**
     * The screen that supplies the inputs, the app and the broadcast context. It also parents the
     * dialog.
     */
    final TribeDesc tribeDesc;
    LoadingDialog2 progressDialog;
    /**
     * tribeId stays null until the create call succeeds. The main-thread step reads it after the
     * background step has set it.
     */
    private String tribeId, tribeName, tribeDescription, tribeImage;
    private TribePermissions tribeSettings;
    private TribeApi inviteApi;

    @Override
    protected ResultCode doInBackground(Void... voids) {
        return this.createTribeInBackground(voids);
    }

    @Override
    protected void onPostExecute(ResultCode rc) {
        this.refreshAfterStart(rc);
    }

    public StartTribeTask(TribeDesc tribeDesc, String tribeName, String tribeDescription, String tribeImage, TribePermissions tribeSetting) {
        super();
        this.tribeDesc = tribeDesc;
        this.progressDialog = new LoadingDialog2(tribeDesc);
        this.tribeName = tribeName;
        this.tribeDescription = tribeDescription;
        this.tribeImage = tribeImage;
        this.tribeSettings = tribeSetting;
        this.tribeId = null;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is closed in refreshAfterStart whatever the result is.
        progressDialog.showMessage(tribeDesc, "", "Inviting...");
    }

    protected ResultCode createTribeInBackground(Void... unused) {

        Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Sending Tribe info Through Async Task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        inviteApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        // A current tribe must be set before the task runs. This lookup is outside the try block.
        TribeKind tribeKind = tribeDesc.app.getCurrentTribe().tribeType();
        TribeType tribeType;

        // Only picture and live tribes get a pending session handler built from the permissions.
        // Any other kind is sent as a music tribe with no handler.
        switch (tribeKind) {
            case PICTURE:
                tribeType = TribeType.PICTURE;
                CoverPhotoReceiverConfig pictureTribeCfg = new CoverPhotoReceiverConfig(tribeSettings);
                tribeDesc.app.getSessionManager().setPendingTribeHandler(pictureTribeCfg);
                break;
            case LIVE:
                tribeType = TribeType.LIVE;
                LiveClientExtendedConfig liveConfig = new LiveClientExtendedConfig(tribeSettings);
                tribeDesc.app.getSessionManager().setPendingTribeHandler(liveConfig);
                break;
            default:
                tribeType = TribeType.MUSIC;
                Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Invalid tribe type. Defaulting to music tribe", LogLevel.APP_LOG_LEVEL_WARNING);
        }

        final TribeVisibility tribeVisibility;
        // The contacts choice maps to CONNECTIONS and the all choice maps to PUBLIC. No selection,
        // or any other id, falls back to PARTICIPANTS.
        switch (tribeDesc.visibilityGroup.getCheckedRadioButtonId()) {

            case R.id.tribe_visibility_participants:
                tribeVisibility = TribeVisibility.PARTICIPANTS;
                break;

            case R.id.tribe_visibility_contacts:
                tribeVisibility = TribeVisibility.CONNECTIONS;
                break;

            case R.id.tribe_visibility_all:
                tribeVisibility = TribeVisibility.PUBLIC;
                break;
            default:
                tribeVisibility = TribeVisibility.PARTICIPANTS;

        }

        Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Selected TribeVisibility =  " + tribeVisibility, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        try {
            C57Boolean allowDownload = C57Boolean.FALSE;
            // Downloads are allowed only when that exact radio button is checked. Anything else
            // leaves the flag FALSE.
            if (tribeDesc.noSaveMediaGroup.getCheckedRadioButtonId() == R.id.AllowSaveMedia) {
                allowDownload = C57Boolean.TRUE;
            }

            // Any RuntimeException from creation, getTribeId or the visibility update ends the task
            // with FAILURE before the join broadcast is sent.
            tribeId = inviteApi.createTribe(TribeIdentity.SOCIAL, tribeType, allowDownload, tribeDesc.mediaList, null).getTribeId();
            // The custom group is sent with an empty user list, so visibility depends on the
            // chosen level alone.
            CustomVisibilityGrp visibilityGrp = new CustomVisibilityGrp();
            visibilityGrp.setUserIdList(new ArrayList<String>());
            inviteApi.updateVisibility(tribeId, tribeVisibility, visibilityGrp);
            Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Successfully added tribe. TribeId: " + tribeId, LogLevel.APP_LOG_LEVEL_INFORMATION);
        } catch (RuntimeException ex) {
            Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "Add Tribe call to web server server Failed: " + Utils.toErrorCode(ex), LogLevel.APP_LOG_LEVEL_ERROR);
            return ResultCode.FAILURE;
        }

        // The join request goes out only after both server calls have succeeded, and it carries
        // the new id.
        Intent startTribeInputData = new Intent("belneto.nettribes.JOIN_GROUP");
        startTribeInputData.putExtra("tribeID", tribeId);
        tribeDesc.sendBroadcast(startTribeInputData);

        Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "startTribeEvent PASSED" + tribeDesc.contentCallbacks, LogLevel.APP_LOG_LEVEL_ERROR);
        // The log above prints the value from before this assignment. The screen's field and the
        // task's result both end up as SUCCESS.
        tribeDesc.contentCallbacks = ResultCode.SUCCESS;
        return tribeDesc.contentCallbacks;
    }

    protected void refreshAfterStart(ResultCode rc) {
        Log2.logAtLevel("C57LOGModule07UI_TribeDesc", "OnPostExcute " + rc, LogLevel.APP_LOG_LEVEL_ERROR);
        progressDialog.cancel();
        if (ResultCode.SUCCESS == rc) {
            TribeInfo2 tribeInfo = new TribeInfo2();
            tribeInfo.setTribeId(tribeId);
            String tribeDesc = null;
            String tribeTitle = null;
            // The description and the title are each cut to their first 100 characters. For
            // example, a 150-character name keeps characters 0 to 99. Both must be non-null, or
            // length() throws.
            if (tribeDescription.length() > 100) {
                tribeDesc = tribeDescription.substring(0, 100);
            } else {
                tribeDesc = tribeDescription;
            }
            if (tribeName.length() > 100) {
                tribeTitle = tribeName.substring(0, 100);
            } else {
                tribeTitle = tribeName;
            }
            tribeInfo.setDesc(tribeDesc);
            tribeInfo.setTitle(tribeTitle);
            tribeInfo.setPerm(tribeSettings.getFlags());
            Tribe tribe = this.tribeDesc.app.getCurrentTribe();
            // The current tribe must be a TribeHost. Otherwise this throws NullPointerException
            // and the start event does not fire.
            if (tribe instanceof TribeHost) {
                ((TribeHost) tribe).setTribeInfo(tribeInfo);
            } else
                throw new NullPointerException("Invalid Tribe Instance found");

            this.tribeDesc.app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
        } else if (ResultCode.HTTP_FAILURE == rc) {
            // HTTP_FAILURE and every other non-success code show the same status-bar message and
            // log the code.
            String statusText = "Please check your internet connection";
            tribeDesc.app.showUiText(statusText, MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
            Log2.logAtLevel("C57LOGModule07UI_TribeDesc",
                    "Start Tribe failed " + rc, LogLevel.APP_LOG_LEVEL_ERROR);
        } else {
            String statusText = "Please check your internet connection";
            tribeDesc.app.showUiText(statusText, MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
            Log2.logAtLevel("C57LOGModule07UI_TribeDesc",
                    "Start Tribe failed " + rc, LogLevel.APP_LOG_LEVEL_ERROR);

        }

    }
}
