package belneto.nettribes.i;

import java.util.List;

/** Interface class which is used to get the list of items that are selected
 * currently in a selectable item list
 *
 * @param <T> object of generic type
 */
public interface SelectionSource<T> extends LockedItemsSource<T>, PendingSource<T>{

  /**
   * Get List of selected items in the list
   * Implementation of this method should hold the list of selected items
   * currently in the list
   *
   * @return List of Items currently selected in the selectable items
   */
  List<T> getSelectedItems();
}
