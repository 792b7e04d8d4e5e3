/*
 * Bean for one email address of a user, with its verification status, primary flag, date added,
 * visibility and identity. Jackson fills it through setters and ignores unknown JSON properties.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A POJO representing an email address of an user. The class is used for 
 * Jackson json <--> POJO conversion.<br> 
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class EmailIdItem {
    private String mailId;
    private VerificationStatus status;
    /**
     * Uses the C57Boolean enum rather than a boolean, so the flag can be null; its int codes map
     * TRUE to 0 and FALSE to 1.
     */
    private C57Boolean isPrimary;
    /**
     * Jackson writes a Date as epoch milliseconds unless the mapper is configured otherwise.
     */
    private Date dateAdded;
    private ProfileVisibility visibility;
    private UserIdentity identity;

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public VerificationStatus getStatus() {
        return status;
    }

    public void setStatus(VerificationStatus status) {
        this.status = status;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

	public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

	public ProfileVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(ProfileVisibility visibility) {
		this.visibility = visibility;
	}

	public UserIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(UserIdentity identity) {
		this.identity = identity;
	}

	/**
	 * Because the getter is named getIsPrimary, Jackson uses isPrimary as the JSON key.
	 */
	public C57Boolean getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(C57Boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	@Override
	public String toString() {
		return "EmailIdItem [mailId=" + mailId + ", status=" + status
				+ ", isPrimary=" + isPrimary + ", dateAdded=" + dateAdded
				+ ", visibility=" + visibility + ", identity=" + identity + "]";
	}
    
}
