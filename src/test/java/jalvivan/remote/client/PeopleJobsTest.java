/*
 * Signs in a second user with otherUser in each test and drives both registries against the same
 * backend, so one user's action is checked through the other user's reads. Lists are read with a
 * limit of 10 and no cursors. Most checks look only at the first item, since both users are
 * created fresh for the test and their lists hold only what the test made.
 */
package jalvivan.remote.client;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserPrivacySettings;
import jalvivan.c57server.api.model.WorldNotification;
import jalvivan.c57server.api.model.WorldNotificationType;
import jalvivan.c57server.api.model.WorldNotificationsList;

/** Jobs 42, 44, 45 and 46: connection request/accept, follow, notifications, privacy settings. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends ApiTestSupport {

    @Test
    public void acceptedConnectionRequestJoinsBothListsAndNotifies() throws Exception {
        // The other registry's user name is its user id, as the sign-in test in SessionJobsTest
        // also asserts.
        ServiceRegistry other = otherUser("friend");
        String myId = mySignIn.getUserId();
        String otherId = other.getUserName();

        // updateConnection from me acts as the request: it appears as a pending notification for
        // other. other's createConnection toward me acts as the accept. After that, other's
        // notification list is empty and each user appears in the other's connections.
        me.getConnectionService().updateConnection(otherId, UserIdentity.SOCIAL, ConnectionType.FRIEND);
        assertEquals(myId, other.getConnectionService()
                .listConnectionNotifications(UserIdentity.SOCIAL, 10, null, null, null)
                .getItems().get(0).getUserProfile().getUserId());
        assertEquals(myId, other.getConnectionService()
                .createConnection(myId, UserIdentity.SOCIAL, ConnectionType.FRIEND).getUserId());

        assertEquals(otherId, me.getConnectionService()
                .listConnections(UserIdentity.SOCIAL, 10, null, null, null).getItems().get(0).getUserId());
        assertEquals(myId, me.getConnectionService()
                .listConnectionsOf(otherId, UserIdentity.SOCIAL, 10, null, null, null).getItems().get(0).getUserId());
        assertTrue(other.getConnectionService()
                .listConnectionNotifications(UserIdentity.SOCIAL, 10, null, null, null).getItems().isEmpty());

        // the requester hears of it in the world notifications, and clearing marks it read
        WorldNotificationsList notes = me.getSearchApi().getWorldNotifications(10, null, null);
        WorldNotification accepted = notes.getItems().get(0);
        assertEquals(WorldNotificationType.CONNECTION_ACCEPT, accepted.getNotificationType());
        assertEquals(otherId, accepted.getUserID());
        // The accept leaves exactly one unread world notification. Clearing with a date one second
        // in the future covers a notification made just now, so the count drops to 0 and the item
        // stays listed but marked read.
        assertEquals(Integer.valueOf(1), me.getSearchApi().getUnreadCount().getWorld());
        me.getSearchApi().clearWorldNotifications(new Date(System.currentTimeMillis() + 1000));
        assertEquals(Integer.valueOf(0), me.getSearchApi().getUnreadCount().getWorld());
        assertTrue(me.getSearchApi().getWorldNotifications(10, null, null).getItems().get(0).isRead());
    }

    @Test
    public void followShowsInFollowingAndFollowers() throws Exception {
        ServiceRegistry other = otherUser("star");
        // updateProfile with other's id acts as the follow. Afterwards me lists other among its
        // friend profiles, and other lists me among its user profiles.
        me.getProfileService().updateProfile(other.getUserName(), UserIdentity.SOCIAL);
        assertEquals(other.getUserName(), me.getProfileService()
                .listFriendProfiles(UserIdentity.SOCIAL, null, 10, null, null, null).getItems().get(0).getUserId());
        assertEquals(mySignIn.getUserId(), other.getProfileService()
                .listUserProfiles(UserIdentity.SOCIAL, null, 10, null, null, null).getItems().get(0).getUserId());
    }

    @Test
    public void privacySettingWrittenReadsBack() {
        // The same settings object is saved twice with opposite values, so the second read shows
        // the server overwrote the first save instead of keeping one value.
        UserPrivacySettings settings = new UserPrivacySettings();
        settings.setConnectionsVisibility(ProfileVisibility.SELF);
        me.getSettingsApi().savePrivacySettings(settings);
        assertEquals(ProfileVisibility.SELF, me.getSettingsApi().getPrivacySettings().getConnectionsVisibility());
        settings.setConnectionsVisibility(ProfileVisibility.PUBLIC);
        me.getSettingsApi().savePrivacySettings(settings);
        assertEquals(ProfileVisibility.PUBLIC, me.getSettingsApi().getPrivacySettings().getConnectionsVisibility());
    }
}
