/*
 * Declares friend and connection operations: suggestions, requests, removals, lookups and mutual
 * counts. Most calls are scoped by a UserIdentity, and several return cache-layer pagers or
 * loaders rather than lists.
 */
package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.FbConnectionsLoader;
import jalvivan.nettribes.cache.FollowRecommendationPager;
import jalvivan.nettribes.cache.IncomingConnectionRequestPager;
import jalvivan.nettribes.cache.MutualConnectionsFetch;
import jalvivan.nettribes.cache.UserConnectionsPager;

import java.util.List;

public interface RelationApi {
    List<UserProfileStd> getSuggestedFriends(UserIdentity identity);

    MutualConnectionsFetch getFriendSettings(UserIdentity identity, String filter);

    /**
     * Takes the candidate id first, then the identity and the ConnectionType; updateConnection
     * takes the same three in the same order but returns a UserProfileStd.
     */
    BasicSuccessResponse sendConnectionRequest(String candidateId, UserIdentity identity,
            ConnectionType connectionType);

    /**
     * Returns an IncomingConnectionRequestPager, while getFriendRequests returns an
     * FbConnectionsLoader, so check the return type rather than the method name.
     */
    IncomingConnectionRequestPager getFriendList();

    /**
     * Removes several user ids in one call.
     */
    void removeFriends(List<String> removalCandidates);

    FbConnectionsLoader getFriendRequests();

    UserConnectionsPager getRelation(String userId, UserIdentity identity);

    UserProfileStd getFriendProfile(String userInfo, UserIdentity identity);

    UserProfileStd updateConnection(String targetUserId, UserIdentity identity, ConnectionType connectionType);

    ConnectionsLoader getFriendStatus(UserIdentity identity);

    int getMutualFriendCount(UserIdentity identity);

    FollowRecommendationPager getFollowers();
}
