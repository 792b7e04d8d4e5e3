/*
 * Shows the image a selfie tribe participant receives, drawn into a TextureView sized to a 16:9
 * box derived from the screen size. onAttach picks the SelfieTribeMgr from the current tribe,
 * whether host or client. onCreateView computes the box, lays out the views, hands the
 * TextureView's Surface to that manager when it becomes available and withdraws it when the
 * texture is destroyed. onResume rotates the content by 90 degrees. While the manager reports a
 * received image orientation of -1, it also shows the first participant's profile picture and the
 * pointer view over the texture; hideViews removes those two overlays.
 */
package belneto.nettribes.selfie;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import belneto.nettribes.imageUtils.CustomView;
import belneto.nettribes.imageUtils.ImageLifecycleListener;
import belneto.nettribes.imageUtils.ImageSurfaceListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeClient;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;

import java.util.List;

/**
 * Shows the image received by a selfie tribe participant, sized to a 16:9
 * area of the screen.
 */
public class ClientImageFragment extends Fragment {
    private NApplication app;
    private Tribe tribe;
    /**
     * Set in onAttach; onCreateView and onResume call it without a null check, so the current
     * tribe must be a host or a client.
     */
    SelfieTribeMgr tribeMgr;

    private RelativeLayout contentView;
    private RelativeLayout.LayoutParams profileParams;
    private RelativeLayout.LayoutParams textureParams;
    private LinearLayout.LayoutParams contentParams;
    private LinearLayout.LayoutParams parentParams;
    LinearLayout contentParentView;
    /**
     * viewWidth and viewHeight hold the 16:9 box from onCreateView. expandedViewHeight is
     * viewHeight scaled by 1.0222223 and sizes the TextureView.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int expandedViewHeight = 0;
    // Set the default profile pic to null
    private ImageView profilePic = null;
    ImageSurfaceListener surfaceListener;
    private ImageLifecycleListener orientationListener;
    private CustomView pointerView;
    private TextureView textureView;
     /**
      * Wraps the current SurfaceTexture; set back to null once the texture is destroyed.
      */
     Surface surface;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (NApplication) getActivity().getApplicationContext();
        tribe = app.getCurrentTribe();

        // The casts assume the current tribe is a selfie tribe; a TribeHost or TribeClient of
        // another kind would throw ClassCastException here.
        if (tribe instanceof TribeHost) {
            tribeMgr = ((SelfieTribeHost) tribe).getSelfieTribeMgr();
        } else if (tribe instanceof TribeClient) {
            tribeMgr = ((SelfieTribeClient) tribe).getSelfieTribeMgr();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selfietribe_client_fragment, container, false);
        contentParentView = (LinearLayout) view.findViewById(R.id.picture_content_parent_view_client);
        profilePic = (ImageView) view.findViewById(R.id.participant_profile_pic);
        contentView = (RelativeLayout) view.findViewById(R.id.picture_content);
        textureView = (TextureView) view.findViewById(R.id.textureView1);
        pointerView = (CustomView) view.findViewById(R.id.pointerView);

        // Relies on tribeMgr, which is set because onAttach always runs before onCreateView.
        pointerView.initialize(getActivity().getApplicationContext(), 2, tribeMgr);

        // Bridges texture events to the manager: a new surface goes to setSurfaceViewWindowHandle,
        // and a destroyed one is withdrawn through resetSurfaceViewWindowHandle.
        surfaceListener = new ImageSurfaceListener() {

            @Override
            public void onOrientationChanged(int orientation) {
                tribeMgr.resetSurfaceViewWindowHandle(orientation);
            }


            @Override
            public void onSurfaceChanged(Surface surface, int orientation) {
                tribeMgr.setSurfaceViewWindowHandle(surface, orientation);
            }

        };



        Display display = getActivity().getWindowManager().getDefaultDisplay();

        int actualViewHeight = 0;
        int actualViewWidth = 0;

        // If the default display is null, viewWidth and viewHeight stay 0 and every layout below
        // gets zero size.
        if (display != null) {
            // Added call for Display Size
            Point size = new Point();
            display.getSize(size);
            actualViewHeight = size.y;
            actualViewWidth = size.x;
            // In landscape the longer screen side becomes originalOrientationHeight and the
            // shorter becomes the width. The box spans the longer side when the shorter side is at
            // least 9/16 of it. For example, on 1920x1080, 1080*16/9 = 1920 <= 1920, so the box is
            // 1920 wide and 1920*9/16 = 1080 high.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                    .getConfiguration().orientation) {

                int originalOrientationHeight = actualViewHeight;
                int originalOrientationWidth = actualViewWidth;

                if (actualViewHeight < actualViewWidth) {
                    originalOrientationHeight = actualViewWidth;
                    originalOrientationWidth = actualViewHeight;
                }

                if ((originalOrientationWidth * 16 / 9) <= originalOrientationHeight) {
                    viewWidth = originalOrientationHeight;
                    viewHeight = viewWidth * 9 / 16;
                } else {
                    viewHeight = originalOrientationWidth;
                    viewWidth = viewHeight * 16 / 9;
                }
            } else if (Configuration.ORIENTATION_PORTRAIT == getResources()
                    .getConfiguration().orientation) {
                // In portrait the roles swap: originalOrientationWidth gets the longer side and
                // originalOrientationHeight the shorter. For example, on 1080x2400, 1080*16/9 =
                // 1920 <= 2400, so the box is 2400 wide and 2400*9/16 = 1350 high.
                int originalOrientationHeight = actualViewHeight;
                int originalOrientationWidth = actualViewWidth;

                if (actualViewHeight > actualViewWidth) {
                    originalOrientationHeight = actualViewWidth;
                    originalOrientationWidth = actualViewHeight;
                }

                if ((originalOrientationHeight * 16 / 9) <= originalOrientationWidth) {
                    viewWidth = originalOrientationWidth;
                    viewHeight = viewWidth * 9 / 16;
                } else {
                    viewHeight = originalOrientationHeight;
                    viewWidth = viewHeight * 16 / 9;
                }
            }

