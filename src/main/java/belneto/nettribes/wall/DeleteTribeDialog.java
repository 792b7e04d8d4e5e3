/*
 * Asks the user to confirm deleting a tribe and, on Yes, starts a DeleteTribeTask that reads this
 * object's fields for the tribe id, the application cache, the activity and the progress dialog.
 * The tribe's id and type are copied out of the TribeInfoStd at construction, so later changes to
 * that object are not seen here. The listener is held through a WeakReference, so the task can
 * only notify it if it is still reachable when the delete finishes.
 */
package belneto.nettribes.wall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.uicontroller.NApplication;

import java.lang.ref.WeakReference;

public class DeleteTribeDialog
{
	String tribeId = null;
	private TribeType tribeType = null;
	FragmentActivity activity = null;
	NApplication app = null;
	LoadingDialog2 progressDialog = null;
	WeakReference<OnTribeDeletedListener> listener = null;

	public DeleteTribeDialog(TribeInfoStd tribeInfo, NApplication app , FragmentActivity activity,OnTribeDeletedListener l)
	{
		tribeId = tribeInfo.getTribeId();
		tribeType = tribeInfo.getTribeType();
		this.app = app;
		this.activity = activity;
		progressDialog = new LoadingDialog2(this.activity);
		listener = new WeakReference<OnTribeDeletedListener>(l);
	}

	public void showConfirmDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					DeleteTribeTask deleteTribeTask = new DeleteTribeTask(DeleteTribeDialog.this);
					// Runs on the shared thread pool rather than the default serial executor, so
					// the delete is not queued behind other serial AsyncTasks.
					deleteTribeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		String title = "Are you sure you want to delete the tribe?";
		// Only a PLAYLIST_POST tribe gets the story wording; every other type, including a null
		// type, keeps the tribe wording.
		if (TribeType.PLAYLIST_POST.equals(tribeType)){
			title = "Are you sure you want to delete the story?";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(title)
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

}
