/*
 * Loads one page of a tribe's likes from TribeLikesCache off the UI thread and hands it to the
 * adapter. A loading dialog shows while fragment.hasMoreLikes is true. fromStart selects getNext
 * and appending, otherwise getPrevious and prepending. fragment.likesTask holds the running task;
 * it is cleared on delivery or cancellation, and handleResult may replace it with a reload or a
 * chained task.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.TribeLikesCache;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

public class TribeLikesLoadTask extends AsyncTask<Void, Integer, ListWindow<UserProfileStd> > {

	LoadingDialog progressDialog;
	final TribeLikesFragment fragment;
	boolean fromStart;
	String cursor;
	String tribeId;
	boolean autoChain;
	ResultCode result;
	TribeLikesCache likesService;
	boolean isReload;
	
	public TribeLikesLoadTask(TribeLikesFragment fragment, boolean fromStart, String tribeId, TribeLikesCache likesService, 
			String cursor, boolean autoChain) {
		this.fragment = fragment;
		progressDialog = new LoadingDialog(fragment.getActivity());
		this.tribeId = tribeId;
		this.fromStart = fromStart;
		this.likesService = likesService;
		this.cursor = cursor;
		this.autoChain = autoChain;
		this.result = ResultCode.SUCCESS;
	}
	
	@Override
	protected void onPreExecute() {
		if(true == fragment.hasMoreLikes)
		{
			progressDialog.showLoading(fragment.getActivity(), "", null, false);
		}
	}	

	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... params) {
		return fetchLikes(params);
	}
	
	@Override
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		handleResult(result);
	}
	
	protected ListWindow<UserProfileStd> fetchLikes(Void... params) {
		
		ListWindow<UserProfileStd> tribeLikes = null;
		try {
			// A RuntimeException leaves the page null and records its code in result for
			// handleResult.
			tribeLikes = fromStart ? likesService.getNext(tribeId):likesService.getPrevious(tribeId);
		}
		catch(RuntimeException e) {
			result = Utils.toErrorCode(e);
		}	
		return tribeLikes;
	}

	protected void handleResult(ListWindow<UserProfileStd> tribeLikesDetails) {

		if(true == fragment.hasMoreLikes)
		{
			progressDialog.dismiss();
		}
		fragment.likesListView.onLoadMoreComplete();

		// refresh the list
		if (!isReload && ((ResultCode.INVALID_INPUT == result) ||
		(ResultCode.RESOURCE_NOT_FOUND == result)))
		{
			fragment.likesAdapter.resetLikes();
			TribeLikesLoadTask reloadTask = new TribeLikesLoadTask(fragment, true, null,
				likesService, cursor, true);
			reloadTask.isReload = true;
			fragment.likesTask = reloadTask;
			reloadTask.execute();

		}
		else
		{
			fragment.likesAdapter.addPage(tribeLikesDetails, fromStart);
			fragment.likesTask = null;
							
			// after the first page, load the earlier entries once
			if (fromStart && autoChain && tribeLikesDetails != null && tribeId == null && tribeLikesDetails.getBeforeCursor() != null) {
				// Clearing hasMoreLikes first keeps the chained task from showing the loading
				// dialog. The page's before cursor is passed in the tribeId slot.
				fragment.hasMoreLikes = false;
				fragment.likesTask = new TribeLikesLoadTask(fragment, false, tribeLikesDetails.getBeforeCursor(),
						likesService, cursor, false);
				fragment.likesTask.execute();
			}
		}
	}	
	
	/**
	 * This drops the fragment's reference, as a delivered page does in handleResult.
	 */
	@Override protected void onCancelled() {
		super.onCancelled();
		fragment.likesTask = null;
	}
}
