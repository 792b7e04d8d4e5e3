package belneto.tribeway;

import github.ankushsachdeva.emojicon.d_2;
import github.ankushsachdeva.emojicon.a.a_2;

/**
 * Adds the chosen emoji to the current page's comment field.
 */
class TribeCoverImageActivity$21 implements d_2 {
			    final TribeCoverImageActivity activity;

			    TribeCoverImageActivity$21(TribeCoverImageActivity activity) {
			        this.activity = activity;
			    }

			    @Override
			    public void a(a_2 emojicon) {
			    	int pos = activity.pager.getCurrentItem();
			    	CoverImageViewHolder holder = activity.pageHolders.get(pos);
			    	holder.commentInput.append(emojicon.a());
			    }
		}
