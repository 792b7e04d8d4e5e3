package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a comment post: the new comment id and the tribe's comment count after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentOnTribeResponse {

	private String commentId;
	/**
	 * The count is an Integer so that a missing count stays null instead of 0. Unboxing null
	 * throws NullPointerException.
	 */
	private Integer numComments;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(final String commentId) {
		this.commentId = commentId;
	}

	public Integer getNumComments() {
		return numComments;
	}

	public void setNumComments(final Integer numComments) {
		this.numComments = numComments;
	}

	@Override
	public String toString() {
		return "CommentOnTribeResponse [commentId=" + commentId + ", numComments=" + numComments + "]";
	}

}
