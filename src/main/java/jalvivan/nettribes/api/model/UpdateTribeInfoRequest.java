package jalvivan.nettribes.api.model;

/**
 * Body of the tribe info update: the new title and description.
 */
public class UpdateTribeInfoRequest {

	/**
	 * Both fields start null. Set each value the update should carry.
	 */
	private String title;
	private String description;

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

	@Override
	public String toString() {
		return "UpdateTribeInfoRequest [title=" + title + ", description=" + description + "]";
	}

}
