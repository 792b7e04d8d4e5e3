package jalvivan.chat.api.impl;

import android.content.Intent;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * Moves local path lookups and media availability checks onto a single-threaded queue,
 * off the caller's thread.
 */
public class task {
    static final ChatLogger log = ChatLogger.create(task.class.getSimpleName(), Level.FINE);

    ChatDatabase chatApi = null;
    ChatSender host = null;

    private ExecutorService executor;

    public task(final ChatDatabase chatApi, ChatSender host) {
        this.chatApi = chatApi;
        this.host = host;
        // A single worker thread runs every submitted lookup and check one at a time, in
        // submission order. The thread is never shut down here.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronous method to obtain the file system path on local device
     * @param mediaId the media identifier
     * @return the local path of the media, or null if the lookup failed
     */
    public String resolveLocalPath(String mediaId) {
        String localPath = null;
        Future<String> lPath = submitLocalPath(mediaId);
        try {
            // Blocks the calling thread until the queued lookup finishes, including any tasks
            // queued ahead of it. Calling this from a task already running on this executor would
            // wait forever.
            localPath = lPath.get();
        } catch (InterruptedException e) {
            final String message = "Interrupted Exception while getting localPath id:" + mediaId;
            log.error(message, e);
        } catch (ExecutionException e) {
            final String message = "Exeution exception while adding media entry for id:" + mediaId;
            log.error(message, e);
        } catch (Exception e) {
            final String message = "Unknown exception while adding media entry for id:" + mediaId;
            log.error(message, e);
        }
        return localPath;
    }

    /**
     * Asynchronous method to obtain the file system path on local device
     * @param mediaId the media identifier
     * @return the Future&lt;String&gt; that references the path
     */
    public Future<String> submitLocalPath(final String mediaId) {
        Callable<String> getLocalPath = new Callable<String>() {
            public String call() {
                return loadLocalPath();
            }

            public String loadLocalPath() {
                return  chatApi.getMediaPath(mediaId);
            }
        };
        Future<String> lPath = executor.submit(getLocalPath);
        return lPath;
    }

    /**
     * Checks if a message exists for the media id and, if so, broadcasts that the missing media
     * has been downloaded.
     * @param mediaId media id of message instance where a file has been/was downloaded
     * @return Future&lt;Boolean&gt; reference
     */
    public Future<Boolean> submitMediaCheck(final String mediaId) {

        Callable<Boolean> checkMediaAvailable = new Callable<Boolean>() {
            public Boolean call() {
                return notifyMediaAvailable();
            }
            public Boolean notifyMediaAvailable() {
                // The broadcast goes out only when a media entry exists for this id. Otherwise
                // nothing is sent.
                if (chatApi.getOrFetchMedia(mediaId) != null) {
                    log.info("sending broadcast to inform media availablae");
                    Intent intent = new Intent("belneto.nettribes.MISSING_MEDIA_DOWNLOADED");
                    host.getAppContext().sendBroadcast(intent);
                }
                return Boolean.TRUE;
            }
        };
        Future<Boolean> mCheck = executor.submit(checkMediaAvailable);
        return mCheck;
    }
}
