/*
 * Checks and restores a Facebook session from a background thread by posting each Facebook call to
 * the main looper and blocking until a listener reports back. Each step creates a Semaphore with
 * zero permits plus a LoginResult or StringBuffer, passes them to a listener object, posts a
 * runnable wrapping that listener, then acquires the semaphore and reads what was stored.
 * ensureValidAccessToken runs the login-status check and, if needed, loginToFacebook, which may
 * log out first and then compares the returned user ID with the stored one through
 * handleNonMatchingUsers. ensureValidAccessToken and logout wait in acquire, so calling them on
 * the main thread would block the looper that must run the posted work.
 */
package belneto.tribeway.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.sromku.simple.fb.SimpleFacebook;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

import java.util.concurrent.Semaphore;

public class FacebookLoginHandler {    
    
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread whichever thread
     * calls these methods.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    public boolean ensureValidAccessToken(Activity instance, Context context){
        
        // Starts true, so when no login is required the method returns true without any login
        // attempt.
        boolean returnValue = true;
        // A null activity returns false at once, without contacting Facebook.
        if(instance == null) {
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", 
                   "getValidFacebookAccessTokenIfInvalid : activity instance is null", 
                   LogLevel.APP_LOG_LEVEL_ERROR);
            returnValue = false;
        }
        else {
            if(isFacebookLoginRequired(instance, context)) {
                Log2.logError("FBLOGIN", "Invalid facebook token");
                Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Facebook access token is invalid", 
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
               
                // The login outcome becomes the answer directly, so a failed login, a failed
                // logout or a mismatched user all yield false.
                returnValue = loginToFacebook(instance, context);
            }
        }
        
