/*
 * Signs the user in through social-login endpoints and out again, and reports install and location
 * events, each as a post through the shared RestClient. Sign-in writes the user id and session id
 * from the reply into the AuthSession. Sign-out reads the token from that same session and clears
 * it afterwards, so the session is the state these methods share with other clients built on it.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.DeviceInstallInfo;
import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.c57server.api.model.GoogleSignInRequest;
import jalvivan.c57server.api.model.InstallLogReportReason;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.SignOutRequest;
import jalvivan.c57server.api.model.UserLocationLog;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.SignInService;
import belneto.nettribes.logging.Log2;
import org.springframework.http.ResponseEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthClient extends AuthenticatedService implements SignInService {
	
	static final Logger logger = LoggerFactory.getLogger(AuthClient.class);
	
	private final RestClient httpClient;
	/**
	 * The same AuthSession handed to the superclass, kept here because sign-in and sign-out write
	 * and clear its credentials directly.
	 */
	private final AuthSession session;
	
	public AuthClient(RestClient httpClient, AuthSession session) {
		super(session);
		this.session = session;
		this.httpClient = httpClient;
	}
	
	@Override
	public SignInResponse signInWithFacebook(FacebookSignInRequest request) {
		String uri = "https://prod.backend.example/_ah/api/userAuthApi/v1/users/authentication/fblogin";
		ResponseEntity<SignInResponse> response = httpClient.post(uri, request, SignInResponse.class);
        logger.info("Facebook SignIn is successful!!!");

        // Credentials are stored only after the post returns, so a later authenticated call from
        // any client sharing this session sees the new ids; the same body is then returned.
        session.setCredentials(response.getBody().getUserId(), response.getBody().getSessionId());

		return response.getBody();
	}

    @Override
    public SignInResponse signInWithGoogle(GoogleSignInRequest request) {
        String uri = "https://prod.backend.example/_ah/api/userAuthApi/v1/users/authentication/google_login";
        ResponseEntity<SignInResponse> response = httpClient.post(uri, request, SignInResponse.class);
        logger.info("Google SignIn is successful!!!");

        // As on the Facebook path, the returned user id and session id become the session's
        // credentials.
        session.setCredentials(response.getBody().getUserId(), response.getBody().getSessionId());

        return response.getBody();
    }

    @Override
    public void signOut()
    {
        // With no token there is nothing to put in the SignOutRequest, so no request is sent and
        // the session is left as it is.
        if (session.getAuthToken() == null)
        {
            logger.warn("Returning from signout since user token is null");
            return;
        }
        SignOutRequest signoutRequest = new SignOutRequest(session.getAuthToken());
        String uri = "https://prod.backend.example/_ah/api/userAuthApi/v1/users/authentication/logout";
        ResponseEntity<String> signoutResponse = httpClient.post(uri, signoutRequest, String.class);
        logger.info("SignOut is successful!!!");
        // Cleared only after the logout post, because that request carries the token read above.
        session.clearCredentials();
    }

    @Override
    public void reportInstallLog(String deviceId, String campaignName, String campaignSource, String campaignMedium, InstallLogReportReason reportingReason) {

        // The five arguments go unchanged into the request body; the response string is not read.
        DeviceInstallInfo deviceInstallInfo = new DeviceInstallInfo(deviceId, campaignName, campaignSource, campaignMedium, reportingReason);
        String uri = "https://prod.backend.example/_ah/api/userAuthApi/v1/users/track/android_install_log";
        ResponseEntity<String> signoutResponse = httpClient.post(uri, deviceInstallInfo, String.class);
        Log2.logError("repostInstallToServer", deviceInstallInfo.toString());
    }

    @Override
    public void reportLocation(UserLocationLog log) {

        String uri = "https://prod.backend.example/_ah/api/userAuthApi/v1/users/track/user_location_log";
        ResponseEntity<String> signoutResponse = httpClient.post(uri, log, String.class);

    }

}
