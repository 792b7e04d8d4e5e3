/*
 * Holds one page of sorted tribe entries from JSON together with the inherited paging cursor;
 * unknown properties are ignored, and toString prints both the entries and the cursor.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SortedTribeList extends PagedResults {

	private List<SortedTribeEntry> entryList;

	public List<SortedTribeEntry> getEntryList() {
		return entryList;
	}

	public void setEntryList(final List<SortedTribeEntry> entryList) {
		this.entryList = entryList;
	}

	@Override
	public String toString() {
		return "SortedTribeList [entryList=" + entryList + ", cursor=" + cursor + "]";
	}

}
