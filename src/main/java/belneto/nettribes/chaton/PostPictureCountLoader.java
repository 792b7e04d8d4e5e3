package belneto.nettribes.chaton;

/**
 * Post info loader of the post full view, whose count line reads "N pictures".
 */
public class PostPictureCountLoader extends PostMediaInfoLoader {

	@Override
	protected String formatCount(int count) {
		// Only exactly one is singular: 0 gives "0 pictures" and 2 gives "2 pictures".
		return count == 1 ? "1 picture" : count + " pictures";
	}
}
