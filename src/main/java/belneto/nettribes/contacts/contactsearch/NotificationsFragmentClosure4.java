package belneto.nettribes.contacts.contactsearch;

import belneto.nettribes.logging.Log2;

class NotificationsFragmentClosure4
  implements com.costum.android.widget.LoadMoreListView.OnLoadMoreListener
{
  final NotificationsFragment fragment;

  NotificationsFragmentClosure4(NotificationsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLoadMore()
  {
    Log2.logError("NotificationsFragment", "on load more getting called for contact list view");
    // Each load-more request pages forward from the list's forward cursor, and replaces any
    // earlier task reference held by the fragment.
    this.fragment.suggestionsTask = new PublicContactsLoadTask(this.fragment, true, this.fragment.suggestionsAdapter.forwardCursor, this.fragment.suggestionsAdapter.cursorSource);
    this.fragment.suggestionsTask.execute(new Void[0]);
  }
}
