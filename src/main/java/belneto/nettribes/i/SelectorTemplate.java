package belneto.nettribes.i;

import java.util.ArrayList;
import java.util.List;

/** Template for a selector.
 *
 * @param <T> objects of generic types
 */
public class SelectorTemplate<T> implements Selector<T> {
  /**
   * initialSelection and lockedItems are kept by reference, not copied. commitSelection() writes
   * into the caller's initial list.
   */
  List<T> selectable;
  List<T> initialSelection;
  List<T> lockedItems;
  List<T> currentSelection;


  /**
   * @param selectables List of all the items currently available in the list to be selected
   * @param initialSelection List of items that are currently selected from the selectables
   * @param lockedItems List of items that cannot be de-selected
   *
   * @throws java.lang.IllegalArgumentException if any of the args is null
   *
   * @see Selector
   */
  public SelectorTemplate(List<T> selectables, List<T> initialSelection, List<T> lockedItems) {
    if (selectables == null || initialSelection == null || lockedItems == null) {
      throw new IllegalArgumentException("Selector Template cannot have null args");
    }
    this.selectable = selectables;
    this.initialSelection = initialSelection;
    this.lockedItems = lockedItems;

    currentSelection = new ArrayList<T>();
    // Starts out equal to the initial selection, so reset() and syncAll() compare against the same
    // baseline.
    currentSelection.addAll(this.initialSelection);
  }

  /**
   * Updates initial selection based on the current selection and even commits any new selection that the user had made
   *
   * @return List of items that have been currently selected
   *
   * @see Selector#getSelection()
   * @see #commitSelection()
   */
  @Override public List getSelection() {
    return commitSelection();
  }

  /**
   * Sets the bindings of the initial list of selected items and the locked items.
   *
   * @param selection List of items that have been initially selected
   * @param locked List of items that cannot be deselected
   */
  @Override public void setBindings(List<T> selection, List<T> locked) {
    // Only the baseline and the locks are replaced. The current selection is kept as it is.
    this.initialSelection = selection;
    this.lockedItems = locked;
  }

  /**
   * Add the specified item to the current selection list
   *
   * @param t which should be selected
   *
   * @throws java.lang.IllegalArgumentException if item not from the list of selectables
   * @see Selector#select(Object)
   */
  @Override public void select(T t) {
    checkSelectable(t);
    if (!currentSelection.contains(t)) {
      currentSelection.add(t);
    }
  }

  /**
   * Select all the items from the given list by adding them to the current selection list
   * New items that were not selected previously will be returned
   *
   * @param ts List of items to be selected
   *
   * @return number of items newly selected
   * @throws java.lang.IllegalArgumentException if the items are not from the list of selectables
   * @see Selector#selectAll(java.util.List)
   */
  @Override public int selectAll(List<T> ts) {
    checkAllSelectable(ts);

    // This removes items from the caller's list. After the call, ts holds only the newly added
    // items. Example: with [a,b] already selected, selectAll([b,c]) leaves ts=[c] and returns 1.
    // Duplicates in ts are each added and counted.
    ts.removeAll(currentSelection);
    return currentSelection.addAll(ts) ? ts.size() : 0;
  }

  /**
   * Remove the item from the current selection list
   *
   * @param t for which selection should be removed
   *
   * @throws java.lang.IllegalArgumentException if the items are not from the list of selectables
   * @see Selector#deselect(Object)
   */
  @Override public void deselect(T t) {
    checkSelectable(t);
    // A locked item stays selected without any error.
    if (!lockedItems.contains(t)) {
      currentSelection.remove(t);
    }
  }

