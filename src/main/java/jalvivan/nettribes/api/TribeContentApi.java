/*
 * Declares tribe content, chat media, tribe query and engagement calls. Tribes come back at
 * several detail levels: TribeInfoStd, TribeInfoCompact, TribeInfoFull, and TribeInfoFullCache for
 * saving. Media loads return raw bytes, and like and comment calls are keyed by a like-stats id.
 * Writes take the tribe model itself, while reads and evictions take ids or cache keys.
 */
package jalvivan.nettribes.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.TribeInfoCompact;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoFullCache;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.TribeCommentLikesLoader;
import jalvivan.nettribes.cache.TribeCommentsLoader;
import jalvivan.nettribes.cache.TribeLikesCache;

import java.util.ArrayList;
import java.util.List;

/**
 * TribeContentApi — operations on tribe media/content and tribe engagement
 * (likes, comments), backing {@link ApiFacade#getTribeContentApi()}.
 */
public interface TribeContentApi {

    // --- Tribe content / media --------------------------------------------

    byte[] loadTribeFile(String tribeId, String uri);

    void updateTribe(TribeInfoStd tribe);

    void saveTribe(TribeInfoStd tribe);

    void saveTribeCache(TribeInfoFullCache tribe);

    PlaylistInDrive getPlaylist(String tribeId);

    /**
     * The caller supplies the Jackson ObjectMapper to use, along with the user id and share link.
     */
    PlaylistInDrive loadPlaylist(String userId, String shareLink, ObjectMapper objectMapper);

    void clearTribe(TribeInfoStd tribe);

    void saveFullTribe(TribeInfoFull tribeInfoFull);

    void removeTribeCache(String userId);

    /**
     * Takes an ArrayList of tribe ids and returns a list of NewImagesPostedInfo; getNewImagesInfo
     * returns a single one for a user id.
     */
    List<NewImagesPostedInfo> getNewImages(ArrayList<String> tribeIds);

    NewImagesPostedInfo getNewImagesInfo(String userId);

    // --- Chat media ---------------------------------------------------------

    ChatMediaDetails getChatMedia(String chatMediaId);

    void removeChatMedia(String chatMediaId);

    void saveChatMedia(ChatMediaDetails chatMedia);

    // --- Tribe queries -----------------------------------------------------

    TribeInfoStd getTribeSummary(String tribeId);

    TribeInfoStd getCachedTribe(String tribeId);

    TribeInfoCompact getCompactTribe(String tribeId);

    TribeInfoStd getTribeByKey(String cacheKey);

    TribeInfoStd fetchTribeSummary(String tribeId);

    TribeInfoFull getFullTribe(String userId);

    /**
     * Deletes the comment given second from the tribe given first, and returns the tribe.
     */
    TribeInfoStd fetchTribeForUser(String tribeId, String commentId);

    byte[] loadTribeCover(String coverPhotoId);

    /**
     * Image and thumbnail loads take the media or thumbnail id first and the tribe id second, the
     * reverse of loadTribeFile's order.
     */
    byte[] loadTribeImage(String mediaId, String tribeId);

    byte[] loadTribeThumbnail(String thumbnailId, String tribeId);

    LikeTribeCommentStats getCommentStats(String likeStatsId, String userId);

    /**
     * Returns a TribeCommentLikesLoader and is keyed like getCommentStats, by like-stats id then
     * user id.
     */
    TribeCommentLikesLoader getTribeStatus(String likeStatsId, String userId);

    /**
     * Unlike the stats getters, takes the comment text instead of a user id.
     */
    CommentOnTribeResponse postComment(String likeStatsId, String content);

    LikeTribeCommentStats getLikeStats(String likeStatsId, String userId);

    /**
     * getTribeMetadata and getTribeMediaStore both take a cache key, like getTribeByKey, and
     * return a TribeLikesCache and a TribeCommentsLoader respectively.
     */
    TribeLikesCache getTribeMetadata(String cacheKey);

    TribeCommentsLoader getTribeMediaStore(String cacheKey);

    void evictTribe(String tribeId);

}
