/*
 * Full-screen activity that hosts CameraFragment in fragment_container. The fragment calls back
 * onItemsLoaded with the captured pictures, which are stored as the session's selection before the
 * activity finishes with RESULT_OK. Back presses are routed by the fragment's state: a live camera
 * with photos shows the preview, photos without a live camera ask whether to skip posting, and no
 * photos cancels.
 */
package belneto.nettribes.gallery;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.FlowInfoPopup;

import java.util.List;

/**
 * Activity hosting the camera for taking pictures.
 */
public class Camera extends BaseActivity implements OnItemsLoadedListener {
    private CameraFragment cameraFragment;
    private MutableSelection<GalleryImage> selectedPictures;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Holo_Light);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_post_flow);
        contentView = findViewById(R.id.root_view);

        if (findViewById(R.id.fragment_container) != null) {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up rather than added again; adding would stack a second CameraFragment.
            if (savedInstanceState != null) {
                cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else {
                cameraFragment = new CameraFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cameraFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hasPhotos is checked in both branches, so with no photos the user always leaves with
        // RESULT_CANCELED, whatever the camera state.
        if (cameraFragment.isCameraEnabled() && cameraFragment.hasPhotos()) {
            cameraFragment.showPicturePreview();
        } else if (cameraFragment.hasPhotos()) {
            showSkipPostPopup();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemsLoaded(List<GalleryImage> items) {
        // The pictures are handed over through the session manager's selection object rather than
        // through the result intent; the caller sees only RESULT_OK.
        selectedPictures = app.getSessionManager().getContentSourceView();
        selectedPictures.setSelectedItems(items);
        setResult(RESULT_OK);
        finish();
    }
    /**
     * The tag lookup stops repeated back presses from stacking several popups.
     * setCancelable(false) leaves the two buttons as the only way out: positive goes home,
     * negative dismisses and stays on the camera.
     */
    private void showSkipPostPopup(){
        FragmentManager fm = getSupportFragmentManager();
        final FragmentManager fragmentManager = fm;
        if (fragmentManager.findFragmentByTag("fragment_SkipCameraPost") == null) {
            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(false);
            popup.setTitleText("Post");
            popup.setPrimaryText(getResources().getString(R.string.skip_post_primary_text));
            popup.setPositiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                      /*
                    Go back to home screen
                     */
                    navigateHome();
                }
            });
            popup.setNegativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            popup.show(fragmentManager, "fragment_SkipCameraPost");
        }
    }
    /**
     * Only fires APP_HOME; this activity does not finish or set a result itself.
     */
    final void navigateHome() {
        app.getSessionManager().fireTrigger(UiEvent.APP_HOME);

    }

}
