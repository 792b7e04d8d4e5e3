/*
 * Turns a click on the gather exit button into the host activity's back handling, after logging
 * the click. The handler's activity field must be set before any click arrives.
 */
package belneto.nettribes.chaton;

import android.view.View;

import belneto.nettribes.logging.Log2;

class ExitClickListener implements View.OnClickListener {
    final YouTubeGatherHandler outer;

    ExitClickListener(YouTubeGatherHandler outer) {
        this.outer = outer;
    }
    // end constructor

    @Override
    public void onClick(View v) {
        Log2.logError("UI_GatherSessionHandler", "perfroming on click of the exit button");
        outer.activity.onBackPressed();
    }
    // end method onClick
}
