/*
 * Single-field request bean: the comment text goes in through the constructor or the setter and
 * comes back out through the getter.
 */
package jalvivan.c57server.api.model;

/**
 * Body of the comment post; carries the comment text.
 */
public class CommentOnTribeRequest {

	private String comment;

	public CommentOnTribeRequest() {
	}

	public CommentOnTribeRequest(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "CommentOnTribeRequest [comment=" + comment + "]";
	}

}
