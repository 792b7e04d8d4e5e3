/*
 * Turns a YouTube media item into a forwardable entry by adding a ForwardYouTubeFactory, built
 * from the item's video id and media id, to the message repository.
 */
package belneto.nettribes.youtube;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.youtubemedia.ForwardYouTubeFactory;
import belneto.nettribes.media.MessageConverter;

public class YouTubeMessageBuilder implements MessageConverter {


    @Override
    public void convert(ChatMediaInfo mediaInfo, MessageRepository repository) {
        // Any media other than ChatYoutubeMedia makes this cast throw ClassCastException.
        String videoId = ((ChatYoutubeMedia) mediaInfo).getVideoId();
        repository.add(new ForwardYouTubeFactory(videoId,mediaInfo.getMediaId()));
    }
}
