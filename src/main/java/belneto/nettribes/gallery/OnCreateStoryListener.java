package belneto.nettribes.gallery;

/**
 * Interface definition for a callback to be invoked when
 * "Create Story" button is clicked<br>
 */

public interface OnCreateStoryListener {
    /**
     * Called when the Create Story button is pressed.
     */
    public void onCreateStory();    
}
