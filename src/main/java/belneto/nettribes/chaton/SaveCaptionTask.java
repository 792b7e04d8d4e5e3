/*
 * Saves the visible part of a caption photo off the UI thread. The constructor shows a loading
 * dialog. doInBackground crops the bitmap and writes it to a file through the owner fragment.
 * onPostExecute then passes the saved path and the current page's photo view back to the owner and
 * closes the dialog.
 */
package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.chaton.model.MediaCaptionEditor;
import belneto.nettribes.photoview.PhotoView;

class SaveCaptionTask extends AsyncTask<Void, Void, Void> {

	private CaptionViewHolder3 item = null;
	private PhotoView photoView = null;
	private LoadingDialog progress;
	private String caption;
	final ChatOnImageCaptionsFragment owner;

	public SaveCaptionTask(ChatOnImageCaptionsFragment owner,
			CaptionViewHolder3 item) {
		this.owner = owner;
		this.progress = new LoadingDialog(owner.activity);
		this.item = item;

		progress.showLoading(this.owner.activity, "", "", false);

	}

	@Override
	protected Void doInBackground(Void... params) {
		Bitmap cropVisibleRegion = owner.cropVisibleRegion(this.item.photoView);
		this.caption = owner.saveBitmapToFile(cropVisibleRegion);
		// The saved path is stored on the caption at this item's position. If saving returns null,
		// nothing is stored, photoView stays null, and the owner still receives the null caption.
		if (this.caption != null) {
			((MediaCaptionEditor) owner.captions.get(this.item.position))
					.setPath(this.caption);
			View topView = owner.getCurrentView();
			if (topView != null) {
				CaptionViewHolder3 holder = (CaptionViewHolder3) topView
						.getTag();
				if (holder != null) {
					this.photoView = holder.photoView;
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread, so the owner can update its views with the result.
		onCaptionSaved(result);
	}

	protected void onCaptionSaved(Void result) {
		super.onPostExecute(result);
		owner.showSavedCaption(caption, photoView);
		progress.cancel();
	}
}
