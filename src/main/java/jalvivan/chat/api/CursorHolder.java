/*
 * Any item that can report a cursor string for paging.
 */
package jalvivan.chat.api;

public interface CursorHolder {
	public String getCursor();
}
