/*
 * Maps each SettingsService call to one request on the shared RestClient. Getters GET a settings
 * or privacy resource and return the deserialized body, while save methods POST the given model
 * and discard the text reply. fetchAecCalibration is the only method that builds a query string:
 * it encodes the device name and then appends four parameters.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.AddFriendsDisplaySettings;
import jalvivan.c57server.api.model.AecCalibrationParams;
import jalvivan.c57server.api.model.C57RatingSettings;
import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.c57server.api.model.ServerMiscSettings;
import jalvivan.c57server.api.model.UserAccountSettings;
import jalvivan.c57server.api.model.UserPrivacySettings;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.SettingsService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingsClient extends AuthenticatedService implements
		SettingsService {

	private final RestClient restClient;
	/**
	 * Used only to record an encoding failure in fetchAecCalibration before that failure is
	 * rethrown.
	 */
	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory
			.getLogger(AuthClient.class);

	public SettingsClient(RestClient restClient, AuthSession authSession) {
		super(authSession);
		this.restClient = restClient;
	}

	@Override
	public void saveTribewayRatings(C57TribewayRatings tribewayRatings)  {
		// The reply is read as a String only so that any response body is accepted; it is not
		// returned.
		restClient.post("https://api.backend.example/_ah/api/settingsApi/v1/tribeway_rating/user_rating",
				tribewayRatings, String.class);
	}

	@Override
	public C57RatingSettings getRatingSettings()   {
		org.springframework.http.HttpEntity<C57RatingSettings> response = restClient.get("https://api.backend.example/_ah/api/"
				+ "settingsApi/v1/settings/client/rating", C57RatingSettings.class);
		// getBody returns null when the server sends no body, and that null reaches the caller
		// unchanged.
		return response.getBody();
	}

	@Override
	public UserPrivacySettings getPrivacySettings()  {
		org.springframework.http.HttpEntity<UserPrivacySettings> response = restClient.get(
				"https://api.backend.example/_ah/api/userProfileApi/v1/users/me/privacy_settings",
				UserPrivacySettings.class);
		return response.getBody();
	}

	@Override
	public void savePrivacySettings(UserPrivacySettings privacySettings)  {
		restClient.post("https://api.backend.example/_ah/api/" +
						"userProfileApi/v1/users/me/privacy_settings", privacySettings,
				String.class);
	}

	@Override
	public UserAccountSettings getAccountSettings()  {
		org.springframework.http.HttpEntity<UserAccountSettings> response = restClient.get(
				"https://api.backend.example/_ah/api/userProfileApi/v1/users/me/account_settings",
				UserAccountSettings.class);
		return response.getBody();
	}

	@Override
	public ServerMiscSettings getMiscSettings()  {
		org.springframework.http.HttpEntity<ServerMiscSettings> response = restClient.get("https://api.backend.example/_ah/api/"
				+ "settingsApi/v1/settings/client/misc", ServerMiscSettings.class);
		return response.getBody();
	}

	@Override
	public AddFriendsDisplaySettings getFriendsDisplaySettings() {
		org.springframework.http.HttpEntity<AddFriendsDisplaySettings> response = restClient.get(
				"https://api.backend.example/_ah/api/settingsApi/v1/settings/client/trigger",
				AddFriendsDisplaySettings.class);
		return response.getBody();
	}

	@Override
	public void saveAecCalibration(AecCalibrationParams aecParams)
			 {
		restClient.post("https://api.backend.example/_ah/api/" +
						"settingsApi/v1/settings/client/aec", aecParams,
				String.class);
	}

	@Override
	public AecCalibrationParams fetchAecCalibration(String deviceName,
			String buildNumber, String releaseVersion, String settingsVersion)  {
		// Example: deviceName "My Phone", releaseVersion "13", settingsVersion "2" and buildNumber
		// "100" produce deviceName=My+Phone&osVersion=13&settingsVersion=2&buildNumber=100;
		// releaseVersion is sent under the name osVersion, and buildNumber comes last.
		StringBuilder lStringBuilder = new StringBuilder();
		String lUrl = "https://api.backend.example/_ah/api/settingsApi/v1/settings/client/aec";
		String lQueryString ;
		String deviceNameUrlEncoding = null;
		try {
			// Every Java platform must support UTF-8, so the catch only satisfies the checked
			// exception; a null deviceName throws NullPointerException here instead.
			deviceNameUrlEncoding = URLEncoder.encode(deviceName, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			log.error("Search key string encode error: ", uee);
			throw new RuntimeException(uee);
		}
		// Only deviceName is percent-encoded; the other three values are appended exactly as
		// passed, and a null one appears as the text null.
		lQueryString = lStringBuilder.append("deviceName=" + deviceNameUrlEncoding)
				.append("&osVersion=" + releaseVersion)
				.append("&settingsVersion=" + settingsVersion)
				.append("&buildNumber=" + buildNumber).toString();
		// toString never returns null, so the question mark and the query are always added.
		if (lQueryString != null) {
			lUrl = lUrl + "?" + lQueryString;
		}

		org.springframework.http.HttpEntity<AecCalibrationParams> response = restClient.get(lUrl,
				AecCalibrationParams.class);
		return response.getBody();
	}
}
