/*
 * Holds one item of type T with the string cursor that marks its position; SortedListWindow
 * rejects entries whose item or cursor is null.
 */
package jalvivan.nettribes.cache;

public class SortedListEntry<T> {
	private T entry;
	private String cursor;

	public T getEntry() {
		return entry;
	}

	public void setEntry(T entry) {
		this.entry = entry;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
	
	@Override
	public String toString(){
		return "SortedListEntry [entry=" + entry + ", cursor=" + cursor  + "]";
	}

}
