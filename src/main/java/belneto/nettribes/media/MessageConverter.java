/*
 * Converts a media item into a message added to a repository.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.model.MessageRepository;

public interface MessageConverter {
    void convert(ChatMediaInfo data, MessageRepository repository);
}
