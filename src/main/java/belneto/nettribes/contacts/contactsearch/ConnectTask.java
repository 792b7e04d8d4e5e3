/*
 * Sends a friend connection request to ops.userId off the UI thread and reports the result through
 * the ConnectionOps listener. On success ops.status becomes REQUEST_SENT, and the server's reply
 * is only logged. A CONFLICT_OPERATION error re-reads the status from the profile summary, while
 * other errors leave it unchanged. updateStatus runs on the worker thread, and refreshView and
 * showError run on the UI thread in onPostExecute.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * ConnectTask asynchronously calls APIs for: Sending invitation request to
 * connect to another user.
 */
class ConnectTask extends AsyncTask<Void, Void, ResultCode> {

 final ConnectionOps ops;

 ConnectTask(ConnectionOps ops) {
     this.ops = ops;
 }

 @Override
 protected ResultCode doInBackground(Void... args) {
     return connectInBackground(args);
 }

 @Override
 protected void onPostExecute(ResultCode result) {
     refreshUi(result);
 }

 protected ResultCode connectInBackground(Void... args) {
     Log2.logAtLevel("ConnectOpsHelper", "doInBackground - ConnectInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
     ApiFacade apiManager = ApiClientHolder.getInstance().getApi();
     RelationApi contactApi = apiManager.getRelationApi();
     ProfileApi profileApi = apiManager.getProfileApi();
     ResultCode resultCode = ResultCode.SUCCESS;
     try {
     	// The request is sent while the log message is built, so it runs whatever the log level;
     	// its response is used only in the message.
     	Log2.logAtLevel("ConnectOpsHelper", "response after sending connection request: "
     			+ contactApi.sendConnectionRequest(ops.userId, UserIdentity.SOCIAL, ConnectionType.FRIEND), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
         // Reached only if sendConnectionRequest returned without throwing.
         ops.status = ConnectionStatus.REQUEST_SENT;
     }catch(RuntimeException ex){
     	resultCode = Utils.toErrorCode(ex);
     	// For a conflict, the server's current status replaces the local one, so the listener does
     	// not receive REQUEST_SENT.
     	if(resultCode == ResultCode.CONFLICT_OPERATION){
         	try {
         		UserProfileStd profile = profileApi.getProfileSummary(ops.userId);
         		ops.status = profile.getConnectionStatus();
         	}catch(RuntimeException exception){
         	exception.printStackTrace();	
         	}
         }
     }
     
     final ConnectionOpsListener listener = ops.listener.get();

     Log2.logAtLevel("ConnectOpsHelper", "Connection status after server call for connect: " + ops.status, LogLevel.APP_LOG_LEVEL_DEBUG_1);
     
     if (listener != null) {
         Log2.logAtLevel("ConnectOpsHelper", "Updating the connection details after connect", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
         // Reported even after a failure, carrying whatever status the steps above left.
         listener.updateStatus(ops.userId, ops.status);
     }
     return resultCode;
 }

 
 protected void refreshUi(ResultCode resultCode) {

     final ConnectionOpsListener listener = ops.listener.get();

     if (listener == null) {
    	 Log2.logAtLevel("ConnectOpsHelper", "mConnectionOpsRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
     } else {
    	 Log2.logAtLevel("ConnectOpsHelper", "Refreshing UI view after connect", LogLevel.APP_LOG_LEVEL_DEBUG_1);
         listener.refreshView();
         // The view is refreshed before the error is shown, for success and failure alike.
         if (resultCode != ResultCode.SUCCESS) {
        	 listener.showError(resultCode);
         }
     }
 }
 
}
