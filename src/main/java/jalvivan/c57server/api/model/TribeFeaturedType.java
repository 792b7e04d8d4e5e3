/*
 * Codes how a tribe is featured, FEATURED 0, NORMAL 1 and SPONSORED 2, returned by value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum TribeFeaturedType {

	FEATURED(0),

	NORMAL(1),

	SPONSORED(2);

	private final int value;

	private TribeFeaturedType(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