  /**
   * Deselect all the items from the given list from the current selection,
   * except the locked ones
   *
   * @param ts List of items that are to be deselected
   *
   * @return number of given items that are not locked, or 0 if nothing was deselected
   * @throws java.lang.IllegalArgumentException if the items are not from the list of selectables
   * @see Selector#deselectAll(java.util.List)
   */
  @Override public int deselectAll(List<T> ts) {
    checkAllSelectable(ts);

    // The caller's list is changed here too. The count is every unlocked item given, including
    // ones that were not selected, whenever at least one was removed. Example: with a selected,
    // deselectAll([a,x]) returns 2.
    ts.removeAll(lockedItems);
    return currentSelection.removeAll(ts) ? ts.size() : 0;
  }

  /**
   * All items are removed from the current selection
   *
   * @see Selector#clear()
   */
  @Override public void clear() {
    currentSelection.clear();
  }

  /**
   * All the current selection are to be removed and reselect the original selection
   *
   * @return true if the selection is changed
   * @see Selector#reset()
   */
  @Override public boolean reset() {
    boolean changed;

    // A set-style comparison, so order and duplicates don't count as a change.
    if (currentSelection.containsAll(initialSelection) && initialSelection.containsAll(currentSelection)) {
      changed = false;
    } else {
      currentSelection.clear();
      currentSelection.addAll(initialSelection);
      changed = true;
    }

    return changed;
  }

  /**
   * For each of the given items, select it if it is in the original selection
   * and deselect it if it is not
   *
   * @param ts List of items whose selection should be restored
   *
   * @return If the selection has been changed
   * @see Selector#syncAll(java.util.List)
   */
  @Override public boolean syncAll(List<T> ts) {
    checkAllSelectable(ts);

    boolean changed = false;

    // Each given item is made to match the baseline. Items that are not given keep their current
    // state.
    for (T t : ts) {
      if (initialSelection.contains(t) && !currentSelection.contains(t)) {
        currentSelection.add(t);
        changed = true;
      }
      if (!initialSelection.contains(t) && currentSelection.contains(t)) {
        currentSelection.remove(t);
        changed = true;
      }
    }

    return changed;
  }

  /**
   * The current selection of items is made as the new original selection
   * Returns the list of items that have been selected
   *
   * @return List of items that are currently selected
   */
  public ArrayList<T> commitSelection() {
    // The baseline becomes the current selection, so a later reset() is a no-op. The caller's
    // initial list is overwritten.
    initialSelection.clear();
    initialSelection.addAll(currentSelection);
    return new ArrayList<T>(currentSelection);
  }

  /**
   * Check whether the object is currently selected
   *
   * @param object to be checked
   *
   * @return true if the given object is currently selected
   * @see Selector#isSelected(Object)
   */
  @Override public boolean isSelected(T object) {
    return currentSelection.contains(object);
  }

  /**
   * Count of currently selected items in the list
   *
   * @return number of selected items
   * @see Selector#size()
   */
  @Override public int size() {
    return currentSelection.size();
  }

  /**
   * Check if the given object is part of selectables list
   *
   * @param item to be checked
   *
   * @throws java.lang.IllegalArgumentException if the object is not there in the selectables list
   */
  private void checkSelectable(T item) {
    if (!selectable.contains(item)) {
      throw new IllegalArgumentException("Item does not belong to selectable list");
    }
  }

  /**
   * Checks if all the items in the list are part of selectables list
   *
   * @param items List of objects to be checked
   *
   * @throws java.lang.IllegalArgumentException if any of the items not present in selectables list
   */
  private void checkAllSelectable(List<T> items) {
    if (!selectable.containsAll(items)) {
      throw new IllegalArgumentException("Items do not belong to selectable list");
    }
  }

  /**
   * Get count of the items from a given collection  which are selected
   *
   * @param items List of items for which selection should be counted
   *
   * @return number of selected items in the given list
   * @see Selector#countSelected(java.util.List)
   */
  @Override public int countSelected(List<T> items) {
    // A copy is made so that retainAll does not shrink the live selection. Duplicates in
    // currentSelection are counted each time.
    List<T> selection = new ArrayList<T>(currentSelection);
    selection.retainAll(items);
    return selection.size();
  }
}
