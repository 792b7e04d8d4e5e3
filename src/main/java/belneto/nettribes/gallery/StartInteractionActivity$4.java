/*
 * Handles next in story mode by delegating to showPlaylistNameDialog, which checks the selection
 * before asking for a name.
 */
package belneto.nettribes.gallery;

import android.view.View;

// for next button in story flow
class StartInteractionActivity$4 implements View.OnClickListener
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$4(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.showPlaylistNameDialog();
    }
}
