package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.EmoticonClickListener;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import iml.tribeway.R;

/**
 * Emoji keyboard of one message editor: the icon opens and closes the emoji popup over the root
 * view, and a picked emoticon is added to the editor.
 */
class EmojiconWrapper {

	private final Context context;
	private final View rootView;
	private final EditText editText;
	private final EmoticonsLayout layout;
	private final ImageView icon;
	private EmojiconsPopup popup;

	EmojiconWrapper(Context context, View rootView, EditText editText,
			EmoticonsLayout layout, ImageView icon) {
		this.context = context;
		this.rootView = rootView;
		this.editText = editText;
		this.layout = layout;
		this.icon = icon;
	}

	/**
	 * The icon does nothing until attach has run. Each attach creates a new popup.
	 */
	void attach() {
		popup = new EmojiconsPopup(rootView, context);
		popup.setEmoticonClickListener(new EmoticonClickListener() {
			@Override
			public void onEmoticonClick(String emoticon) {
				// Emoticons go to the end of the text, not to the cursor.
				editText.append(emoticon);
			}
		});
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup.isShowing()) {
					popup.dismiss();
					// The icon shows the smiley while the popup is closed and the keyboard icon
					// while it is open.
					icon.setImageResource(R.drawable.insert_smiley);
				} else {
					editText.requestFocus();
					// The context must be an Activity, or this cast fails.
					popup.showAtBottomPending((Activity) context);
					icon.setImageResource(R.drawable.keyboard);
				}
			}
		});
	}

	void detach() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		icon.setImageResource(R.drawable.insert_smiley);
		// After detach the icon ignores taps until attach runs again.
		icon.setOnClickListener(null);
	}
}
