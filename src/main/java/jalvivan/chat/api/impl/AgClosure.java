package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.model.enums.ChatMediaType;

import java.util.concurrent.Callable;

/**
 * A create media entry task
 */
class AgClosure implements Callable {


    final ChatStorageImpl storage;
    final String mediaId;
    final String messageId;
    final String mediaKey;
    final String mediaPath;
    final String thumbnailUrl;
    final ChatMediaType mediaType;
    final byte[] mediaBytes;
    final String mediaSource;

    AgClosure(ChatStorageImpl storage, String mediaId, String messageId, String mediaKey,
                   String mediaPath,String thumbnailUrl, ChatMediaType mediaType, byte[] mediaBytes, String mediaSource) {
        this.storage = storage;
        this.mediaId = mediaId;
        this.messageId = messageId;
        this.mediaKey = mediaKey;
        this.mediaPath = mediaPath;
        this.thumbnailUrl = thumbnailUrl;
        this.mediaType = mediaType;
        this.mediaBytes = mediaBytes;
        this.mediaSource = mediaSource;
    }

    @Override
    public Object call() {
        // Runs as a Callable, so the get-or-create lookup and write can be submitted as one task.
        return getOrCreate();
    }


    public ChatMediaTable getOrCreate() {
        // An existing entry with this id is reused instead of being inserted again. In that case
        // deleteMissingMedia is called with the message and media ids, and the existing entry is
        // returned.
        ChatMediaTable mt = storage.getMediaById(mediaId);
        if (mt != null) {
            ChatStorageImpl.LOG.warn("Media entry with id: " + mediaId + " is already present. Media entry : " + mt + ". Removing missing media entry");
            storage.deleteMissingMedia(messageId, mediaId);
        } else {
            // This is reached only when no entry has the id yet, and it may return whatever
            // createMediaEntry gives, including null.
            mt = storage.buildMediaTable(mediaId, mediaKey, mediaPath, thumbnailUrl, mediaType, mediaBytes,mediaSource);
        }
        return mt;
    }
}
