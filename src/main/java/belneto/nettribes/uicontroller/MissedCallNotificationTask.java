/*
 * Background task that asks the chat service to send a missed-call notice, naming the caller, to
 * one conversation.
 */
package belneto.nettribes.uicontroller;

import android.os.AsyncTask;

import java.util.Date;

class MissedCallNotificationTask extends AsyncTask<Void, Void, Void> { 
	final InitiatingTribeHandler owner;
	
	private String chatId, callerName;
	
	public MissedCallNotificationTask(InitiatingTribeHandler owner_, String chatId_, String callerName_) {
		super();
		owner = owner_;
		chatId = chatId_;
		callerName = callerName_;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		return notifyMissedCall(arg0);
	}

	protected Void notifyMissedCall(Void... params) {
		// The timestamp is taken when the task runs on the worker thread, not when it was created.
		// If no conversation is found for chatId, the null result throws there.
		owner.app.getChatService().getChatMgrEntyOps().getConversation(chatId).sendMissedCallNotification(new Date(), callerName);
		return null;
	}
}
