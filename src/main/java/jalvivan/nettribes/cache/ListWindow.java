/*
 * Holds one page of items plus the cursors of its first and last item, which callers pass back to
 * a Pager to fetch the neighbouring pages.
 */
package jalvivan.nettribes.cache;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * ListWindow class
 * Works like an cursor. Points to a segment of a list
 * </p>
 */
public class ListWindow <T> {
    private List<T> items = new LinkedList<T>();
    private String beforeCursor = null;
    private String afterCursor = null;

    /**
     * beforeCursor is set only when the list reaches one item, and afterCursor on every add:
     * adding a/c1 then b/c2 gives c1 and c2. A window with no items has both cursors null, and a
     * list set to null is recreated here.
     */
    public void addItem(T item, String newCursor) {
        if (null == items)
            items = new LinkedList<T>();
        items.add(item);
        if (1 == items.size())
            beforeCursor = newCursor;
        afterCursor = newCursor;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public String getBeforeCursor() {
        return beforeCursor;
    }

    public void setBeforeCursor(String beforeCursor) {
        this.beforeCursor = beforeCursor;
    }

    public String getAfterCursor() {
        return afterCursor;
    }

    public void setAfterCursor(String afterCursor) {
        this.afterCursor = afterCursor;
    }

    @Override
    public String toString() {
        return "ListWindow [items=" + items + ", beforeCursor=" + beforeCursor +
                ", afterCursor=" + afterCursor + "]";
    }
}
