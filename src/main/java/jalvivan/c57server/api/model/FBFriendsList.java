/*
 * Holds one page of friend entries read from JSON, with a per-page count beside the list and the
 * paging cursor inherited from PagedResults; unknown JSON properties are skipped.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FBFriendsList extends PagedResults {

	/**
	 * Kept apart from items and never derived from its size; stays null when not set.
	 */
	private Integer itemsInThisPage;
	private List<FacebookFriend> items;

	public Integer getItemsInThisPage() {
		return itemsInThisPage;
	}

	public void setItemsInThisPage(Integer itemsInThisPage) {
		this.itemsInThisPage = itemsInThisPage;
	}

	public List<FacebookFriend> getItems() {
		return items;
	}

	public void setItems(List<FacebookFriend> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "FBFriendsList [itemsInThisPage=" + itemsInThisPage + ", items=" + items + ", cursor=" + cursor + "]";
	}

}
