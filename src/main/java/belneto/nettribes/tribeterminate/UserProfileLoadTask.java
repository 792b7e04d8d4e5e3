/*
 * Loads one user's profile off the UI thread and, if one is found, shows the display name in the
 * given TextView. loadProfile fetches by the userId given to the constructor and ignores the
 * execute arguments; on failure it stores an error code in status. showProfile runs on the UI
 * thread and makes the view visible only when a profile came back.
 */
package belneto.nettribes.tribeterminate;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

class UserProfileLoadTask extends AsyncTask<java.lang.String, java.lang.Void, java.lang.Object>
{
@Override protected java.lang.Object doInBackground(java.lang.String[] p1)
{
return (java.lang.Object)loadProfile(p1);}

    @Override protected void onPreExecute(){
    	super.onPreExecute();
    	
    }; 
    @Override protected void onPostExecute(java.lang.Object p1)
{
showProfile((UserProfileStd)p1);}
    String userId = null;
	private UserProfileStd profile;
	TextView nameView = null;
	/**
	 * Starts as SUCCESS and is replaced by the toErrorCode result on failure; nothing in this
	 * class reads it.
	 */
	ResultCode status = ResultCode.SUCCESS;

	final VisibilityListPopup popup;
	
	public UserProfileLoadTask(VisibilityListPopup visibilityListpopup, String id, TextView view)
	{
		super();
		this.popup = visibilityListpopup;
		userId = id;
		nameView = view;
	}

	
	protected UserProfileStd loadProfile(String... params){
		ProfileApi api = ApiClientHolder.getInstance().getApi().getProfileApi();
		try
		{
			profile = api.getProfile(userId);
		}
		
		catch (RuntimeException e)
		{
			status =  Utils.toErrorCode(e);
		}
		
		// Returns null on failure, because the profile field keeps its initial null.
		return profile;
	}
	
	protected void showProfile(UserProfileStd profile){
		super.onPostExecute(profile);
		// A null profile leaves the view's visibility and text unchanged.
		if(profile!=null ) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(profile.getDisplayName());
			
        }
	
		
	}
}
