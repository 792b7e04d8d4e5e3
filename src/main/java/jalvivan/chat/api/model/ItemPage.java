package jalvivan.chat.api.model;

import java.util.List;

/**
 * One page of items handed back by a CursorPager.
 */
public class ItemPage<T> {
    private List<T> itemList;

    public ItemPage(List<T> itemList) {
        // Holds the list passed in, not a copy, so later changes to it show through.
        this.itemList = itemList;
    }

    public List<T> getItemList() {
        return itemList;
    }
}
