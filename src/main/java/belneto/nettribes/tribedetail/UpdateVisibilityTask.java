/*
 * Sends a chosen visibility level for one tribe to the server and mirrors it locally. The
 * background step builds the custom group and calls updateVisibility. On success it sets the level
 * on the presenter's tribeInfo and caches the returned tribe. onPostExecute then closes the
 * loading dialog and either updates the label on moreTribeInfo or shows a failure toast.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

class UpdateVisibilityTask extends AsyncTask<Void, Void, TribeInfoStd> {
	final TribeVisibilityPresenter owner;
	private String tribeId;
	private TribeVisibility visibility;
	LoadingDialog progressDialog = null;

	public UpdateVisibilityTask(TribeVisibilityPresenter presenter, String tribeId,
			TribeVisibility visibility) {
		super();
		this.owner = presenter;
		this.tribeId = tribeId;
		this.visibility = visibility;
		this.progressDialog = new LoadingDialog(this.owner.activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.showLoadingWithBackToggle(owner.activity, "", null, true, false);
	}

	@Override
	protected TribeInfoStd doInBackground(Void... params) {
		TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();

		Log2.logError("UpdateTribeVisibilityTask",
				"UpdateTribeVisibility, visibility: " + visibility);
		TribeInfoStd tribeInfo = null;
		CustomVisibilityGrp visibilityGrp = new CustomVisibilityGrp();

		// Only CUSTOM carries the presenter's chosen ids; every other level sends an empty list.
		if(this.visibility.equals(TribeVisibility.CUSTOM)) {
			visibilityGrp.setUserIdList(owner.customContactIds);
		} else {
			visibilityGrp.setUserIdList(new ArrayList<String>());
		}
		
		try {
			tribeInfo = api.updateVisibility(tribeId,
					visibility, visibilityGrp);			
		} catch (RuntimeException re) {
			Utils.toErrorCode(re);
			return null;
		}
		// Set only after the server accepts the change, so the next onVisibilityChanged compares
		// against the new level.
		owner.tribeInfo.setVisibility(visibility);
		Map<String, TribeInfoStd> tribeInfoCache = owner.app
				.getTribeInfoCache();
		// The cache may be null, in which case only the presenter's copy is updated.
		if (tribeInfoCache != null) {
			tribeInfoCache.put(tribeId, tribeInfo);
		}
		
		return tribeInfo;
	}

	@Override
	protected void onPostExecute(TribeInfoStd tribeInfo) {
		progressDialog.cancel();
		if (tribeInfo == null) {
			progressDialog.cancel();
			owner.app
					.showUiText(
							"Failed to update tribe visibility",
							MessageType2.TOAST,
							2000, true, false);
		} else {
			Log2.logError("UpdateTribeVisibilityTask",
					"onPostExecute UpdateTribeVisibility, visibility: "
							+ visibility);

			owner.moreTribeInfo.updateVisibilityLabel(visibility);
			super.onPostExecute(tribeInfo);
		}
	}
}
