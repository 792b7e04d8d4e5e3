package jalvivan.nettribes.api.model;

/**
 * 
 * Cover photo status of the tribe
 *
 */
public enum CoverPhotoStatus {
	
	/**
	 * The explicit values fix each status's code independently of declaration order.
	 */
	NOT_CREATED(0), DECLINED(1), CREATED(2);
	
	private final int value;
	
	private CoverPhotoStatus(int val) {
		value = val;
	}
	
	public int value() {
		return value;
	}

}
