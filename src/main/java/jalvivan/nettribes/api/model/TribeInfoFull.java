/*
 * Extends TribeInfoStd with a participants list, deleted and visibleToMe flags, a TribeSummary and
 * a selected content id. None of these added fields carries @DatabaseField, so ORMLite's
 * TribeInfoFull table holds only the inherited annotated columns. The added values live only in
 * memory, and TribeInfoFullCache persists the two flags separately.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

import java.util.List;

@DatabaseTable(tableName = "TribeInfoFull")
public class TribeInfoFull extends TribeInfoStd {

	/* Constants */
	public static final String TRIBE_PARTICIPANTS_FIELD_NAME					= "participants";
	
	/* Implementation */
	List<UserProfileStd> participants;
	/**
	 * participants has package access and is returned as stored, so a caller's changes to the list
	 * reach this object.
	 */
	public List<UserProfileStd> getParticipants() {
		return participants;
	}
	public void setParticipants(final List<UserProfileStd> participants) {
		this.participants = participants;
	}
	
	private C57Boolean deleted;
	public C57Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(C57Boolean deleted) {
		this.deleted = deleted;
	}

	private C57Boolean visibleToMe;
	public C57Boolean isVisibleToMe() {
		return visibleToMe;
	}
	public void setVisibleToMe(C57Boolean visibleToMe) {
		this.visibleToMe = visibleToMe;
	}

	/* Counts of the story's content, as the server reports them */
	private TribeSummary tribeSummary;
	public TribeSummary getTribeSummary() {
		return tribeSummary;
	}

	/* The content item the viewer has picked in the story, if any */
	private String selectedContentId;
	public String getSelectedContentId() {
		return selectedContentId;
	}
	public void setSelectedContentId(String selectedContentId) {
		this.selectedContentId = selectedContentId;
	}
	
	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public TribeInfoFull() {
		super();
	}
	
	/**
	 * Passes std to TribeInfoStd's constructor for the inherited fields, then keeps the profiles
	 * list reference as given, without copying it.
	 */
	public TribeInfoFull(TribeInfoStd std, List<UserProfileStd> profiles, 
			C57Boolean deleted, C57Boolean visibleToMe) {
		super(std);
		this.participants = profiles;
		this.deleted = deleted;
		this.visibleToMe = visibleToMe;
	}

	@Override
	public String toString() {
		// Reads the inherited fields directly, so they must stay visible to this class;
		// tribeSummary and selectedContentId are not printed.
		return "TribeInfoFull [participants=" + participants + ", deleted="
				+ deleted + ", visibleToMe=" + visibleToMe
				+ ", numOfParticipants=" + numOfParticipants + ", startedAt="
				+ startedAt + ", duration=" + duration + ", numLikes="
				+ numLikes + ", numComments=" + numComments + ", haveLiked="
				+ haveLiked + ", amInterested=" + amInterested + ", canLike="
				+ canLike + ", canComment=" + canComment + ", visibility="
				+ visibility + ", croppedCoverUri=" + croppedCoverUri
				+ ", fullCoverUri=" + fullCoverUri + ", fullContentUri="
				+ fullContentUri + ", tribeId=" + tribeId + ", tribeTitle="
				+ tribeTitle + ", tribeDescription=" + tribeDescription
				+ ", hostProfile=" + hostProfile + ", tribeIdentity="
				+ tribeIdentity + ", tribeState=" + tribeState + ", tribeType="
				+ tribeType + "]";
	}
}
