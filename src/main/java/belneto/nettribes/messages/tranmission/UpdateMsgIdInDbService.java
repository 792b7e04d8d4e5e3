/*
 * Stores a call id on a locally saved message: it takes the message's row id and the call id from
 * the intent extras, and sets the call id only when that row exists.
 */
package belneto.nettribes.messages.tranmission;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import belneto.nettribes.contentprovider.PageCache;

public class UpdateMsgIdInDbService extends IntentService {

    public UpdateMsgIdInDbService(String name){
        super(name);
    }

    /**
     * This constructor is needed so that the system can create the service.
     */
    public UpdateMsgIdInDbService() {
        super("UpdateMsgIdInDbService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PageCache cache = PageCache.getInstance();
        if(cache != null) {
            String id = intent.getExtras().getString("id");
            String msgId = intent.getExtras().getString("msgId");
            Cursor cursor = cache.getMessageById(id);
            if (cursor.moveToFirst()) {
                cache.setCallIdForMessage(id, msgId);
            }
            // The cursor is closed whether or not the row was found.
            cursor.close();
        }
    }
}
