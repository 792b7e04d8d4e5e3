/*
 * Fetches the full tribe so its participants can be offered on the contact selection screen. The
 * background step caches the fetched tribe and has the presenter append every participant id
 * except the user's own to participantIds. onPostExecute then adds that list to the extras bundle
 * built by the presenter and starts ContactsSelectionEndTribe. A failure shows a connection
 * message instead and starts nothing.
 */
package belneto.nettribes.tribedetail;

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

class FetchParticipantsTask extends AsyncTask<Void, Void, ResultCode> {
	final TribeVisibilityPresenter owner;
	private ResultCode result = ResultCode.SUCCESS;
	private Bundle extras = null;
	private TribeInfoFull tribeInfo = null;
	LoadingDialog progressDialog = null;

	public FetchParticipantsTask(TribeVisibilityPresenter owner, Bundle extras) {
		super();
		this.owner = owner;
		this.extras = extras;
		this.progressDialog = new LoadingDialog(this.owner.activity);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog.showLoading(owner.activity, "", null, false);
	}

	@Override
	protected ResultCode doInBackground(Void... params) {
		TribeContentApi contentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		try {
			tribeInfo = contentApi.getFullTribe(owner.tribeInfo.getTribeId());			
		} catch (RuntimeException re) {
			result = Utils.toErrorCode(re);
			return result;
		}
		
		owner.app.getTribeInfoCache().put(tribeInfo.getTribeId(), tribeInfo);
		owner.collectParticipantIds(tribeInfo.getParticipants());		

		return result;
	}

	@Override
	protected void onPostExecute(ResultCode resultCode) {
		progressDialog.cancel();
		// Any code other than SUCCESS gets the same message, whatever toErrorCode mapped the
		// exception to.
		if (ResultCode.SUCCESS != resultCode) {
			owner.app.showUiText(
					"Please check your internet connection",
					MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
		} else {
			extras.putStringArrayList("participants_contact_list",
					owner.participantIds);
			owner.startContactsActivity(extras,
					ContactsSelectionEndTribe.class);
		}
	}
}
