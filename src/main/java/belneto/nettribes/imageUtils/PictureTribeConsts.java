package belneto.nettribes.imageUtils;

/**
 * Help texts that the picture tribe host sees while no image is shown.
 */
public class PictureTribeConsts {

	/** Covert captcha: the host swipes through the pictures. */
	public static final String SWIPE_RIGHT_LEFT = "Swipe right or left to share pictures";

	/** No pictures were picked for the tribe. */
	public static final String NO_IMAGE_HELP_TEXT = "No pictures selected. Add pictures to share";

	/** Pictures were picked; one of them is shared by tapping it. */
	public static final String TAPP_ON_A_THUMBNAIL = "Tap on a thumbnail to share it";
}
