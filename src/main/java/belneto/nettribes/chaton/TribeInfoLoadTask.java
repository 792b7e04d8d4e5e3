/*
 * Loads cached tribe info for each caption's target on a background thread into the fragment's
 * tribeInfoMap, then refreshes the fragment on the UI thread. A failed lookup is logged and
 * skipped, so the map may lack some targets, but the refresh still runs.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.chaton.model.CaptionEditor;
import belneto.nettribes.chaton.model.PostCaptionEditor;
import belneto.nettribes.contentprovider.ApiClientHolder;

class TribeInfoLoadTask extends AsyncTask<Void, Void, Void> {

	final ChatOnPostCaptionsFragment fragment;

	TribeInfoLoadTask(ChatOnPostCaptionsFragment outer) {
		fragment = outer;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadTribeInfos(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLoadFinished(result);
	}

	protected Void loadTribeInfos(Void... params) {
		TribeContentApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		// The map is cleared first so it reflects only the current captions.
		fragment.tribeInfoMap.clear();
		for (CaptionEditor editor : fragment.captions) {
			// Every caption must be a PostCaptionEditor. This cast sits outside the try, so a
			// different editor type is not caught by it.
			PostCaptionEditor postEditor = (PostCaptionEditor)editor;
			try {
				TribeInfoStd tribeInfo = tribeApi.getCachedTribe(postEditor.getTargetId());
				if(tribeInfo == null) {
					// A null result is thrown so the catch logs it like any other lookup failure,
					// and the loop moves on to the next caption.
					throw new RuntimeException("Unexpected. Tribe Info std for tribe with id: " + postEditor.getTargetId() + " is null");
				} else {
					fragment.tribeInfoMap.put(postEditor.getTargetId(), tribeInfo);
				}				
			} catch (Exception e) {
				ChatOnPostCaptionsFragment.LOG.info("Exception in getting tribeInfoStd for tribe with id: " + postEditor.getTargetId(), e);
			}			
		}
		return null;
	}

	protected void onLoadFinished(Void result) {
		// refresh runs regardless of how many lookups failed.
		fragment.refresh();
	}
}
