/*
 * Contract for reading and writing a message's caption and user tags, and for creating the
 * captions fragment that edits them.
 */
package belneto.nettribes.chaton.model;

import belneto.nettribes.chaton.ChatOnCaptionsFragment;
import belneto.nettribes.chaton.UserTagInfo;

import java.util.List;

public interface CaptionEditor {
    String getCaption();
    void setCaption(String captionText);
    void setUserTags(List<UserTagInfo> userTags);
    ChatOnCaptionsFragment createCaptionsFragment();
}
