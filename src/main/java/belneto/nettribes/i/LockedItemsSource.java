package belneto.nettribes.i;

import java.util.List;

/** Interface class which is used to get the list of items that cannot be
 * deselected from the selected items, if any that is to be implemented
 *
 * @param <T> object of generic type
 */
public interface LockedItemsSource<T> {

  /**
   * This will get the list of unselectable items
   * Implementation of this method should return the list of items
   * that are currently locked and cannot be deselected
   *
   * @return List of Items that are locked
   */
  List<T> getLockedItems();


}
