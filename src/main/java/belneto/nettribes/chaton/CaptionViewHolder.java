/*
 * Holds references to the views of one caption row: footer, thumbnail, emoji-capable caption text,
 * container, date and avatar. The fields are public so the owning code fills them after inflating
 * the row. The holder also keeps the caption fragment it was built for.
 */
package belneto.nettribes.chaton;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class CaptionViewHolder extends belneto.nettribes.chaton.CaptionViewHolder3 {

	final ChatOnPostCaptionsFragment fragment;
	
	public RelativeLayout footer;
	
	public ImageView thumbnail;
	
	public EmojiconTextView captionText;
	
	public LinearLayout captionContainer;
	
	public TextView dateText;
	
	public ImageView avatar;

	/**
	 * The same fragment is passed to the CaptionViewHolder3 superclass and also kept in this
	 * class's own fragment field.
	 */
	public CaptionViewHolder(ChatOnPostCaptionsFragment caption) {
		super(caption);
		fragment = caption;
	}
}
