/*
 * Uses me, signed in with Google by ApiTestSupport, in every test except the Facebook one, which
 * signs in on a fresh registry. The session tests read the registry's auth token, user name and
 * isAuthenticated after sign-in or sign-out. The rejection tests set credentials by hand with
 * setCredentials. They then check both the C57ServerErrorException fields and how many 401s the
 * ReadyListener counted.
 */
package jalvivan.remote.client;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpStatus;

import java.util.Date;

import jalvivan.c57server.api.error.AuthorizationRequiredException;
import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.ClientSoftwareDetailsOutput;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;

/**
 * Jobs 2 to 6: sign in with Facebook or Google and read the self profile, the update check, sign
 * out, and the forced logout when the server rejects the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends ApiTestSupport {

    @Test
    public void facebookSignInGivesSessionAndSelfProfile() {
        // Uses a fresh registry whose listener does nothing. The first Facebook sign-in of a new
        // account name is expected to report getFirstSignIn as true.
        ServiceRegistry phone = new ServiceRegistry(() -> { });
        SignInResponse signIn = signInFacebook(phone, "fb.user." + System.nanoTime());
        assertTrue(signIn.getFirstSignIn());
        assertEquals(signIn.getSessionId(), phone.getAuthToken());
        assertEquals(signIn.getUserId(), phone.getUserName());

        UserProfile self = phone.getProfileService().getUserProfile(UserIdentity.SOCIAL, null);
        assertEquals(signIn.getUserId(), self.getUserId());
        assertNotNull(self.getSocial().getDisplayName());
    }

    @Test
    public void googleSignInGivesSessionAndSelfProfile() {
        assertTrue(me.isAuthenticated());
        assertEquals(mySignIn.getSessionId(), me.getAuthToken());
        UserProfile self = me.getProfileService().getUserProfile(UserIdentity.SOCIAL, null);
        assertEquals(mySignIn.getUserId(), self.getUserId());
    }

    @Test
    public void aRejectedSessionReachesTheReadyListener() {
        // Only the session token is replaced and the user id stays valid, so the 401 comes from
        // the session alone.
        me.setCredentials(mySignIn.getUserId(), "not-a-session");
        try {
            me.getProfileService().getUserProfile(UserIdentity.SOCIAL, null);
            fail("a stale session must be refused");
        } catch (C57ServerErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
            assertEquals(401, e.getErrorCode());
        }
        // The counter moves from 0 to 1, so the rejected call was reported to the listener once.
        assertEquals(1, unauthorized.get());
    }

    @Test
    public void signOutEndsTheSessionOnBothSides() {
        String session = mySignIn.getSessionId();
        // After signOut the client refuses locally with AuthorizationRequiredException before any
        // request is sent. setCredentials then restores the old token to show the server refuses
        // it too. Only that server 401 is counted, so the total is 1.
        me.getUserApi().signOut();
        assertFalse(me.isAuthenticated());
        try {
            me.getConnectionService().listConnections(UserIdentity.SOCIAL, null, null, null, null);
            fail("signed out: the client must not go out without a session");
        } catch (AuthorizationRequiredException expected) {
        }
        // the old token is dead on the server too
        me.setCredentials(mySignIn.getUserId(), session);
        try {
            me.getSettingsApi().getPrivacySettings();
            fail("the server must refuse a signed-out session");
        } catch (C57ServerErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
        assertEquals(1, unauthorized.get());
    }

    @Test
    public void versionCheckReportsANewerDeployedVersion() {
        // backend.latestClient sets the version the backend reports as latest. It is cleared in
        // finally so it does not carry into other tests.
        System.setProperty("backend.latestClient", "0.2.0");
        try {
            // VersionManager.checkUpdateType asks for its own version "0.1.8" and compares
            ClientSoftwareDetailsOutput details = me.getFriendApi().getClientSoftwareDetails("0.1.8");
            assertEquals("0.1.8", details.getQueried().getClientVersion());
            assertEquals("0.2.0", details.getLatest().getClientVersion());
            // The deployment date lies at or before now and the queried version's expiry lies
            // ahead, so 0.1.8 is older than the latest version but not expired.
            assertTrue(details.getLatest().getDeploymentDate().before(new Date(System.currentTimeMillis() + 1)));
            assertTrue(details.getQueried().getExpiryDate().after(new Date()));
        } finally {
            System.clearProperty("backend.latestClient");
        }
    }
}
