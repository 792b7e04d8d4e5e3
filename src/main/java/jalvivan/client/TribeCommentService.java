/*
 * Contract for a tribe's followers, likers, comments, media and info. Comment likes are keyed by a
 * tribe id plus a timestamp string, and both liking and unliking return LikeTribeCommentStats.
 * Media comes back either as details or as raw bytes, looked up by media id.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.UserProfileList;

import java.util.List;

public interface TribeCommentService {
  public UserProfileList listTribeFollowers(
      String tribeId,
      Integer limit,
      String cursor,
      String searchOwner,
      List<String> searchFields);

  LikeTribeCommentStats likeTribeComment(
      String tribeId,
      String timeStamp);

  UserProfileList listTribeLikers(
      String tribeId,
      String timeStamp,
      Integer limit,
      String cursor,
      String searchOwner,
      List<String> searchFields);

  LikeTribeCommentStats unlikeTribeComment(
      String tribeId,
      String timeStamp);

  public TribeCommentList listTribeComments(
      String searchOwner,
      Integer limit,
      String cursor,
      String searchString,
      List<String> searchFields);

  public CommentOnTribeResponse commentOnTribe(
      String commentString,
      String tribeId);

  public TribeInfo getTribeInfo(
      String tribeId);

  public ChatMediaDetails getChatMediaDetails(
      String mediaId);

  public byte[] getChatMediaBytes(
      String mediaId);

  public byte[] getTribeMediaBytes(
      String mediaId);

  /**
   * Takes the new info as a single string and returns the resulting TribeInfo.
   */
  public TribeInfo updateTribeInfo(
      String tribeId,
      String tribeInfo);

  public TribeInfo getTribeSummary(
      String tribeId);

  /**
   * Takes ChatMediaDetails, the same type getChatMediaDetails returns, and returns nothing.
   */
  public void sendChatMedia(ChatMediaDetails mediaDetails);

  TribeInfo archiveTribe(String tribeId);

  /**
   * Unlike getTribeInfo, takes a list of field names alongside the id.
   */
  TribeInfo findTribeInfo(String tribeId, List<String> fields);
}
