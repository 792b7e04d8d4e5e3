/*
 * Persists the compact form of a tribe, one row per tribeId: title, description, host, identity,
 * state, type and a trail picture count. The host is a foreign UserProfileCache stored through its
 * id in the userId column, which USER_ID_FIELD_NAME names for queries. The fields are protected so
 * subclasses can read them directly.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeType;

@DatabaseTable(tableName = "TribeInfoCompact")
public class TribeInfoCompact {
	
	/* Constants */
	public static final String TRIBE_ID_FIELD 					= "tribeId";
	public static final String TRIBE_TITLE_FIELD 				= "tribeTitle"; 
	public static final String TRIBE_DESC_FIELD 				= "tribeDescription";
	public static final String TRIBE_IDENTITY_FIELD 			= "tribeIdentity";
	public static final String TRIBE_STATE_FIELD				= "tribeState";
	public static final String TRIBE_TYPE						= "tribeType";
	public static final String TRAILS_PICTURE_COUNT			= "trailPicCount";
	public static final String USER_ID_FIELD_NAME				= "userId";
	
	/* Implementation */
	@DatabaseField(id = true)
	protected String tribeId;
	public String getTribeId() {
		return tribeId;
	}
	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}	
	
	@DatabaseField
	protected String tribeTitle;
	public String getTribeTitle() {
		return tribeTitle;
	}
	public void setTribeTitle(final String tribeTitle) {
		this.tribeTitle = tribeTitle; 
	}
	
	@DatabaseField
	protected String tribeDescription;
	public String getTribeDescription() {
		return tribeDescription;
	}
	public void setTribeDescription(final String tribeDescription) {
		this.tribeDescription = tribeDescription;
	}
	
	/**
	 * canBeNull = false makes the userId column NOT NULL, so a tribe must have its host set before
	 * it is created. foreignAutoRefresh makes ORMLite run an extra query for each loaded row to
	 * fill in the whole UserProfileCache, not only its id.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "userId")
	protected UserProfileCache hostProfile;
	public UserProfileCache getHostProfile() {
		return hostProfile;
	}
	public void setHostProfile(final UserProfileCache hostProfile) {
		this.hostProfile = hostProfile;
	}
	
	@DatabaseField
	protected TribeIdentity tribeIdentity;
	public TribeIdentity getTribeIdentity() {
		return tribeIdentity;
	}
	public void setTribeIdentity(final TribeIdentity tribeIdentity) {
		this.tribeIdentity = tribeIdentity;
	}
	
	@DatabaseField
	protected TribeState tribeState;
	public TribeState getTribeState() {
		return tribeState;
	}
	public void setTribeState(final TribeState tribeState) {
		this.tribeState = tribeState;
	}
	
	@DatabaseField
	protected TribeType tribeType;
	public TribeType getTribeType(){
		return tribeType;
	}
	public void setTribeType(final TribeType tribeType) {
		this.tribeType = tribeType;
	}
	
	/**
	 * Starts at 0 rather than null, so a new tribe saved without a count stores 0; setting it to
	 * null still stores null.
	 */
	@DatabaseField
	protected Integer trailPicCount = 0;
	public Integer getTrailPicCount() {
		return trailPicCount;
	}
	public void setTrailPicCount(final Integer trailPicCount) {
		this.trailPicCount = trailPicCount;
	}
	
	/**
	 * Omits trailPicCount; hostProfile is printed through its own toString.
	 */
	@Override
	public String toString() {
		return "TribeInfoCompact [tribeId=" + tribeId + ", tribeTitle="
				+ tribeTitle + ", tribeDescription=" + tribeDescription
				+ ", hostProfile=" + hostProfile + ", tribeIdentity="
				+ tribeIdentity + ", tribeState=" + tribeState + ", tribeType="
				+ tribeType
				+ "]";
	}
}
