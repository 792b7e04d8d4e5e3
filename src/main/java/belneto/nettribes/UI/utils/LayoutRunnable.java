package belneto.nettribes.UI.utils;

/**
 * A Runnable posted to the list's message queue to lay it out once its data
 * is no longer changing.
 */
class LayoutRunnable implements Runnable {
  final HorizontalListView listView;

  LayoutRunnable(HorizontalListView listView) {
    this.listView = listView;
  }

  @Override
  public void run() {
    // While data is changing, this reposts itself; with no adapter it stops and no layout runs.
    if (listView.dataChanged) {
      /* The list has changed, we will run this Runnable again later. */
      if (listView.adapter != null) {
        listView.post( this);
      }
      return;
    }
    listView.layoutChildren();
    listView.updateAfterLayout();
  }
}
