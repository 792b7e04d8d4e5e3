/*
 * Re-syncs the address book on the IntentService worker thread through the shared API client,
 * reading the social mutual-friend count before and after the sync. If the count after the sync is
 * positive, it stores a contactsAvailable flag in shared preferences. If the count changed, it
 * sends two broadcasts and stores the new count on the application object. A sync that throws a
 * RuntimeException ends the work with nothing saved or sent.
 */
package belneto.nettribes.contacts;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import jalvivan.c57server.api.model.UserIdentity;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.UserApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

public class ContactsFetchService extends IntentService{

    public ContactsFetchService(String name) {
        super(name);
    }

    public ContactsFetchService() {
        super("ContactsFetchService");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log2.logAtLevel("C57LOGModule07ContactsFetchService","Checking for More Contacts", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ApiClientHolder holder=ApiClientHolder.getInstance();

        // With no API client holder, nothing is synced and nothing is broadcast.
        if(holder==null) return;

        final ApiFacade api= holder.getApi();

        final UserApi userApi = api.getUserApi();
        final RelationApi relationApi = api.getRelationApi();

        // Read before the sync so a change can be detected, e.g. 4 before and 6 after sends the
        // broadcasts.
        int previousCount = relationApi.getMutualFriendCount(UserIdentity.SOCIAL);
        try{
            userApi.syncAddressBook();
        }catch(RuntimeException e){
            Log2.logDebug("C57LOGModule07ContactsFetchService", "Failed to resync address book" + e);
            return;
        }

        final int currentCont = relationApi.getMutualFriendCount(UserIdentity.SOCIAL);

        // The flag is only ever set to true here, so a later drop to zero leaves it true.
        if(currentCont > 0){
            SharedPreferences prefSettings = getApplicationContext().getSharedPreferences("sharedPrefSettings", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefSettings.edit();
            editor.putBoolean("contactsAvailable" , true);
            // commit writes synchronously, which runs on the worker thread that onHandleIntent
            // uses.
            editor.commit();
        }

        // A drop also counts as a change, e.g. 6 before and 5 after still notifies and stores 5.
        if(currentCont != previousCount) {
            Log2.logAtLevel("C57LOGModule07ContactsFetchService", "Sending broadcast to notify new connections", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            sendBroadcast(new Intent("belneto.nettribes.CONTACTS_RECEIVED"));
            sendBroadcast(new Intent("belneto.nettribes.CONTACTS_UPDATED"));
            ((NApplication)getApplicationContext()).setFriendCount(currentCont);
        }
    }


}
