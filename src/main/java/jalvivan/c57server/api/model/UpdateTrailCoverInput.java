/*
 * Carries the cropped and full cover image URIs for a trail cover update, as a bean with plain
 * accessors.
 */
package jalvivan.c57server.api.model;

public class UpdateTrailCoverInput {
 // Cropped cover image uri
    private String cropperCoverUri;
    // Full cover image uri
    private String fullCoverUri;
    
    /**
     * The accessor names follow the field spelling cropperCoverUri, so bean-based JSON mapping
     * uses that key, not croppedCoverUri as in TribeInfo.
     */
    public String getCropperCoverUri() {
        return cropperCoverUri;
    }
    public void setCropperCoverUri(String cropperCoverUri) {
        this.cropperCoverUri = cropperCoverUri;
    }
    public String getFullCoverUri() {
        return fullCoverUri;
    }
    public void setFullCoverUri(String fullCoverUri) {
        this.fullCoverUri = fullCoverUri;
    }
    @Override
    public String toString() {
        return "UpdateTrailCoverInput [cropperCoverUri=" + cropperCoverUri
                + ", fullCoverUri=" + fullCoverUri + "]";
    }

    
    
}
