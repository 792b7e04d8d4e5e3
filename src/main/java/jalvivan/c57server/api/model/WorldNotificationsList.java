/*
 * Holds one page of WorldNotification items plus the paging data inherited from PagedResults, with
 * unknown JSON properties ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class WorldNotificationsList extends PagedResults {
    /**
     * Set separately from items, and nothing here checks that it equals items.size(), so callers
     * should not assume the two agree.
     */
    private Integer itemsInThisPage;
    private List<WorldNotification> items;

    public Integer getItemsInThisPage() {
        return itemsInThisPage;
    }

    public void setItemsInThisPage(Integer itemsInThisPage) {
        this.itemsInThisPage = itemsInThisPage;
    }

    public List<WorldNotification> getItems() {
        return items;
    }

    public void setItems(List<WorldNotification> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Prints only this page's count and items; inherited paging fields are not included.
        return "WorldNotificationsList [itemsInThisPage=" + itemsInThisPage
                + ", items=" + items + "]";
    }
}
