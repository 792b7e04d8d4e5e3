/*
 * Contract for reading the user's settings groups: friend display, account, miscellaneous server,
 * privacy and rating. It also saves privacy settings and tribeway ratings, and loads and saves AEC
 * calibration; every save method returns nothing.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.AddFriendsDisplaySettings;
import jalvivan.c57server.api.model.AecCalibrationParams;
import jalvivan.c57server.api.model.C57RatingSettings;
import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.c57server.api.model.ServerMiscSettings;
import jalvivan.c57server.api.model.UserAccountSettings;
import jalvivan.c57server.api.model.UserPrivacySettings;

public interface SettingsService {
  public AddFriendsDisplaySettings getFriendsDisplaySettings();

  public UserAccountSettings getAccountSettings();

  public ServerMiscSettings getMiscSettings();
  
  public UserPrivacySettings getPrivacySettings();

  public void savePrivacySettings(UserPrivacySettings privacySettings);

  public void saveTribewayRatings(
      C57TribewayRatings tribewayRatings);

  public C57RatingSettings getRatingSettings();

  /**
   * Looks up calibration by four strings: device model, platform, platform version and app
   * version. saveAecCalibration stores one AecCalibrationParams object.
   */
  public AecCalibrationParams fetchAecCalibration(String model, String platform,
      String platformVersion, String appVersion);

  public void saveAecCalibration(AecCalibrationParams aecCalibrationParams);

}
