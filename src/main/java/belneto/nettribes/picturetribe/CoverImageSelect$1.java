/*
 * Positive action of the skip-post popup in CoverImageSelect. It dismisses the popup first, then
 * calls skipPost, which declines the cover and clears the selection.
 */
package belneto.nettribes.picturetribe;

import android.view.View;

import belneto.tribeway.FlowInfoPopup;

class CoverImageSelect$1 implements View.OnClickListener {
    final CoverImageSelect outer;
    final FlowInfoPopup popup;

    CoverImageSelect$1(CoverImageSelect select, FlowInfoPopup skipPopup) {
        outer = select;
        popup = skipPopup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        outer.skipPost();
    }
}
