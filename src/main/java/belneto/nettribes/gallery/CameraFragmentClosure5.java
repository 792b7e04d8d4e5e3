/*
 * Click handler that toggles the fragment's locationEnabled flag and its location icon, with a
 * toast in each direction. Turning it off always succeeds. Turning it on needs
 * getLocationProviderState() above -1 and checkNetworkForLocation() true. When the provider state
 * is -1 or lower, it offers a popup that opens the system location settings.
 */
package belneto.nettribes.gallery;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.tribeway.FlowInfoPopup;

class CameraFragmentClosure5 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure5(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.locationEnabled) {
            if (fragment.getLocationProviderState() > -1) {
                // When the network check fails, nothing changes and this handler shows no message.
                if (fragment.checkNetworkForLocation()) {
                    fragment.locationIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.location_enabled));
                    fragment.locationEnabled = true;
                    fragment.app.showUiText("Location enabled",
                            MessageType2.TOAST, 2000, true, false);
                }
            } else {
                showLocationServicePopup();
            }
        } else {
            fragment.locationIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.location_disabled));
            fragment.locationEnabled = false;
            fragment.app.showUiText("Location disabled",
                    MessageType2.TOAST, 2000, true, false);
        }
    }

    private void showLocationServicePopup() {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        final FragmentManager fragmentManager = fm;
        // The tag check keeps repeated taps from opening a second popup while one is showing.
        if (fragmentManager.findFragmentByTag("fragment_LocationService") == null) {
            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(false);
            popup.setTitleText("Enable Location Services");
            popup.setPrimaryText("Your location services are off. Enable location services now?\n");
            popup.setNegativeActionText("No");
            popup.setPositiveActionText("Yes");
            popup.setPositiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The request is started from the fragment with code 5, so the result goes to
                    // the fragment's onActivityResult. locationEnabled is not set here.
                    fragment.startActivityForResult(intent, 5);
                }
            });
            popup.setNegativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            popup.show(fragmentManager, "fragment_LocationService");
        }
    }
}
