/*
 * Click handler that starts an InviteFacebookFriendsTask for the owning fragment on the shared
 * thread-pool executor, so it runs in parallel with other tasks instead of on the serial default.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

class NotificationsFragmentClosure5
  implements View.OnClickListener
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure5(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    new InviteFacebookFriendsTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
}
