/*
 * Calls the profile API's blockUser off the main thread with the id held in the SearchLauncher's
 * cursor field, records the outcome in the helper's loading flag, and reports to the helper's
 * FollowCallback. The callback first gets onFollowUpdated from the background thread. It then gets
 * onFollowStateChanged on the main thread, plus onFollowError there when the result is not
 * SUCCESS.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class FollowTask extends AsyncTask<Void, Void, ResultCode> {

    final SearchLauncher opsHelper;

    FollowTask( SearchLauncher helper) {
        opsHelper = helper;
    }

    @Override
    protected ResultCode doInBackground( Void... params) {

        Log2.logAtLevel( "FollowOpsHelper", "doInBackground - FollowInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL) ;
        ProfileApi api = ApiClientHolder.getInstance().getApi().getProfileApi();
        // Stays SUCCESS unless the request throws; in that case it holds the mapped error code.
        ResultCode code = ResultCode.SUCCESS;

        try {
            api.blockUser(opsHelper.cursor,UserIdentity.SOCIAL);

            // The flag is set only after the request returns without throwing.
            opsHelper.loading=true;

        }
        catch (RuntimeException e) {

            code = Utils.toErrorCode( e);
            Log2.logAtLevel( "FollowOpsHelper", "Error response after sending Follow request: " + code, LogLevel.APP_LOG_LEVEL_DEBUG_ALL) ;

            // For CONFLICT_OPERATION the flag is cleared; other errors leave it as it was.
            if ( code == ResultCode.CONFLICT_OPERATION) {
                // conflicting request: reset the follow state
                try {
                      opsHelper.loading=false;
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }

        }

        // get() may return null, and then no update is sent; this call runs on the worker thread,
        // not on the main thread.
        FollowCallback listener = opsHelper.listener.get() ;
        if (listener != null) {
            Log2.logAtLevel( "FollowOpsHelper", "Updating the Follow details after request", LogLevel.APP_LOG_LEVEL_DEBUG_ALL) ;
            listener.onFollowUpdated( opsHelper.cursor,opsHelper.loading);
        }

        return code;
    }

    @Override
    protected void onPostExecute( ResultCode code) {
        onFollowResult(code);
    }





    protected void onFollowResult(ResultCode code) {
        FollowCallback  listener = opsHelper.listener.get()  ;

        // With no callback left, neither the state change nor any error is reported.
        if ( listener == null) {
            Log2.logAtLevel( "FollowOpsHelper", "mConnectionOpsRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL ) ;
            return;
        }

        Log2.logAtLevel( "FollowOpsHelper", "Refreshing UI view after follow", LogLevel.APP_LOG_LEVEL_DEBUG_1) ;
        listener.onFollowStateChanged(opsHelper.loading);

        if ( code != ResultCode.SUCCESS) {// report any failure to the UI
            listener.onFollowError(code);
        }
    }

}
