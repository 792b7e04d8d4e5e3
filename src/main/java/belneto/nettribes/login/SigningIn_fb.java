/*
 * Facebook sign-in activity. onCreate configures the SimpleFacebook client, then runs a
 * FacebookLogoutTask if a Facebook session already exists, or otherwise starts a login reporting
 * to loginCallback. signInToServer signs in to the backend with the given account string and
 * stores first-login and intro-video preferences. When no Facebook id is stored locally, it posts
 * a profile request to the main thread and blocks on profileSemaphore until the profile listener
 * or its follow-up releases it. Activity results with request code 64206 go to the Facebook
 * client, and any other result fires SIGNED_OUT.
 */
package belneto.nettribes.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.login.DefaultAudience;

import iml.tribeway.R;

import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.SignInSource;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.UserApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class SigningIn_fb extends SigningInbase
{
	  /**
	   * Created in onCreate. signInWithAccount reads its token and SigningIn_fb$3 uses it for the
	   * profile request, so both need onCreate to have run.
	   */
	  com.sromku.simple.fb.SimpleFacebook loginManager;
	  private boolean sessionStarted;
	  private boolean loginInProgress;
	  private boolean loginCancelled;
	  private boolean profileRequested;
	  /**
	   * Checked after profileSemaphore is acquired, and false makes signInToServer return FAILURE.
	   */
	  boolean facebookIdReceived;
	  /**
	   * Starts with zero permits, so acquire in signInToServer blocks until the profile listener
	   * side releases one.
	   */
	  final Semaphore profileSemaphore;
	  com.sromku.simple.fb.listeners.OnLoginListener loginCallback;
	  com.sromku.simple.fb.listeners.OnProfileListener profileCallback;
	  
	  public SigningIn_fb()
	  { 
		  sessionStarted = false;
		  loginInProgress = false;
		  loginCancelled = false;
		  profileRequested = false;
		  facebookIdReceived = false;
		  profileSemaphore = new Semaphore(0);
		  loginCallback = new SigningIn_fb$1(this);
		  profileCallback = new SigningIn_fb$2(this);
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    
	    // The configuration is set before getInstance, so the client uses this app id and the
	    // public profile, friends and email permissions.
	    syncAndFinishLogin();
	    loginManager = com.sromku.simple.fb.SimpleFacebook.getInstance(this);
        
	    // An already logged-in client goes through FacebookLogoutTask instead of starting a new
	    // login here.
	    if (loginManager.isLogin())	    {
	      new FacebookLogoutTask(this).execute(new Void[0]);
	    }
	    else
	    {
	    	Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Logging into facebook", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	        loginManager.login(loginCallback);
	    }
	  }

	  protected void onStart()
	  {
	    super.onStart();
	  }
	
	  @Override
	  protected void signInWithAccount(boolean signInForce, boolean tuneAec) {
	    new SignInTask(this, loginManager.getToken(), signInForce, tuneAec).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	  }
	
	  @Override
	  protected ResultCode signInToServer(String account, Boolean signInForce, String gcmRegId, Boolean tuneAec)
	  {
	    // This method must not run on the main thread. It blocks on profileSemaphore while the
	    // posted profile request needs the main looper to run.
	    Handler handler = new Handler(Looper.getMainLooper());
	    ResultCode result = ResultCode.SUCCESS; 
	    
	    SigningIn_fb$3 profileRunnable = new SigningIn_fb$3(this);
	    long ct = System.currentTimeMillis();
	    ApiFacade api = ApiClientHolder.getInstance().getApi();
	    UserApi userApi = api.getUserApi();
        api.getProfileApi();
	    
	    try
	    {
	      // The device's Settings.Secure android_id is sent along with the sign-in call.
	      String android_id = Settings.Secure.getString(getBaseContext()
	        .getContentResolver(), 
	        "android_id");
	      
	      SignInResponse response = userApi.signIn(account, signInForce.booleanValue(), gcmRegId, tuneAec.booleanValue(), android_id);
			//Setting the Intro video URi in sharedpreferences
		  SharedPreferences prefs = getSharedPreferences("sharedPrefSettings", Context.MODE_PRIVATE);
			// A first sign-in sets firstLogin to true and contactsAvailable and storyAvailable to
			// false.
			if(response.getFirstSignIn())
			{	SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("firstLogin", true);
				edit.putBoolean("contactsAvailable", false);
				edit.putBoolean("storyAvailable", false);
				edit.commit();
			}
			// The intro video URI is written on every successful backend sign-in, replacing any
			// earlier value.
			SharedPreferences.Editor edit = prefs.edit();
			Log2.logInfo("C57LOGModule07FB_UI_SigningIn",">>>>>>>>>>> response video url - " + response.getIntroVideoUri());
			edit.putString("introVideoLink", response.getIntroVideoUri());
			edit.commit();
			SharedPrefManager.setInstallType(app);
	    }
	    catch (RuntimeException e)
	    {
	      // Only RuntimeExceptions are turned into a result code here. On that path the source,
	      // login type and Facebook id steps below are skipped.
	      return Utils.toErrorCode(e);
	    }
	    
	    // Logs the backend sign-in duration in milliseconds, measured from ct.
	    Log2.logInfo("C57LOGModule07FB_UI_SigningIn", "FB SignIn - " + (System.currentTimeMillis() - ct));
	    
	    ct = System.currentTimeMillis();

	    app.setSignInSource(SignInSource.FACEBOOK);
	 

	    // With no Facebook id stored, the Facebook profile is fetched first, and this thread waits
	    // for it.
	    if (userApi.getFacebookId() == null)
	    {
	      Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "facebook id in local db is null, so getting facebook id", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	      handler.post(profileRunnable);
	      try
	      {
	        // If interrupted, the wait simply ends, and the facebookIdReceived check below decides
	        // the result.
	        this.profileSemaphore.acquire();
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	      
	      if (!this.facebookIdReceived) {
	        return ResultCode.FAILURE;
	      }
	      
	    }

	    // Login type and the analytics event are recorded only once the Facebook id step has
	    // passed or was not needed.
	    SharedPrefManager.saveLoginType(app, "facebook");
		HashMap<String,String> loginTypeHash = new HashMap<String,String>();
		loginTypeHash.put("LoginType", "FB");
		FlurryUtils.logFlurryEvent("TwLoginType", loginTypeHash);
	    
	    return ResultCode.SUCCESS; 
	    
	  }

	  protected void onResume()
	  {
	    super.onResume();
	  }

	  protected void onPause()
	  {
	    super.onPause();
	  }
	  
	  protected void onStop()
	  {
	    super.onStop();
	  }

	  public void onBackPressed()
	  {
	    // Back press is swallowed and the base handler is not called, so back does not leave this
	    // screen.
	    Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	  }

	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "onActivityResult for " + this + "requestCode = " + requestCode + "  " + resultCode, LogLevel.APP_LOG_LEVEL_INFORMATION);
	    com.sromku.simple.fb.SimpleFacebook client = com.sromku.simple.fb.SimpleFacebook.getInstance(this);
	    try
	    {
	      // Any request code other than 64206, or an exception while the client handles one, fires
	      // SIGNED_OUT. The base handler runs afterward in every case.
	      if (requestCode == 64206)
	      {
	        client.onActivityResult(requestCode, resultCode, data);
	      }
	      else {
	        app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
	      }
	    }
	    catch (Exception e)
	    {
	      Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "onActivityResult  " + e, LogLevel.APP_LOG_LEVEL_ERROR);
	      app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
	    }
	    
	    
	    super.onActivityResult(requestCode, resultCode, data);
	  }
	  
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "onDestroy for " + this, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	  }
	  
	  private void syncAndFinishLogin()
	  {
	    // Turns on stack traces in the library's debug logging.
	    com.sromku.simple.fb.utils.Logger.DEBUG_WITH_STACKTRACE = true;
	    com.sromku.simple.fb.Permission[] arr = { 
	      com.sromku.simple.fb.Permission.PUBLIC_PROFILE, 
	      com.sromku.simple.fb.Permission.USER_FRIENDS, 
	      com.sromku.simple.fb.Permission.EMAIL };

	    // The app id comes from the R.string.app_id resource, and the default audience for
	    // published content is friends.
	    com.sromku.simple.fb.SimpleFacebook.setConfiguration(new com.sromku.simple.fb.SimpleFacebookConfiguration.Builder().setAppId(getResources().getString(R.string.app_id)).setNamespace("tribeway").setPermissions(arr).setDefaultAudience(DefaultAudience.FRIENDS).build());
	  }
}
