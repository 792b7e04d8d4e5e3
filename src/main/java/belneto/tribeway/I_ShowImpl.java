package belneto.tribeway;

/**
 * Config flags that the story screen passes on: SHARE_SELECTION to the conversation opened for
 * sharing a story, SHOW_BOOST_END_TIME to BoostDialog. The code gives them no values of its own;
 * these are chosen outside the 2003-2056 flags the other screens use.
 */
final class I_ShowImpl {
	/**
	 * Flag lists are checked with contains, so each value must differ from every other flag.
	 */
	static final int SHARE_SELECTION = 2057;
	static final int SHOW_BOOST_END_TIME = 2058;

	private I_ShowImpl() {
	}
}
