/*
 * Decides off the UI thread how SignIn handles the Intent that launched it. When no tribe is
 * ongoing, image and text shares are passed to SignIn. Then either a forced server sign-out or a
 * normal login starts, depending on whether the stored AEC tuning build number still matches the
 * current build. doInBackground returns a result code that onPostExecute turns into a toast and a
 * discard broadcast: 0 means handled, 1 means handleSharedImages returned 0, 2 means a share was
 * tried during a tribe, and 3 means an unsupported MIME type.
 */
package belneto.nettribes.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.chaton.model.MessageRepositoryImpl;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareIntentTask extends AsyncTask<Void, Void, Integer> {
    final SignIn signIn;

    public ShareIntentTask(SignIn signIn)   {
        super();
        this.signIn = signIn;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int retVal = resolveShareIntent(params);
        return retVal;
    }

    @Override
    protected void onPostExecute(Integer shareResult) {
        showShareToast(shareResult);
    }

    protected Integer resolveShareIntent(Void... params) {
        final SharedPreferences aecTuningSharedPref = signIn.app.getSharedPreferences("aecTuningSharedPref", Context.MODE_PRIVATE);
        boolean osVersionChanged = false;
        // checkAecTuningChanged is called only when no build number has been stored yet. Otherwise
        // osVersionChanged stays false and only the build comparison below decides.
        if(!aecTuningSharedPref.contains("aecTuningBuildNumber")) {
            osVersionChanged = signIn.checkAecTuningChanged(aecTuningSharedPref);
        }
        // If the key is absent this falls back to "0.0", so the check below starts a sign-out
        // unless getBuildId returns exactly that string.
        final String buildNumber = aecTuningSharedPref.getString("aecTuningBuildNumber", "0.0");
        final String action = signIn.launchIntent.getAction();
        final String type = signIn.launchIntent.getType();
        /* Share intents are handled only when no tribe is ongoing */
        if (signIn.app.getCurrentTribe() == null) {
                // The MessageRepositoryImpl singleton is cleared whenever no tribe is ongoing,
                // even when the launch action is not a share.
                MessageRepositoryImpl.getInstance().clear();
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if (type.startsWith("image/")) {
                        signIn.handleStreamExtra(signIn.launchIntent);
                        signIn.finishIfNotLoggedIn = true;
                        // A single-image share logs the Flurry event with NumPicsAdded fixed at
                        // "1", both normally and through the debug logger.
                        Map<String, String> params1 = new HashMap<>();
                        params1.put("NumPicsAdded", "1");
                        FlurryAgent.logEvent("TwShareIntent", params1);
                        FlurryUtils.logEventDebug("TwShareIntent", params1);
                    } else if (type.startsWith("text/")) {
                        signIn.handleSharedText(signIn.launchIntent);
                        signIn.finishIfNotLoggedIn = true;
                    } else{
                        return 3;
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                    if (type.startsWith("image/")) {
                        int camera_count = signIn.handleSharedImages(signIn.launchIntent);
                        // A count of 0 ends the task with code 1, which shows the ten-picture
                        // toast, and neither login nor sign-out is started.
                        if (camera_count == 0) {
                            return 1;
                        }
                        signIn.finishIfNotLoggedIn = true;
                    }
                    else{
                        return 3;
                    }
                }
        } else if ((Intent.ACTION_SEND.equals(action) && type != null) || (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)) {
            // During a tribe, any send or send-multiple share that has a type is refused with code
            // 2 before the login step. Launches that are not shares still fall through to it.
            return 2;
        }
        // Example: with no stored build, buildNumber is "0.0", so any other build id starts
        // ServerSignOutService with forceLogout true and with backupMsgDb and triggerEvent false.
        // An equal build with no OS change goes straight to startLogin.
        if(osVersionChanged || (!Utils.getBuildId().equals(buildNumber))) {
            Log2.logError("C57LOGModule07UI_SignIn", "on resume signin activity osversions are different");
            final Intent i = new Intent(signIn, ServerSignOutService.class);
            i.putExtra("forceLogout", true);
            i.putExtra("backupMsgDb", false);
            i.putExtra("triggerEvent", false);
            signIn.startService(i);
        } else {
            Log2.logError("C57LOGModule07UI_SignIn", "on resume signin activity osversions and build number are same");
            signIn.startLogin();
        }
        // Set on both branches, after either the sign-out or the login has been started.
        signIn.app.getSessionManager().setConnectivityCheckRequired(true);
        return 0;
    }

    protected void showShareToast(Integer shareResult) {
        // Code 0 and any unexpected value go to default and do nothing.
        switch(shareResult) {
            case 1: {
                Toast.makeText(signIn.app, "Cannot share more than 10 pictures", Toast.LENGTH_LONG).show();
                final Intent intent = new Intent("belneto.nettribes.DISCARD_INTENT_TO_SHARE");
                // Code 1 broadcasts through the SignIn activity, while codes 2 and 3 broadcast
                // through the application; all three send the same discard action.
                signIn.sendBroadcast(intent);
                break;
            }
            case 2: {
                Toast.makeText(signIn.app, "Cannot Share while Tribe ongoing", Toast.LENGTH_LONG).show();
                final Intent intent = new Intent("belneto.nettribes.DISCARD_INTENT_TO_SHARE");
                signIn.app.sendBroadcast(intent);
                break;
            }
            case 3: {
                final Intent intent = new Intent("belneto.nettribes.DISCARD_INTENT_TO_SHARE");
                signIn.app.sendBroadcast(intent);
                break;
            }
            default:
                break;
        }
    }

}
