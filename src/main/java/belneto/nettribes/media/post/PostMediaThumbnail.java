/*
 * Builds a thumbnail for a stored post media row. The post id is parsed out of the row's link
 * details, the tribe image is loaded on the calling thread, and the bytes are decoded via
 * Utils.decodeSampledBitmapFromBytes for a 150 by 150 target in RGB_565.
 */
package belneto.nettribes.media.post;

import android.graphics.Bitmap;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.PostMediaLinkDtls;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.utils.Utils;

public class PostMediaThumbnail implements ThumbnailLoader {
	@Override
	public Bitmap loadThumbnail(ChatMediaTable mediaDetails) {
		PostMediaLinkDtls details = (PostMediaLinkDtls) ChatMessageUtils.parseMediaLinkDetails(ChatMediaType.POST , mediaDetails.getMediaLinkDtls());
		String postId = details.getPostId();
		
		// Unlike PostBitmapTask, this passes null instead of a cover URI. When no bytes come back,
		// the method returns null without decoding.
		byte[] imgData = ApiClientHolder.getInstance().getApi().getTribeContentApi().loadTribeImage(postId, null);
		return imgData == null ? null : Utils.decodeSampledBitmapFromBytes(imgData,
				150, 150, Bitmap.Config.RGB_565);
	}
}
