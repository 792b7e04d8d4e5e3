package belneto.nettribes.i;

import java.util.List;

/** Interface class which is used to get the list of items that are currently
 * added to the selectable item list, but are pending
 *
 * @param <T> object of generic type
 */
public interface PendingSource<T> {

  /**
   * Get List of pending items in the list
   * Implementation of this method should hold the list of pending items
   * currently in the list
   *
   * @return List of Items currently pending in the selectable items
   */
  List<T> getPendingItems();
}
