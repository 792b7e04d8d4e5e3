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
   * Reports an install event with the installer version, APK location, message and a reason.
   */
  public void reportInstallLog(
      String installerVersion,
      String apkFileUrl,
      String clientMessage,
      String installId,
      InstallLogReportReason reporter);
  
  public void reportLocation(UserLocationLog request);
}
