/*
 * Declares what a message composer offers its host: the attached media info and pointer, the
 * conversation, loading media by id, binding the input view, and sending a reply from the text
 * field before closing.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.widget.EditText;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.MediaPointer;

public interface ComposerApi {
	ChatMediaInfo getMediaInfo();
	void setInputView(View view);
	void sendReplyAndClose(EditText messageEditText, WrappedEmoticonsLayout emoticonsLayout);
	void setMediaInfo(ChatMediaInfo mediaInfo);
	void loadMediaById(String mediaId);

	MediaPointer getMediaPointer();
	Conversation getConversation();
}
