package jalvivan.nettribes.api.model;

/**
 * Summary counts of a tribe's (story's) content, sent with the full tribe record
 * (TribeInfoFull.getTribeSummary()).
 */
public class TribeSummary {

	/* Pictures and videos in the story */
	private int totalNumPicVids;
	/**
	 * 0 unless set, since the field is a primitive int.
	 */
	public int getTotalNumPicVids() {
		return totalNumPicVids;
	}
}
