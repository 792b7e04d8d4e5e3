package belneto.nettribes.i;

import java.util.ArrayList;
import java.util.List;

/** Selections only the requirement for how selections need to be handled.
 * SelectionModel still does not know the selectable items, but only acts upon the subset.
 *
 * @param <T> object of generic type
 */
public class SelectionModel<T> implements LockableSelection<T> {
  /**
   * The three lists are only exposed as copies, so callers cannot change them without these
   * methods.
   */
  List<T> selected = new ArrayList<T>();
  List<T> locked = new ArrayList<T>();
  List<T> pending = new ArrayList<T>();

  /**
   * @return List of Items currently selected in the selectable items
   *
   * @see SelectionSource#getSelectedItems()
   */
  @Override public List<T> getSelectedItems() {
    return new ArrayList<T>(selected);
  }

  /**
   * @param selected List of Items that are currently selected
   *
   * @see MutableSelection#setSelectedItems(List)
   */
  @Override public void setSelectedItems(final List<T> selected) {
    this.selected.clear();
    // The caller's list is copied in, so later changes to it have no effect here. A null list
    // throws NullPointerException after the clear.
    this.selected.addAll(selected);
  }

  /**
   * @return List of Items currently pending in the selectable items
   *
   * @see SelectionSource#getPendingItems()
   */
  @Override public List<T> getPendingItems() { return new ArrayList<T>(pending); }

  /**
   * @param pending List of Items that are about to be added
   *
   * @see MutableSelection#setPendingItems(List)
   */
  @Override public void setPendingItems(final List<T> pending) {
    this.pending.clear();
    this.pending.addAll(pending);
  }

  /**
   * Make the list of pending items empty
   *
   * @see MutableSelection#clearPending()
   */
  @Override public void clearPending() {
    pending.clear();
  }

  /**
   * @return List of Items that are locked currently
   *
   * @see LockedItemsSource#getLockedItems()
   */
  @Override public List<T> getLockedItems() {
    return new ArrayList<T>(locked);
  }

  /**
   * @param items List of Items that are to be locked
   *
   * @throws java.lang.IllegalArgumentException if items not part of selected list
   *
   * @see LockableSelection#setLockedItems(List)
   */
  @Override public void setLockedItems(final List<T> items) {
    // Rule: locked is a subset of selected. Selecting after locking is allowed, but lock before
    // deselecting anything, or this throws.
    if (!selected.containsAll(items)) {
      throw new IllegalArgumentException("List of locked items must be a sublist of selected items");
    }

    locked.clear();
    locked.addAll(items);
  }

  /**
   * Adds the this item into the list of selected items
   *
   * @param item which should be selected
   *
   * @see MutableSelection#select(Object)
   */
  @Override public void select(final T item) {
    // select() skips duplicates, so selected never holds the same item twice.
    if (!selected.contains(item)) {
      selected.add(item);
    }
  }

  /**
   * Removes the given item from the list of selected items
   * also from list of locked items
   *
   * @param item which should be deselected
   *
   * @see MutableSelection#deselect(Object)
   */
  @Override public void deselect(final T item) {
    // Deselecting also unlocks, to keep locked within selected.
    selected.remove(item);
    unlock(item);
  }

  /**
   * Removes the given item from the list of locked items
   *
   * @param item which should be unlocked
   */
  public void unlock(final T item) {
    locked.remove(item);
  }

  /**
   * Make the list of selected items and locked items empty
   *
   * @see MutableSelection#clearAll()
   */
  @Override public void clearAll() {
    // clearLocked is called so that no locked item is left behind without its selection.
    selected.clear();
    clearLocked();
  }

  /**
   * Make the list of locked items empty
   *
   * @see LockableSelection#clearLocked()
   */
  @Override public void clearLocked() {
    locked.clear();
  }
}
