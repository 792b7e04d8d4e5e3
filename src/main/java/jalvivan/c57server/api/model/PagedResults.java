/*
 * Base for paged lists that carries the paging cursor; the constructor, run implicitly by each
 * subclass, sets a fresh PageCursors, so getCursor returns non-null unless setCursor(null) is
 * called.
 */
package jalvivan.c57server.api.model;

public class PagedResults {

	protected PageCursors cursor;

	public PagedResults() {
		cursor = new PageCursors();
	}

	public PageCursors getCursor() {
		return cursor;
	}

	public void setCursor(final PageCursors cursor) {
		this.cursor = cursor;
	}

	@Override
	public String toString() {
		return "PagedResults [cursor=" + cursor + "]";
	}

}
