package belneto.nettribes.i;

import java.util.List;

/** Interface class which is used to maintain the list of selected items
 * in a selectable items list
 *
 * @param <T> object of generic type
 */
public interface MutableSelection<T> extends SelectionSource<T> {

  /**
   * This will set the initial items that are selected currently in the
   * selectable items list
   * Implementation of this method should get the list of selected items
   * currently in the list
   *
   * @param selected List of Items that are currently selected
   */
  void setSelectedItems(List<T> selected);

  /**
   * This will set the initial items that are in the process of being added
   * currently in the selectable items list
   * Implementation of this method should get the list of pending items
   * currently in the list
   *
   * @param pending List of Items that are pending/about to be added
   */
  void setPendingItems(List<T> pending);

  /**
   * This will make the list of pending items empty
   * Implementation of this method should clear the list of pending items
   *
   */
  void clearPending();

  /**
   * Adds the this item into the list of selected items
   * Implementation of this method should work in the same way as that of
   * add function of {@link java.util.List}
   *
   * @param item which should be selected
   */
  void select(T item);

  /**
   * Removes the given item from the list of selected items
   * Implementation of this method should work in the same way as that of
   * remove function of {@link java.util.List}
   *
   * @param item which should be deselected
   */
  void deselect(T item);

  /**
   * Make the list of selected items empty
   * Implementation of this method should work in the same way as that of
   * clear function of {@link java.util.List} but should make the list of
   * locked items empty too
   */
  void clearAll();
}
