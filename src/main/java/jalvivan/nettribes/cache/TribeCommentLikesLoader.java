/*
 * Pages through the users who liked one comment in one tribe. It calls
 * TribeCommentService.listTribeLikers and maps each UserProfileList into a ListWindow of
 * UserProfileStd through the shared UserProfileMapper. getNext and getPrevious fix the page size
 * at 30 and hand off to fetchAfter and fetchPrevious.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.TribeCommentService;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import belneto.nettribes.logging.Log2;

public class TribeCommentLikesLoader implements Pager<UserProfileStd>{
    private static String LOG_TAG = "C57TribeLikesLf";
    private UserProfileMapper converter;
    private TribeCommentService likesService;
    private String tribeId;
    private String commentId;

    public TribeCommentLikesLoader(String tribeId, String commentId, TribeCommentService likesService) {
        this.tribeId = tribeId;
        this.commentId = commentId;
        this.likesService = likesService;
        this.converter = UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String cursor) {
        return fetchAfter(cursor, 30);
    }

    public ListWindow<UserProfileStd> fetchAfter(String afterCursor, Integer limit) {
        Log2.logError(LOG_TAG, "Getting after C57 Tribe comment Likes for Tribe "+this.tribeId+" Cursor: "+ afterCursor + ", Limit: " + limit);
        // Only the after cursor is passed, with before set to null, so this pages forward; unlike
        // fetchPrevious, a null afterCursor is still sent to the service.
        UserProfileList profileStds =  likesService.listTribeLikers(tribeId,commentId,limit,afterCursor,null,converter.getStandardFields());

        if (profileStds != null) {
            // This log reads the items and the cursor of the response, so both must be non-null
            // whenever a list comes back.
            Log2.logError(LOG_TAG, "Got Likes. size = "+profileStds.getItems().size()+ " before = "+profileStds.getCursor().getBefore()+" after = "+profileStds.getCursor().getAfter());
            return converter.mapProfileStdPage(profileStds);
        } else {
            // A null response is still passed to the mapper, so callers get the mapper's result
            // for a null list rather than the service's null.
            return converter.mapProfileStdPage((UserProfileList)null);
        }
    }

    @Override
    public ListWindow<UserProfileStd> getPrevious(String cursor) {
        return fetchPrevious(cursor, 30);
    }

    public ListWindow<UserProfileStd> fetchPrevious(String beforeCursor, Integer limit) {
        Log2.logError(LOG_TAG, "Getting before C57 Tribe comment Likes for Tribe "+this.tribeId+" Cursor: "+ beforeCursor + ", Limit: " + limit);
        // Paging backward needs a before cursor; without one the service is not called and the
        // null-list mapping is returned.
        if (beforeCursor == null) {
            Log2.logDebug(LOG_TAG, "Cannot call getPrevious when before cursor is null");
            return converter.mapProfileStdPage((UserProfileList)null);
        } else {
            UserProfileList profileStds =  likesService.listTribeLikers(tribeId,commentId,limit,null,beforeCursor,converter.getStandardFields());

            if (profileStds != null) {
                return converter.mapProfileStdPage(profileStds);
            } else {
                return converter.mapProfileStdPage((UserProfileList)null);
            }
        }
    }
}
