/*
 * Click handler that only dismisses the FlowInfoPopup passed in; it does not touch the fragment.
 */
package belneto.nettribes.gallery;

import android.view.View;

import belneto.tribeway.FlowInfoPopup;

class CameraFragmentClosure4 implements View.OnClickListener {
    final CameraFragment fragment;
    final FlowInfoPopup popup;

    CameraFragmentClosure4(CameraFragment cameraFragment, final FlowInfoPopup popup) {
        fragment = cameraFragment;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
