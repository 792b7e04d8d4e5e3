/*
 * Opens the participant popup under the tapped button. The anchor passed on is the button's
 * horizontal centre at its bottom edge. The width is one and a half button widths, so a 100 px
 * button at x 40 gives x 90 and width 150.
 */
package belneto.nettribes.chaton;

import android.view.View;

class ParticipantButtonClickListener implements View.OnClickListener {
    final YouTubeGatherHandler outer;

    ParticipantButtonClickListener(YouTubeGatherHandler outer) {
        this.outer = outer;
    }
    // end constructor

    @Override
    public void onClick(View v) {
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        int x = locations[0];
        int y = locations[1] + v.getHeight();
        outer.showParticipantPopup(outer.activity, x + (v.getWidth() / 2), y, v.getWidth() + (v.getWidth() / 2));
    }
    // end method onClick
}
