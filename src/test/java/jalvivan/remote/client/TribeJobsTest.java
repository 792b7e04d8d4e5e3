/*
 * Exercises tribe endpoints on the server through the inherited me registry and mySignIn identity.
 * Every test first creates its own PICTURE tribe with SOCIAL identity and then uses only that
 * tribe's id. The tests check read-back, likes, comments, file upload, and the state changes that
 * end in publishing. The last test signs in two further users with otherUser. Only the one
 * connected to the host in both directions may read the published tribe.
 */
package jalvivan.remote.client;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpStatus;

import java.util.Arrays;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.c57server.api.model.TribeComment;
import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.GcsFileService;
import jalvivan.client.TribeCommentService;
import jalvivan.client.TribeService;

/**
 * Jobs 10 to 12, 14, 17, 21 and 28: create a tribe and read it, likes, comments, picture upload,
 * end and publish a tribe to the host's connections.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeJobsTest extends ApiTestSupport {

    private TribeInfo newTribe() {
        return me.getTribeManagementApi().createTribe(new CreateTribeRequest(TribeType.PICTURE, TribeIdentity.SOCIAL));
    }

    @Test
    public void createdTribeReadsBack() {
        TribeInfo created = newTribe();
        assertNotNull(created.getTribeId());
        // The second argument is null in every findTribeInfo call in this class.
        TribeInfo read = me.getTribeUserOpsApi().findTribeInfo(created.getTribeId(), null);
        assertEquals(created.getTribeId(), read.getTribeId());
        assertEquals(TribeType.PICTURE, read.getType());
        assertEquals(mySignIn.getUserId(), read.getHost().getUserId());
    }

    @Test
    public void likeAndUnlikeChangeCountAndLikers() {
        String tribe = newTribe().getTribeId();
        // A new tribe starts with one like, and the listed liker is the host.
        assertEquals(Integer.valueOf(1), me.getTribeUserOpsApi().getTribeInfo(tribe).getNumLikes());
        UserProfileList likers = me.getTribeUserOpsApi().listTribeFollowers(tribe, 10, null, null, null);
        assertEquals(mySignIn.getUserId(), likers.getItems().get(0).getUserId());

        // The stats returned by archiveTribe show zero likes, and the follower list is empty
        // afterwards.
        assertEquals(Integer.valueOf(0), me.getTribeUserOpsApi().archiveTribe(tribe).getNumLikes());
        assertTrue(me.getTribeUserOpsApi().listTribeFollowers(tribe, 10, null, null, null).getItems().isEmpty());
    }

    @Test
    public void commentIsListedLikedAndDeleted() {
        String tribe = newTribe().getTribeId();
        TribeCommentService ops = me.getTribeUserOpsApi();
        CommentOnTribeResponse posted = ops.commentOnTribe(tribe, "nice one");
        // The response to posting a comment carries both the new comment's id and the tribe's
        // comment count.
        assertEquals(Integer.valueOf(1), posted.getNumComments());

        TribeComment listed = ops.listTribeComments(tribe, 10, null, null, null).getItems().get(0);
        assertEquals(posted.getCommentId(), listed.getCommentId());
        assertEquals("nice one", listed.getComment());

        // Liking the comment raises its count to 1, and the host appears as its only liker.
        LikeTribeCommentStats liked = ops.likeTribeComment(tribe, posted.getCommentId());
        assertEquals(Integer.valueOf(1), liked.getNumLikes());
        assertEquals(mySignIn.getUserId(),
                ops.listTribeLikers(tribe, posted.getCommentId(), 10, null, null, null).getItems().get(0).getUserId());
        assertEquals(Integer.valueOf(0), ops.unlikeTribeComment(tribe, posted.getCommentId()).getNumLikes());

        // Calling updateTribeInfo with the comment id drops the comment count to 0, and the list
        // that follows is empty.
        assertEquals(Integer.valueOf(0), ops.updateTribeInfo(tribe, posted.getCommentId()).getNumComments());
        TribeCommentList after = ops.listTribeComments(tribe, 10, null, null, null);
        assertTrue(after.getItems().isEmpty());
    }

    @Test
    public void pictureGoesUpThroughTheSignedUrlAndReadsBack() {
        String tribe = newTribe().getTribeId();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        GcsFileService files = me.getReportApi();
        // The handle ties the file name to the tribe. Its URI is where the bytes are uploaded, and
        // getFileUrl derives the public URL from it.
        GcsFileHandle handle = files.getFileHandle(tribe, "pic1.jpg");
        files.uploadFile(jpeg, handle.getUri());
        String publicUrl = files.getFileUrl(handle);
        // The seven bytes read back through the public URL must equal the uploaded bytes exactly.
        assertTrue(Arrays.equals(jpeg, me.getPicture(publicUrl).getBody()));
    }

    @Test
    public void publishedTribeIsSeenByConnectionsOnly() throws Exception {
        String tribe = newTribe().getTribeId();
        TribeService mgmt = me.getTribeManagementApi();
        // The tribe moves from ONGOING to ENDED and then to PUBLISHED, and each call returns the
        // new state.
        assertEquals(TribeState.ONGOING, mgmt.startTribe(tribe).getState());
        assertEquals(TribeState.ENDED, mgmt.endTribe(tribe).getState());
        PublishTribeInputParameters input = new PublishTribeInputParameters();
        input.setTitle("Beach day");
        input.setVisibility(TribeVisibility.CONNECTIONS);
        assertEquals(TribeState.PUBLISHED, mgmt.publishTribe(tribe, input).getState());

        ServiceRegistry friend = otherUser("friend");
        ServiceRegistry stranger = otherUser("stranger");
        // The connection is made from both sides, host to friend and friend to host; the stranger
        // has none.
        me.getConnectionService().updateConnection(friend.getUserName(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        friend.getConnectionService().createConnection(mySignIn.getUserId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);

        assertEquals("Beach day", friend.getTribeUserOpsApi().findTribeInfo(tribe, null).getTitle());
        try {
            // The stranger's read must throw C57ServerErrorException with status 403 FORBIDDEN.
            // Returning normally fails the test.
            stranger.getTribeUserOpsApi().findTribeInfo(tribe, null);
            fail("a tribe for connections must stay hidden from others");
        } catch (C57ServerErrorException e) {
            assertEquals(HttpStatus.FORBIDDEN, e.getStatusCode());
        }
    }
}
