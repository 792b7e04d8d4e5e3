/*
 * Contract for a tribe's lifecycle and editable parts: creating, starting, ending, publishing,
 * featuring and boosting it, and editing its text, captions, cover and visibility. It also records
 * media stats and user events, exports a playlist and deletes the tribe. Every call except
 * createTribe takes the tribe id, and nine of the calls return TribeInfo.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.c57server.api.model.TribeUserEvent;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.nettribes.api.model.PlaylistInDrive;

public interface TribeService {
  TribeInfo startTribe(String tribeId);

  TribeInfo createTribe(CreateTribeRequest request);

  TribeInfo endTribe(String tribeId);

  TribeInfo publishTribe(String tribeId, PublishTribeInputParameters input);

  void featureTribe(String tribeId);

  /**
   * Sets the caption of one image of the tribe.
   */
  TribeInfo editImageCaption(String tribeId, String imageUrl, String caption);

  TribeInfo updateTribe(String tribeId, String title, String description);

  TribeInfo updateMediaStats(String tribeId, TribeMediaStats tribeMediaStats);

  TribeInfo recordUserEvent(String tribeId, String userId, TribeUserEvent tribeUserEvent);

  /**
   * A CustomVisibilityGrp goes with the TribeVisibility value; getVisibilityGroup reads it back.
   */
  TribeInfo updateVisibility(String tribeId, TribeVisibility visibility,
      CustomVisibilityGrp customVisibilityGrp);
  CustomVisibilityGrp getVisibilityGroup(String tribeId);

  /**
   * Boosts the tribe to all users, with three flags in one call.
   */
  public void boostTribe(
      String tribeId,
      boolean sendNotification,
      boolean featuredTribe,
      boolean featuredNotification);

  /**
   * Returns the model's own StringBuffer type, not java.lang.StringBuffer.
   */
  public jalvivan.c57server.api.model.StringBuffer exportPlaylistToDrive(
      PlaylistInDrive playlistInDrive,
      String tribeId);

  /**
   * Sends an HTTP DELETE for the tribe resource itself.
   */
  String deleteTribe(String tribeId);
  /**
   * Returns a String rather than TribeInfo, like deleteTribe.
   */
  String updateTrailCover(String tribeId, UpdateTrailCoverInput input);
}
