package belneto.nettribes.selfie;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Task that will check for the unread message count and show the same.
 *
 */
public class MessageCountTask extends AsyncTask {

	final SelfieTribeActivity  activity;
	int                     msgNotificationCount	= 0;

	public MessageCountTask(SelfieTribeActivity nActivity) {
		activity = nActivity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return countMessages((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showMessageCount((Void) result);
	}

	protected Void countMessages(Void... params) {

		Cursor cursor = PageCache.getInstance().getUnreadNonTribeMessages();
		msgNotificationCount = cursor.getCount();
		cursor.close();
		return null;
	}

	protected void showMessageCount(Void result) {

		Log2.logAtLevel("C57_SelfieIntribeActivity", "msgNotificationCount: " + msgNotificationCount,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// show the message count
		activity.titleView = (TextView_Roboto) activity.findViewById(R.id.messages_count);
		if (activity.titleView != null) {
			if (msgNotificationCount == 0) {
				activity.titleView.setVisibility(View.GONE);
			} else {
				activity.titleView.setText(String.valueOf(msgNotificationCount));
				activity.titleView.setVisibility(View.VISIBLE);
			}
		} else {
			Log2.logAtLevel("C57_SelfieIntribeActivity", "messages_count is null! Wont Crash, but unexpected case", LogLevel.APP_LOG_LEVEL_ERROR);
		}
	}
}
