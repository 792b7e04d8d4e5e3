/*
 * Fetches the full tribe in the background and hands its participants to the contacts picker. The
 * tribe is cached in the application's tribe info cache. Every participant except the current user
 * is gathered into the controller's participantIds. On success, that list is put into the extras
 * prepared by VisibilityController.selectContacts, and ContactsSelectionEndTribe is started. On
 * failure, a connection error is shown instead.
 */
package belneto.tribeway;

import android.os.AsyncTask;
import android.os.Bundle;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoFull;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

class LoadTribeParticipantsTask extends AsyncTask<Void, Void, ResultCode>{
    private ResultCode status=ResultCode.SUCCESS;
    /**
     * Holds the extras that already contain configFlags and custom_contact_list, so the
     * participant list joins them in one launch.
     */
    private Bundle extras = null;
    LoadingDialog progressDialog;
    private TribeInfoFull fullTribe=null;
    final VisibilityController controller;
    public LoadTribeParticipantsTask( VisibilityController controller, Bundle extras) {
        progressDialog = new LoadingDialog(controller.fragmentActivity);
        this.controller = controller;
        this.extras = extras;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.showLoading(controller.fragmentActivity, "", null, false);
    }
    @Override
    protected ResultCode doInBackground(Void... params) {
        return fetchTribe(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        handleResult(result);
    }

    protected ResultCode fetchTribe(Void... params) {
        TribeContentApi api=ApiClientHolder.getInstance().getApi().getTribeContentApi();
        try{
            fullTribe= api.getFullTribe(controller.tribeInfo.getTribeId());
        }
        catch(RuntimeException e)
        {
            // Utils.toErrorCode turns the exception into the returned code. The early return skips
            // caching and collection, so fullTribe stays null and participantIds is left
            // unchanged.
            status= Utils.toErrorCode(e);
            return status;
        }
        // put full tribe in cache
        controller.application.getTribeInfoCache().put(fullTribe.getTribeId(), fullTribe);
        // collect the participant ids
        controller.collectParticipantIds(fullTribe.getParticipants());
        return status;
    }

    protected void handleResult(ResultCode resultCode) {
        progressDialog.cancel();
        if (ResultCode.SUCCESS != resultCode)
            controller.application.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
        else {
            // Uses the list filled in fetchTribe under the same key that selectContacts uses on
            // its direct path. Both paths therefore give the picker the same extras.
            extras.putStringArrayList("participants_contact_list", controller.participantIds);
            // Goes through the package-level static accessor, because startContactsActivity is
            // private to VisibilityController.
            VisibilityController.access$2300(controller, extras, ContactsSelectionEndTribe.class);
        }
    }
}
