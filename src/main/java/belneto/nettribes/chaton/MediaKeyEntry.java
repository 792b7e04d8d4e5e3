/*
 * Pairs a media key with its media type; ChatMediaLoader.imageKeys stores one per ImageView.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.enums.ChatMediaType;

class MediaKeyEntry {
	final ChatMediaLoader owner;
	public String key;
	public ChatMediaType mediaType;

	public MediaKeyEntry(ChatMediaLoader owner, String key, ChatMediaType type) {
		this.owner = owner;
		this.key = key;
		this.mediaType = type;
	}

}
