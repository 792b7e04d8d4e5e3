/*
 * Holds one page of tribe comments with the inherited paging cursor; unknown JSON properties are
 * ignored, and toString prints the items only.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TribeCommentList extends PagedResults {

	private List<TribeComment> items;

	public List<TribeComment> getItems() {
		return items;
	}

	public void setItems(final List<TribeComment> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "TribeCommentList [items=" + items + "]";
	}

}
