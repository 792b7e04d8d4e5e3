/*
 * Converts unsupported media into nothing: convert leaves the message repository unchanged.
 */
package belneto.nettribes.media.unsupported;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.media.MessageConverter;

public class UnsupportedMediaInfoHandler implements MessageConverter{
	@Override
	public void convert(ChatMediaInfo mediaInfo , MessageRepository repo) {
	}

}
