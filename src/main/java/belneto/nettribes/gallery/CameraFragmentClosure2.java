/*
 * Click handler that flips the controller's grid overlay. The icon shows what the next tap will
 * do, so an enabled grid shows grid_disable and a disabled grid shows grid_enable.
 */
package belneto.nettribes.gallery;

import android.view.View;

import iml.tribeway.R;

class CameraFragmentClosure2 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure2(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.setGridEnabled(!fragment.controller.isGridEnabled());
        if (fragment.controller.isGridEnabled()) {
            fragment.gridIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.grid_disable));
        } else {
            fragment.gridIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.grid_enable));
        }

    }
}