        return returnValue; 
 
    }
    
    /**
     * 
     * @param instance - The activity instance
     * @param context - The application context 
     * 
     * @return true if logged it to Facebook. Returns false if the login fails 
     *         or if it fails to logout or if logged in with a different user ID 
     * 
     * Steps: 
     *      1. Logout of the current access token 
     *      2. Request for a new access token
     *      3. Check if the user ID corresponding to this access token matches with the original user ID
     *      4. Return best answer as per the values of previous steps. 
     */
    private boolean loginToFacebook(Activity instance, Context context) {
        
        boolean returnValue = false;
        
        // Starts with zero permits, so the acquire below blocks until the listener holding this
        // semaphore releases it.
        final Semaphore loginFinished = new Semaphore(0);
        final LoginResult loginResult = new LoginResult(this, false);
         
        // An existing token is logged out first; if that fails, the method gives up with false
        // before posting any login.
        if(AccessToken.getCurrentAccessToken() != null){
            Log2.logError("FBLOGIN", "Token is not null");
            if(!logout(instance)){
                Log2.logError("FBLOGIN", "Failed to logout");
                return returnValue;
            }
        }
        
        final BClosure onLoginListener = new BClosure(this, loginFinished, loginResult);
        Log2.logError("FBLOGIN", "Got new token");
        
        BClosure2 fbLoginRunnable = new BClosure2(this, instance, onLoginListener);
                      
        handler.post(fbLoginRunnable);

        try {
            Log2.logError("FBLOGIN", "B: loginFinished.acquire()");
            // Any exception here, including interruption, is only printed, and the method
            // continues with whatever loginResult holds, which is false unless the listener set
            // it.
            loginFinished.acquire();
            Log2.logError("FBLOGIN", "A: loginFinished.acquire()");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        Log2.logError("FBLOGIN", "Got semaphore lock");
        
        if(loginResult.getSuccess() == false) {
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", 
                            "simplefacebook.login() failed : returning false",
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            returnValue = false; 
        }
        else {   
                   
            // Filled by the request listener with the signed-in user's ID; if nothing is written
            // it stays empty, and handleNonMatchingUsers treats an empty ID as a match.
            final StringBuffer selfUserId = new StringBuffer();
            final Semaphore resultAcquired = new Semaphore(0);
                        
            final BClosure3 onRequestListener = new BClosure3(this, selfUserId, resultAcquired);
                 
            BClosure4 me_request = new BClosure4(this, instance, onRequestListener); 
            
            handler.post(me_request);
            
            try {
                resultAcquired.acquire();
            }
            catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        
            // A mismatch counts as failure, and the other account is logged out before returning.
            if(handleNonMatchingUsers(selfUserId.toString(), context)) {
                returnValue = false; 
                logout(instance);
            }
            else {
                returnValue = true; 
            }
        }
        return returnValue;   
    }
    
    /**
     * 
     * @param instance  - The activity instance
     * @param context   - The application context 
     * 
     * @return the result of the login status check if the user IDs match. 
     *         If they do not match and the session is still logged in, 
     *         true if the logout failed and false if it succeeded. 
     *         false if they do not match and the session is already logged out. 
     */
    private boolean isFacebookLoginRequired(Activity instance, Context context) {
        
        boolean valid = false; 
        final Semaphore checkedFacebookLoginStatus = new Semaphore(0);
        final LoginResult loginResult = new LoginResult(this, false);
       
        final SimpleFacebook simpleFacebook = SimpleFacebook.getInstance(instance);
        // Starts empty, so if the listener stores no ID the user comparison below finds no
        // conflict and the recorded login result decides.
        final StringBuffer selfUserId = new StringBuffer("");
            
        final BClosure5 loginListener = new BClosure5(this, selfUserId, checkedFacebookLoginStatus, loginResult);
                
        BClosure6 checkLogin = new BClosure6(this, simpleFacebook, loginListener);                
         handler.post(checkLogin);
         
         Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "before acquire", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
         try {
             checkedFacebookLoginStatus.acquire();
         }
         catch(InterruptedException ex) {
             ex.printStackTrace();
         }
                    
         if(handleNonMatchingUsers(selfUserId.toString(), context)) {
             if(simpleFacebook.isLogin()) {
                 // On a mismatch with an active session, a successful logout gives false and a
                 // failed logout gives true, the inverse of logout's own result.
                 valid = logout(instance) ? false : true;
             }
             else {
                 Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken",
                                 "non matching user ids and already logged out",
                                 LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                 valid = false; 
             }
         }
         else { 
                 Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", 
                         "isFacebookLoginRequired : returning= " + loginResult.getSuccess(),
                         LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                 // When the IDs match or no ID was returned, the outcome recorded by the listener
                 // is returned as is, which is false if the listener never set it.
                 valid = loginResult.getSuccess();
         }
         
         return valid; 
    }   

    /**
     * Blocks until the logout listener reports, then returns its recorded outcome; after an
     * interruption the result stays false unless the listener already set it.
     */
    public boolean logout(Activity instance) {
        
        final Semaphore loggedout = new Semaphore(0);
        final LoginResult loginResult = new LoginResult(this, false);
        
        final BClosure7 listener = new BClosure7(this, loggedout, loginResult);
        
        BClosure8 logoutRunnable = new BClosure8(this, instance, listener);
        
        handler.post(logoutRunnable);
                
        try {
            loggedout.acquire();
        }
        catch(InterruptedException ex) {
            ex.printStackTrace();
        }
        
        Log2.logError("FBLOGIN", "returning facebook logout: " + loginResult.getSuccess());
        return loginResult.getSuccess(); 
        
    }
        
    public boolean handleNonMatchingUsers(String selfFacebookId, Context context) {
        
        boolean handled = false; 
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "handleNonMatchingUsers : selfFacebookId = " + selfFacebookId, 
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The context must be an NApplication, otherwise this cast throws ClassCastException, even
        // when the ID is empty.
        final NApplication application = (NApplication) context;
        
        BClosure9 returnToPastScreen = new BClosure9(this, application);
        // An empty ID is treated as no conflict: nothing is posted and false is returned.
        if(!selfFacebookId.equals("")) {
           String facebookId = ApiClientHolder.getInstance().getApi().getUserApi().getFacebookId();
           // A null stored ID also counts as a match, so only two different non-null IDs, such as
           // "123" against "456", post returnToPastScreen and yield true.
           if(facebookId == null || selfFacebookId.equals(facebookId) == true) {
              handled = false;  
           }
           else {
               handler.post(returnToPastScreen);                  
               handled = true;
           }  
        }
        return handled;  
    }
    
    
    final SimpleFacebook getSimpleFacebook(Activity instance) {
        
        // With a null activity, the no-argument getInstance is used instead of the one that takes
        // an activity.
        return instance != null ? SimpleFacebook.getInstance(instance) : SimpleFacebook.getInstance();
    }

}
