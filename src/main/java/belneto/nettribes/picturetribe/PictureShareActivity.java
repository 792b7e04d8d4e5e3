/*
 * Sharing screen for a picture tribe. It takes its PictureManager from the host or client tribe
 * and builds its views. On resume and on every configuration change, it lays out the thumbnail
 * strip, the add-pictures button and the image frame according to the manager's share orientation.
 * When no images are chosen it shows an add-images prompt, and tapping the prompt icon or the
 * button area opens the content picker.
 */
package belneto.nettribes.picturetribe;

import android.animation.LayoutTransition;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.imageUtils.ImageShareBaseActivity;
import belneto.nettribes.imageUtils.ImageViewMode;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class PictureShareActivity extends ImageShareBaseActivity {

    /**
     * Filled by getImageManager during onCreate; onResume, onPause and configuration changes then
     * rely on it being set.
     */
    PictureManager pictureManager;

    private ImageView addImagesIcon;

    private TextView addImagesText;

    private RelativeLayout addPicturesLayout;

    private View imageView;

    /**
     * Holds the thumbnails, add-pictures and image views, and is emptied and refilled in a new
     * order whenever the orientation is applied.
     */
    private LinearLayout contentLayout;

    private View thumbnailsView;

    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            openContentPicker();
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            openContentPicker();
        }
    };

    @Override
    protected ImageManager getImageManager() {

        if (tribeClient instanceof PictureTribeHost) {
            pictureManager = ((PictureTribeHost) tribeClient).getPictureMgr();
        } else if (tribeClient instanceof PictureTribeClient) {
            pictureManager = ((PictureTribeClient) tribeClient).getPictureMgr();
        }
        return pictureManager;
    }

    @Override
    protected void onPrepareDisplay() {
        // Grid mode is switched to full screen before an image is displayed; other modes stay as
        // they are.
        if (ImageViewMode.GRID_MODE == viewMode) {
            viewMode = ImageViewMode.FULLSCREEN_MODE;
            updateViewMode();

        }
    }

    @Override
    protected ArrayList<DrawInitData> getOverlayList() {
        ArrayList<DrawInitData> affineOverlayInfoList = null;
        // Stays null when the tribe is neither kind, or for a host that has no draw-init
        // interface.
        if (tribeClient instanceof PictureTribeHost) {
            PictureTribeHost tribe = (PictureTribeHost) this.tribeClient;
            if (tribe.getDrawInitIntf() != null)
                affineOverlayInfoList = tribe.getDrawInitIntf().getDrawInitInfo();
        } else if (tribeClient instanceof PictureTribeClient) {
            PictureTribeClient tribe = (PictureTribeClient) this.tribeClient;
            affineOverlayInfoList = tribe.getDrawInitIntf().getDrawInitInfo();
        }
        return affineOverlayInfoList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is stored first because setupFrameCompositor is passed its current share
        // orientation.
        pictureManager = (PictureManager) getImageManager();
        initViews();
        setupFrameCompositor(pictureManager.getmCurrentShareOrientation());
    }

    @Override
    protected void initViews() {
        super.initViews();
        addImagesText = (TextView) findViewById(R.id.add_images_text);
        addImagesIcon = (ImageView) findViewById(R.id.add_images_icon);
        addImagesIcon.setOnClickListener(iconClickListener);
        addPicturesLayout = (RelativeLayout) findViewById(R.id.add_pictures_layout_deep);
        // The add-pictures area is made visible and is clickable as a whole, not just through its
        // icon.
        addPicturesLayout.setVisibility(View.VISIBLE);
        addPicturesLayout.setOnClickListener(layoutClickListener);
        imageView = findViewById(R.id.picture_content_frame);
        contentLayout = (LinearLayout) findViewById(R.id.picture_share_content_layout);
        thumbnailsView = findViewById(R.id.picture_share_thumbnails);
    }

    @Override
    protected void onResume() {

        onResumeReceivers();
        // Orientation 1 applies the landscape arrangement and 2 the portrait one; any other value
        // leaves the current layout untouched.
        if (pictureManager.getmCurrentShareOrientation() == 1) {
            applyLayoutOrientation(true);
            setFullscreenLayout(true);
        } else if (pictureManager.getmCurrentShareOrientation() == 2) {
            applyLayoutOrientation(false);
            setFullscreenLayout(false);
        }
        onDisplayTextShown();
    }

    @Override
    protected void onDisplayTextShown() {
        // Does nothing until the manager, its image list and the add-images icon are all
        // available.
        if (pictureManager != null && pictureManager.getMasterImageList() != null && addImagesIcon != null) {
            // An empty image list shows the add prompt and hides the initial text; a non-empty
            // list hides the prompt but leaves the initial text's visibility unchanged.
            if (pictureManager.getMasterImageList().size() == 0) {
                addImagesIcon.setVisibility(View.VISIBLE);
                addImagesText.setVisibility(View.VISIBLE);
                initialText.setVisibility(View.GONE);
            } else {
                addImagesIcon.setVisibility(View.GONE);
                addImagesText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pictureManager.resetDisplayOrientationIntf();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout from the manager's share orientation, using the same 1/2 mapping as
        // onResume.
        if (pictureManager.getmCurrentShareOrientation() == 1) {
            applyLayoutOrientation(true);
            setFullscreenLayout(true);
        } else if (pictureManager.getmCurrentShareOrientation() == 2) {
            applyLayoutOrientation(false);
            setFullscreenLayout(false);
        }
    }

    @Override
    public void onParticipantsLoaded() {
        super.onParticipantsLoaded();
        // Display text is refreshed only while the manager flags it and no image is currently
        // shown.
        if (pictureManager.getDisplayTextFlag() && pictureManager.getCurrentImage() == null)
            updateDisplayText(pictureManager.getDisplayText());

    }

    private void applyLayoutOrientation(boolean isLandscape) {
        // The layout transition is removed while views are rearranged so the reordering is not
        // animated, then restored.
        LayoutTransition layoutTransition = contentLayout.getLayoutTransition();
        contentLayout.setLayoutTransition(null);
        setButtonOrientation(isLandscape);
        onLayoutChanged(isLandscape);
        setGridOrientation(isLandscape);
        contentLayout.setLayoutTransition(layoutTransition);
    }

    @Override
    protected void onLayoutChanged(boolean isLandscape) {
        super.onLayoutChanged(isLandscape);
    }

    @Override
    protected void setButtonOrientation(boolean isLandscape) {
        super.setButtonOrientation(isLandscape);
        // Portrait: the button spans the width with zero height, and the order is thumbnails,
        // button, image. Landscape swaps the dimensions and reverses the order to image, button,
        // thumbnails.
        if (!isLandscape) {
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) addPicturesLayout.getLayoutParams();
            buttonParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            buttonParams.height = Utils.dpToPx(0, addPicturesLayout);
            addPicturesLayout.setLayoutParams(buttonParams);
            // All children are removed before re-adding, so none of the three views still has a
            // parent when it is added again.
            contentLayout.removeAllViews();
            contentLayout.addView(thumbnailsView);
            contentLayout.addView(addPicturesLayout);
            contentLayout.addView(imageView);
        } else {
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) addPicturesLayout.getLayoutParams();
            buttonParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            buttonParams.width = Utils.dpToPx(0, addPicturesLayout);
            addPicturesLayout.setLayoutParams(buttonParams);
            contentLayout.removeAllViews();
            contentLayout.addView(imageView);
            contentLayout.addView(addPicturesLayout);
            contentLayout.addView(thumbnailsView);
        }
    }
}
