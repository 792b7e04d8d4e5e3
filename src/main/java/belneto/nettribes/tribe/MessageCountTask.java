package belneto.nettribes.tribe;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Counts the unread messages outside the tribe and shows the count on the tribe screen.
 */
public class MessageCountTask extends AsyncTask<Void, Void, Void> {

    final TribeBaseActivity activity;
    int messageCount = 0;

    public MessageCountTask(TribeBaseActivity base) {
        this.activity = base;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return countMessages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        updateBadge(result);
    }

    protected Void countMessages(Void... unused) {
        Cursor cursor = PageCache.getInstance().getUnreadNonTribeMessages();
        messageCount = cursor.getCount();
        cursor.close();
        return null;
    }

    protected void updateBadge(Void unused) {
        Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity", "messageCount: " + messageCount,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        activity.messagesCount = (TextView_Roboto) activity.findViewById(R.id.messages_count);
        if (activity.messagesCount != null) {
            if (0 == messageCount) {
                activity.messagesCount.setVisibility(View.GONE);
            } else {
                activity.messagesCount.setText(String.valueOf(messageCount));
                activity.messagesCount.setVisibility(View.VISIBLE);
            }
        } else {
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity",
                    "messages_count is null! Wont Crash, but unexpected case",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
