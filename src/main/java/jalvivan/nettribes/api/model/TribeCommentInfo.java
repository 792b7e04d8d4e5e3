/*
 * Carries one comment on a tribe: the commenter's profile, the text and its id, a timestamp, a
 * like count and a hasLiked flag. It has no ORMLite annotations, so it is filled in memory rather
 * than read from a table.
 */
package jalvivan.nettribes.api.model;

import jalvivan.c57server.api.model.C57Boolean;

import java.util.Date;

public class TribeCommentInfo {
	private UserProfileStd mUserProfileInfo;
	public UserProfileStd getUserProfile() {
		return mUserProfileInfo;
	}
	public void setUserProfile(final UserProfileStd userProfile) {
		mUserProfileInfo = userProfile;
	}
	
	private String mComment;
	public String getComment(){
		return mComment;
	}
	public void setComment(final String comment) {
		mComment = comment;
	}

	private String commentId;
	public String getCommentId(){
		return commentId;
	}
	public void setCommentId(final String commentId) {
		this.commentId = commentId;
	}
	
	private Date mDate;
	/**
	 * The date is kept in mDate; getTimeStamp and setTimeStamp are its only accessors.
	 */
	public Date getTimeStamp() {
		return mDate;
	}
	public void setTimeStamp(final Date date) {
		this.mDate = date;
	}
	
	private Integer numLikes;
	
	/**
	 * Integer rather than int, so it is null until set and callers that unbox it must check first.
	 */
	public Integer getNumLikes() {
		return numLikes;
	}
	
	public void setNumLikes(final Integer numLikes) {
		this.numLikes = numLikes;
	}
	
	private C57Boolean hasLiked;
	
	public C57Boolean getHasLiked() {
		return hasLiked;
	}
	
	public void setHasLiked(final C57Boolean hasLiked) {
		this.hasLiked = hasLiked;
	}
	
	@Override
	public String toString() {
		return "TribeCommentInfo [mUserProfileInfo=" + mUserProfileInfo
				+ ", mComment=" + mComment + ", mDate=" + mDate
				+ ", commentId=" + commentId + ", numLikes=" + numLikes
				+ ", hasLiked=" + hasLiked + "]";
	}
}
