package belneto.nettribes.chaton;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the participant popup when any list entry is tapped; which entry was tapped is ignored.
 * The popup must already have been created by showParticipantPopup.
 */
class ParticipantItemClickListener implements AdapterView.OnItemClickListener {
    final YouTubeGatherHandler outer;

    ParticipantItemClickListener(YouTubeGatherHandler outer) {
        this.outer = outer;
    }
    // end constructor

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        outer.participantPopup.dismiss();
    }
    // end method onItemClick
}
