package belneto.tribeway;

import android.os.Bundle;

import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.tribedetail.TribeLikesDialog;

/**
 * The people who liked the story shown on the cover screen: the tribe likes dialog for the
 * story's tribe id.
 */
public class TribePostLikesDialog extends TribeLikesDialog {

	/**
	 * Only the tribe id is kept, under "tribeID"; the rest of the post is not passed on.
	 */
	public static TribePostLikesDialog newInstance(TribePostInfo tribeInfo) {
		TribePostLikesDialog dialog = new TribePostLikesDialog();
		Bundle args = new Bundle();
		args.putString("tribeID", tribeInfo.getTribeId());
		dialog.setArguments(args);
		return dialog;
	}
}
