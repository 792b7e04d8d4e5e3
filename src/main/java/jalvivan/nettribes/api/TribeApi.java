package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeUserEvent;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.ImageCaptionMap;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.ReTribeInfoParticipants;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeStatus;
import belneto.nettribes.gallery.GalleryImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface TribeApi {

    /**
     * images and files are separate lists that are passed together; sendRequest is a C57Boolean,
     * not a primitive.
     */
    TribeInfoStd createTribe(TribeIdentity identity, TribeType tribeType, C57Boolean sendRequest,
                             List<GalleryImage> images, List<File> files);

    TribeInfoStd publishTribe(String tribeId, PublishTribeInputParameters publishInput);

    TribeInfoStd updateMediaStats(String tribeId, TribeMediaStats mediaStats);

    /**
     * Takes both the visibility value and a custom visibility group.
     */
    TribeInfoStd updateVisibility(String tribeId, TribeVisibility visibility, CustomVisibilityGrp customVisibility);

    TribeInfoStd recordUserEvent(String tribeId, String userId, TribeUserEvent userEvent);

    TribeInfoStd reshareTribe(String tribeId, String title, String description);

    /**
     * Requires an ArrayList of user ids plus the tribe's title, and returns a single tribe.
     */
    TribeInfoStd createTribeFromIds(ArrayList<String> userIds, String title);

    String exportPlaylistToDrive(PlaylistInDrive playlist, String tribeId);

    void updateTribeStatus(TribeStatus tribeStatus, String tribeId);

    void updateCoverPhotoStatus(CoverPhotoStatus coverPhotoStatus, String tribeId);

    void updateTrailCover(String trailId, UpdateTrailCoverInput updateCoverInput);

    void replaceTribeContents(String tribeId, List<GalleryImage> images, List<File> files);

    /**
     * The three booleans are positional and easy to swap: sendNotification, featuredTribe,
     * featuredNotification.
     */
    void boostTribe(String tribeId, boolean sendNotification, boolean featuredTribe, boolean featuredNotification);

    /**
     * Takes the image's file name and caption, its one-based sequence number and a cover flag.
     */
    void addImageCaption(String tribeId, String imageName, String imageCaption, int sequenceNum, boolean coverImage);

    void addTribeImage(String tribeId, GalleryImage image);

    /**
     * Sets the title, the description and the visibility of the tribe's local ReTribe.
     */
    void setTribeVisibility(String tribeId, String title, String description, TribeVisibility visibility);

    /**
     * Takes a whole tribe object rather than an id, with the same paired image and file lists.
     */
    void restartTribeWithContents(TribeInfoStd tribe, List<GalleryImage> images, List<File> files);

    void addTribeTags(String tribeId, List<String> tags);

    /**
     * Takes the image's url and its new caption, and returns the cached full tribe.
     */
    TribeInfoFull editImageCaption(String tribeId, String imageUrl, String caption);

    TribeInfoStd startTribe(String tribeId);

    List<ReTribeInfo> getReTribes();

    List<ReTribeInfoParticipants> getReTribeParticipants(String tribeId);

    List<ReTribeInfo> getInterruptedOrPendingReTribes();

    void deleteUnprocessedContents(String tribeId);

    /**
     * endTribe and startTribe share a signature, and both return TribeInfoStd.
     */
    TribeInfoStd endTribe(String tribeId);

    List<ReTribeInfo> getPendingReTribes();

    ReTribeInfo getReTribe(String tribeId);

    /**
     * These media getters return concrete ArrayLists, not List.
     */
    ArrayList<GalleryImage> getTribeImages(String tribeId);

    ArrayList<GalleryImage> getTribeMedia(String tribeId);

    ArrayList<GalleryImage> getUnprocessedTribeImages(String tribeId);

    ArrayList<GalleryImage> getUnprocessedTribeMedia(String tribeId);

    ArrayList<File> getUnprocessedTribeFiles(String tribeId);

    ArrayList<File> getTribeFiles(String tribeId);

    void removeStaleReTribes();

    /**
     * Keyed by tribe id, and returns a C57Boolean.
     */
    C57Boolean getSavePermission(String tribeId);

    String deleteTribe(String tribeId);

    void deleteReTribe(String tribeId);

    CustomVisibilityGrp getTribeVisibility(String tribeId);

    ReTribeInfo interruptReTribe(String tribeId);

    ReTribeInfo resumeReTribe(String tribeId);

    void featureTribe(String tribeId);

    void deleteImageCaptions(String tribeId);

    /**
     * Cover and image captions both come back as ImageCaptionMap.
     */
    ImageCaptionMap getCoverImageCaption(String tribeId);

    ImageCaptionMap getImageCaption(String imageFileName);

    ArrayList<String> getTribeTags(String tribeId);

    void saveTribeFull(TribeInfoFull tribe);
}
