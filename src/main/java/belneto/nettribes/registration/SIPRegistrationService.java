/*
 * Registers the signed-in user with the SIP server through a native call, handling each request on
 * the IntentService worker thread. The user id from the application and the access token from the
 * user API are the credentials. A first attempt sets the state to TRYING, publishes a "closed"
 * presence and refreshes the user's own profile; a retry, marked by the retryRegistration extra,
 * only waits five seconds first. The STUN host name is resolved before the native call, and if it
 * cannot be resolved the service restarts itself as a retry. Without a local IP address the state
 * drops to UNREGISTERED and the app is muted.
 */
package belneto.nettribes.registration;

import android.app.IntentService;
import android.content.Intent;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.UserApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.subscription.NotifyPresenceService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IntentService handles queued intents one at a time, so a retry started from inside
 * onHandleIntent runs only after the current request returns.
 */
public class SIPRegistrationService extends IntentService {

    /**
     * Holds the application context that starts the retry intent when the STUN host cannot be
     * resolved.
     */
    private NApplication app = null;

    public SIPRegistrationService() {
        super("SIPRegistrationService");
    }

    /**
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "Trying to Register to SIP Server", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The auth token is used as the password for the SIP registration
        NApplication ctx = (NApplication) getApplicationContext();
        // Stays -1 unless the native call or the unknown-host branch sets it; only 0 suppresses
        // the failure log below.
        int res = -1;
        ApiClientHolder ac = ApiClientHolder.getInstance();
        // Without an ApiClientHolder instance the request ends silently, with no state change.
        if (ac != null) {
            final ApiFacade api = ac.getApi();
            UserApi userApi = api.getUserApi();
            ProfileApi profApi = api.getProfileApi();
            String userId = ctx.getSelfId();
            String authToken = userApi.getAccessToken();
            // Both credentials are needed; if either is null, only an error is logged and the
            // registration state is left as it was.
            if ((userId != null) && (authToken != null)) {
                Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "authToken : <hidden>", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                String username = userId;

                String sipServer = "registrar.example";
                String keepAlive = "0.0.0.0";
                String STUN_SERVER_DOMAIN = "nat-relay.example";
                String stunServer = "";
                int idleTimerExpiry=0;
                // A retried registration waits before trying again
                boolean isRetry = intent.getBooleanExtra("retryRegistration",
                        false);
                // A retry skips the TRYING state, the presence notice and the profile refresh. The
                // five-second sleep blocks the worker thread, so any queued intents wait as well.
                if (isRetry) {
                    Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "Retrying SIP Registration", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the attempt then goes on.
                        e.printStackTrace();
                    }
                } else {
                    ctx.setRegistrationState(RegistrationState.TRYING);
                    Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "Trying SIP Registration", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                    // Publishes "closed" presence while registration is under way;
                    // SipRegistrationReceiver publishes "Online" when it sets REGISTERED.
                    Intent presenceIntent = new Intent(this, NotifyPresenceService.class);
                    presenceIntent.putExtra("userID", userId);
                    presenceIntent.putExtra("PresenceInfo", "closed");
                    startService(presenceIntent);

                    //Update self profile to latest version
                    profApi.refreshProfile();
                }
                String localIpAddress = Utils
                        .getLocalIpAddress((NApplication) getApplicationContext());
                // Without a local address the native call is skipped.
                if (localIpAddress == null) {
                    ctx.setRegistrationState(RegistrationState.UNREGISTERED);
                    ctx.setMuted(true);
                } else {
                    Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "localIPAddress : " + localIpAddress, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                    // The outer catch handles UnsatisfiedLinkError, which is thrown if
                    // registerToSipServer runs before its native library is loaded; that case is
                    // only logged and not retried.
                    try {
                        try {
                            // The STUN server is passed as an IP address
                            InetAddress inetaddress = InetAddress
                                    .getByName(STUN_SERVER_DOMAIN);
                            // The lookup runs on the worker thread, and the native side gets the
                            // resolved address text rather than the host name.
                            stunServer = inetaddress.getHostAddress().toString();
                            idleTimerExpiry = 8082;
                            // Register User.
                            res = registerToSipServer(username, userId, localIpAddress, sipServer,
                                    keepAlive, authToken, stunServer,
                                    idleTimerExpiry);
                        } catch (UnknownHostException e) {
                            // The retry is a new intent to this same service with
                            // retryRegistration set to true, so it sleeps and tries again. res is
                            // set to 0 so that this path is not logged as a failure. Each failed
                            // lookup queues one more retry, with no limit.
                            app = (NApplication) getApplicationContext();
                            Intent retryIntent = new Intent(app,
                                    SIPRegistrationService.class);
                            retryIntent.putExtra("retryRegistration", true);
                            app.startService(retryIntent);
                            res = 0;
                        }


                        // A nonzero native result is only logged; no state is changed and no retry
                        // is started.
                        if (res != 0) {
                            Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "Register User Failed", LogLevel.APP_LOG_LEVEL_ERROR);
                            //on failure we will not do anything.
                        }
                    } catch (UnsatisfiedLinkError e) {
                        Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "Native Method Uninitializated. App Service is not loaded yet", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                        e.printStackTrace();
                    }
                }
            } else {
                Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "ERROR: Null credential obtained during SIP registration", LogLevel.APP_LOG_LEVEL_ERROR);
                // Only whether the token was null is logged, never its value.
                Log2.logAtLevel("C57LOGModule10SIPRegistrationService", "UserId: " + userId + "Auth token : "
                        + (authToken == null ? "null" : "<hidden>"), LogLevel.APP_LOG_LEVEL_ERROR);
            }
        }

    }


    /*
     * This native method registers the User with the SIP Server and returns a
     * success or failure response
     */
    private native int registerToSipServer(String userid, String user_name,
                                           String ip_address, String sip_server, String keep_alive,
                                           String auth_token, String stun_server, int idleTimerExpiry);

}
