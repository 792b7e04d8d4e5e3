/*
 * Two version kinds, each carrying the lowercase string returned by value().
 */
package jalvivan.nettribes.api.model;

public enum VersionType
{
	CURRENT("current"), LATEST("latest");

	private final String	value;

	VersionType(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}
}
