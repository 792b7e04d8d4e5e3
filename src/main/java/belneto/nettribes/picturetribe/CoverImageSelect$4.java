/*
 * OK button of the default-title dialog. It sets the title to the default one, records
 * "defaultTribeTitle" as "true" for analytics, and then calls postTribe.
 */
package belneto.nettribes.picturetribe;

import android.content.DialogInterface;

class CoverImageSelect$4 implements DialogInterface.OnClickListener {
    final CoverImageSelect outer;

    CoverImageSelect$4(CoverImageSelect select) {
        outer = select;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.tribeTitle = outer.defaultTitle;
        outer.analyticsParams.put("defaultTribeTitle", String.valueOf(true));
        outer.postTribe();
    }
}
