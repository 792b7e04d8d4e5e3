package belneto.nettribes.uicontroller;

/**
 * App-wide settings.
 */
public class AppConfig {
	/**
	 * Least time in ms between two reports of an unchanged-or-moved location (Home): one hour.
	 */
	public static final long LOCATION_REPORT_INTERVAL = 60 * 60 * 1000L;
}
