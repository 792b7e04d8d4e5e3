/*
 * Extends the emoticon layout with an auto-suggest edit text and an icon found among its children,
 * and passes member lists and user tags through to that edit text. initialize must run before any
 * other method, since it looks up the edit text and creates the controller that the rest use.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import github.ankushsachdeva.emojicon.EmoticonsLayout;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMemberInfo;

import java.util.List;
import java.util.Map;

public class WrappedEmoticonsLayout extends EmoticonsLayout {

	private EmojiconWrapper emoticonController;
	private CustomAutoSuggestEditText editText;
	private ImageView icon;
	private Context context2;

	public WrappedEmoticonsLayout(Context context) {
		this(context, null);
	}

	public WrappedEmoticonsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context2 = context;
	}

	public void initialize(View rootView, int emojiconSize) {
		
		icon = (ImageView)findViewById(R.id.emoticons_icon);
		editText = (CustomAutoSuggestEditText)findViewById(R.id.replymessage_edittext);
		// Both children must exist in this layout; if either is missing, initialize throws
		// NullPointerException and no controller is created.
		if(icon != null && editText != null){
			emoticonController = new EmojiconWrapper(context2, rootView, 
					editText, this, icon);
		}else{
			throw new NullPointerException("Unable to derefer the children views of the layout");
		}
		editText.setEmojiconSize(emojiconSize);
		emoticonController.attach();
	}

	public void resetInput() {
		// Undoes the attach done in initialize.
		emoticonController.detach();
		
	}
	
	public void setMembers(Map<String,ChatMemberInfo> members)
	{
		editText.setMembers(members);
	}
	
	public void addMembers(Map<String,ChatMemberInfo> members)
	{
		editText.addMembers(members);
	}
	
	public List<UserTagInfo> getUserTagList()
	{
		return editText.getUserTagList();
	}
	
	

}
