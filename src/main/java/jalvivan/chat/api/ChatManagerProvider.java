/*
 * Gives one place to obtain the chat entity operations, image loader, message repository and media
 * registry.
 */
package jalvivan.chat.api;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.media.MediaRegistry;

public interface ChatManagerProvider {
	
	ChatEntityOps getChatMgrEntyOps();
	
	ImageLoader getChatMgrOpsImageLoader();
	
	MessageRepository getChatMgrMessageSelector();
	
	MediaRegistry getMediaFactory();
}
