/*
 * Persists a tribe's full record through ORMLite in the TribeInfoStd table. It adds media URIs,
 * start time, duration, like and comment counts, viewer flags, visibility, featured state and
 * boost details to the fields inherited from TribeInfoCompact. The field-name constants mirror the
 * column names. The copy constructor clones a whole record, inherited fields included. The getters
 * marked @Override supply values to the TribePostInfo and TribeLikes interfaces.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeFeaturedType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.cache.TribeLikes;
import jalvivan.nettribes.cache.TribePostInfo;

import java.util.Date;

@DatabaseTable(tableName = "TribeInfoStd")
public class TribeInfoStd extends TribeInfoCompact implements TribePostInfo, TribeLikes {
    /**
     * Each of these constants holds the same text as a field name, and so the same text as its
     * column name. Renaming a field without changing its constant makes the two drift apart.
     */
    public static final String FULL_CONTENT_URI_FIELD = "fullContentUri";

    public static final String FULL_COVER_URI_FIELD = "fullCoverUri";

    public static final String CROPPED_COVER_URI_FIELD = "croppedCoverUri";

    public static final String DURATION_FIELD = "duration";

    public static final String HAVE_LIKED_FIELD = "haveLiked";

    public static final String AM_INTERESTED_FIELD = "amInterested";

    public static final String CAN_LIKE_FIELD = "canLike";

    public static final String CAN_COMMENT_FIELD = "canComment";

    public static final String NUM_COMMENTS_FIELD = "numComments";

    public static final String NUM_OF_PARTICIPANTS_FIELD = "numOfParticipants";

    public static final String NUM_LIKES_FIELD = "numLikes";

    public static final String STARTED_AT_FIELD = "startedAt";

    public static final String VISIBILITY_FIELD = "visibility";

    public static final String FEATURED_FIELD = "featured";

    /**
     * The BOOST and HASBOOSTED constants drop the _FIELD suffix but follow the same rule.
     * BOOST_UID and BOOST_NAME hold boostedByUserId and boostedByUsername, not the shorter names
     * the constants carry.
     */
    public static final String BOOST_COUNT = "boostCount";

    public static final String BOOST_UID = "boostedByUserId";

    public static final String BOOST_NAME = "boostedByUsername";

    public static final String HASBOOSTED = "hasBoosted";

    public static final String GUEST_CONTRIBUTION = "guestContribution";

    /**
     * Counts are boxed Integers so a column can stay null. Unboxing a null count into an int
     * throws NullPointerException.
     */
    @DatabaseField
    protected Integer numOfParticipants;

    @DatabaseField
    protected String croppedCoverUri;

    @DatabaseField
    protected String fullCoverUri;

    @DatabaseField
    protected String fullContentUri;

    /**
     * DATE_LONG stores the Date as its epoch milliseconds in a numeric column, so a start time
     * 1000 ms after the epoch is saved as 1000.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date startedAt;

    @DatabaseField
    protected Integer duration;

    @DatabaseField
    protected Integer numLikes;

    @DatabaseField
    protected Integer numComments;

    /**
     * The viewer flags use the C57Boolean reference type rather than a primitive boolean, so each
     * one can be null when it was never set.
     */
    @DatabaseField
    protected C57Boolean haveLiked;

    @DatabaseField
    protected C57Boolean amInterested;

    @DatabaseField
    protected C57Boolean canLike;

    @DatabaseField
    protected C57Boolean canComment;

    @DatabaseField
    protected TribeVisibility visibility;

    @DatabaseField
    protected TribeFeaturedType featured;

    @DatabaseField
    protected C57Boolean hasBoosted;

    @DatabaseField
    protected C57Boolean guestContribution;

    /**
     * boostCount, boostedByUserId, boostedByUsername and hasBoosted together describe boosting and
     * are read through the interface getters further down.
     */
    @DatabaseField
    protected Integer boostCount;

    @DatabaseField
    protected String boostedByUserId;

    @DatabaseField
    protected String boostedByUsername;

    /**
     * Builds a field-by-field copy of another record, including the inherited hostProfile,
     * tribeId, tribeIdentity, tribeState, tribeTitle, tribeType, tribeDescription and
     * trailPicCount. Object fields such as startedAt and hostProfile are shared by reference, so
     * changing the source's Date in place also changes the copy. A null argument throws
     * NullPointerException. A field added to this class or its parent has to be added here too, or
     * copies leave it unset.
     */
    public TribeInfoStd(TribeInfoStd infoStd) {
        super();

        amInterested = infoStd.amInterested;
        canComment = infoStd.canComment;
        canLike = infoStd.canLike;
        duration = infoStd.duration;
        haveLiked = infoStd.haveLiked;
        hostProfile = infoStd.hostProfile;
        numComments = infoStd.numComments;
        numLikes = infoStd.numLikes;
        startedAt = infoStd.startedAt;
        tribeDescription = infoStd.tribeDescription;
        tribeId = infoStd.tribeId;
        tribeIdentity = infoStd.tribeIdentity;
        tribeState = infoStd.tribeState;
        tribeTitle = infoStd.tribeTitle;
        tribeType = infoStd.tribeType;
        visibility = infoStd.visibility;
        numOfParticipants = infoStd.numOfParticipants;
        croppedCoverUri = infoStd.croppedCoverUri;
        fullCoverUri = infoStd.fullCoverUri;
        fullContentUri = infoStd.fullContentUri;
        trailPicCount = infoStd.trailPicCount;
        featured = infoStd.featured;
        boostCount = infoStd.boostCount;
        boostedByUserId = infoStd.boostedByUserId;
        boostedByUsername = infoStd.boostedByUsername;
        hasBoosted = infoStd.hasBoosted;
        guestContribution = infoStd.guestContribution;
    }

    /**
     * ORMLite creates instances from rows through this no-argument constructor and fills the
     * fields afterwards.
     */
    public TribeInfoStd() {
        super();
    }

    public Integer getNumOfParticipants() {
        return numOfParticipants;
    }

    public void setNumOfParticipants(Integer numOfParticipants) {
        this.numOfParticipants = numOfParticipants;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * Along with getNumComments, getHaveLiked and the boost getters, this overrides a method
     * declared in TribePostInfo or TribeLikes, so it can be read through those interfaces.
     */
    @Override
    public Integer getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(Integer numLikes) {
        this.numLikes = numLikes;
    }

    @Override
    public Integer getNumComments() {
        return numComments;
    }

    public void setNumComments(Integer numComments) {
        this.numComments = numComments;
    }

    @Override
    public C57Boolean getHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(C57Boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public C57Boolean getAmInterested() {
        return amInterested;
    }

    public void setAmInterested(C57Boolean amInterested) {
        this.amInterested = amInterested;
    }

    public C57Boolean getCanLike() {
        return canLike;
    }

    public void setCanLike(C57Boolean canLike) {
        this.canLike = canLike;
    }

    public C57Boolean getCanComment() {
        return canComment;
    }

    public void setCanComment(C57Boolean canComment) {
        this.canComment = canComment;
    }

    public TribeVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(TribeVisibility visibility) {
        this.visibility = visibility;
    }

    public String getCroppedCoverUri() {
        return croppedCoverUri;
    }

    public void setCroppedCoverUri(String croppedCoverUri) {
        this.croppedCoverUri = croppedCoverUri;
    }

    public String getFullCoverUri() {
        return fullCoverUri;
    }

    public void setFullCoverUri(String fullCoverUri) {
        this.fullCoverUri = fullCoverUri;
    }

    public String getFullContentUri() {
        return fullContentUri;
    }

    public void setFullContentUri(String fullContentUri) {
        this.fullContentUri = fullContentUri;
    }

    public TribeFeaturedType getFeatured() {
        return featured;
    }

    public void setFeatured(TribeFeaturedType featured) {
        this.featured = featured;
    }

    /**
     * isHasBoosted and getHasBoosted return the same field. Only isHasBoosted is bound to an
     * interface.
     */
    @Override
    public C57Boolean isHasBoosted() {
        return hasBoosted;
    }

    public void setHasBoosted(C57Boolean hasBoosted) {
        this.hasBoosted = hasBoosted;
    }

    @Override
    public Integer getBoostCount() {
        return boostCount;
    }

    public void setBoostCount(Integer boostCount) {
        this.boostCount = boostCount;
    }

    @Override
    public String getBoostedByUserId() {
        return boostedByUserId;
    }

    public void setBoostedByUserId(String boostedByUserId) {
        this.boostedByUserId = boostedByUserId;
    }

    @Override
    public String getBoostedByUsername() {
        return boostedByUsername;
    }

    public void setBoostedByUsername(String boostedByUsername) {
        this.boostedByUsername = boostedByUsername;
    }

    public C57Boolean getHasBoosted() {
        return hasBoosted;
    }

    public C57Boolean getGuestContribution() {
        return guestContribution;
    }

    public void setGuestContribution(C57Boolean guestContribution) {
        this.guestContribution = guestContribution;
    }

    /**
     * Lists only the fields declared in this class. Inherited values such as tribeId and
     * tribeTitle do not appear.
     */
    @Override
    public String toString() {
        return "TribeInfoStd [numOfParticipants=" + numOfParticipants
                + ", startedAt=" + startedAt + ", duration=" + duration
                + ", numLikes=" + numLikes + ", numComments=" + numComments
                + ", haveLiked=" + haveLiked + ", amInterested="
                + amInterested + ", canLike=" + canLike + ", canComment="
                + canComment + ", visibility=" + visibility
                + ", croppedCoverUri=" + croppedCoverUri + ", fullCoverUri="
                + fullCoverUri + ", fullContentUri=" + fullContentUri
                + ", featured=" + featured + ", hasBoosted=" + hasBoosted
                + ", guestContribution=" + guestContribution
                + ", boostCount=" + boostCount + ", boostedByUserId="
                + boostedByUserId + ", boostedByUsername=" + boostedByUsername
                + "]";
    }

}
