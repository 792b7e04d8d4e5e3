/*
 * Deletes the selected media messages from the current conversation on a background thread, then
 * updates the grid. onPreExecute shows a non-cancelable loading dialog on the controller's
 * activity. doInBackground delegates to deleteMessages, which records each deleted media id.
 * onPostExecute delegates to onDeleteFinished, which closes the dialog and passes the recorded ids
 * to the adapter and the callbacks. deletedMediaIds is filled on the worker thread and is read
 * only after that work has finished.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.UI.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

class DeleteMediaTask extends AsyncTask<Void, Void, Void> {

	final MediaActionModeListener outer;

	List<String> deletedMediaIds = new ArrayList<String>();

	LoadingDialog progressDialog;

	List<UnreadChatMediaInfo> mediaInfos;

	@Override
	protected Void doInBackground(Void... params) {
		return deleteMessages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDeleteFinished(result);
	}

	public DeleteMediaTask(MediaActionModeListener outer, List<UnreadChatMediaInfo> mediaInfos2) {
		this.outer = outer;
		progressDialog = new LoadingDialog(outer.controller.activity);
		this.mediaInfos = mediaInfos2;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.showLoading(outer.controller.activity, "Deleting...", null, false);
	}

	protected Void deleteMessages(Void... params) {
		Conversation conv = outer.controller.callbacks.getConversation();
		if (conv == null) {
			belneto.nettribes.logging.Log2.logDebug("ChatOnMediaViewHandler", "Conversation is null");
			// With no conversation nothing is deleted; the dialog is still closed and no ids are
			// removed.
			return null;
		}
		// Each id is recorded only after its delete call returns, so the list holds only media
		// whose delete call completed.
		for (UnreadChatMediaInfo mediaInfo : mediaInfos) {
			ChatMediaInfo chatMediaInfo = mediaInfo.getChatMediaInfo();
			conv.deleteMessagesByMediaId(chatMediaInfo.getMediaId());
			deletedMediaIds.add(chatMediaInfo.getMediaId());
		}
		return null;
	}

	protected void onDeleteFinished(Void result) {
		progressDialog.cancel();
		super.onPostExecute(result);
		// The adapter is updated before the callbacks are notified. When the conversation was
		// null, both receive an empty list and nothing changes.
		outer.controller.adapter.removeMediaIds(deletedMediaIds);
		outer.controller.callbacks.onMediaIdsRemoved(deletedMediaIds);
	}
}
