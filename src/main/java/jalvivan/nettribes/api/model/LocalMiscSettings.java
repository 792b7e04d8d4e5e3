/*
 * Keeps per-user local settings as one row keyed by user id: two don't-ask-again flags, one for
 * rating and one for playlist review, and two Integer tribe counters tied to tribe rating and app
 * store rating. The string constants give the column names, which equal the field names, for use
 * in queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *
 * This contains the user's miscellaneous local settings
 *
 */
@DatabaseTable(tableName = "LocalMiscSettings")
public class LocalMiscSettings {

	public static final String USER_ID_FIELD = "userId";
	public static final String RATING_DONT_ASK_AGAIN = "ratingDontAskAgain";
	public static final String REVIEW_PLAYLIST_DONT_ASK_AGAIN = "reviewPlaylistDontAskAgain";
	public static final String NUM_TRIBES_AFTER_TRIBE_RATING = "numTribesAfterTribeRating";
	public static final String NUM_TRIBES_AFTER_APPSTORE_RATING = "numTribesAfterAppstoreRating";
	//local settings are mapped uniquely for the logged in 
	//user id
	@DatabaseField(id = true)
	private String userId;
	
	/**
	 * DataType.BOOLEAN persists the primitive flag; a new object starts with both flags false
	 * until they are set.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean ratingDontAskAgain;
	
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean reviewPlaylistDontAskAgain;
	
	/**
	 * Integer wrappers, unlike the flags, so these counters stay null until set and callers must
	 * handle null before doing arithmetic on them.
	 */
	@DatabaseField
	private Integer numTribesAfterTribeRating;
	
	@DatabaseField
	private Integer numTribesAfterAppstoreRating;
	

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isRatingDontAskAgain() {
		return ratingDontAskAgain;
	}

	public void setRatingDontAskAgain(boolean ratingDontAskAgain) {
		this.ratingDontAskAgain = ratingDontAskAgain;
	}

	

	/**
	 * Returns the wrapper as stored, so a counter that was never set comes back as null rather
	 * than 0.
	 */
	public Integer getNumTribesAfterTribeRating() {
		return numTribesAfterTribeRating;
	}

	public void setNumTribesAfterTribeRating(Integer numTribesAfterTribeRating) {
		this.numTribesAfterTribeRating = numTribesAfterTribeRating;
	}

	public Integer getNumTribesAfterAppstoreRating() {
		return numTribesAfterAppstoreRating;
	}

	public void setNumTribesAfterAppstoreRating(Integer numTribesAfterAppstoreRating) {
		this.numTribesAfterAppstoreRating = numTribesAfterAppstoreRating;
	}

	public boolean isReviewPlaylistDontAskAgain() {
		return reviewPlaylistDontAskAgain;
	}

	public void setReviewPlaylistDontAskAgain(boolean reviewPlaylistDontAskAgain) {
		this.reviewPlaylistDontAskAgain = reviewPlaylistDontAskAgain;
	}

	@Override
	public String toString() {
		return "LocalMiscSettings [userId=" + userId
				+ ", ratingDontAskAgain=" + ratingDontAskAgain
				+ ", reviewPlaylistDontAskAgain=" + reviewPlaylistDontAskAgain
				+ ", numTribesAfterTribeRating=" + numTribesAfterTribeRating
				+ ", numTribesAfterAppstoreRating="
				+ numTribesAfterAppstoreRating + "]";
	}

	
}
