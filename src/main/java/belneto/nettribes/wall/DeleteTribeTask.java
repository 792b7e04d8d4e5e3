/*
 * Deletes one tribe on the server in the background while the owner's progress dialog is shown,
 * then reports the outcome on the UI thread. All of its state comes from the DeleteTribeDialog
 * that created it: the tribe id, the application, the activity, the dialog and the listener.
 */
package belneto.nettribes.wall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

import java.util.Map;

class DeleteTribeTask extends AsyncTask< Void, Void, ResultCode>
{
	final DeleteTribeDialog owner;

	DeleteTribeTask( DeleteTribeDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected void onPreExecute()

	{
		super.onPreExecute();
		// Shown before doInBackground starts and cancelled first thing in onDeleteResult, whatever
		// the outcome.
		owner.progressDialog.showMessage(owner.activity, "", "");
	}

	@Override
	protected ResultCode doInBackground(Void... params)
	{
		return deleteTribe(params);

	}

	@Override
	protected void onPostExecute(ResultCode result)
	{
		onDeleteResult(result);
	}

	protected ResultCode deleteTribe(Void... params)
	{
		TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
		try
		{
			tribeApi.deleteTribe(owner.tribeId);
		} catch (RuntimeException e)
		{
			// A failed server delete returns the mapped error code and skips the cache removal, so
			// the cached entry stays.
			return Utils.toErrorCode(e);
		}
		
		Map<String, TribeInfoStd> tribeInfoCache = null;
		tribeInfoCache = owner.app.getTribeInfoCache();
		// The cached tribe info is dropped only after the server delete has succeeded; a missing
		// cache map is simply skipped.
		if (tribeInfoCache != null)
		{
			tribeInfoCache.remove(owner.tribeId);
		}
		return ResultCode.SUCCESS;
	}

	protected void onDeleteResult(final ResultCode result)
	{
		owner.progressDialog.cancel();
		if(ResultCode.SUCCESS != result)
		{
				Log2.logError("DeleteTribeTask","Failed to delete tribe");
				AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
				builder.setTitle("Failed to delete tribe");
				builder.setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				 AlertDialog dialog = builder.create();
				 dialog.show();
		}
		else
		{
			Toast.makeText(owner.app, "Successfully deleted the tribe", Toast.LENGTH_SHORT).show();
			// The listener may already have been collected, in which case the success is only
			// shown as a toast.
			OnTribeDeletedListener listener = owner.listener.get();
			if(listener != null)
			{
				listener.onTribeDeleted(owner.tribeId);
			}
			super.onPostExecute(result);
		}
	}
}
