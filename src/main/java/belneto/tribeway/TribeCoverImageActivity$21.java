/*
 * Appends the tapped emoji's text to the end of the current page's comment input.
 */
package belneto.tribeway;

import github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

class TribeCoverImageActivity$21 implements OnEmojiconClickedListener {
			    final TribeCoverImageActivity activity;

			    TribeCoverImageActivity$21(TribeCoverImageActivity activity) {
			        this.activity = activity;
			    }

			    @Override
			    public void onEmojiconClicked(Emojicon emojicon) {
			    	int pos = activity.pager.getCurrentItem();
			    	CoverImageViewHolder holder = activity.pageHolders.get(pos);
			    	// append always adds at the end of the text, wherever the cursor sits.
			    	holder.commentInput.append(emojicon.getEmoji());
			    }
		}
