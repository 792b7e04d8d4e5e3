/*
 * Collects the inputs for publishing a tribe: title and description text, a visibility, four cover
 * and content URIs, a skip-post flag and a list of user ids. It only holds values; no field is
 * checked or derived here.
 */
package jalvivan.c57server.api.model;

import java.util.List;

@SuppressWarnings("unused")
public class PublishTribeInputParameters {

	private String title;
	private String description;
	private TribeVisibility visibility;
	/**
	 * The four URI fields are independent strings; nothing here requires any of them to be set or
	 * keeps them consistent with each other.
	 */
	private String coverContentUri;
	private String croppedCoverUri;
	private String fullCoverUri;
	private String fullContentUri;
	/**
	 * Primitive, so it defaults to false when never set, while every other field defaults to null.
	 */
	private boolean skipPost;
	private List<String> userIdList;

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public TribeVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(final TribeVisibility visibility) {
		this.visibility = visibility;
	}

	public String getCoverContentUri() {
		return coverContentUri;
	}

	public void setCoverContentUri(final String coverContentUri) {
		this.coverContentUri = coverContentUri;
	}

	public String getCroppedCoverUri() {
		return croppedCoverUri;
	}

	public void setCroppedCoverUri(final String croppedCoverUri) {
		this.croppedCoverUri = croppedCoverUri;
	}

	public String getFullCoverUri() {
		return fullCoverUri;
	}

	public void setFullCoverUri(final String fullCoverUri) {
		this.fullCoverUri = fullCoverUri;
	}

	public String getFullContentUri() {
		return fullContentUri;
	}

	public void setFullContentUri(final String fullContentUri) {
		this.fullContentUri = fullContentUri;
	}

	public boolean isSkipPost() {
		return skipPost;
	}

	public void setSkipPost(final boolean skipPost) {
		this.skipPost = skipPost;
	}

	public List<String> getUserIdList() {
		return userIdList;
	}

	/**
	 * Stores the given list itself, so the caller's later changes show through getUserIdList and
	 * toString.
	 */
	public void setUserIdList(final List<String> userIdList) {
		this.userIdList = userIdList;
	}

	@Override
	public String toString() {
		// Lists every field, the whole user id list included, in declaration order.
		return "PublishTribeInputParameters [title=" + title + ", description=" + description + ", visibility="
				+ visibility + ", coverContentUri=" + coverContentUri + ", croppedCoverUri=" + croppedCoverUri
				+ ", fullCoverUri=" + fullCoverUri + ", fullContentUri=" + fullContentUri + ", skipPost=" + skipPost
				+ ", userIdList=" + userIdList + "]";
	}

}
