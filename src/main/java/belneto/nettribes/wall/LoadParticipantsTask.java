/*
 * Fetches the tribe's full details in the background, stores them in the app's tribe info cache
 * and adds every participant other than the current user to the manager. On success it puts those
 * ids into the Bundle prepared by openContactSelection and opens the participant-aware contact
 * picker. On failure it shows a connection message instead.
 */
package belneto.nettribes.wall;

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

/**
 * Fetches the full tribe details for the tribe
 */
class LoadParticipantsTask extends AsyncTask<Void, Void, ResultCode>{

    final TribeVisibilityManager owner;
    private ResultCode status = ResultCode.SUCCESS;
    /**
     * The Bundle built by openContactSelection. The participant list is added to it only on
     * success.
     */
    private Bundle args = null;
    private TribeInfoFull tribeInfo = null;
    LoadingDialog progress;

    LoadParticipantsTask(TribeVisibilityManager owner, Bundle args) {
        this.owner = owner;
        this.args = args;
        progress = new LoadingDialog(owner.activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.showLoading(owner.activity, "", null, false);
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        try{
            tribeInfo = api.getFullTribe(owner.tribe.getTribeId());
        } catch (RuntimeException exp) {
               // status takes the code mapped from the exception. Returning early skips the cache
               // and participant steps, which both need tribeInfo.
               status = Utils.toErrorCode(exp);
            return status;
        }

        // Put in cache
        owner.app.getTribeInfoCache().put(tribeInfo.getTribeId(), tribeInfo);
        // Appends to the manager's participantIds, which then excludes the current user.
        owner.addParticipants(tribeInfo.getParticipants());
        return status;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        progress.cancel();
        // Any code other than SUCCESS is reported as a connection problem.
        if (ResultCode.SUCCESS != result) {
            owner.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
        } else {
            args.putStringArrayList("participants_contact_list", owner.participantIds);
            owner.startContactActivity(args, ContactsSelectionEndTribe.class);
        }
    }

}
