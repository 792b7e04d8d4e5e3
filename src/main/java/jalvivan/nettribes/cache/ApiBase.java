/*
 * Holds an Availability so subclasses can ask whether the API is available.
 */
package jalvivan.nettribes.cache;

import jalvivan.nettribes.api.Availability;

public class ApiBase {
	private Availability api;

	public ApiBase(final Availability api) {
		this.api = api;
	}

	protected boolean checkApiAvailable() {
		return this.api.isAvailable();
	}
}
