/*
 * Receives follow results for the owning fragment. onFollowUpdated copies a user's new following
 * flag into each matching entry of the fragment's friend suggestions. onFollowStateChanged redraws
 * both of the fragment's adapters and then starts a ProfileFetchTask in parallel on the
 * thread-pool executor.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.logging.Log2;

class NotificationsFragmentClosure8
  implements FollowCallback
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure8(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onFollowError(ResultCode resultCode)
  {
    if (ResultCode.RESOURCE_NOT_FOUND == resultCode);
  }

  @Override
  public void onFollowUpdated(String userId, boolean following)
  {
    int i = 0;
    try
    {
      // Every entry is checked, not just the first, so duplicate suggestions for one user all get
      // the flag. A null list, null entry or null userId ends the loop early through the catch
      // below.
      while (i < this.fragment.friendSuggestions.size())
      {
        if (userId.equals(this.fragment.friendSuggestions.get(i).getUserId()))
          this.fragment.friendSuggestions.get(i).setFollowing(following);
        i++;
      }
    }
    catch (NullPointerException e)
    {
      Log2.logAtLevel("NotificationsFragment", "Strange! null field while updating user info", LogLevel.APP_LOG_LEVEL_ERROR);
    }
  }

  @Override
  public void onFollowStateChanged(boolean status)
  {
    Log2.logError("NotificationsFragment", "refreshView called with status" + status);
    this.fragment.suggestionsAdapter.notifyDataSetChanged();
    this.fragment.followAdapter.notifyDataSetChanged();
    new ProfileFetchTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
  }
}
