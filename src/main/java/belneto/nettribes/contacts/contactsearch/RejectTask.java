/*
 * Handles an ignore for ops.userId off the UI thread: it calls getFriendProfile and, if that
 * returns without throwing, sets ops.status to IGNORED. A CONFLICT_OPERATION error re-reads the
 * status from the profile summary, and other errors keep the old status. The listener gets
 * updateStatus on the worker thread. It then gets refreshView, plus showError on failure, on the
 * UI thread.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.ConnectionStatus;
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
 * RejectTask asynchronously calls APIs for: Ignore incoming invitation request
 * to connect to another user.
 */
class RejectTask extends AsyncTask<Void, Void, ResultCode> {

    /**
     * The same ConnectionOps object that started this task, so IGNORED stays visible to later
     * operations on it.
     */
    final ConnectionOps ops;

    RejectTask(ConnectionOps ops){
        this.ops = ops;
    }

    @Override
    protected ResultCode doInBackground(Void... args) {
        return rejectInBackground(args);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        refreshUi(result);
    }
    protected ResultCode rejectInBackground(Void... args) {
        Log2.logAtLevel("ConnectOpsHelper", "doInBackground - RejectInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ApiFacade apiManager = ApiClientHolder.getInstance().getApi();
        RelationApi contactApi = apiManager.getRelationApi();
        ProfileApi profileApi = apiManager.getProfileApi();
        ResultCode resultCode = ResultCode.SUCCESS;
        try {
            contactApi.getFriendProfile(ops.userId, UserIdentity.SOCIAL);
            // The call's return value is not used; only its success decides the new status.
            ops.status = ConnectionStatus.IGNORED;
        } catch (RuntimeException ex) {
            resultCode = Utils.toErrorCode(ex);
            if(resultCode == ResultCode.CONFLICT_OPERATION){
            	try {
            		UserProfileStd profile = profileApi.getProfileSummary(ops.userId);
            		// Takes the server's current status, so the listener is not left with an
            		// outdated value after a conflict.
            		ops.status = profile.getConnectionStatus();
            	}catch(RuntimeException exception){
            	exception.printStackTrace();	
            	}
            }
        }

        final ConnectionOpsListener listener = ops.listener.get();

        if (listener != null) {
            // Called on the worker thread with whatever status the steps above left, even after a
            // failure.
            listener.updateStatus(ops.userId, ops.status);
        }

        return resultCode;
    }

    protected void refreshUi(ResultCode resultCode) {

        final ConnectionOpsListener listener = ops.listener.get();

        if (listener == null) {
        	Log2.logAtLevel("ConnectOpsHelper", "mConnectionOpsRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
        	Log2.logAtLevel("ConnectOpsHelper", "Refreshing UI view after accept", LogLevel.APP_LOG_LEVEL_DEBUG_1);
            listener.refreshView();
            if (resultCode != ResultCode.SUCCESS) {
                listener.showError(resultCode);
            }
        }
    }

}
