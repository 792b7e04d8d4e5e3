/*
 * Creates a voice tribe on the server off the main thread, then updates the current host tribe on
 * the main thread. doInBackground hands off to createTribe, which stores the new id in tribeId and
 * broadcasts a JOIN_GROUP intent carrying it. onPostExecute hands off to onTribeCreated, which
 * reads that id back into a TribeInfo2 and fires JOIN_TRIBE. Any result other than success shows a
 * connection error and closes the host activity.
 */
package belneto.nettribes.voicetribe;

import android.content.Intent;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

class TribeCreateTask extends AsyncTask<Void, Void, ResultCode> {
	final VoiceTribeHostActivity hostActivity;
	/**
	 * Title, description and permissions are fixed defaults that onTribeCreated copies into the
	 * tribe info unchanged.
	 */
	private String tribeName = "Voice Tribe";
	private String tribeDescription = "";
	private TribePermissions tribeSettings = new TribePermissions(0);
 	private String tribeId = null;
 	private TribeApi tribeApi;

	public TribeCreateTask(VoiceTribeHostActivity activity) {

		hostActivity = activity;
	}

	@Override
	protected ResultCode doInBackground(Void... params) {

		return createTribe(params);
	}

	@Override
	protected void onPostExecute(ResultCode result) {
		onTribeCreated(result);
	}

	protected ResultCode createTribe(Void... params) {

		// Runs on the background thread, as does the network call below.
		tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
		TribeType tribeType = TribeType.VOICE;

 		TribeVisibility tribeVisibility = TribeVisibility.PARTICIPANTS;
		try {
			// A RuntimeException from the server call becomes FAILURE, so no broadcast is sent and
			// tribeId stays null.
			tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL,
					tribeType, null, null, null).getTribeId();

		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			return ResultCode.FAILURE;
		}
		Intent joinGroupIntent = new Intent("belneto.nettribes.JOIN_GROUP");
		joinGroupIntent.putExtra("tribeID", tribeId);

		// The new id is broadcast here, before onTribeCreated runs on the main thread.
		hostActivity.sendBroadcast(joinGroupIntent);

		return ResultCode.SUCCESS;
	}

	protected void onTribeCreated(ResultCode result) {

		if (ResultCode.SUCCESS == result) {
			TribeInfo2 tribeInfo = new TribeInfo2();

			tribeInfo.setTribeId(tribeId);

			tribeInfo.setDesc(tribeDescription);

			tribeInfo.setTitle(tribeName);

			tribeInfo.setPerm(tribeSettings.getFlags());

			Tribe tribe = hostActivity.app.getCurrentTribe();

			// Only a TribeHost gets the info and the JOIN_TRIBE trigger; any other tribe, or null,
			// leaves the created tribe unused here.
			if (tribe instanceof TribeHost) {

				((TribeHost) tribe).setTribeInfo(tribeInfo);

				hostActivity.app.getSessionManager().fireTrigger(
                        UiEvent.JOIN_TRIBE);
			}
		} else if (ResultCode.HTTP_FAILURE == result ) {
			// HTTP_FAILURE and every other non-success result show the same message and finish the
			// activity.
			hostActivity.app.showUiText("Please check your internet connection",
					MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
			hostActivity.finish();
		}
		else {
			hostActivity.app.showUiText("Please check your internet connection",
					MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
			hostActivity.finish();
		}
	}

}
