package belneto.nettribes.imageUtils;

/**
 * Texts and limits of the picture tribe screens (ImageShareBaseActivity).
 */
public class Constants {

	/** Toast when the video on screen can no longer be played (deleted file); in a video chat the peer name comes first. */
	public static final String CannotPlayVideoText = " - this video cannot be played";

	/** A captcha or roulette quest asks for at most this many picks. */
	public static final int QUEST_SIZE = 3;

	/** Start of the roulette help text: "Roulette " + position + " of " + total. */
	public static final String ROULETTE = "Roulette ";
}
