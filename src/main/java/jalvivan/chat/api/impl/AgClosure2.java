/*
 * Looks up a media entry by id through the storage and returns it if present, logging a warning;
 * otherwise it asks storage.buildMediaTable for a new one from the ChatMediaDetails and bytes. A
 * null from that build is logged and returned as null, so callers must expect null. call only
 * delegates to getOrCreate so the work can run as a Callable.
 */
package jalvivan.chat.api.impl;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.chat.api.Entity.ChatMediaTable;

import java.util.concurrent.Callable;

/**
 * A create media entry task
 */
class AgClosure2 implements Callable {


    final ChatStorageImpl storage;
    final String mediaId;
    final ChatMediaDetails details;
    final byte[] mediaBytes;

    AgClosure2(ChatStorageImpl storage, String mediaId, ChatMediaDetails details, byte[] mediaBytes) {
        this.storage = storage;
        this.mediaId = mediaId;
        this.details = details;
        this.mediaBytes = mediaBytes;
    }

    @Override
    public Object call() {
        return getOrCreate();
    }


    public ChatMediaTable getOrCreate() {
        ChatMediaTable chatMediaTable = null;

        ChatMediaTable mt = storage.getMediaById(mediaId);
        if (mt != null) {
            ChatStorageImpl.LOG.warn("Media entry with id: " + mediaId + " is already present. Media entry : " + mt );
            chatMediaTable = mt;
        } else {
            // Link details fill the key slot and the URI the path; thumbnail and source are passed
            // as null.
            mt = storage.buildMediaTable(mediaId, details.getMediaLinkDetails(), details.getMediaUri(), null, details.getMediaType(), mediaBytes,null);
            if(mt == null){
                ChatStorageImpl.LOG.info("Media table entry for id: " + mediaId + " is not made. Skipping missing media table entry");
            }else {
                chatMediaTable=  mt;
            }
        }
        return chatMediaTable;
    }
}
