/*
 * Negative action of the skip-post popup. It only dismisses the popup, leaving the user on the
 * cover screen with the selection intact.
 */
package belneto.nettribes.picturetribe;

import android.view.View;

import belneto.tribeway.FlowInfoPopup;

class CoverImageSelect$2 implements View.OnClickListener {
    final CoverImageSelect outer;
    final FlowInfoPopup popup;

    CoverImageSelect$2(CoverImageSelect select, FlowInfoPopup skipPopup) {
        outer = select;
        popup = skipPopup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
