/*
 * Applies a delivery report for one message to the local message store, on the intent service's
 * worker thread. A DELIVERED_TO_SERVER report sets the status of the message found by its call id.
 * A DELIVERED_TO_RECIPIENT report marks as delivered the message matched by sender and server
 * timestamp. In either case the updated row is read back to find its conversation, and that
 * conversation is then told to refresh.
 */
package belneto.nettribes.messages.tranmission;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.MessageStatus2;

public class UpdateMessageStatusService extends IntentService {

    public UpdateMessageStatusService(String name){
        super(name);
    }

    /**
     * The no-argument constructor lets the system create the service from its manifest entry.
     */
    public UpdateMessageStatusService() {
        super("UpdateMessageStatusService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Cursor cursor = null;
        PageCache cache = PageCache.getInstance();
        if(cache != null) {
            // The intent must carry extras, because getExtras is dereferenced directly; a missing
            // int extra reads as 0.
            Integer msgStatus = intent.getExtras().getInt("msgStatus");
            String msgId = intent.getExtras().getString("msgId");
            String timeStamp = intent.getExtras().getString("timeStamp");
            String fromId = intent.getExtras().getString("fromId");
            Integer status = intent.getExtras().getInt("status");
            // Any other status code leaves the cursor null, so nothing is refreshed.
            if(msgStatus == MessageStatus2.DELIVERED_TO_SERVER.getCode()) {
                cache.updateMessageStatusByCallId(status, msgId);
                cursor=cache.getMessageByCallId(msgId);
            } else if(msgStatus == MessageStatus2.DELIVERED_TO_RECIPIENT.getCode()) {
                // timeStamp must be a decimal number string; null or any other text makes
                // Long.parseLong throw NumberFormatException.
                cache.markDeliveredByTimestamp(Long.parseLong(timeStamp), fromId);
                cursor = cache.getMessageBySvrTimestamp(fromId, Long.parseLong(timeStamp));
                if (cursor.moveToFirst()) {
                    int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("chatMsg"));
                    Log2.logAtLevel("C57LOGModule07UI_UpdateMessageStatusService", "Double Tick for Message : " + message + " RowID: " + rowId, LogLevel.APP_LOG_LEVEL_MSGDEBUG);
                }
            }

            /**
             * After a delivery report the chat view of the conversation is told to refresh,
             * so that the delivery ticks show. This is done with a broadcast.
             */
            String convID = null;
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    convID = cursor.getString(cursor.getColumnIndexOrThrow("convId"));
                }
            }

            if(convID != null) {
                Log2.logAtLevel("C57LOGModule07UI_UpdateMessageStatusService", "MSG Delivery Report Received! RefreshView",
                        LogLevel.APP_LOG_LEVEL_DEBUG_2);
                // Receivers registered for this action get the conversation id in the "convID"
                // extra.
                Intent refreshintent = new Intent("belneto.nettribes.REFRESH_MSG_VIEW");
                refreshintent.putExtra("convID", convID);
                sendBroadcast(refreshintent);
            }
            if(cursor !=null){
                if(!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
}
