/*
 * Models one comment on a tribe as read from JSON: the author's profile, the text, a comment id,
 * the time it was added, a like count and a hasLiked value; unknown properties are ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TribeComment {

	private UserProfile userProfile;
	private String comment;
	private String commentId;
	/**
	 * java.util.Date is mutable and the getter returns this same object, so changing the returned
	 * Date changes the comment.
	 */
	private Date dateAdded;
	/**
	 * Boxed, so a count missing from the input stays null rather than 0.
	 */
	private Integer numLikes;
	/**
	 * Held as a C57Boolean, not a Java boolean, so it cannot be used directly as a condition.
	 */
	private C57Boolean hasLiked;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(final UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(final String commentId) {
		this.commentId = commentId;
	}

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(final Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	public Integer getNumLikes() {
		return numLikes;
	}

	public void setNumLikes(final Integer numLikes) {
		this.numLikes = numLikes;
	}

	public C57Boolean getHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(final C57Boolean hasLiked) {
		this.hasLiked = hasLiked;
	}

	@Override
	public String toString() {
		return "TribeComment [userProfile=" + userProfile + ", comment=" + comment + ", commentId=" + commentId
				+ ", dateAdded=" + dateAdded + ", numLikes=" + numLikes + ", hasLiked=" + hasLiked + "]";
	}

}
