/*
 * Loads one media key's thumbnail through the owning ChatMediaLoader's chat ops and media factory,
 * picking the loader by media type, and puts it in the cache.
 */
package belneto.nettribes.chaton;

import android.graphics.Bitmap;

import jalvivan.chat.api.Entity.ChatMediaTable;

import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.utils.Utils;

class ChatMediaBitmapFetcher implements BitmapFetcher {
	final ChatMediaLoader owner;

	ChatMediaBitmapFetcher(ChatMediaLoader owner) {
		this.owner = owner;
	}

	@Override
	public void fetchBitmap(String mediaKey, ImageLoader cache) {
		if (mediaKey == null) {
			return;
		}

		ChatMediaTable media = null;
		try {
			media = owner.chatOps.getMediaTable(mediaKey);
			Bitmap bm = owner.mediaFactory.getFeature(media
					.getMediaType()).getThumbnailLoader().loadThumbnail(media);
			if (bm != null) {
				cache.putBitmap(mediaKey, bm);
			}
		} catch (RuntimeException ex) {
			// Any RuntimeException from the lookup or the loading goes to Utils.toErrorCode and is
			// not rethrown, so nothing is cached for that key.
			Utils.toErrorCode(ex);
		}
	}

}
