/*
 * Plain mutable bean with the default constructor and a getter and setter for each of its seven
 * fields. It is filled one setter at a time. Nothing in it checks or derives a value, so any field
 * stays null until it is set.
 */
package jalvivan.nettribes.api.model;

import jalvivan.c57server.api.model.TribeType;
import java.util.Date;

/**
 * A tribe invitation the user missed, turned into a world notification.
 */
public class MissedTribeNotification {

	private String userId;
	private String userName;
	private String tribeTitle;
	private TribeType tribeType;
	private String tribeId;
	/**
	 * The setter stores the given Date object itself, so later changes to that Date show here too.
	 */
	private Date timeStamp;
	private String message;

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getTribeTitle() {
		return tribeTitle;
	}

	public void setTribeTitle(final String tribeTitle) {
		this.tribeTitle = tribeTitle;
	}

	public TribeType getTribeType() {
		return tribeType;
	}

	public void setTribeType(final TribeType tribeType) {
		this.tribeType = tribeType;
	}

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(final Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Prints every field, including the user name and the message text.
		return "MissedTribeNotification [userId=" + userId + ", userName=" + userName + ", tribeTitle=" + tribeTitle + ", tribeType=" + tribeType + ", tribeId=" + tribeId + ", timeStamp=" + timeStamp + ", message=" + message + "]";
	}

}
