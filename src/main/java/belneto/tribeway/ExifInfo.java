/*
 * Caches EXIF details for one image together with its loading state. It keeps pending and loaded
 * flags, the ExifInterface, and three HTML label strings for the taken-on time, device model and
 * location. Each label starts as a grey caption, a line break and an opened bold tag, so a value
 * appended after it renders in bold under the caption. Both flags start false.
 */
package belneto.tribeway;

import android.media.ExifInterface;

class ExifInfo {
    
    private boolean loaded;
    /**
     * The pending and loaded flags are set independently; nothing in this class keeps them in
     * step.
     */
    private boolean pending;
    final TribeCoverImageActivity activity;
    private String takenOnText;
    private String deviceModelText;
    /**
     * Stays null until setExifInterface is called.
     */
    private ExifInterface exifInterface;
    private String locationText;
    
    ExifInfo(TribeCoverImageActivity activity) {
        this.activity = activity;
        this.takenOnText = "<font color=\"grey\" size=\"12\">Taken on</font> <br> <b>";
        this.deviceModelText = "<font color=\"grey\" size=\"12\">Device model</font> <br> <b>";
        this.locationText = "<font color=\"grey\" size=\"12\">Location</font> <br> <b>";
       
        this.loaded = false;
        this.pending = false;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean loading) {
        this.pending = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getTakenOnText() {
        return takenOnText;
    }

    public void setTakenOnText(String takenOnText) {
        this.takenOnText = takenOnText;
    }

    public String getDeviceModelText() {
        return deviceModelText;
    }

    public void setDeviceModelText(String deviceModelText) {
        this.deviceModelText = deviceModelText;
    }

    public ExifInterface getExifInterface() {
        return exifInterface;
    }

    public void setExifInterface(ExifInterface exifInterface) {
        this.exifInterface = exifInterface;
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }
}
