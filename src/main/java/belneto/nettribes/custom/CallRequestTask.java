/*
 * Takes a user id as its one argument and fetches that user's display name off the UI thread. Back
 * on the UI thread, it builds a non-cancelable MyTurnRequestDialog with the id and name, stores it
 * in the activity's myTurnDialog and shows it.
 */
package belneto.nettribes.custom;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.MyTurnRequestDialog;
import belneto.nettribes.utils.Utils;

/**
 * Looks up a call requester's display name in the background, then shows the turn request dialog.
 */
public class CallRequestTask
  extends AsyncTask<String, Void, Void>
{
  String displayName;
  String userId;
  final TempBaseActivity activity;

  public CallRequestTask(TempBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(String... params)
  {
    ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
    try
    {
      // Set before the profile call, so the dialog still gets the id when the lookup fails.
      this.userId = params[0];
      this.displayName = profileApi.getProfile(this.userId).getDisplayName();
    }
    catch (RuntimeException exception)
    {
      // fall back to the default user name
      Utils.toErrorCode(exception);
      // The dialog is then shown either way, under the configured default name.
      this.displayName = this.activity.app.getMiscSettings().getDefaultUserName();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
    // Replaces any dialog already held in myTurnDialog.
    this.activity.myTurnDialog = new MyTurnRequestDialog();
    Bundle arguments = new Bundle();
    arguments.putString("userID", this.userId);
    arguments.putString("userName", this.displayName);
    this.activity.myTurnDialog.setArguments(arguments);
    // With this off, back presses and outside touches don't dismiss the request.
    this.activity.myTurnDialog.setCancelable(false);
    this.activity.myTurnDialog.show(fragmentManager, "fragment_");
  }
}
