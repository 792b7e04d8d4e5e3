/*
 * Looks up a user's display name in the background, then opens a non-cancelable turn request
 * dialog for that user on the UI thread. doInBackground takes the user id as its first parameter.
 * fetchDisplayName stores the id and name in fields that showTurnRequestDialog reads once the task
 * completes.
 */
package belneto.nettribes.custom;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.MyTurnRequestDialog;
import belneto.nettribes.tribe.TribeBaseActivity;
import belneto.nettribes.utils.Utils;

public class UserNameLookupTask
  extends AsyncTask
{
  String displayName;
  String shownName;
  String userId;
  final BaseActivity activity;
  
  public UserNameLookupTask(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    // execute must be given at least one String user id; with none, params[0] throws.
    return fetchDisplayName((String) params[0]);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    showTurnRequestDialog((Void)result);
  }
  
  protected Void fetchDisplayName(String... params)
  {
    ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
    try
    {
      // The id is stored before the profile call, so the fallback path still has it for the
      // dialog.
      this.userId = params[0];
      this.displayName = profileApi.getProfile(this.userId).getDisplayName();
    }
    catch (RuntimeException exception)
    {
      // fall back to the default user name
      Utils.toErrorCode(exception);
      this.displayName = this.activity.app.getMiscSettings().getDefaultUserName();
    }
    return null;
  }
  
  protected void showTurnRequestDialog(Void unused)
  {
    this.shownName = this.displayName;
    // Other activity types get no dialog, though the name is still copied.
    if ((this.activity instanceof TribeBaseActivity))
    {
      FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
      this.activity.myTurnDialog = new MyTurnRequestDialog();
      Bundle arguments = new Bundle();
      arguments.putString("userID", this.userId);
      arguments.putString("userName", this.shownName);
      this.activity.myTurnDialog.setArguments(arguments);
      this.activity.myTurnDialog.setCancelable(false);
      this.activity.myTurnDialog.show(fragmentManager, "fragment_");
    }
  }
}
