/*
 * Resumes the interrupted ReTribe whose id the InterruptedTribeHandlerActivity holds, showing the
 * activity's dialog helper while the server call runs. For a picture, playlist-post, live or
 * selfie tribe it fires the matching close-pending UiEvent through the session manager, with the
 * ReTribeInfo as argument. Any other type is deleted from the server instead. The task returns
 * null, so onResumeDone ignores its argument and just closes the dialog and finishes the activity.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.UiEvent;

class ResumeInterruptedTribeTask extends AsyncTask<Void, Void, ReTribeInfo>
{

	final InterruptedTribeHandlerActivity activity;

	ResumeInterruptedTribeTask(InterruptedTribeHandlerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.dialogHelper.showMessage(activity.application, "", "");
		
	}
	
	@Override
	protected ReTribeInfo doInBackground(Void... params) {
		return resumeTribe(params);
	}

	@Override
	protected void onPostExecute(ReTribeInfo tribeInfo) {
		onResumeDone(tribeInfo);
	}

	protected ReTribeInfo resumeTribe(Void... params) {
		TribeApi tribeApi = ApiClientHolder.getInstance().getApi()
				.getTribeApi();
		ReTribeInfo reTribeInfo = null;
		// A RuntimeException leaves reTribeInfo null, which skips every event and the delete.
		try {
			reTribeInfo = tribeApi.resumeReTribe(activity.tribeId);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		if (reTribeInfo != null) {
			
			// post the close event that matches the pending tribe's type
			if (TribeType.PICTURE == reTribeInfo.getTribeType()
					|| TribeType.PLAYLIST_POST == reTribeInfo.getTribeType()) {
				// PICTURE and PLAYLIST_POST share one event; any failure while firing it is
				// printed and the task still ends normally.
				try {
					TypedEvent<ReTribeInfo> utribe = new TypedEvent<ReTribeInfo>(
							UiEvent.CLOSE_PENDING_PIC_TRIBE, ReTribeInfo.class);
					activity.application.getSessionManager().fireTriggerWithArg(utribe,
							reTribeInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (TribeType.LIVE == reTribeInfo.getTribeType()) {
				try {
					TypedEvent<ReTribeInfo> ltribe = new TypedEvent<ReTribeInfo>(
							UiEvent.CLOSE_PENDING_LIVE_TRIBE, ReTribeInfo.class);
					activity.application.getSessionManager().fireTriggerWithArg(ltribe,
							reTribeInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (TribeType.SELFIE == reTribeInfo.getTribeType()) {
				try {
					TypedEvent<ReTribeInfo> ltribe = new TypedEvent<ReTribeInfo>(
							UiEvent.CLOSE_PENDING_SELFIE_TRIBE, ReTribeInfo.class);
					activity.application.getSessionManager().fireTriggerWithArg(ltribe,
							reTribeInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other type has no close event, so the local ReTribe is deleted instead;
				// a RuntimeException here is caught and printed.
				Log2.logDebug("InterruptedTribeHandlerActivity",
						"Failed Tribe Type was neither picture nor live");
				try {
					tribeApi.deleteReTribe(reTribeInfo.getTribeId());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				activity.finish();
			}
		}

		return null;
	}

	protected void onResumeDone(ReTribeInfo tribeInfo)
	{
		// Runs for every outcome of the background step, including a failed resume and an unknown
		// tribe type.
		activity.dialogHelper.cancel();
		activity.finish();
	}
}
