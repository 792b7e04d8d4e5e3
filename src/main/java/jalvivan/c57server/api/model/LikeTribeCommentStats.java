package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a comment like or unlike: the comment's like count after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikeTribeCommentStats {

	/**
	 * The count is null when absent. Unboxing it without a check throws NullPointerException.
	 */
	private Integer numLikes;

	public Integer getNumLikes() {
		return numLikes;
	}

	public void setNumLikes(final Integer numLikes) {
		this.numLikes = numLikes;
	}

	@Override
	public String toString() {
		return "LikeTribeCommentStats [numLikes=" + numLikes + "]";
	}

}
