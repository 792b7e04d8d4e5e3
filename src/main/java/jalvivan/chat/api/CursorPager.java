/*
 * Pages cursor-bearing items forward or backward from a given cursor, taking a page size limit.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.ItemPage;

public interface CursorPager<T extends CursorHolder> {

	public ItemPage<T> getNextPage(CursorHolder fromCursor, int limit);
	
	public ItemPage<T> getPreviousPage(CursorHolder fromCursor, int limit);

}
