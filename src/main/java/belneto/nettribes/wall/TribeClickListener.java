/*
 * Passes a tapped thumbnail's tribe to MyTrailsFragmentForwardPost.shareTribe, taking the tribe
 * from the view tag set in bindTribeView.
 */
package belneto.nettribes.wall;

import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;

class TribeClickListener implements View.OnClickListener {

    final MyTrailsFragmentForwardPost fragment;

    TribeClickListener(MyTrailsFragmentForwardPost fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        TribeInfoStd tribe = (TribeInfoStd) v.getTag();
        fragment.shareTribe(tribe);


    }
}
