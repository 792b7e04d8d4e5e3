/*
 * Pages suggested connections straight from the server through ConnectionService, with no local
 * storage; each call is one request whose result is mapped by the shared UserProfileMapper into a
 * ListWindow of UserProfileStd.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.client.ConnectionService;

import belneto.nettribes.logging.Log2;

public class FollowRecommendationPager implements Pager<UserProfileStd>{
    private ConnectionService followClient;
    private UserProfileMapper profileConverter;

    public FollowRecommendationPager(ConnectionService followClient) {
        this.followClient = followClient;
        this.profileConverter = UserProfileMapper.getInstance();
    }

    @Override
    public ListWindow<UserProfileStd> getNext(String after) {
        return getNext(after, 30);
    }

    /**
     * count and after are passed to the service unchanged, and a null after is sent as it is. A
     * null response is handed to the mapper as null, so the caller gets whatever window
     * mapProfileStdPage builds for no data.
     */
    public ListWindow<UserProfileStd> getNext(String after, Integer count) {
        Log2.logError("C57LOGModule07C57FollowRecommendationLF", "Getting Follow Recommendation. Cursor: " + after + ", Limit: " + count);

        UserProfileList userProfileStdPage = followClient.listSuggestedConnections(count, after, null, profileConverter.getStandardFields());
        ListWindow<UserProfileStd> listWindow;
        if (userProfileStdPage != null) {
            Log2.logError("C57LOGModule07C57FollowRecommendationLF", "Got follow list . size = " + userProfileStdPage.getItems().size() + " before = "
                + userProfileStdPage.getCursor().getBefore() + " after = " + userProfileStdPage.getCursor().getAfter()+"List = "+userProfileStdPage);
            listWindow = profileConverter.mapProfileStdPage(userProfileStdPage);
        } else {
            listWindow = profileConverter.mapProfileStdPage((UserProfileList)null);
        }
        return listWindow;
    }

    @Override
    public ListWindow<UserProfileStd> getPrevious(String before) {
        return getPrevious(before, 30);
    }

    /**
     * A null before makes no request and returns the mapper's window for null input, not null as
     * FeaturedTribePager does. Otherwise the cursor goes in the before position and the after slot
     * is null.
     */
    public ListWindow<UserProfileStd> getPrevious(String before, Integer count) {
        Log2.logError("C57LOGModule07C57FollowRecommendationLF", "Getting previous follow. Cursor: " + before + ",Limit: " + count);

        ListWindow<UserProfileStd> listWindow;
        if (null == before) {
            Log2.logDebug("C57LOGModule07C57FollowRecommendationLF", "Cannot call getPrevious when before cursor is null");
            listWindow = profileConverter.mapProfileStdPage((UserProfileList) null);
        } else {
            UserProfileList userProfileStdPage = followClient.listSuggestedConnections(count, null, before, profileConverter.getStandardFields());
            if (userProfileStdPage != null) {
                listWindow = profileConverter.mapProfileStdPage(userProfileStdPage);
            } else {
                listWindow = profileConverter.mapProfileStdPage((UserProfileList) null);
            }
        }
        return listWindow;
    }

}
