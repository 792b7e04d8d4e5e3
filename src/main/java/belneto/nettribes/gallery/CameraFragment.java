/*
 * Hosts a full-screen camera: GalleryCameraController shows a live preview, and after a capture
 * the latest photo is shown with okay and cancel buttons. onCreate records the orientation and
 * application, onCreateView finds the views, attaches the click listeners, builds the controller
 * and sizes the preview, onResume opens the camera, and onPause saves the flash mode and releases
 * the camera. On each orientation change the two button bars are rearranged and the preview size
 * is recomputed through computeScreenSize and applyPreviewSize. The cameraEnabled flag chooses
 * between live preview and still picture. It can also build a UserLocationLog from the last known
 * position.
 */
package belneto.nettribes.gallery;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import jalvivan.c57server.api.model.UserLocationLog;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMetrics;
import belneto.nettribes.livetribe.CameraController;
import belneto.nettribes.livetribe.CameraListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.FlowInfoPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Several fields are package-visible rather than private, so other classes in the same package can
 * read and change them directly.
 */
public class CameraFragment extends Fragment
{
    /**
     * Application object cast in onCreate; used for toasts and passed to the controller.
     */
    NApplication app;
    private RelativeLayout cameraAndButtons = null;
    ImageView gridIcon;
    ImageView cameraClickIcon;
    private ImageView flashIcon;
    /**
     * Drawable id currently shown on the flash icon; starts at flash_auto and is updated by
     * setFlashMode.
     */
    private int flashIconRes;
    private ImageView okayIcon;
    private ImageView cancelIcon;
    private ImageView swapCameraIcon;
    ImageInfo imageInfo;
    /**
     * Created in onCreateView, so onConfigurationChanged, onResume, onPause and onDestroy all
     * assume the view has already been created.
     */
    GalleryCameraController controller = null;
    /**
     * Hosting activity, cast in onCreate; the activity must implement OnItemsLoadedListener or
     * that cast throws.
     */
    OnItemsLoadedListener host;
    /**
     * True while the live preview is showing, false while a captured photo is on screen;
     * initCamera uses it to pick between the two after the camera is reopened.
     */
    boolean cameraEnabled;
    /**
     * Captured photos; showPicturePreview always displays the last entry.
     */
    List<GalleryImage> photos;
    int photoIndex = 0;
    boolean locationEnabled = false;
    /**
     * Holds a Configuration orientation constant: 1 for portrait, 2 for landscape. Set in onCreate
     * and refreshed in onConfigurationChanged.
     */
    int orientation, lastOrientation = 0;
    private RelativeLayout cameraLayout;
    private RelativeLayout gridLayout;
    private RelativeLayout okayLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout.LayoutParams previewParams;
    RelativeLayout flashLayout;
    RelativeLayout swapCameraLayout;
    LinearLayout cameraAndStuff;
    ImageView locationIcon;
    private LinearLayout primaryOptions;
    private LinearLayout pictureSelectionLayout;

    PhotoView pictureView;
    /**
     * Fair semaphore with zero permits, so the first acquire blocks until some caller releases a
     * permit.
     */
    Semaphore captureLock = new Semaphore(0, true);
    
    private int previewWidth = 0, previewHeight = 0;
    /**
     * Despite its name, this holds the camera flash mode string read from the controller, kept so
     * the mode survives a pause and resume.
     */
    private String currentPath = null;
    private int locationState = -1;
    /**
     * Layout weight of the shutter cell in the picture-selection bar: 99 while the camera is live,
     * 33 while a photo is shown so it matches the 33 given to okay and cancel. With all three at
     * 33 each takes a third of the bar.
     */
    private float cameraClickWeight = 99.0F;

    /**
     * Package-visible static entry point that forwards to the private loadPictureBitmap, so other
     * classes can decode and rotate a photo through this fragment.
     */
    static Bitmap access$1800(CameraFragment fragment, String path)
    {
        return fragment.loadPictureBitmap(path);
    }

    /**
     * Static forwarder to the private applyPreviewSize.
     */
    static void access$2800(CameraFragment fragment, ImageMetrics metrics)
    {
        fragment.applyPreviewSize(metrics);
    }

    /**
     * Static forwarder to the private setFlashMode, which updates the flash icon.
     */
    static void access$3100(CameraFragment fragment, String flashMode)
    {
        fragment.setFlashMode(flashMode);
    }

    /**
     * Static forwarder that switches between live-camera and photo-review controls.
     */
    static void access$3200(CameraFragment fragment, boolean show)
    {
        fragment.showCameraLayout(show);
    }

    /**
     * Static forwarder that stores the flash mode string in currentPath.
     */
    static void access$3400(CameraFragment fragment, String path)
    {
        fragment.setCurrentPath(path);
    }

    /**
     * Static forwarder that shows or hides the okay and cancel buttons along with the captured
     * picture.
     */
    static void access$3500(CameraFragment fragment, boolean visible)
    {
        fragment.setOkayCancelVisible(visible);
    }

