package belneto.nettribes.UI.utils;

/**
 * Records the window attach count of the list so that it can later be checked
 * whether the list still has window focus in the same window.
 */
class WindowAttachTracker {
  private int attachCount;
  final HorizontalListView listView;

  WindowAttachTracker(HorizontalListView listView) {
    this.listView = listView;
  }

  public void recordAttachCount() {
    this.attachCount = listView.getWindowAttachCount();
  }

  /**
   * False once the list has lost focus or been reattached since recordAttachCount was called.
   */
  public boolean hasSameWindowAttachment() {
    return listView.hasWindowFocus() && listView.getWindowAttachCount() == attachCount;
  }
}
