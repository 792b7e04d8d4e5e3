/*
 * Click handler that logs an analytics event and then opens the system chooser to share a
 * plain-text invitation. The subject, the body and the chooser title are all read from the
 * fragment's string resources.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Intent;
import android.view.View;

import iml.tribeway.R;
import belneto.tribeway.analytics.FlurryUtils;

class NotificationsFragmentClosure6
  implements View.OnClickListener
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure6(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    FlurryUtils.logSimpleEvent("TwInviteFriendsVia");
    Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.putExtra("android.intent.extra.SUBJECT", this.fragment.getResources().getString(R.string.tribeway_invite_friends_subject));
    intent.putExtra("android.intent.extra.TEXT", this.fragment.getResources().getString(R.string.tribeway_invite_friends_text));
    // Wrapping the SEND intent in a chooser makes the system show the app picker, titled with the
    // dialog string, rather than reuse any default handler.
    Intent chooser = Intent.createChooser(intent, this.fragment.getResources().getString(R.string.tribeway_invite_friends_dialog_title));
    this.fragment.startActivity(chooser);
  }
}
