/*
 * Carries one page of TribeInfo items on top of the paging data inherited from PagedResults, with
 * unknown JSON properties ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TribeInfoList extends PagedResults{
    private List<TribeInfo> items;

	public List<TribeInfo> getItems() {
		return items;
	}

	public void setItems(List<TribeInfo> items) {
		this.items = items;
	}

    @Override
    public String toString() {
        // Prints only items; inherited paging fields are left out.
        return "TribeInfoList [items=" + items + "]";
    }
}
