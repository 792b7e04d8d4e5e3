package belneto.nettribes.i;

import java.util.List;

/** A collection of selected items from a given selectable collection of items
 * that work under the context of currently available items
 *
 * @param <T> objects of generic types
 */
public interface Selector<T> {

  /**
   * Get the set of items from selectable items that have been selected
   *
   * @return List of items that are selected from the selectable items
   */
  List<T> getSelection();

  /**
   * Sets the initial items that are currently selected from the
   * selectable items list
   *
   * @param initial List of Items that are initially selected
   * @param locked List of Items that are locked currently
   */
  void setBindings(List<T> initial, List<T> locked);

  /**
   * Select the specified item
   *
   * @param item which should be selected
   */
  void select(T item);

  /**
   * Select all the items in the given collection
   *
   * @param items List of items to be selected
   *
   * @return number of new items selected from the given list
   */
  int selectAll(List<T> items);

  /**
   * Deselect the specified item
   *
   * @param item for which selection should be removed
   */
  void deselect(T item);

  /**
   * Deselect and skip all the items present in a given collection
   *
   * @param items List of items for which selection should be removed
   *
   * @return number of given items that are not locked, or 0 if nothing was deselected
   */
  int deselectAll(List<T> items);

  /**
   * Clear all the items from the current selection
   */
  void clear();

  /**
   * All the current selection are to be removed and reselect the original selection
   *
   * @return true if the selection is changed
   */
  boolean reset();

  /**
   * For each of the given items, restore its selection state to the one
   * it has in the original selection
   *
   * @param items List of items whose selection should be restored
   *
   * @return true if selection is changed
   */
  boolean syncAll(List<T> items);

  /**
   * Check whether this object is currently selected
   *
   * @param object to be checked
   *
   * @return true if it is selected
   */
  boolean isSelected(T object);

  /**
   * Get the number of selected items
   *
   * @return number of selected items from the selectable items
   */
  int size();

  /**
   * Get count of the items from a given collection  which are selected
   *
   * @param items List of items for which selection should be counted
   *
   * @return number of selected items in the given list
   */
  int countSelected(List<T> items);
}
