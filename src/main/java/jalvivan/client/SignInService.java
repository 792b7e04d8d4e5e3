package jalvivan.client;

import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.c57server.api.model.GoogleSignInRequest;
import jalvivan.c57server.api.model.InstallLogReportReason;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.UserLocationLog;

/**
 * Sign-in through external identity providers, sign-out and client telemetry reports.
 */
public interface SignInService {
  public SignInResponse signInWithFacebook(FacebookSignInRequest facebookAuthToken);

  public void signOut();

  public SignInResponse signInWithGoogle(GoogleSignInRequest googleAuthTokenInput);

  /**
   * Reports an install event with the device id, campaign name, source and medium, and a reason.
   */
  public void reportInstallLog(
      String deviceId,
      String campaignName,
      String campaignSource,
      String campaignMedium,
      InstallLogReportReason reason);
  
  public void reportLocation(UserLocationLog request);
}
