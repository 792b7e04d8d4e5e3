/*
 * Handles the sending side of chat images. The queue methods wrap work in tasks that run one at a
 * time on a single background thread. Each task either resizes and stores an image locally,
 * uploads it to cloud storage, or forwards it with an existing URI, and each then sends it as a
 * media message. After an upload or forward, the media details are saved as a pending row. A
 * second single-thread executor pushes every pending row to the content server and deletes the
 * rows that succeed. Broadcast intents tell listeners when a media URI is available.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMarker;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.ObjectMapperProvider;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.impl.messaging.MediaMessageTask;
import jalvivan.chat.api.impl.messaging.MessageSender;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class ChatMediaUploader {

    /**
     * Shared with MediaUploadTask, MediaResizeTask, MediaForwardTask and QClosure, which all log
     * through it; its INFO threshold drops debug messages.
     */
    static final ChatLogger logger = ChatLogger.create(ChatMediaUploader.class.getSimpleName(), Level.INFO);

    /**
     * These fields are package-private so the task classes and QClosure can use their owner's
     * store, sender, session and context directly.
     */
    ChatDatabase chatStore;
    MessageSender messageSender;
    ObjectMapperProvider userSession;
    ChatSender chatContext;
    private ChatDatabaseOps messageConverter;
    private MessageWriter chatSettings;
    private ExecutorService taskExecutor;
    private ExecutorService uploadExecutor;

    public ChatMediaUploader(ChatDatabase chatStore,
                             MessageSender messageSender,
                             ObjectMapperProvider userSession,
                             ChatSender chatContext,
                             ChatDatabaseOps messageConverter,
                             MessageWriter chatSettings) {
        this.chatStore = chatStore;
        this.messageSender = messageSender;
        this.userSession = userSession;
        this.chatContext = chatContext;
        this.messageConverter = messageConverter;
        this.chatSettings = chatSettings;

        // Tasks submitted to taskExecutor run one at a time in submission order. PendingMediaTask
        // runs on uploadExecutor, so server detail uploads do not wait behind image work.
        taskExecutor = Executors.newSingleThreadExecutor();
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    public void queueUpload(MessageTable messageEntry,
                            WeakReference<ChatMarker> chatMarker,
                            String localMediaPath) {
        // Only the message id is captured, and the task reloads the entry from the store when it
        // runs, so it sees the state at that moment.
        MediaUploadTask uploadTask = new MediaUploadTask(this, messageEntry.getMessageId());
        taskExecutor.submit(uploadTask);
    }

    public void queueResize(MessageTable messageEntry,
                            String mediaId) {
        MediaResizeTask resizeTask = new MediaResizeTask(this, messageEntry, mediaId);
        taskExecutor.submit(resizeTask);
    }

    public void queueForward(MessageTable messageEntry,
                             String mediaId) {
        MediaForwardTask forwardTask = new MediaForwardTask(this, messageEntry, mediaId);
        taskExecutor.submit(forwardTask);
    }

    /**
     * Uploads the message's image and sends the message. It then sends the same media to every
     * other message in that conversation that refers to the same media id. Any exception is logged
     * with the media id and rethrown to MediaUploadTask, which marks the message as failed.
     */
    final void uploadImage(String messageId) {
        MessageTable msgEntry = null;
        try {
            msgEntry = chatStore.getMessageById(messageId);
            if (msgEntry == null) {
                throw new RuntimeException("Msg entry is null for msg id: " + messageId);
            }
            // This status check only logs; the upload goes ahead whatever the status weight is.
            int NTNetError = MessageStatus.ENTERED.getWeight();
            if (NTNetError > msgEntry.getSentStatus().getWeight()) {
                logger.info("Message with id: " + messageId + "is in " + msgEntry.getSentStatus() + " state. Going ahead with upload");
            }
            // This must run before the media row is read again, so the reread row holds the URI
            // that was just uploaded.
            updateMediaUri(msgEntry); // This is the upload
            ChatMediaTable mediaInfo = chatStore.getMediaById(msgEntry.getMediaId());
            MediaMessageTask msgTask = new MediaMessageTask(msgEntry,
                    userSession,
                    mediaInfo);
            String convId = msgEntry.getConvId();
            // Group conversations are addressed with a "chat-" prefix, so group conversation "g7"
            // is sent to "chat-g7".
            if(msgEntry.getConvType().equals(ConversationType.GROUP)) {
                convId = "chat-" + convId;
            }
            messageSender.sendMessage(convId, msgTask);

            // Send the media to every other message that shares it
            List<MessageTable> msgList = chatStore.listMessagesForMedia(msgEntry.getConvId(), mediaInfo.getMediaId());
            logger.info("Msg list size: " + msgList.size());
            logger.info("Media msg entry id: " + msgEntry.getMessageId());
            MessageTable msgToSend;
            for (MessageTable currMsg: msgList){
                // The message already sent above also appears in the list, so it is skipped by id
                // to avoid sending it twice.
                if (currMsg.getMessageId().equals(msgEntry.getMessageId())) {
                    logger.info("Skipping msg entry: " + currMsg);
                    continue;
                }
                msgToSend = currMsg;
                logger.info("Message entry is being sent: " + msgToSend);
                msgTask = new MediaMessageTask(msgToSend,
                        userSession,
                        mediaInfo);
                convId = currMsg.getConvId();
                if(currMsg.getConvType().equals(ConversationType.GROUP)) {
                    convId = "chat-" + convId;
                }
                messageSender.sendMessage(convId, msgTask);
            }
        } catch (Exception e) {
            logger.warn("Failed to upload image with media id: " + (msgEntry == null ? null : msgEntry.getMediaId()), e);
            throw e;
        }
    }

    /**
     * Uploads the stored local file and saves the resulting URI on the media row. It then records
     * a pending details row, schedules PendingMediaTask and broadcasts CHAT_MEDIA_URI_AVAILABLE
     * with the media id. It throws when the media row or its local path is missing.
     */
    public String updateMediaUri(MessageTable msgEntry) {
        logger.info("inside uploadImageAndUpdate");
        ChatMediaTable mediaInfo = chatStore.getMediaById(msgEntry.getMediaId());
        if (mediaInfo == null) {
            String msg = "Media with id: " + msgEntry.getMediaId() + " is not found";
            logger.error(msg);
            throw new RuntimeException(msg);
        }
        if (mediaInfo.getMediaLocalPath() == null) {
            String msg = "Media local path is not yet generated for message with id: " + msgEntry.getMessageId();
            logger.warn(msg);
            throw new RuntimeException(msg);
        }
        String mediaUri = uploadToGcs(mediaInfo.getMediaLocalPath(), msgEntry.getConvId(), mediaInfo.getMediaId());

        // The URI is stored before the pending row and the broadcast, so both uploadPendingDetails
        // and any listener read the new URI from the store.
        chatStore.setMediaUri(msgEntry.getMediaId(), mediaUri);

        chatStore.savePendingMedia(msgEntry.getMediaId(), msgEntry.getFromId(), msgEntry.getConvId(), msgEntry.getConvType(), msgEntry.getMessage());
        PendingMediaTask pm = new PendingMediaTask(this);
        uploadExecutor.submit(pm);
        logger.info("Scheduled Upload of chat media details to web server. Media id: " + msgEntry.getMediaId());

        // send broadcast that Uri is available, for any listener
        logger.info("Sending broadcast to inform that UR is available for media with id: " + msgEntry.getMediaId());
        Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE");
        Bundle extras = new Bundle();
        extras.putString("ChatMediaId", msgEntry.getMediaId());
        intent.putExtras(extras);
        chatContext.getAppContext().sendBroadcast(intent);

        return mediaUri;
    }

    /**
     * Requests a file handle for an object named after the media id (media "m1" becomes "m1.jpg"),
     * copies the local file to the handle's URI and returns the URL the store reports for it. The
     * userId argument receives the conversation id from updateMediaUri. Any failure is wrapped in
     * a RuntimeException that carries both ids.
     */
    private String uploadToGcs(String localFilePath, String userId, String mediaId) {
        String objectName = mediaId + ".jpg";
        File localFile = new File(localFilePath);
        MediaFileStore chatImageApi = ApiClientHolder.getInstance().getApi().getMediaFileStore();
        String finalUri = null;
        try {
            GcsFileHandle fileHandle = chatImageApi.uploadMedia(userId, mediaId, objectName);
            chatImageApi.copyFile(localFile, fileHandle.getUri());
            finalUri = chatImageApi.getFileUrl(fileHandle);
        } catch (Exception e) {
            String msg = "Failed to upload image to GCS. Conv Id: " + userId + ", media Id: " + mediaId;
            logger.warn(msg, e);
            throw new RuntimeException(msg, e);
        }
        logger.info("Uploaded image uri: " + finalUri);
        return finalUri;
    }

    /**
     * Builds a thumbnail and a compressed copy of the source image and stores the thumbnail bytes
     * and the copy's path on the media row. It then rereads the row and updates the conversation
     * order. MediaResizeTask calls this before its MEDIA_ON_SEND_READY broadcast.
     */
    public ChatMediaTable resizeAndPersist(MessageTable msgEntry, String imageSrcPath) {
        logger.info("inside resizeAndPersist");
        ImageEntry imageProps = buildImageEntry(msgEntry.getMediaId(), imageSrcPath);
        chatStore.updateMediaRecord(msgEntry.getMediaId(),
                null,
                imageProps.getImageBytes(),
                imageProps.getLocalPath());

        ChatMediaTable mediaInfo = chatStore.getMediaById(msgEntry.getMediaId());

        chatStore.updateConversationOrder(msgEntry.getConvId());
        return mediaInfo;
    }

    /**
     * The thumbnail is made from the original source path. The compressed file is named by the
     * media id, not by the source file name.
     */
    private ImageEntry buildImageEntry(String fileName, String imagePath) {
        logger.info("Enter getImageEntrySet: image path: " +
                imagePath + ", file name: " + fileName);
        byte[] temp =  ChatMessageUtils.createThumbnail(imagePath);
        String localPath = saveImageFile(fileName,
                compressImage(imagePath));
        logger.info("local path: " + localPath);
        ImageEntry imgDetails = new ImageEntry(this, temp, localPath);
        return imgDetails;
    }

    private String saveImageFile(String fileName, byte[] imageBytes) {
        final String dirName = "TribewayImages";
        File mediaDir = Utils.getTribewayDirectory(chatContext.getAppContext(), dirName);
        File imageFile = new File(mediaDir, fileName);

        // write the bytes to the file
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            out.write(imageBytes);
            out.close();
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return imageFile.getAbsolutePath();
    }

    /**
     * Decodes a sampled bitmap with 1200 and 900 as the size arguments, then encodes it as JPEG at
     * the quality Utils picks for this path.
     */
    private byte[] compressImage(String path) {
        Bitmap reducedImage = Utils.decodeSampledBitmapFromFile(path, 1200, 900, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        reducedImage.compress(Bitmap.CompressFormat.JPEG,
                Utils.getImageQualityFactor(path),
                baos);
        byte[] imageData = baos.toByteArray();
        return imageData;
    }

    /**
     * Wraps any server failure in a RuntimeException so that uploadPendingMedia treats the row as
     * failed and keeps it.
     */
    private void putMediaDetails(ChatMediaDetails dtls)  {
        TribeContentApi chatImageApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        try {
            chatImageApi.saveChatMedia(dtls);
        } catch (Exception e) {
            String msg = "Failed to put chat media details for id: " + dtls.getMediaId();
            logger.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }

    // Uploads every pending media entry and clears the ones that succeeded.
    final void uploadPendingMedia() {

        // Read outside the try, so a failure while listing pending rows propagates out of the
        // task.
        List<PendingMediaDetails> pendingList = chatStore.getPendingMedia();
        try {
            for (PendingMediaDetails pndMgr : pendingList) {
                try {
                    // A failing row is logged and left in the table for the next PendingMediaTask
                    // run, and the loop goes on to the remaining rows.
                    uploadPendingDetails(pndMgr);
                    chatStore.deletePendingMedia(pndMgr.getRowId());
                } catch (Exception e) {
                    String msg = "Failed to update pending media list to server. Pending details: " + pndMgr;
                    logger.error(msg, e);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to update pending media list to server", e);
        }
    }

    /**
     * A row whose media entry is missing is only logged and returns normally, so
     * uploadPendingMedia deletes it like a success.
     */
    private void uploadPendingDetails(PendingMediaDetails pndMgr) {
        ChatMediaTable mediaEntry = chatStore.getMediaById(pndMgr.getMediaId());
        if (mediaEntry == null) {
            logger.warn("Media entry with is: " + pndMgr.getMediaId() + " is not found while processing pending media list");
        } else {
            ChatMediaDetails dtls = new ChatMediaDetails(mediaEntry.getMediaId(),
                    pndMgr.getConvId(),
                    pndMgr.getFromId(),
                    null,
                    mediaEntry.getMediaUri(),
                    mediaEntry.getMediaType(),
                    pndMgr.getConvType(),
                    pndMgr.getImgMsg(),
                    null,
                    mediaEntry.getMediaId(),
                    mediaEntry.getMediaId(),
                    mediaEntry.getMediaLinkDtls());
            putMediaDetails(dtls);
            logger.info("Uploaded chat media details to web server. Media id: " + mediaEntry.getMediaId());
        }
    }

    public void scheduleDetailsUpload(MessageTable tb, ChatMediaTable dtl) {
        chatStore.savePendingMedia(tb.getMediaId(), tb.getFromId(), tb.getConvId(), tb.getConvType(), tb.getMessage());
        PendingMediaTask pm = new PendingMediaTask(this);
        uploadExecutor.submit(pm);
    }

    /**
     * True when some media row already holds this URI; MediaForwardTask uses this check before
     * reusing an uploaded image.
     */
    public boolean isMediaUriValid(String uri) {
        boolean isUriAvailable = false;
        if(null != chatStore.findMediaByUri(uri))
            isUriAvailable = true;
        return isUriAvailable;
    }
}
