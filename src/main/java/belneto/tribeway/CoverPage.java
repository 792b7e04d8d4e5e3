/*
 * Keeps one pager page's data (image bytes, caption, image id, unavailable flag) together with
 * weak references to the views that currently show it. The pager adapter attaches views when it
 * builds a page. The load tasks later fill those views, but only if they still exist.
 */
package belneto.tribeway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belneto.nettribes.photoview.PhotoView;

import java.lang.ref.WeakReference;

/**
 * Holds all UI elements related to a page
 *
 */
class CoverPage {

    /**
     * Views are held weakly so a page does not keep a destroyed pager page's views alive. Each
     * getter returns null when its view was never set or has already been collected.
     */
    private WeakReference<PhotoView> photoView;
    private WeakReference<ImageView> thumbView;
    private WeakReference<View> progressView;
    private WeakReference<View> overlayView;

    private WeakReference<TextView> captionView;
    private String caption;
    private String imageId;
    /**
     * When true, the adapter hides the photo and shows a "not accessible" message in its place.
     */
    private boolean unavailable;
    /**
     * Null means the image has not been fetched yet; the load tasks then fall back to the
     * activity's placeholder bitmap.
     */
    byte[] imageData;
    private byte[] thumbData;
    private int position;

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean val) {
        unavailable = val;
    }

    public void setThumbData(byte[] imageData) {
        this.thumbData = imageData;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public ImageView getThumbView() {
        return thumbView != null? thumbView.get():null;
    }

    public PhotoView getPhotoView() {
        return photoView != null? photoView.get():null;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = new WeakReference<PhotoView>(photoView);
    }

    public View getOverlayView() {
        return overlayView != null? overlayView.get():null;
    }

    public View getProgressView() {
        return progressView != null? progressView.get():null;
    }

    public void setProgressView(View progressView) {
        this.progressView = new WeakReference<View>(progressView);
    }

    public TextView getCaptionView() {
        return captionView != null? captionView.get():null;
    }

    public void setCaptionView(TextView captionView) {
        this.captionView = new WeakReference<TextView>(captionView);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
    final TribeCoverImageActivity activity;
    CoverPage(TribeCoverImageActivity activity) {
        this.activity = activity;
    }
}
