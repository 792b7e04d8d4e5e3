/*
 * Follow-button click handler for a contact row. It swaps the row's status text for a running
 * loading animation, records the clicked profile on the fragment, and starts a SearchLauncher for
 * that user, whose results come back through the fragment's followCallback.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import belneto.nettribes.logging.Log2;

class NotificationsFragmentClosure7
  implements View.OnClickListener
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure7(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // The clicked view must carry its row's ContactViewHolder as its tag; any other tag fails the
    // cast, and a missing one throws at the next call.
    ContactViewHolder holder = (ContactViewHolder)view.getTag();
    final AnimationDrawable drawable = (AnimationDrawable)holder.getLoadingView().getDrawable();
    // 0 is View.VISIBLE and 8 is View.GONE, so the spinner takes the place of the status text.
    holder.getLoadingView().setVisibility(0);
    holder.getStatusText().setVisibility(8);
    // start the animation once the view is attached
    holder.getLoadingView().post(new Runnable()
    {
      @Override
      public void run()
      {
        drawable.start();
      }
    });
    this.fragment.selectedProfile = holder.getProfile();
    SearchLauncher launcher = new SearchLauncher(holder.getProfile().getUserId(), this.fragment.followCallback, this.fragment.app);
    Log2.logError("NotificationsFragment", "Following user " + holder.getProfile().getUserId() + "Display name = " + holder.getProfile().getDisplayName());
    launcher.start();
  }
}
