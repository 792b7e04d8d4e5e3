package belneto.tribeway;

/**
 * Holds an enabled flag and a position for an image view, tied to its owning activity; the
 * position reads 0 until setPosition is called.
 */
class ImageViewState {
    
    boolean enabled;
    int position;
    final TribeCoverImageActivity activity;
    
    
    
    public int getPosition() {
		return this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ImageViewState(TribeCoverImageActivity activity, boolean enabled){
        this.activity = activity;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
