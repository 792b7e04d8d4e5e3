package belneto.nettribes.tribe;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import belneto.nettribes.connectivity.BadNetworkInfo;

import java.util.Arrays;

/**
 * The tribe model types as the host builds them and the invitee reads them back: permissions
 * travel as flags in TribeInfo2.perm, TribeInfo2 goes through JSON with the invite, and the
 * invite arrives as a TribeSession.
 */
public class TribeModelTest {

    @Test
    public void permissionsGrantedOnTheDescScreenComeBackAsConfigIds() {
        TribePermissions permissions = new TribePermissions(0);
        assertTrue(permissions.getPermissionList().isEmpty());
        permissions.grant(2020);
        permissions.grant(2022);
        TribePermissions received = new TribePermissions(permissions.getFlags());
        assertEquals(Arrays.asList(2020, 2022), received.getPermissionList());
    }

    @Test
    public void tribeInfoSurvivesTheInviteJson() throws Exception {
        TribePermissions permissions = new TribePermissions(0);
        permissions.grant(2020);
        TribeInfo2 info = new TribeInfo2();
        info.setTribeId("t1");
        info.setTitle("Tribe Title");
        info.setDesc("Tribe Desc");
        info.setPerm(permissions.getFlags());
        info.setType(TribeKind.SELFIE.ordinal());

        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(new TribeInfo2(info));
        TribeInfo2 read = mapper.readValue(json, TribeInfo2.class);

        assertEquals("t1", read.getTribeId());
        assertEquals("t1", read.tribeId);
        assertEquals("Tribe Title", read.getTitle());
        assertEquals("Tribe Desc", read.getDesc());
        assertEquals(TribeKind.SELFIE, TribeKind.values()[read.getType()]);
        assertEquals(Arrays.asList(2020), new TribePermissions(read.getPerm()).getPermissionList());

        TribeSession session = new TribeSession(read, "host-user", 7, new TribePermissions(read.getPerm()));
        assertSame(read, session.getInfo());
        assertEquals("host-user", session.getTribeId());
        assertEquals(7, session.getState());
        assertEquals(Arrays.asList(2020), session.getPermissions().getPermissionList());
    }

    @Test
    public void newMemberIsUninvitedWithNoTrouble() {
        TribeMember member = new TribeMember("u1");
        assertEquals("u1", member.getUserId());
        assertEquals(InviteStatus.UNINVITED, member.getStatus());
        assertNull(member.getDisplayName());
        assertFalse(member.isReady());
        member.setReady(true);
        assertTrue(member.isReady());
        assertEquals(BadNetworkInfo.NONE, member.getConnection().getCurrentlyDisplayedBadNetworkInfo());
        assertTrue(BadNetworkInfo.TRYING_TO_RECONNECT.getLevel() > BadNetworkInfo.REPORT_LOSS.getLevel());
        assertEquals(0, BadNetworkInfo.NONE.getLevel());
    }
}
