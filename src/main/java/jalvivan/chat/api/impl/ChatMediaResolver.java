/*
 * Turns stored media rows into the typed media-info objects that messages carry. loadMediaInfo
 * looks the row up by media id. If the row exists, it hands the row to createMediaInfo. If the row
 * is absent, it asks the downloader to check the server and returns an image placeholder. For
 * read-ready media, createMediaInfo first ties the media to its message in the conversation and
 * records it as missing media. It then chooses the info class by media type.
 */
package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;
import jalvivan.chat.api.model.ChatYoutubeMedia;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;

import java.util.logging.Level;

public class ChatMediaResolver {
    private static final ChatLogger logger = ChatLogger.create(ChatMediaResolver.class.getSimpleName(), Level.INFO);
    /**
     * Both DAOs are taken from the helper once, in the constructor, and are queried with media id
     * strings.
     */
    private RuntimeExceptionDao<ChatMediaTable, String> mediaDao = null;
    private RuntimeExceptionDao<ChatMediaSrcTable, String> mediaSrcDao = null;
    private ChatDatabase chatApi = null;
    private MediaDownloader serverFetcher = null;

    public ChatMediaResolver(MessageDbHelper dbHelper, ChatDatabase chatApi, MediaDownloader serverFetcher) {
        this.mediaDao = dbHelper.getChatMediaDao();
        this.mediaSrcDao = dbHelper.getChatMediaSrcDao();
        this.chatApi = chatApi;
        this.serverFetcher = serverFetcher;
    }

    /**
     * Returns null in two cases: isReadReady is set but no message in the conversation matches the
     * media id, or the media type is not IMAGE, POST or YOUTUBE.
     */
    public ChatMediaInfo createMediaInfo(ChatMediaTable media, String convId, String fromId,
                                          boolean isReadReady, String msgId, String msgKey) {

        ChatMediaInfo info = null;
        String srcPath = null;

        // For read-ready media the sender comes from the stored message and replaces the fromId
        // argument. A missing-media entry is added only if none exists yet, so repeated calls do
        // not add a second one.
        if (isReadReady) {
            MessageTable msg = chatApi.getMessageInConv(convId, media.getMediaId());
            if (msg == null) {
                logger.error("First msg with media tag: " + media.getMediaId() + " is not found for conv id: " + convId);
                return info;
            }

            fromId = msg.getFromId();
            logger.info("Getting missing media entry. Media id: " + media.getMediaId() + ", convId: " + convId);
            if (chatApi.getMissingMedia(convId, media.getMediaId()) == null) {
                logger.info("Making a missed media entry to conversation. Media id: " + media.getMediaId() + ", conversation id: " + convId);
                chatApi.addMissingMedia(media.getMediaId(), convId);
            }
        }

        switch (media.getMediaType()) {
            case IMAGE:
                // The source path stays null when no source row exists for this media id, and the
                // image info is still built with that null path.
                ChatMediaSrcTable mediaSrcTable = mediaSrcDao.queryForId(media.getMediaId());
                logger.info("media source entry: " + mediaSrcTable);
                if (mediaSrcTable == null) {
                    logger.info("media source entry for media id: " + media.getMediaId() + " is null");
                } else {
                    srcPath = mediaSrcTable.getSrcPath();
                }
                info = new ChatImageMedia(media, srcPath, fromId, isReadReady, msgId, msgKey);
                break;
            case POST:
                info = new ChatPostMedia(media, fromId, isReadReady, msgId, msgKey);
                break;
            case YOUTUBE:
                info = new ChatYoutubeMedia(media, fromId, isReadReady, msgId, msgKey);
                break;
            default:
                info = null;
                break;
        }

        return info;
    }

    /**
     * An unknown id never gives null, because a lookup miss yields a placeholder. A hit can still
     * give null through createMediaInfo.
     */
    public ChatMediaInfo loadMediaInfo(String mediaId, String convId, String fromId,
                                        boolean isReadReady, String msgId, String msgKey) {

        ChatMediaTable media = mediaDao.queryForId(mediaId);
        ChatMediaInfo mediaInfo = null;
        if (media == null) {
            logger.error("Media with id: " + mediaId + " is not found. Giving as missing media");
            logger.error("Attempting to get from server");
            // The server check is only submitted here and not waited for, so the caller gets the
            // placeholder now.
            serverFetcher.submitMediaCheck(mediaId);
            // The placeholder is always typed IMAGE with state NOT_AVAILABLE, and the media id
            // fills several of its constructor slots. This method does not save it through the
            // DAO, and it skips the read-ready message lookup that createMediaInfo does.
            ChatMediaTable mMediaTable = new ChatMediaTable(mediaId, null, ChatMediaUriState.NOT_AVAILABLE, null, null,
                    ChatMediaType.IMAGE, 0, null,  null,
                    null, mediaId, mediaId, null);

            mediaInfo = new ChatImageMedia(mMediaTable, null, fromId, isReadReady, msgId, msgKey);
        } else {
            mediaInfo = createMediaInfo(media, convId, fromId, isReadReady, msgId, msgKey);
        }

        return mediaInfo;
    }
}
