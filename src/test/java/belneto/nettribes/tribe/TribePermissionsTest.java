package belneto.nettribes.tribe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * The permissions a host grants on the tribe-desc screen travel to the invitee as one int
 * (TribeInfo2.perm, bit id-2000) and come back as the screens' config ids.
 */
public class TribePermissionsTest {

    @Test
    public void grantedIdsComeBackFromTheFlags() {
        TribePermissions permissions = new TribePermissions(0);
        permissions.grant(2022);
        permissions.grant(2000);
        // 2031 is bit 31 (2031 - 2000), the int's sign bit, so getFlags() is negative here and
        // must still decode.
        permissions.grant(2031);
        permissions.grant(2020);
        // A repeated grant changes nothing: 2022 comes back once, and the list is in ascending
        // order, not grant order.
        permissions.grant(2022);
        TribePermissions received = new TribePermissions(permissions.getFlags());
        assertEquals(Arrays.asList(2000, 2020, 2022, 2031), received.getPermissionList());
    }
}
