/*
 * Holds one tribe's data as a plain mutable bean that Jackson maps to and from JSON. Every field
 * is a boxed type or an object, so a value missing from the input stays null instead of becoming
 * zero or false. Each getter and setter reads or writes its field directly, with no checks or
 * derived values, so fields can be set in any order. Three C57Boolean fields (deleted, visibleToMe
 * and hasBoosted) each have both an is-prefixed and a get-prefixed getter over the same field.
 * TribeInfoList carries pages of these objects, and toString prints every field.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so input carrying fields
 * not declared here still maps onto the ones that are.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TribeInfo {
     private String tribeId;
     /**
      * The same UserProfile type is used for each entry in participants, so host and participants
      * print the same way in toString.
      */
     private UserProfile host;
     private String title;
     private String description;
     private TribeType type;
     private TribeIdentity identity;
     /**
      * Stored separately from participants, and nothing here keeps it equal to that list's size,
      * so each must be set on its own; for example, three profiles in participants can sit beside
      * a count of 5.
      */
     private Integer numOfParticipants;
     private TribeState state;
     /**
      * The setter keeps the caller's list instance, so later changes made through either reference
      * show up in this object.
      */
     private List<UserProfile> participants;
     /**
      * java.util.Date is mutable, and the getter and setter pass the same instance through, so
      * changing the returned Date changes this tribe's start time.
      */
     private Date startTime;
     private Integer duration;
     private Integer numLikes;
     private Integer numComments;
     private C57Boolean hasLiked;
     private C57Boolean canLike;
     private C57Boolean canComment;
     private C57Boolean canShowInterest;
     private TribeVisibility visibleTo;
     private C57Boolean deleted;
     private C57Boolean visibleToMe;
     private TribeFeaturedType featuredType;  
     private C57Boolean guestContribution;
     private C57Boolean hasBoosted;
     private Integer boostCount;
     private String boostedByUserId;
     private String boostedByUserName;
     
     /**
      * The cropped cover URI has its own field beside fullCoverUri, and setting one leaves the
      * other untouched.
      */
     private String croppedCoverUri;     
     /**
      * Full path to cover image.
      */
     private String fullCoverUri; 
     /**
      * Full path to trail content.
      */
     private String fullContentUri;
     /**
      * Number of pictures.
      */
     private Integer trailPicCount;

     
     
	public String getTribeId() {
		return tribeId;
	}
	public void setTribeId(String tribeId) {
		this.tribeId = tribeId;
	}
	public UserProfile getHost() {
		return host;
	}
	public void setHost(UserProfile host) {
		this.host = host;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public TribeType getType() {
        return type;
    }
    public void setType(TribeType type) {
        this.type = type;
    }
    public TribeIdentity getIdentity() {
		return identity;
	}
	public void setIdentity(TribeIdentity identity) {
		this.identity = identity;
	}
	public Integer getNumOfParticipants() {
		return numOfParticipants;
	}
	public void setNumOfParticipants(Integer numOfParticipants) {
		this.numOfParticipants = numOfParticipants;
	}
	public TribeState getState() {
		return state;
	}
	public void setState(TribeState state) {
		this.state = state;
	}
	public List<UserProfile> getParticipants() {
		return participants;
	}
	public void setParticipants(List<UserProfile> participants) {
		this.participants = participants;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public Integer getNumLikes() {
		return numLikes;
	}
	public void setNumLikes(Integer numLikes) {
		this.numLikes = numLikes;
	}
	public Integer getNumComments() {
		return numComments;
	}
	public void setNumComments(Integer numComments) {
		this.numComments = numComments;
	}
	public C57Boolean getHasLiked() {
		return hasLiked;
	}
	public void setHasLiked(C57Boolean hasLiked) {
		this.hasLiked = hasLiked;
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
	public C57Boolean getCanShowInterest() {
		return canShowInterest;
	}
	public void setCanShowInterest(C57Boolean canShowInterest) {
		this.canShowInterest = canShowInterest;
	}
	public TribeVisibility getVisibleTo() {
		return visibleTo;
	}
	public void setVisibleTo(TribeVisibility visibleTo) {
		this.visibleTo = visibleTo;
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
    /**
     * Bean introspection, Jackson's included, treats is-prefixed methods as getters only when they
     * return a boolean, so for this C57Boolean field the getDeleted twin below is the one that
     * exposes the property.
     */
    public C57Boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(C57Boolean deleted) {
		this.deleted = deleted;
	}
	/**
	 * Returns the same field as getVisibleToMe; the is-prefixed form is not picked up as a
	 * property accessor because its return type is not boolean.
	 */
	public C57Boolean isVisibleToMe() {
		return visibleToMe;
	}
	public void setVisibleToMe(C57Boolean visibleToMe) {
		this.visibleToMe = visibleToMe;
	}
    public Integer getTrailPicCount() {
        return trailPicCount;
    }
    public void setTrailPicCount(Integer trailPicCount) {
        this.trailPicCount = trailPicCount;
    }

    
    public TribeFeaturedType getFeaturedType() {
        return featuredType;
    }
    public void setFeaturedType(TribeFeaturedType featuredType) {
        this.featuredType = featuredType;
    }
    
    /**
     * Returns the same field as getHasBoosted, the get-prefixed form that bean mappers recognise.
     */
    public C57Boolean isHasBoosted() {
        return hasBoosted;
    }
    public void setHasBoosted(C57Boolean hasBoosted) {
        this.hasBoosted = hasBoosted;
    }
    public Integer getBoostCount() {
        return boostCount;
    }
    public void setBoostCount(Integer boostCount) {
        this.boostCount = boostCount;
    }
    public String getBoostedByUserId() {
        return boostedByUserId;
    }
    public void setBoostedByUserId(String boostedByUserId) {
        this.boostedByUserId = boostedByUserId;
    }
    public String getBoostedByUserName() {
        return boostedByUserName;
    }
    public void setBoostedByUserName(String boostedByUserName) {
        this.boostedByUserName = boostedByUserName;
    }
    
    
    /**
     * Getters for deleted, visibleToMe and hasBoosted duplicate the is-prefixed ones above;
     * guestContribution has only this get form.
     */
    public C57Boolean getDeleted() {
        return deleted;
    }    
    public C57Boolean getVisibleToMe() {
        return visibleToMe;
    }    
    public C57Boolean getGuestContribution() {
        return guestContribution;
    }
    public C57Boolean getHasBoosted() {
        return hasBoosted;
    }
    
    public void setGuestContribution(C57Boolean guestContribution) {
        this.guestContribution = guestContribution;
    }
    
    @Override
    public String toString() {
        // Calls toString on host and on each participant, and prints null for any unset field;
        // croppedCoverUri, fullCoverUri, fullContentUri and trailPicCount come last, out of
        // declaration order.
        return "TribeInfo [tribeId=" + tribeId + ", host=" + host
                + ", title=" + title + ", description=" + description
                + ", type=" + type + ", identity=" + identity
                + ", numOfParticipants=" + numOfParticipants + ", state="
                + state + ", participants=" + participants + ", startTime="
                + startTime + ", duration=" + duration + ", numLikes="
                + numLikes + ", numComments=" + numComments + ", hasLiked="
                + hasLiked + ", canLike=" + canLike + ", canComment="
                + canComment + ", canShowInterest=" + canShowInterest
                + ", visibleTo=" + visibleTo + ", deleted=" + deleted
                + ", visibleToMe=" + visibleToMe + ", featuredType="
                + featuredType + ", guestContribution=" + guestContribution
                + ", hasBoosted=" + hasBoosted + ", boostCount=" + boostCount
                + ", boostedByUserId=" + boostedByUserId
                + ", boostedByUserName=" + boostedByUserName
                + ", croppedCoverUri=" + croppedCoverUri + ", fullCoverUri="
                + fullCoverUri + ", fullContentUri=" + fullContentUri
                + ", trailPicCount=" + trailPicCount + "]";
    }

}
