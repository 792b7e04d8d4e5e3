/*
 * Asks the server which kind of app update applies and reacts on the UI thread. Optional and
 * forced updates open ForceUpdateDialog with the update type. Otherwise the silent flag decides
 * the next step: when false, as VersionSyncTask passes, app start continues through
 * StartServiceTask; when true, the Facebook or Google sign-in event is fired on the session
 * manager. Before choosing, it marks SignIn as ready to log in and clears its loginTask.
 */
package belneto.nettribes.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.version.ForceUpdateDialog;

class UpdateCheckTask extends AsyncTask<Void, Void, UpdateType> {
    final SignIn signIn;
    boolean silent;

    public UpdateCheckTask(SignIn signIn, boolean silent)   {
        super();
        this.signIn = signIn;
        this.silent = silent;
    }
    @Override
    protected UpdateType doInBackground(Void... params) {
        return fetchUpdateType(params);
    }

    @Override
    protected void onPostExecute(UpdateType updateType) {
        handleUpdateType(updateType);
    }

    protected UpdateType fetchUpdateType(Void... params) {
        UpdateType updateType = UpdateType.UNKNOWN;

        if (ApiClientHolder.getInstance() == null) {
            ApiClientHolder.init(signIn.app, signIn.app.getSessionManager());
        }
        updateType = ApiClientHolder.getInstance().getApi().getVersionApi().checkUpdateType();
        return updateType;
    }

    protected void handleUpdateType(UpdateType updateType) {
        Intent forceupgradeIntent = new Intent(signIn, ForceUpdateDialog.class);
        Bundle bundle = new Bundle();
        // Set before the switch, so every branch, including the throwing default, leaves SignIn
        // ready and with no loginTask.
        signIn.loginReady = true;
        signIn.loginTask = null;

        switch (updateType) {
            case OPTIONAL_UPDATE:
                bundle.putSerializable("updateType", UpdateType.OPTIONAL_UPDATE);
                if(silent) {
                    // Lets the update dialog resume the sign-in after an optional update is
                    // skipped, with Facebook or Google as the button tapped.
                    bundle.putSerializable("triggerEvent", signIn.isGoogleLogin ? UiEvent.GOOGLE_SIGN_IN : UiEvent.FB_SIGN_IN );
                }
                forceupgradeIntent.putExtras(bundle);
                signIn.startActivity(forceupgradeIntent);
                break;
            case FORCE_UPDATE:
                // Unlike the optional case, no triggerEvent is added, even when the check is
                // silent.
                bundle.putSerializable("updateType", UpdateType.FORCE_UPDATE);
                forceupgradeIntent.putExtras(bundle);
                signIn.startActivity(forceupgradeIntent);
                break;
            case UNKNOWN:
                // A silent check stops after the connectivity toast, while a non-silent one still
                // starts the service.
                Toast.makeText(signIn.app, "Please check your internet connection", Toast.LENGTH_LONG).show();
                if(!silent){
                    new StartServiceTask(signIn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case NO_UPDATE:
                if(!silent) {
                    new StartServiceTask(signIn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // isGoogleLogin being false means Facebook here, which matches the
                    // triggerEvent choice in the optional case.
                    if(!signIn.isGoogleLogin) {
                        signIn.app.getSessionManager().fireTrigger(UiEvent.FB_SIGN_IN);
                    } else {
                        signIn.app.getSessionManager().fireTrigger(UiEvent.GOOGLE_SIGN_IN);
                    }
                }
                break;
            default:
                // Reached only for an UpdateType constant that is not listed above.
                throw new IllegalStateException("Invalid Update Type obtained during update check");
        }


    }
}
