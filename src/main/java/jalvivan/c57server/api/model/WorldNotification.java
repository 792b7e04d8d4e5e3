/*
 * Flat bean for one world notification read from JSON: an id, a WorldNotificationType, a time
 * stamp, the acting user, the tribe and comment it concerns, a free message and a read flag. Every
 * field is optional in the body and unknown ones are skipped. Nothing here checks which of the
 * user, tribe, comment and msg fields are filled, so readers should expect null in any of them.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * A notification about the world around the user (likes, comments, admin messages) as the server
 * sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorldNotification {

	private String notificationId;
	private WorldNotificationType notificationType;
	/**
	 * Null when the body carries no time stamp.
	 */
	private Date timeStamp;
	/**
	 * Spelled userID in the field and its accessors alike, unlike notificationId; keep the three
	 * in step if the name changes.
	 */
	private String userID;
	private String userName;
	private String tribeID;
	private String tribeTitle;
	private String commentID;
	private String commentText;
	private String msg;
	/**
	 * Primitive, so a notification sent without a read flag counts as unread.
	 */
	private boolean read;

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(final String notificationId) {
		this.notificationId = notificationId;
	}

	public WorldNotificationType getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(final WorldNotificationType notificationType) {
		this.notificationType = notificationType;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(final Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(final String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getTribeID() {
		return tribeID;
	}

	public void setTribeID(final String tribeID) {
		this.tribeID = tribeID;
	}

	public String getTribeTitle() {
		return tribeTitle;
	}

	public void setTribeTitle(final String tribeTitle) {
		this.tribeTitle = tribeTitle;
	}

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(final String commentID) {
		this.commentID = commentID;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(final String commentText) {
		this.commentText = commentText;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(final String msg) {
		this.msg = msg;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(final boolean read) {
		this.read = read;
	}

	@Override
	public String toString() {
		return "WorldNotification [notificationId=" + notificationId + ", notificationType=" + notificationType + ", timeStamp=" + timeStamp + ", userID=" + userID + ", userName=" + userName + ", tribeID=" + tribeID + ", tribeTitle=" + tribeTitle + ", commentID=" + commentID + ", commentText=" + commentText + ", msg=" + msg + ", read=" + read + "]";
	}

}
