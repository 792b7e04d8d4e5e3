package belneto.nettribes.UI.utils;

import android.view.View;

/**
* Performs a long press on the touched item if the list is still attached to
* the same window and its data has not changed.
*
*/
class LongPressCheck extends WindowAttachTracker implements Runnable {
 final HorizontalListView listView3;

 LongPressCheck(HorizontalListView listView) {
  super(listView);
  this.listView3 = listView;
 }

 public void run() {
  // Reads the touched position and the adapter id at the time the check runs, not when it was
  // posted.
  final int longPressPosition = listView3.motionPosition;
  final View child = listView3.getChildAt(longPressPosition-listView3.firstPosition);
  // getChildAt returns null when the position is outside the visible children. Nothing happens in
  // that case.
  if (child != null) {
   final long longPressId = listView3.adapter.getItemId(listView3.motionPosition);
   boolean handled = false;

   // The long press fires only if the list is still in the same window and the data has not
   // changed.
   if (hasSameWindowAttachment() && !listView3.dataChanged) {
    handled = listView3.performLongPress(child, longPressPosition, longPressId);
   }

   if (handled) {
    // touchMode is set here to the same values PressFeedback uses for a finished or continuing
    // touch.
    listView3.touchMode = -1;
    listView3.setPressed(false);

    child.setPressed(false);
   } else {
    listView3.touchMode = 2;
   }
  }
 }
}
