/*
 * Shows the selfie tribe host's images through a FrameCompositorView created in code, or the
 * host's profile picture while there is nothing to show. onAttach takes the SelfieTribeMgr from
 * the current tribe. onCreateView calls setupDisplay with the manager's current share orientation.
 * That call prepares the image extractor, builds and sizes the compositor view, chooses between
 * the current image and a blank frame, and adds the view to the layout. onResume then picks the
 * compositor or the picture depending on whether the master image list is empty, and
 * showCompositor switches to the compositor on request.
 */
package belneto.nettribes.selfie;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import belneto.nettribes.framecompositor.FrameCompositor;
import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMetrics;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeClient;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

/**
 * Shows the selfie tribe host's images through a frame compositor view, or
 * the host's profile picture while no image is available.
 */
public class HostImageFragment extends Fragment {
    private NApplication app;
    private Tribe tribe;
    private SelfieTribeMgr tribeMgr;
    protected RelativeLayout contentView;// This will act as fragment container
    private LinearLayout parentView;
    protected FrameCompositorView compositorView;
    private FrameCompositor frameCompositor;
    private RelativeLayout.LayoutParams compositorParams;

    private ImageView profilePic = null;
    /**
     * Copied from the size computed in setupDisplay and passed to both the view and the
     * compositor; 0 until then.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (NApplication) getActivity().getApplicationContext();
        tribe = app.getCurrentTribe();

        if (tribe instanceof TribeHost) {
            tribeMgr = ((SelfieTribeHost) tribe).getSelfieTribeMgr();
        } else if (tribe instanceof TribeClient) {
            tribeMgr = ((SelfieTribeClient) tribe).getSelfieTribeMgr();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selfietribe_host_fragment, container, false);
        parentView = (LinearLayout) view.findViewById(R.id.picture_content_parent_view_host);
        profilePic = (ImageView) view.findViewById(R.id.host_profile_pic);

        contentView = (RelativeLayout) view.findViewById(R.id.content_view);

        setupDisplay(tribeMgr.getmCurrentShareOrientation());

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A null master list leaves the visibility that setupDisplay chose.
        if (tribeMgr.getMasterImageList() != null) {
            if (tribeMgr.getMasterImageList().isEmpty()) {
                // compositorView is null if no compositor could be created, and is then skipped.
                if (compositorView != null) {
                    compositorView.setVisibility(View.INVISIBLE);
                }
                profilePic.setVisibility(View.VISIBLE);
                profilePic.bringToFront();
                // Loads the full-size picture, while setupDisplay loads the medium one.
                app.getFullPicture().display(app.getSelfId(), profilePic);
            } else {
                if (compositorView != null) {
                    compositorView.setVisibility(View.VISIBLE);
                }
                profilePic.setVisibility(View.GONE);

            }
        }
    }


    /**
     * Channel attributes and GL-display setup run first because the compositor is read right
     * after. If it is null, only an error is logged, compositorView stays null and nothing is
     * added to the layout.
     */
    protected void setupDisplay(int orientation) {

        tribeMgr.getImageExtractor().setAllChnlAttribs();

        tribeMgr.getImageExtractor().openGLDisplayCreated();

        frameCompositor = tribeMgr.getImageExtractor().getFrameCompositor();

        if (null == frameCompositor) {
            Log2.logAtLevel("HostImageFragment", "Error: Failed to instanciate frame Compositor", LogLevel.APP_LOG_LEVEL_ERROR);
        } else {
            // Computed for a 16:9 ratio; in this method getHeight is used as the width and
            // getRotation as the height throughout.
            ImageMetrics displaySize = Utils
                    .computeImageSize(orientation,
                            1.7777777777777777, getActivity());

            tribeMgr.getImageExtractor().setDisplayAttributes(displaySize.getHeight(), displaySize.getRotation());

            compositorView = new FrameCompositorView(app,
                    frameCompositor, tribeMgr);

            tribeMgr.getImageExtractor().setCurrentGLView(compositorView);

            displayWidth = displaySize.getHeight();
            displayHeight = displaySize.getRotation();

            // GLSurfaceView accepts setRenderMode only after setRenderer; with
            // RENDERMODE_WHEN_DIRTY, frames are drawn only when a render is requested.
            compositorView.getHolder().setFormat(PixelFormat.RGB_565);
            compositorView.setRenderer(frameCompositor);
            compositorView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            compositorView.setDisplayAttributes(displayWidth, displayHeight);

            frameCompositor.setViewSize(displayWidth,
                    displayHeight);

            // Keeps the GL surface below the window's views, so the profile picture can draw over
            // it; touch actions are turned off.
            compositorView.setZOrderOnTop(false);
            compositorView.setZOrderMediaOverlay(false);
            compositorView.setActionOnTouch(false);

            compositorParams = new RelativeLayout.LayoutParams(
                    displaySize.getHeight(), displaySize.getRotation());
            compositorParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                    displaySize.getHeight(), displaySize.getRotation());
            parentParams.gravity = Gravity.CENTER;
            parentView.setLayoutParams(parentParams);
            parentView.setGravity(Gravity.CENTER);

            compositorView.setLayoutParams(compositorParams);
            // The profile picture shares the compositor's centred params, so it covers exactly the
            // same area.
            profilePic.setLayoutParams(compositorParams);

            // The resume flag is true only while the first frame is chosen and the view is
            // attached, and is cleared right after.
            tribeMgr.setmOnResumeCalled(true);
            // With no current image, a blank frame is decoded, the display-text flag is set and
            // the medium picture replaces the compositor. Otherwise the current image is displayed
            // and the flag is cleared.
            if (null == tribeMgr.getCurrentImage()) {
                tribeMgr.decodeBlankFrame();
                tribeMgr.setDisplayTextFlag(true);

                profilePic.setVisibility(View.VISIBLE);
                compositorView.setVisibility(View.INVISIBLE);
                profilePic.bringToFront();
                app.getMediumPicture().display(app.getSelfId(), profilePic);

            } else {
                profilePic.setVisibility(View.GONE);
                compositorView.setVisibility(View.VISIBLE);
                ImageInfo currentImage = tribeMgr.getCurrentImage();
                tribeMgr.displayThisImage(currentImage);
                tribeMgr.setDisplayTextFlag(false);
            }

            tribeMgr.acquireLatch();

            contentView.addView(compositorView);
            tribeMgr.setmOnResumeCalled(false);

            // Only the blank-frame branch above leaves the flag true, so the stored display text
            // is re-applied just in that case.
            if (tribeMgr.getDisplayTextFlag()) {
                tribeMgr.setDisplayText(tribeMgr.getDisplayText());
                tribeMgr.setDisplayTextFlag(true);
            }
        }
    }

    /**
     * compositorView exists only if setupDisplay found a compositor; otherwise this call fails on
     * null.
     */
    public void showCompositor() {
        profilePic.setVisibility(View.GONE);
        compositorView.setVisibility(View.VISIBLE);
    }

}
