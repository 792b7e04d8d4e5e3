package belneto.nettribes.i;

import java.util.List;

/** Interface class which is used to maintain the list of locked items
 * in the selectable items
 *
 * @param <T> object of generic type
 */
public interface LockableSelection<T> extends LockedItemsSource<T>, MutableSelection<T> {

  /**
   * This will set the list of unselectable items
   * Implementation of this method should get the list of items
   * that are to be locked and cannot be deselected again
   *
   * @param unselectables List of Items that are locked
   */
  void setLockedItems(List<T> unselectables);

  /**
   * This will make the list of unselectable items empty
   * Implementation of this method should clear the list of items
   * that are locked
   *
   */
  void clearLocked();

}
