/*
 * Looks up one sender's display name in the background for ChatMessageAdapter. The name is stored
 * in the adapter's nameCache, and the list is refreshed only when a name was found.
 */
package belneto.nettribes.messages;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

class ContactNameTask extends AsyncTask {
	final ChatMessageAdapter adapter;

	ContactNameTask(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return lookupDisplayName((String[])objects);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onNameLoaded((String) obj);
	}

	/**
	 * Only the first id is used; if the profile call throws a RuntimeException, the exception goes
	 * to Utils.toErrorCode and null is returned.
	 */
	protected String lookupDisplayName(String... ids) {
		String name = null;
		if(ids != null) {
			ProfileApi api = ApiClientHolder.getInstance().getApi().getProfileApi();
			try {
				name = api.getProfile(ids[0]).getDisplayName();
				adapter.nameCache.put(ids[0], name);
			} catch(RuntimeException e) {
				Utils.toErrorCode(e);
			}
		}
		return name;
	}

	protected void onNameLoaded(String name) {
		if(name != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