            // Forces an exact 16:9 pair under integer division by recomputing the side that is too
            // long. For example, with 1920x1081, 1081*16/9 = 1921 >= 1920, so the height becomes
            // 1080. Any other orientation value leaves both sides at 0.
            if ((viewHeight * 16 / 9) >= viewWidth) {
                viewHeight = viewWidth * 9 / 16;
            } else {
                viewWidth = viewHeight * 16 / 9;
            }

        }


        // Float product truncated by the int cast; with viewHeight 1080 this gives 1104, and
        // viewDifference is 24.
        expandedViewHeight = (int) (viewHeight * 1.0222223f);
        final int viewDifference = expandedViewHeight - viewHeight;


        // Rotations are posted with runOnUiThread, so both callbacks can run from any thread while
        // the fragment has an activity. Portrait turns the box by 90 degrees, and landscape sets
        // the rotation back to 0.
        orientationListener = new ImageLifecycleListener() {
            @Override
            public void showLandscape() {
                //changing view to landscape
                getActivity().runOnUiThread(new Runnable(){
                    public void run(){
                        contentParentView.setRotation(0f);
                    }
                });
            }

            @Override
            public void showPortrait() {
                //changing view to portrait
                getActivity().runOnUiThread(new Runnable(){
                    public void run(){
                        contentParentView.setRotation(90f);
                    }
                });
            }
        };


        Log2.logAtLevel("ClientImageFragment", "ViewWidth" + viewWidth, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Log2.logAtLevel("ClientImageFragment", "ViewHeight" + viewHeight, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Log2.logAtLevel("ClientImageFragment", "expandedViewHeight" + expandedViewHeight, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // The parent and the content view both get the full box, centred.
        parentParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        parentParams.gravity = Gravity.CENTER;
        contentParentView.setLayoutParams(parentParams);
        contentParentView.setGravity(Gravity.CENTER);

        contentParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        contentParams.gravity = Gravity.CENTER;

        contentView.setLayoutParams(contentParams);
        contentView.setGravity(Gravity.CENTER);

        // The profile picture and the pointer view share one params object with the sides swapped,
        // height as width, centred in the content view.
        profileParams = new RelativeLayout.LayoutParams(viewHeight,
                viewWidth);
        profileParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        profilePic.setLayoutParams(profileParams);
        pointerView.setLayoutParams(profileParams);

        // With viewHeight 1080 the texture is 1104 + 1 + 24 = 1129 high, taller than the box, with
        // a bottom margin of -26.
        textureParams = new RelativeLayout.LayoutParams(viewWidth,
                (expandedViewHeight + 1 + viewDifference));
        textureParams.setMargins(0, 0, 0, -(viewDifference + 2));
        textureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(textureParams);


        // The Surface is built from the available texture and passed to the manager. On destroy,
        // the manager is reset before the texture is released, so it stops using the surface
        // first.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Log2.logAtLevel("ClientImageFragment", "inside onSurfaceTextureAvailable", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                surface = new Surface(surfaceTexture);
                surfaceListener.onSurfaceChanged(surface, hashCode());
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log2.logAtLevel("ClientImageFragment", "inside onSurfaceTextureSizeChanged", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surfaceListener.onOrientationChanged(hashCode());
                surface = null;
                surfaceTexture.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                Log2.logAtLevel("ClientImageFragment", "inside onSurfaceTextureUpdated", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                return;
            }
        });

        // Also recolours the activity's content_frame, which is outside this fragment's layout, to
        // the grey used for the pointer and texture views.
        int fragmentBgGrey = getResources().getColor(
                R.color.home_page_listitem_backgrnd_gray);
        getActivity().findViewById(R.id.content_frame).setBackgroundColor(
                fragmentBgGrey);

        pointerView.setBackgroundColor(fragmentBgGrey);
        textureView.setBackgroundColor(fragmentBgGrey);

        profilePic.setBackgroundColor(Color.TRANSPARENT);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Always applies portrait, whatever the device orientation, so the content is shown
        // rotated by 90 degrees.
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);

        // When the manager reports -1, both overlays are shown, and the first participant's full
        // picture is loaded if the participant list is not empty. Any other value hides both
        // overlays.
        if (-1 == tribeMgr.getRevievedImageOrientation()) {
            profilePic.setVisibility(View.VISIBLE);
            pointerView.setVisibility(View.VISIBLE);
            List<String> tParticipants = tribe.getTribeParticipants();
            if (!tParticipants.isEmpty()) {
                app.getFullPicture().display(tParticipants.get(0), profilePic);
            }
        } else {
            profilePic.setVisibility(View.GONE);
            pointerView.setVisibility(View.GONE);
        }
    }


    /**
     * Values other than landscape and portrait change nothing.
     */
    private void applyOrientation(int currentOrientation) {
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
            orientationListener.showLandscape();
        } else if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
            orientationListener.showPortrait();
        }
    }

    /**
     * Hides only the overlays; the texture and its rotation are left as they are.
     */
    public void hideViews() {
        profilePic.setVisibility(View.GONE);
        pointerView.setVisibility(View.GONE);

    }


}
