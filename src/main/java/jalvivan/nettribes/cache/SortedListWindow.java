package jalvivan.nettribes.cache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Window is a continuous sequence of entries. It has a start cursor and end cursor.
 *
 * @param <T> The object of the type T
 */
public class SortedListWindow<T> {
	private List<SortedListEntry<T>> entries = new ArrayList<SortedListEntry<T>>();
	private String startCursor = null;
	private String endCursor = null;
	
	/**
	 * The entry, its item and its cursor must all be non-null, or a RuntimeException is thrown.
	 * Entries are appended in call order and are not sorted or deduplicated here.
	 */
	public void addEntry( SortedListEntry<T> entry ){
		if( entry == null || entry.getEntry() == null || entry.getCursor() == null ){
			throw new RuntimeException( "Error in adding entry to sorted list window. " +
					"item: " + entry );
		}
		if( entries == null ){
			entries = new LinkedList<SortedListEntry<T>>();
		}
		entries.add(entry);
		// The start cursor is always the first entry's cursor and the end cursor is the last
		// entry's, so callers must add entries in list order.
		startCursor = entries.get(0).getCursor();
		endCursor = entry.getCursor();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it bypass the cursor updates.
	 */
	public List<SortedListEntry<T>> getEntries(){
		return entries;
	}
	
}
