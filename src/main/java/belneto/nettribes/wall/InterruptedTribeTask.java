/*
 * Asks the server for interrupted or pending ReTribes in the background. On the UI thread it
 * either reopens the first one in Home or falls back to home.joinPendingTribe. A null result leads
 * to that fallback, whether it comes from an error, an empty list or an excluded type.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

import java.util.List;

class InterruptedTribeTask extends AsyncTask<Void, Void, ReTribeInfo>
{
	final Home home;
	
	InterruptedTribeTask(Home home)
	{
		super();
		this.home = home;
	}
	
	@Override
	protected ReTribeInfo doInBackground(Void... params) {
		return fetchInterruptedTribe(params);
	}
	
	@Override
	protected void onPostExecute(ReTribeInfo isTribeInterrupted) {
		handleInterruptedTribe(isTribeInterrupted);
	}

	protected ReTribeInfo fetchInterruptedTribe(Void... params) {

		TribeApi tribeApi = ApiClientHolder.getInstance().getApi()
				.getTribeApi();
		List<ReTribeInfo> reTribes = null;

		try {
			reTribes = tribeApi.getInterruptedOrPendingReTribes();
			Log2.logInfo("C57LOGModule10Home",
					"Interrupted Tribes List Size - " + reTribes.size());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		if (reTribes == null || reTribes.isEmpty()) {
			return null;
		}

		// Only the first entry is ever used; any extra entries are just logged.
		if (1 < reTribes.size()) {
			Log2.logDebug("C57LOGModule10Home",
					"Error >> More Than 1 interrupted tribe found");
		}
		
		// Selfie and live tribes are not handled here
		if(TribeType.SELFIE == reTribes.get(0).getTribeType() || TribeType.LIVE == reTribes.get(0).getTribeType()){
			return null;
		}

		return reTribes.get(0);
	}

	protected void handleInterruptedTribe(ReTribeInfo reTribeInfo) {
		// For example, a list whose first entry is a PICTURE ReTribe opens that tribe, while a
		// list whose first entry is LIVE joins the pending tribe instead.
		if (reTribeInfo != null) {
			home.openInterruptedTribe(reTribeInfo);
		} else {
			home.joinPendingTribe();
		}
	}
}
