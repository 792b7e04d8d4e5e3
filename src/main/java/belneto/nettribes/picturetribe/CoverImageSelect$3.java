/*
 * Cancel button of the default-title dialog in CoverImageSelect. It cancels the dialog, and
 * nothing is posted.
 */
package belneto.nettribes.picturetribe;

import android.content.DialogInterface;

class CoverImageSelect$3 implements DialogInterface.OnClickListener {
    final CoverImageSelect outer;

    CoverImageSelect$3(CoverImageSelect select) {
        outer = select;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
