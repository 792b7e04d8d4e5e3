/*
 * Adds one user to the conversation named by the activity's convID, using the chat service's
 * entity operations on a background thread. A loading dialog appears before the work starts. A
 * RuntimeException is logged and recorded in failed, which finishAdd reads on the main thread
 * after the background work ends to cancel the dialog. After a successful add, the dialog is left
 * for the activity's broadcast receiver to close.
 */
package belneto.nettribes.messages.groupchat;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;

import belneto.nettribes.logging.Log2;

class AddUserToGroupTask extends AsyncTask {
	final ContactsGroupMembersAdd activity;
	private String userId;
	private boolean failed;

	@Override
	protected Object doInBackground(Object[] voidParams) {
		return addUserToGroup2((Void[])voidParams);
	}

	@Override
	protected void onPostExecute(Object obj) {
		finishAdd((Void)obj);
	}

	public AddUserToGroupTask(ContactsGroupMembersAdd activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		// The dialog stays up after a successful add. The activity's receiver cancels it when the
		// group update arrives; a failed add cancels it in finishAdd.
		activity.progressDialog.showLoading(activity, "Inviting...", "", false);
	}

	/**
	 * Always returns null; success or failure is reported only through the failed field.
	 */
	protected Void addUserToGroup2(Void... voids) {
		ChatEntityOps chatEntityOps = activity.app.getChatService().getChatMgrEntyOps();
		try {
			chatEntityOps.getConversation(activity.convID).addUserToGroup(userId);
		} catch (RuntimeException e) {
            Log2.logInfoException("C57LOGModule07UI_ContactsGroupMembersAdd", "Exception while fetching the participants from database", e);
			// Read in finishAdd, which runs after this method returns.
			failed = true;
		}
		return null;
	}

	protected void finishAdd(Void voids) {
		super.onPostExecute(voids);
		if (failed) {
			activity.progressDialog.cancel();
		}
	}
}
