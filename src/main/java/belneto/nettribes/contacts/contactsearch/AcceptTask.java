/*
 * Accepts a pending connection request for ops.userId off the UI thread and reports the outcome
 * through the ConnectionOps listener. The background step calls updateConnection with FRIEND, sets
 * ops.status to CONNECTED and starts ContactsFetchService when a context is set. A
 * CONFLICT_OPERATION error instead re-reads the server's status from the profile summary.
 * updateStatus runs on the worker thread, while refreshView and showError run on the UI thread in
 * onPostExecute.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Intent;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.ContactsFetchService;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * AcceptTask asynchronously calls APIs for: Accept incoming invitation request
 * to connect to another user.
 */
class AcceptTask extends AsyncTask<Void, Void, ResultCode> {
	
	/**
	 * Shared with the ConnectionOps that created this task, so the status written here stays on
	 * that object.
	 */
	final ConnectionOps ops;
	
    AcceptTask(ConnectionOps ops) {
        this.ops = ops;
    }

    @Override
    protected ResultCode doInBackground(Void... args) {
        return acceptInBackground(args);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        refreshUi(result);
    }

    protected ResultCode acceptInBackground(Void... args) {
        Log2.logAtLevel("ConnectOpsHelper", "doInBackground - AcceptInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ApiFacade apiManager = ApiClientHolder.getInstance().getApi();
        RelationApi contactApi = apiManager.getRelationApi();
        ProfileApi profileApi = apiManager.getProfileApi();
        // Stays SUCCESS unless the server call throws; the catch block replaces it with the mapped
        // error.
        ResultCode resultCode = ResultCode.SUCCESS;
        try {
            contactApi.updateConnection(ops.userId, UserIdentity.SOCIAL, ConnectionType.FRIEND);
            ops.status = ConnectionStatus.CONNECTED;
            // With no context the accept still succeeds, but no contacts refresh is started.
            if (ops.context != null){
                Intent intent = new Intent(ops.context, ContactsFetchService.class);
                ops.context.startService(intent);
            }
        } catch (RuntimeException ex) {
            resultCode = Utils.toErrorCode(ex);
            // Only a conflict re-reads the status; any other error leaves ops.status as it was
            // before the call.
            if(resultCode == ResultCode.CONFLICT_OPERATION){
            	try {
            		UserProfileStd profile = profileApi.getProfileSummary(ops.userId);
            		ops.status = profile.getConnectionStatus();
            	}catch(RuntimeException exception){
            	// If the re-read also fails, ops.status keeps its old value and the result stays
            	// CONFLICT_OPERATION.
            	exception.printStackTrace();	
            	}
            }
        }

        // The weak reference returns null once the listener has been collected, and then no status
        // is reported.
        final ConnectionOpsListener listener = ops.listener.get();

        Log2.logAtLevel("ConnectOpsHelper", "Connection status after server call for accept: " + ops.status, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        if (listener != null) {
            Log2.logAtLevel("ConnectOpsHelper", "Updating the connection details after accept", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            listener.updateStatus(ops.userId, ops.status);
        }

        return resultCode;
    }

    protected void refreshUi(ResultCode resultCode) {

        final ConnectionOpsListener listener = ops.listener.get();

        if (listener == null) {
        	Log2.logAtLevel("ConnectOpsHelper", "mConnectionOpsRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        	return;
        }

        Log2.logAtLevel("ConnectOpsHelper", "Refreshing UI view after accept", LogLevel.APP_LOG_LEVEL_DEBUG_1);
        listener.refreshView();
        if (resultCode != ResultCode.SUCCESS) {
            listener.showError(resultCode);
        }
    }

}
