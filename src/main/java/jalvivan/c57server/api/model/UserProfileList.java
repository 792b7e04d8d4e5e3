/*
 * Page of UserProfile entries kept in items; toString prints only the items, not anything
 * inherited from PagedResults.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * One page of user profiles; paging cursors come from PagedResults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileList extends PagedResults {

	/**
	 * Null when the body has no items field.
	 */
	private List<UserProfile> items;

	public List<UserProfile> getItems() {
		return items;
	}

	public void setItems(final List<UserProfile> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "UserProfileList [items=" + items + "]";
	}

}
