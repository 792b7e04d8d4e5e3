package jalvivan.chat.api.impl;

import android.content.Intent;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.ChatMediaTable;

import java.util.logging.Level;

/**
 * Gets chat media to this device: the local file of a media item, downloaded from its uri when
 * it is not there, and the media entry itself from the server when it is missing. The submit
 * methods do the work on the sender's background jobs.
 */
public class MediaDownloader {
	private static final ChatLogger log = ChatLogger.create(MediaDownloader.class.getSimpleName(), Level.INFO);

	private final ChatDatabase store;
	private final ChatSender sender;

	public MediaDownloader(ChatDatabase store, ChatSender sender) {
		this.store = store;
		this.sender = sender;
	}

	/**
	 * Local path of the media, downloading it first when no local file exists; null when the
	 * media has no uri or the download fails.
	 */
	public String resolveLocalPath(String mediaId) {
		return store.getMediaPath(mediaId);
	}

	/**
	 * Downloads the media to its local file in the background.
	 */
	public void submitLocalPath(final String mediaId) {
		sender.processAsyncJob(new Runnable() {
			@Override
			public void run() {
				try {
					String path = store.getMediaPath(mediaId);
					log.info("Media id: " + mediaId + ", local path: " + path);
				} catch (RuntimeException e) {
					log.error("Failed to download media with id: " + mediaId, e);
				}
			}
		});
	}

	/**
	 * Fetches a missing media entry from the server in the background and stores it; when the
	 * entry exists, broadcasts that the missing media has been downloaded.
	 */
	public void submitMediaCheck(final String mediaId) {
		sender.processAsyncJob(new Runnable() {
			@Override
			public void run() {
				try {
					ChatMediaTable entry = store.getOrFetchMedia(mediaId);
					log.info("Media id: " + mediaId + ", entry from server: " + entry);
					if (entry != null) {
						sender.getAppContext().sendBroadcast(new Intent("belneto.nettribes.MISSING_MEDIA_DOWNLOADED"));
					}
				} catch (RuntimeException e) {
					log.error("Failed to get media with id: " + mediaId + " from server", e);
				}
			}
		});
	}
}
