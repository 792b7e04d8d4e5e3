/*
 * Accept-button click handler for an incoming connection request row. It marks the fragment's
 * search state as loading, hides the button's parent and starts the row's loading animation, then
 * sends an accept through ConnectionOps with the fragment's connectionCallback.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

class NotificationsFragmentClosure9
  implements View.OnClickListener
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure9(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // The tag is read here, before the cast below, so a view with no tag fails at this line with a
    // NullPointerException.
    Log2.logAtLevel("NotificationsFragment", "onClickAccept " + view.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    this.fragment.searchStateListener.setLoading(true);
    ((View)view.getParent()).setVisibility(8);
    ContactViewHolder4 holder = (ContactViewHolder4)view.getTag();
    final AnimationDrawable drawable = (AnimationDrawable)holder.getLoadingAnimation().getDrawable();
    holder.getLoadingAnimation().setVisibility(0);
    // start the animation once the view is attached
    holder.getLoadingAnimation().post(new Runnable()
    {
      @Override
      public void run()
      {
        drawable.start();
      }
    });
    // The application context is cast to NApplication, so the fragment must still be attached to
    // an activity when the click arrives.
    new ConnectionOps(holder.getProfile().getUserId(), holder.getProfile().getConnectionStatus(), this.fragment.connectionCallback, (NApplication)this.fragment.getActivity().getApplicationContext()).accept();
  }
}
