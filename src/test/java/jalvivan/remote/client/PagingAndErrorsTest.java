/*
 * Builds every test's data through me, the user ApiTestSupport signs in before each test.
 * tribeWithComments makes a picture tribe and posts the given comments in order. The paging test
 * follows the after cursor to the end and then uses a before cursor. The error tests send an
 * unknown cursor or point backend.base at a closed port, and check the exception's fields together
 * with either the unauthorized counter or the session left behind.
 */
package jalvivan.remote.client;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.error.ConnectionException;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.TribeComment;
import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.client.TribeCommentService;

/**
 * The rules under every list and call: paging cursors as QueryStrings sends them and PageCursors
 * reads them, server errors as ErrorResponseReader turns them into C57ServerErrorException, and
 * transport failures as HttpRestClient turns them into ConnectionException.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingAndErrorsTest extends ApiTestSupport {

    /**
     * Collects the comment texts in page order, so a page can be compared with a plain list.
     */
    private static List<String> texts(TribeCommentList page) {
        List<String> out = new ArrayList<>();
        for (TribeComment c : page.getItems()) {
            out.add(c.getComment());
        }
        return out;
    }

    /**
     * Comments are posted in argument order, so the last one given is the newest.
     */
    private String tribeWithComments(String... comments) {
        String tribe = me.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL)).getTribeId();
        for (String c : comments) {
            me.getTribeUserOpsApi().commentOnTribe(tribe, c);
        }
        return tribe;
    }

    @Test
    public void cursorsPageOlderAndBackToNewer() {
        String tribe = tribeWithComments("c1", "c2", "c3");
        TribeCommentService ops = me.getTribeUserOpsApi();

        // Pages come newest first with a limit of 2. Three comments c1, c2 and c3 give [c3, c2];
        // that page's after cursor then gives [c1]; and the last page's after cursor gives an
        // empty page rather than an error.
        TribeCommentList first = ops.listTribeComments(tribe, 2, null, null, null);
        assertEquals(List.of("c3", "c2"), texts(first));
        TribeCommentList older = ops.listTribeComments(tribe, 2, first.getCursor().getAfter(), null, null);
        assertEquals(List.of("c1"), texts(older));
        TribeCommentList end = ops.listTribeComments(tribe, 2, older.getCursor().getAfter(), null, null);
        assertTrue(end.getItems().isEmpty());
        // the before cursor travels as "order" and gives the newer ones back
        TribeCommentList newer = ops.listTribeComments(tribe, 2, null, older.getCursor().getBefore(), null);
        assertEquals(List.of("c3", "c2"), texts(newer));
    }

    @Test
    public void serverErrorBodyIsReadIntoTheException() {
        String tribe = tribeWithComments("c1");
        try {
            // A cursor string the server never issued is refused with 400. The message must echo
            // the bad value, and the raw body keeps the server's JSON with its code field.
            me.getTribeUserOpsApi().listTribeComments(tribe, 2, "not-a-cursor", null, null);
            fail("a cursor the server never gave must be refused");
        } catch (C57ServerErrorException e) {
            assertEquals(HttpStatus.BAD_REQUEST, e.getStatusCode());
            assertEquals(400, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("not-a-cursor"));
            assertTrue(e.getBody().contains("\"code\""));
        }
        // only a 401 means the session is gone
        assertEquals(0, unauthorized.get());
    }

    @Test
    public void unreachableServerIsAConnectionExceptionAndSignOutKeepsTheSession() {
        // The old base is saved so the finally block can restore it. With nothing listening on
        // port 1 of the loopback address, the call fails in transport rather than with an HTTP
        // status.
        String base = System.getProperty("backend.base");
        System.setProperty("backend.base", "http://127.0.0.1:1");
        try {
            me.getUserApi().signOut();
            fail("signing out with no server must fail");
        } catch (ConnectionException expected) {
        } finally {
            System.setProperty("backend.base", base);
        }
        // AuthClient clears the credentials only after the server took the logout
        assertEquals(mySignIn.getSessionId(), me.getAuthToken());
        // With the server reachable again, the same signOut succeeds and clears the session, which
        // shows that the failed attempt had left the client signed in.
        me.getUserApi().signOut();
        assertFalse(me.isAuthenticated());
    }
}
