package belneto.nettribes.chaton;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.tribeway.ImageItem;

/**
 * Holder for one captions page: the caption container and its page counter, the caption editor
 * with its emoticon layout, and the (hidden) send button.
 */
public class CaptionViewHolder3 extends ImageItem {

	final ChatOnCaptionsFragment owner;

	public RelativeLayout container;

	public TextView textView;

	public WrappedEmoticonsLayout emoticonsLayout;

	public EditText editText;

	public ImageView imageView;

	public CaptionViewHolder3(ChatOnCaptionsFragment owner) {
		this.owner = owner;
	}
}
