package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Paging cursors of a list page: before is the cursor of the page in front, after of the page behind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageCursors {

	/**
	 * Either cursor may be null. Nothing here marks the first or last page.
	 */
	private String before;
	private String after;

	public String getBefore() {
		return before;
	}

	public void setBefore(final String before) {
		this.before = before;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(final String after) {
		this.after = after;
	}

	@Override
	public String toString() {
		return "PageCursors [before=" + before + ", after=" + after + "]";
	}

}
