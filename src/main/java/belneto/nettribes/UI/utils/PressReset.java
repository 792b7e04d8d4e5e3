package belneto.nettribes.UI.utils;

import android.view.View;

/**
* Performs a long press on the selected item while the list is still pressed
* and attached to the same window.
*
*/
class PressReset extends WindowAttachTracker implements Runnable {
 final HorizontalListView listView2;

 PressReset(HorizontalListView listView) {
  super(listView);
  this.listView2 = listView;
 }

 public void run() {
  // Acts only while the list is still pressed and a selection exists.
  if (!listView2.isPressed() || listView2.selectedPosition < 0) {
   return;
  }
  
  // Children are indexed from the first visible position, so the adapter position is shifted by
  // that amount.
  final int index = listView2.selectedPosition - listView2.firstPosition;
  final View view = listView2.getChildAt(index);
  
  if (!listView2.dataChanged) {
   boolean handled = false;
   
   if (hasSameWindowAttachment()) {
    handled = listView2.performLongPress(view, listView2.selectedPosition, listView2.selectedRowId);
   }
   
   if (handled) {
    listView2.setPressed(false);
    view.setPressed(false);
   }
   
  } else {
   // When the data has changed, the press is dropped without a long press. The view may be null
   // because the child may no longer exist.
   listView2.setPressed(false);
   if (view != null) view.setPressed(false);
  }
 }
}