    /**
     * Switches the controls between camera mode and review mode, and updates the shutter icon,
     * cameraEnabled and the shutter weight together so they stay consistent.
     */
    private void showCameraLayout(boolean show)
    {
        if(show)
        {
            this.primaryOptions.setVisibility(View.VISIBLE);
            cameraClickIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_shutter));
            cameraEnabled = true;
            this.cameraClickWeight = 99.0F;
        }
        else
        {
            // Hiding the flash, swap and grid row leaves only the picture-selection bar while a
            // photo is being reviewed.
            this.primaryOptions.setVisibility(View.GONE);
            cameraClickIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable));
            cameraEnabled = false;
            this.cameraClickWeight = 33.0F;
        }
        Log2.logInfo("CameraFragment", "Inside showCameraLayout. cameraClickWeight: " + this.cameraClickWeight);
        LinearLayout.LayoutParams cameraLayoutParams = (LinearLayout.LayoutParams)
                cameraLayout.getLayoutParams();
        cameraLayoutParams.weight = this.cameraClickWeight;
        // In landscape the picture-selection bar stacks vertically, so the weight sizes the height
        // and the height is set to 0. In portrait the bar is horizontal, so the width is set to 0
        // instead. Any other orientation value keeps the current sizes.
        if(2 == orientation)
        {
            cameraLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            cameraLayoutParams.height = 0;
        }
        else  if(1 == orientation)
        {
            cameraLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            cameraLayoutParams.width = 0;
        }
        cameraLayout.setLayoutParams(cameraLayoutParams);
        
        this.cameraClickIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides okay, cancel and the captured-picture view as one group; GONE also removes
     * them from the layout, so the shutter cell can take their space.
     */
    private void setOkayCancelVisible(boolean visible)
    {
        if(visible)
        {
            this.okayLayout.setVisibility(View.VISIBLE);
            this.cancelLayout.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.okayLayout.setVisibility(View.GONE);
            this.cancelLayout.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Store the new orientation before anything else, because computeScreenSize and
        // showCameraLayout read this field.
        orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait or landscape skip the rearranging but still recompute
        // the preview size below.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait Orientation
            adjustLayoutForOrientation(true);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape Orientation
            adjustLayoutForOrientation(false);
        }
        // The preview box depends on the camera's aspect ratio and the rotated screen size, so it
        // is rebuilt after every rotation.
        double ratio = controller.getAspectRatio();
        ImageMetrics metrics = this.computeScreenSize(orientation, ratio);
        applyPreviewSize(metrics);
    }
    
    private void setCurrentPath(String aPath)
    {
        this.currentPath = aPath;
    }

    final String getCurrentPath()
    {
        return this.currentPath;
    }

    /**
     * Opens the camera and starts the preview only when the controller has none, so calling this
     * again while a preview exists only reapplies the flash mode and size. When cameraEnabled is
     * false, the last captured photo is shown instead of live frames, which requires photos to
     * hold at least one entry.
     */
    private void initCamera() {
        if(!controller.hasPreview())
        {
            controller.openCamera();
            
            // The display orientation is set before the preview is added, so the first frames
            // already match the screen rotation.
            controller.updateDisplayOrientation(getActivity());
            controller.addPreview();
            if(cameraEnabled)
            {
                controller.startPreview();
                cameraAndStuff.setVisibility(View.VISIBLE);
            }
            else
            {
                showPicturePreview();
            }
        }

        // On the first run nothing has been saved yet, so the camera's current flash mode is
        // adopted. After a pause, the value saved in onPause is used instead.
        if(null == getCurrentPath())
        {
            setCurrentPath(controller.getFlashMode2());
        }

        controller.setFlashMode(getCurrentPath());

        double ratio = controller.getAspectRatio();
        ImageMetrics metrics = this.computeScreenSize(orientation, ratio);
        applyPreviewSize(metrics);
    }
    
    /**
     * Runs before onCreateView, so orientation and app are already set when the controller is
     * built there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        host = (OnItemsLoadedListener) getActivity();
        orientation = getResources().getConfiguration().orientation;
        // Sensor orientation lets the screen rotate freely. This is what makes
        // onConfigurationChanged fire, provided the activity handles configuration changes itself.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        flashIconRes = R.drawable.flash_auto;
        app=(NApplication) getActivity().getApplicationContext();
    }

    /**
     * Walks the enabled providers in the order LocationManager returns them and stops at the first
     * one with a cached fix. Returns null when no enabled provider has a last known location; it
     * never asks for a fresh fix.
     */
    private Location findLastLocation()
    {
        Location l = null;
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providerString = lm.getProviders(true);
        Log2.logInfo("CameraFragment","location manager : " + lm
                + "location providers : " + providerString);
        for (String provider : providerString)
        {
            l = lm.getLastKnownLocation(provider);
            Log2.logInfo("CameraFragment","location manager : provider "
                    + provider + " Location : " + l);

            if (l != null)
            {
                break;
            }
        }
        Log2.logInfo("CameraFragment","location manager : Location : " + l);
        return l;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Read the flash mode before release so initCamera can restore it on resume; the camera is
        // given up on every pause.
        setCurrentPath(controller.getFlashMode2());
        controller.release();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        initCamera();
    }

    /**
     * Layout transitions are detached while the children are removed and re-added, so the
     * rearrangement is not animated, and then reattached for later visibility changes. The
     * location icon, picture-selection bar and primary options are laid out in that order.
     */
    private void adjustLayoutForOrientation(boolean portrait)
    {
        LayoutTransition primaryAnimation =  primaryOptions.getLayoutTransition();
        LayoutTransition pictureSelectionAnimation = pictureSelectionLayout.getLayoutTransition();
        primaryOptions.setLayoutTransition(null);
        pictureSelectionLayout.setLayoutTransition(null);

        layoutLocationIcon(portrait);
        layoutPictureSelection(portrait);
        layoutPrimaryOptions(portrait);
        primaryOptions.setLayoutTransition(primaryAnimation);
        pictureSelectionLayout.setLayoutTransition(pictureSelectionAnimation);
    }

    /**
     * Keeps the location icon at 35 dp square with a 10 dp top and left margin, and pins it to the
     * top-left corner in landscape or the top-right corner in portrait.
     */
    private void layoutLocationIcon(boolean portrait)
    {
        getResources().getInteger(R.integer.intribe_item_padding);
        if(!portrait)
        {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) locationIcon.getLayoutParams();
            iconParams.width = Utils.dpToPx(35,locationIcon);
            iconParams.height = Utils.dpToPx(35,locationIcon);
            iconParams.leftMargin = Utils.dpToPx(10, locationIcon);
            iconParams.topMargin = Utils.dpToPx(10, locationIcon);
            // Passing 0 as the anchor removes that rule, so the previous orientation's alignment
            // does not clash with the new one.
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            locationIcon.setLayoutParams(iconParams);
        }
        else
        {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) locationIcon.getLayoutParams();
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconParams.width = Utils.dpToPx(35,locationIcon);
            iconParams.height = Utils.dpToPx(35,locationIcon);
            iconParams.leftMargin = Utils.dpToPx(10, locationIcon);
            iconParams.topMargin = Utils.dpToPx(10, locationIcon);
            locationIcon.setLayoutParams(iconParams);
        }
    }

    /**
     * Arranges the flash, swap-camera and grid buttons: in landscape as a vertical column to the
     * left of the picture-selection bar, in portrait as a horizontal row above it.
     */
    private void layoutPrimaryOptions(boolean portrait)
    {
        int padding = getResources().getInteger(R.integer.intribe_item_padding);
       
        if(!portrait)
        {
            RelativeLayout.LayoutParams buttonHolderParams = (RelativeLayout.LayoutParams) this.primaryOptions
                    .getLayoutParams();
            buttonHolderParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            buttonHolderParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The old ABOVE rule is cleared before LEFT_OF is added, so the two orientations'
            // anchors never apply together.
            buttonHolderParams.addRule(RelativeLayout.ABOVE, 0);
            buttonHolderParams.addRule(RelativeLayout.LEFT_OF, this.pictureSelectionLayout.getId());
            this.primaryOptions.setOrientation(LinearLayout.VERTICAL);
            this.primaryOptions.setLayoutParams(buttonHolderParams);

            LinearLayout.LayoutParams flashLayoutParams = (LinearLayout.LayoutParams) 
                    this.flashLayout.getLayoutParams();
            flashLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The size along the stacking axis is set to 0 here, and padding goes on the cross
            // axis.
            flashLayoutParams.height = Utils.dpToPx(0,this.flashLayout);
            this.flashLayout.setPadding(Utils.dpToPx(padding, this.flashLayout), 0, Utils.dpToPx(padding, this.flashLayout), 0);
            this.flashLayout.setLayoutParams(flashLayoutParams);

            LinearLayout.LayoutParams cameraLayoutParams = (LinearLayout.LayoutParams) 
                    this.swapCameraLayout.getLayoutParams();
            cameraLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            cameraLayoutParams.height = Utils.dpToPx(0,this.swapCameraLayout);
            this.swapCameraLayout.setPadding(Utils.dpToPx(4,
                    this.swapCameraLayout), 0, Utils.dpToPx(4,
                    this.swapCameraLayout), 0);
            this.swapCameraLayout.setLayoutParams(cameraLayoutParams);

            LinearLayout.LayoutParams timerLayoutParams = (LinearLayout.LayoutParams) 
                    this.gridLayout.getLayoutParams();
            timerLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timerLayoutParams.height = Utils.dpToPx(0,this.gridLayout);
            this.gridLayout.setPadding(Utils.dpToPx(padding, this.gridLayout), 0, Utils.dpToPx(padding, this.gridLayout), 0);
            this.gridLayout.setLayoutParams(timerLayoutParams);

            // Children are re-added in the order grid, swap, flash, top to bottom, which reverses
            // the portrait order so the buttons keep their relative positions after the rotation.
            primaryOptions.removeAllViews();
            primaryOptions.addView(gridLayout);
            primaryOptions.addView(swapCameraLayout);
            primaryOptions.addView(flashLayout);
        }
        else
        {
            RelativeLayout.LayoutParams buttonHolderParams = (RelativeLayout.LayoutParams) this.primaryOptions
                    .getLayoutParams();
            buttonHolderParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            buttonHolderParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Mirror of the landscape case: clear LEFT_OF, then anchor above the selection bar.
            buttonHolderParams.addRule(RelativeLayout.LEFT_OF, 0);
            buttonHolderParams.addRule(RelativeLayout.ABOVE, this.pictureSelectionLayout.getId());
            this.primaryOptions.setOrientation(LinearLayout.HORIZONTAL);
            this.primaryOptions.setLayoutParams(buttonHolderParams);

            LinearLayout.LayoutParams flashLayoutParams = (LinearLayout.LayoutParams) 
                    this.flashLayout.getLayoutParams();
            flashLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            flashLayoutParams.width = Utils.dpToPx(0, this.flashLayout);
            this.flashLayout.setPadding(0, Utils.dpToPx(padding, this.flashLayout), 0,
                    Utils.dpToPx(padding, this.flashLayout));
            this.flashLayout.setLayoutParams(flashLayoutParams);

            LinearLayout.LayoutParams cameraLayoutParams = (LinearLayout.LayoutParams) 
                    this.swapCameraLayout.getLayoutParams();
            cameraLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            cameraLayoutParams.width = Utils.dpToPx(0, this.swapCameraLayout);
            this.swapCameraLayout.setPadding(0, Utils.dpToPx(4,
                    this.swapCameraLayout), 0, Utils.dpToPx(4,
                    this.swapCameraLayout));
            this.swapCameraLayout.setLayoutParams(cameraLayoutParams);

            LinearLayout.LayoutParams timerLayoutParams = (LinearLayout.LayoutParams) 
                    this.gridLayout.getLayoutParams();
            timerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timerLayoutParams.width = Utils.dpToPx(0, this.gridLayout);
            this.gridLayout.setPadding(0, Utils.dpToPx(padding, this.gridLayout), 0,
                    Utils.dpToPx(padding, this.gridLayout));
            this.gridLayout.setLayoutParams(timerLayoutParams);

            // Portrait order from left to right is flash, swap, grid.
            primaryOptions.removeAllViews();
            primaryOptions.addView(flashLayout);
            primaryOptions.addView(swapCameraLayout);
            primaryOptions.addView(gridLayout);
        }
    }

    /**
     * Arranges the cancel, shutter and okay cells. In landscape they form a vertical bar against
     * the right edge; in portrait a horizontal bar along the bottom. Each cell gets 0 along the
     * bar's axis plus a weight: 33 for cancel and okay, and cameraClickWeight for the shutter.
     * Each icon is set to 50 dp wide with 2 dp padding.
     */
    private void layoutPictureSelection(boolean portrait)
    {
        int padding = getResources().getInteger(R.integer.intribe_item_padding);
        Log2.logInfo("CameraFragment","Inside handleCameraprimaryOrientationChange. cameraClickWeight: " + this.cameraClickWeight
                + " portrait: " + portrait);
        if(!portrait)
        {
            RelativeLayout.LayoutParams buttonHolderParams = (RelativeLayout.LayoutParams)this
                    .pictureSelectionLayout.getLayoutParams();
            buttonHolderParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            buttonHolderParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Clearing the bottom alignment before aligning right keeps the bar from being
            // stretched between both anchors.
            buttonHolderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            buttonHolderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.pictureSelectionLayout.setOrientation(LinearLayout.VERTICAL);
            this.pictureSelectionLayout.setLayoutParams(buttonHolderParams);

            LinearLayout.LayoutParams flashLayoutParams = (LinearLayout.LayoutParams) 
                    this.cancelLayout.getLayoutParams();
            flashLayoutParams.height = 0;
            flashLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            flashLayoutParams.weight = 33.0F;
            this.cancelLayout.setPadding(Utils.dpToPx(padding, this.cancelLayout), 0, Utils.dpToPx(padding, this.cancelLayout), 0);
            this.cancelLayout.setLayoutParams(flashLayoutParams);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) 
                    this.cancelIcon.getLayoutParams();
            imageParams.width = Utils.dpToPx(50, this.cancelIcon);
            imageParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.cancelIcon.setPadding(Utils.dpToPx(2, this.cancelLayout),
                    Utils.dpToPx(2, this.cancelLayout), Utils.dpToPx(
                            2, this.cancelLayout), Utils.dpToPx(
                                    2, this.cancelLayout));
            
            this.cancelIcon.setLayoutParams(flashLayoutParams);
            this.cancelIcon.setLayoutParams(imageParams);

            LinearLayout.LayoutParams cameraLayoutParams = (LinearLayout.LayoutParams) 
                    this.cameraLayout.getLayoutParams();
            cameraLayoutParams.height = 0;
            cameraLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Uses the current weight so a rotation during review keeps the three equal thirds,
            // while a live camera keeps the large 99 share.
            cameraLayoutParams.weight = this.cameraClickWeight;
            this.cameraLayout.setPadding(Utils.dpToPx(padding, this.cameraLayout), 0, Utils.dpToPx(padding, this.cameraLayout), 0);
            this.cameraLayout.setLayoutParams(cameraLayoutParams);

            RelativeLayout.LayoutParams cameraIconParams = (RelativeLayout.LayoutParams) 
                    this.cameraClickIcon.getLayoutParams();
            cameraIconParams.width = Utils.dpToPx(50,this.cameraClickIcon);
            cameraIconParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.cameraClickIcon.setPadding(Utils.dpToPx(2,this.cameraClickIcon),
                    Utils.dpToPx(2,this.cameraClickIcon),
                    Utils.dpToPx(2,this.cameraClickIcon),
                    Utils.dpToPx(2,this.cameraClickIcon));
            this.cameraClickIcon.setLayoutParams(cameraIconParams);

            LinearLayout.LayoutParams timerLayoutParams = (LinearLayout.LayoutParams)
                    this.okayLayout.getLayoutParams();
            timerLayoutParams.height = 0;
            timerLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timerLayoutParams.weight = 33.0F;
            this.okayLayout.setPadding(Utils.dpToPx(padding, this.okayLayout), 0, Utils.dpToPx(padding, this.okayLayout), 0);
            this.okayLayout.setLayoutParams(timerLayoutParams);

            RelativeLayout.LayoutParams okayIconParams = (RelativeLayout.LayoutParams)
                    this.okayIcon.getLayoutParams();
            okayIconParams.width = Utils.dpToPx(50,this.okayIcon);
            okayIconParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.okayIcon.setPadding(Utils.dpToPx(2,this.okayIcon),
                    Utils.dpToPx(2,this.okayIcon),
                    Utils.dpToPx(2,this.okayIcon),
                    Utils.dpToPx(2,this.okayIcon));
            this.okayIcon.setLayoutParams(okayIconParams);

            // Landscape order from top to bottom is okay, shutter, cancel.
            pictureSelectionLayout.removeAllViews();
            pictureSelectionLayout.addView(okayLayout);
            pictureSelectionLayout.addView(cameraLayout);
            pictureSelectionLayout.addView(cancelLayout);
        }
        else
        {
            RelativeLayout.LayoutParams buttonHolderParams = (RelativeLayout.LayoutParams)this
                    .pictureSelectionLayout.getLayoutParams();
            buttonHolderParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            buttonHolderParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            buttonHolderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            buttonHolderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.pictureSelectionLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.pictureSelectionLayout.setLayoutParams(buttonHolderParams);

            LinearLayout.LayoutParams flashLayoutParams = (LinearLayout.LayoutParams) 
                    this.cancelLayout.getLayoutParams();
            flashLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            flashLayoutParams.width = 0;
            flashLayoutParams.weight = 33.0F;
            this.cancelLayout.setPadding(0,Utils.dpToPx(padding, this.cancelLayout), 0,
                    Utils.dpToPx(padding, this.cancelLayout));
            this.cancelLayout.setLayoutParams(flashLayoutParams);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) 
                    this.cancelIcon.getLayoutParams();
            imageParams.width = Utils.dpToPx(50,this.cancelIcon);
            imageParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.cancelIcon.setPadding(
                    Utils.dpToPx(2,this.cancelIcon),
                    Utils.dpToPx(2,this.cancelIcon), 
                    Utils.dpToPx(2,this.cancelIcon),
                    Utils.dpToPx(2,this.cancelIcon));
            this.cancelIcon.setLayoutParams(imageParams);

            LinearLayout.LayoutParams cameraLayoutParams = (LinearLayout.LayoutParams) 
                    cameraLayout.getLayoutParams();
            cameraLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            cameraLayoutParams.width = 0;
            cameraLayoutParams.weight = this.cameraClickWeight;
            cameraLayout.setPadding(0, Utils.dpToPx(padding, cameraLayout), 0, Utils.dpToPx(padding, cameraLayout));
            cameraLayout.setLayoutParams(cameraLayoutParams);

            RelativeLayout.LayoutParams cameraIconParams = (RelativeLayout.LayoutParams) 
                    cameraClickIcon.getLayoutParams();
            cameraIconParams.width =
                    Utils.dpToPx(50,this.cameraClickIcon );
            cameraIconParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.cameraClickIcon.setPadding(
                    Utils.dpToPx(2,this.cameraClickIcon),
                    Utils.dpToPx(2,this.cameraClickIcon), 
                    Utils.dpToPx(2,this.cameraClickIcon),
                    Utils.dpToPx(2,this.cameraClickIcon));
            this.cameraClickIcon.setLayoutParams(cameraIconParams);

            LinearLayout.LayoutParams timerLayoutParams = (LinearLayout.LayoutParams)
                    this.okayLayout.getLayoutParams();
            timerLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timerLayoutParams.width = 0;
            timerLayoutParams.weight = 33.0F;
            this.okayLayout.setPadding(0,Utils.dpToPx(padding, this.okayLayout), 0,
                    Utils.dpToPx(padding, this.okayLayout));
            this.okayLayout.setLayoutParams(timerLayoutParams);

            RelativeLayout.LayoutParams okayIconParams = (RelativeLayout.LayoutParams)
                    this.okayIcon.getLayoutParams();
            okayIconParams.width =
                    Utils.dpToPx(50,this.okayIcon );
            okayIconParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.okayIcon.setPadding(
                    Utils.dpToPx(2,this.okayIcon),
                    Utils.dpToPx(2,this.okayIcon), 
                    Utils.dpToPx(2,this.okayIcon),
                    Utils.dpToPx(2,this.okayIcon));
            this.okayIcon.setLayoutParams(okayIconParams);
            
            // Portrait order from left to right is cancel, shutter, okay.
            pictureSelectionLayout.removeAllViews();
            pictureSelectionLayout.addView(cancelLayout);
            pictureSelectionLayout.addView(cameraLayout);
            pictureSelectionLayout.addView(okayLayout);
        }

    }

    /**
     * Returns null when no last known location exists. Otherwise it returns the coordinates plus
     * the first geocoder result as text. The address is null when geocoding yields nothing or
     * throws IOException, so a failed lookup still produces a log with coordinates only.
     */
    final UserLocationLog getUserLocationLog()
    {
        UserLocationLog log = null;
        Location location = findLastLocation();
        String addressString = null;
        if(null != location)
        {
            Log2.logInfo("CameraFragment",
                    "Location getLocation(): latitude : " + location.getLatitude()
                    + " longitude : " + location.getLongitude());

            try
            {
                Geocoder geocoder = new Geocoder(getActivity().getApplicationContext(),
                        Locale.getDefault());
                // Asks for at most one result; the lookup may go over the network, and IOException
                // is caught below.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);

                if(null != addresses)
                {
                    if(addresses.size() > 0)
                    {
                        Log2.logInfo("CameraFragment","Address: " + addresses.get(0).toString());
                        addressString = addresses.get(0).toString();
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            log = new UserLocationLog(location.getLatitude(), location.getLongitude(), addressString);
        }

        return log;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.camera_fragment,null);
        this.cameraAndButtons= (RelativeLayout) view.findViewById(R.id.camera_and_buttons);
        this.cameraAndStuff = (LinearLayout) view.findViewById(R.id.camera_and_stuff);
        this.primaryOptions= (LinearLayout) view.findViewById(R.id.camera_primary_options);
        this.pictureSelectionLayout = (LinearLayout) view.findViewById(R.id.picture_selection_layout);
        this.flashIcon = (ImageView) view.findViewById(R.id.camera_flash_icon_deep);
        this.flashLayout = (RelativeLayout) view.findViewById(R.id.camera_flash_layout_deep);
        this.flashLayout.setVisibility(View.GONE);
        // The listener fields are assigned by their initializers when the fragment is constructed,
        // so they are already non-null here even though they are declared further down.
        this.flashLayout.setOnClickListener(this.flashClickListener);
        this.locationIcon = (ImageView) view.findViewById(R.id.locationOnOff);
        this.locationIcon.setOnClickListener(this.locationClickListener);
        this.locationIcon.setVisibility(View.VISIBLE);
        this.swapCameraLayout = (RelativeLayout) view.findViewById(R.id.swap_camera_layout_deep);
        this.swapCameraIcon = (ImageView) view.findViewById(R.id.swap_camera_icon_deep);
        this.swapCameraLayout.setOnClickListener(this.swapCameraClickListener);
        this.cameraClickIcon = (ImageView) view.findViewById(R.id.camera_click);
        this.cameraClickIcon.setVisibility(View.VISIBLE);
        this.cameraClickIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_shutter));
        this.okayLayout = (RelativeLayout) view.findViewById(R.id.okay_deep);
        this.cameraLayout = (RelativeLayout) view.findViewById(R.id.camera_layout_deep);
        this.cameraLayout.setOnClickListener(this.cameraClickListener);
        this.okayIcon = (ImageView) view.findViewById(R.id.okay);
        this.cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout_deep);
        this.cancelIcon= (ImageView) view.findViewById(R.id.cancel);
        this.okayLayout.setOnClickListener(this.okayClickListener);
        this.cancelLayout.setOnClickListener(this.cancelClickListener);
        this.gridIcon = (ImageView) view.findViewById(R.id.show_camera_grid_icon_deep);
        this.gridLayout = (RelativeLayout) view.findViewById(R.id.show_camera_grid_layout_deep);
        this.gridLayout.setOnClickListener(this.gridClickListener);
        this.photoIndex = 0;
        // The controller is built here, after app was set in onCreate and before its aspect ratio
        // is read below; camera id 0 is selected before resume.
        this.controller = new GalleryCameraController(this,app,controllerListener,cameraAndButtons, "");
        this.controller.setCameraId(0);
        controller.resume();

        this.pictureView = (PhotoView)view.findViewById(R.id.picture_clicked);
        // The superclass scale type is set to MATRIX and the view's own type to FIT_CENTER, so the
        // photo starts centered and can still be transformed.
        this.pictureView.setSuperScaleType(ImageView.ScaleType.MATRIX);
        this.pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        photos = new ArrayList<>();
        double ratio = controller.getAspectRatio();
        ImageMetrics metrics = this.computeScreenSize(orientation, ratio);
        applyPreviewSize(metrics);
        // showCameraLayout already sets cameraEnabled to true; assigning it again afterwards
        // leaves the fragment in camera mode either way.
        showCameraLayout(true);
        setOkayCancelVisible(false);
        cameraEnabled= true;

        okayIcon.setImageDrawable(getResources().getDrawable(R.drawable.send_white));
        cancelIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_content_discard));
        swapCameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.swivel));

        return view;
    }
    
    /**
     * Sizes the preview inside a 16:9 box that covers the screen. metrics carries the camera ratio
     * from computeScreenSize, and metrics2 is the 16:9 box for the same orientation. When the
     * camera ratio is narrower than 16:9, the preview fills the box's long side and is pushed to
     * the far end by a margin. For example, with a 1920 by 1080 landscape box and a ratio of 4/3,
     * the preview is 1440 wide and leftMargin is 480.
     */
    private void applyPreviewSize(ImageMetrics metrics)
    {
        // The width comes from the height slot and the height from getRotation(), following the
        // slot layout computeScreenSize fills.
        previewWidth = metrics.getHeight();
        previewHeight = metrics.getRotation();

        int leftMargin = 0, topMargin = 0;
        double ratio = (double) 16 / 9;
        // getWidth() holds the orientation constant that computeScreenSize stored, so metrics2 is
        // computed for the same orientation.
        ImageMetrics metrics2 = this.computeScreenSize(metrics.getWidth(),ratio );
        if(metrics.getScale() < metrics2.getScale())
        {
            if(Configuration.ORIENTATION_LANDSCAPE == metrics.getWidth())
            {
                previewHeight =metrics2.getRotation();
                // In landscape the height is kept and the width shrinks to ratio times the height.
                previewWidth = (int) (metrics.getScale() * previewHeight);
                leftMargin = metrics2.getHeight() - previewWidth;
            }
            else if(Configuration.ORIENTATION_PORTRAIT == metrics.getWidth())
            {
                previewWidth = metrics2.getHeight();
                // In portrait the width is kept and the height becomes ratio times the width, with
                // the leftover placed above as topMargin.
                previewHeight = (int) (metrics.getScale() * previewWidth);
                topMargin = metrics2.getRotation() - previewHeight;
            }
        }
        
        // The container takes the full 16:9 box and is centered in its parent; the preview is then
        // centered inside it.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(metrics2.getHeight(),
                metrics2.getRotation());
        layParams.gravity = Gravity.CENTER;
        cameraAndStuff.setLayoutParams(layParams);

        previewParams = new RelativeLayout.LayoutParams(previewWidth,previewHeight);
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewParams.setMargins(leftMargin,topMargin,0,0 );
        // Display orientation is reapplied after resizing, so a rotated layout does not show the
        // preview at the old angle.
        controller.applyLayout(previewParams,false);
        controller.updateDisplayOrientation(getActivity());
        controller.applyDisplayOrientation();
    }

    // Scales the display size to the given aspect ratio for the given orientation
    protected ImageMetrics computeScreenSize(int orientation, double ratio)
    {
        // Keeps one side of the display and stretches the other so the result has the given ratio
        // and covers the whole screen; no side ends up smaller than the display's. The result's
        // orientation slot holds the on-screen height, the height slot the on-screen width, and
        // the width slot the orientation constant. The scale holds the ratio.
        ImageMetrics metrics = null;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if(null != display)
        {
            metrics = new ImageMetrics();
            Point s = new Point();
            display.getSize(s);
            
            // The landscape branch first swaps so that x is the short side. For a 1920 by 1080
            // display and ratio 4/3: after the swap x is 1080 and y is 1920. Since 1080 times 4/3
            // is 1440, which is at most 1920, x becomes 1920 divided by 4/3, giving 1440.
            if(Configuration.ORIENTATION_LANDSCAPE == orientation)
            {
                if(s.x >= s.y)
                {
                    
                    int tmpy = s.y;
                    s.y = s.x;
                    s.x = tmpy;
                }
                
                // Int casts truncate, so the stretched side can be one pixel short of the exact
                // ratio.
                if(((int)(s.x * ratio)) <=  s.y)
                {
                    s.x = (int)(s.y / ratio);
                }
                else
                {
                    s.y = (int)(s.x * ratio); 
                }
                
                metrics.setOrientation(s.x);
                metrics.setHeight(s.y);
                metrics.setWidth(Configuration.ORIENTATION_LANDSCAPE);
            }
            else
            {
                // The portrait branch swaps so that x is the long side, then divides by the ratio.
                // For 1080 by 1920 and 16/9: x is 1920 and y is 1080. Since 1920 divided by 16/9
                // is 1080, which is at most 1080, x stays at 1080 times 16/9, giving 1920.
                if(s.x <= s.y)
                {
                    
                    int tmpy = s.y;
                    s.y = s.x;
                    s.x = tmpy;
                }
                
                if(((int)(s.x / ratio)) <=  s.y)
                {
                    s.x = (int)(s.y * ratio);
                }
                else
                {
                    s.y = (int)(s.x / ratio); 
                }
                
                metrics.setOrientation(s.x);
                metrics.setHeight(s.y);
                metrics.setWidth(Configuration.ORIENTATION_PORTRAIT);
            }
        }
        // The ratio is stored in every case, and applyPreviewSize compares two results by this
        // scale.
        metrics.setScale(ratio);
        
        return metrics;
    }
    
    private View.OnClickListener gridClickListener = new CameraFragmentClosure2(this);
    
    private View.OnClickListener flashClickListener = new CameraFragmentClosure3(this);
    
    /**
     * Only the exact strings "on", "off" and "auto" change the icon; any other mode leaves both
     * the icon and flashIconRes as they were. The argument must be non-null, since equals is
     * called on it.
     */
    private void setFlashMode(String aFlashMode)
    {
        if(aFlashMode.equals("on"))
        {
            flashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
            flashIconRes = R.drawable.flash_on;
        }
        else if(aFlashMode.equals("off"))
        {
            flashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
            flashIconRes = R.drawable.flash_off;
        }
        else if(aFlashMode.equals("auto"))
        {
            flashIcon.setImageDrawable(getResources().getDrawable(R.drawable.flash_auto));
            flashIconRes = R.drawable.flash_auto;
        } 
    }
    
    private View.OnClickListener locationClickListener = new CameraFragmentClosure5(this);
    
    private View.OnClickListener cameraClickListener = new CameraFragmentClosure6(this);
    
    private View.OnClickListener okayClickListener = new CameraFragmentClosure7(this);
    
    private View.OnClickListener cancelClickListener = new CameraFragmentClosure8(this);
    
    private View.OnClickListener swapCameraClickListener = new CameraFragmentClosure9(this);
    
    /**
     * Encodes which location providers are enabled: -1 for neither, 1 for network only, 2 for GPS
     * only, 3 for both. If a provider check throws, that provider counts as disabled, so the
     * result falls back to the other provider or -1.
     */
    final int getLocationProviderState()
    {
        int state = -1;
        LocationManager locationManager = (LocationManager) this.getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsExists = false, networkExists = false;
        try
        {
            gpsExists = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            networkExists = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if(!gpsExists && networkExists)
        {
            state = 1;
        }
        else if(!networkExists && gpsExists)
        {
            state = 2;
        }
        else if(gpsExists & networkExists)
        {
            state = 3;
        }

        return state;
    }
    
    /**
     * Acts only on request code 5 while location is still off; the result code and data are
     * ignored. The icon and flag change, and the toast shows for 2000 ms, only if at least one
     * provider is now enabled. With none enabled it returns silently and location stays off.
     */
    public void onLocationActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        Log2.logInfo("CameraFragment", "Location exploration : onActivityResult called: \nrequestCode : " 
                + aRequestCode + "resultCode : " + aResultCode);
        if(5 == aRequestCode
                && !locationEnabled)
        {
            if(getLocationProviderState() > 0)
            {
                locationIcon.setImageDrawable(getResources().getDrawable(R.drawable.location_enabled));
                locationEnabled = true;
            }
            else
            {
                return;
            }
            app.showUiText("Location enabled", MessageType2.TOAST,
                    2000, true, false);
        }
    }
    
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        Log2.logInfo("CameraFragment", "Location exploration : onActivityResult called: \nrequestCode : " 
                + aRequestCode + "resultCode : " + aResultCode);
        // Every activity result goes through the location handler, which filters by request code
        // itself.
        onLocationActivityResult(aRequestCode, aResultCode, aData);
    }
    
    /**
     * Returns false only when there is no connected or connecting network and only the network
     * provider is enabled (state 1). In that case it also shows a non-cancelable dialog, unless
     * one with the same tag is already attached, so repeated calls never stack dialogs. Every
     * other case returns true, including when no provider is enabled at all.
     */
    final boolean checkNetworkForLocation()
    {
        int locationProviderState = getLocationProviderState();

        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (null != activeNetwork)
                && activeNetwork.isConnectedOrConnecting();

        if(!isConnected && 1
                == locationProviderState)
        {
                // Check the fragment manager to see if the network dialog has already been added
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = (Fragment) fragmentManager
                        .findFragmentByTag("fragment_NetworkService");
                // If this fragment is not already added
                if(null == fragment)
                {
                    /*
                     * Create and display network info update dialog using
                     * FlowInfoPopup
                     */
                    FlowInfoPopup networkDialogFragment = new FlowInfoPopup();
                    networkDialogFragment.setCancelable(false);
                    networkDialogFragment
                            .setTitleText("Enable Network for Location");
                    networkDialogFragment
                            .setPrimaryText("You seem to have set location access using network, but your internet is off. Please Switch on internet or choose GPS for location access\n");
                    networkDialogFragment.setPositiveActionText("OK");
                    networkDialogFragment
                            .setPositiveActionClickListener(new CameraFragmentClosure4(this, networkDialogFragment));

                    // Show the Network dialog
                    networkDialogFragment.show(fragmentManager,
                            "fragment_NetworkService");

                }
                return false;
            }
        else
        {
            return true;
        }
    }

    protected boolean isCameraEnabled()
    {
        return this.cameraEnabled;
    }

    /**
     * Leaves live mode: stops the preview, clears cameraEnabled, and shows the newest photo
     * rotated by its EXIF tag with okay and cancel. The photos list must not be empty, because its
     * last element is read.
     */
    protected void showPicturePreview()
    {
        locationIcon.setVisibility(View.GONE);
        controller.stopPreview();
        this.cameraEnabled = false;
        File f = new File(photos.get(photos.size() - 1).getPath());
        pictureView.setImageBitmap(loadPictureBitmap(f.getPath()));
        showCameraLayout(false);
        setOkayCancelVisible(true);
        cameraClickIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_disable));
        // Hiding the preview container leaves only the still picture and the selection bar
        // visible.
        cameraAndStuff.setVisibility(View.GONE);
    }
    
    /**
     * Receives callbacks from the controller; it is passed to the controller's constructor in
     * onCreateView.
     */
    private CameraListener controllerListener = new CameraFragmentClosure(this);

    @Override
    public void onDestroy()
    {
        // Released here as well as in onPause, so destruction without a final pause still frees
        // the camera.
        controller.release();
        super.onDestroy();
    }

    public boolean hasPhotos()
    {
        return(photos.size() != 0);
    }
    
    /**
     * Decodes the file, rotates it by the EXIF angle, then passes it to Utils.scaleBitmap with
     * 2000 by 2000. The file must decode: decodeFile returns null for an unreadable image, and the
     * null bitmap's width is read next. With a rotation of 0 the matrix is the identity and the
     * copy keeps the same size.
     */
    private Bitmap loadPictureBitmap(String picturePath) {
        Bitmap bt = BitmapFactory.decodeFile(picturePath);
        int rotation = getExifRotation(picturePath);
        Matrix mat = new Matrix();
        mat.postRotate(rotation);
        // Filtering is turned on, so a rotated image is smoothed rather than sampled by nearest
        // neighbor.
        bt = Bitmap.createBitmap(bt,0,0, bt.getWidth(), bt.getHeight(), mat, true);
        bt = Utils.scaleBitmap(bt, 2000, 2000);
        return bt;
    }
    
    /**
     * Turns the EXIF orientation tag into a clockwise angle of 90, 180 or 270. A normal tag, a
     * missing tag, any mirrored variant, or any exception while reading the file all give 0.
     */
    public int getExifRotation(String imgPath) {
        try {
            int rotation = 0;
            File imageFile = new File(imgPath);
            ExifInterface exif = null;
            exif = new ExifInterface(imageFile.getAbsolutePath());
            // Images without an orientation tag default to ORIENTATION_NORMAL and are not rotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            }
            return rotation;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
