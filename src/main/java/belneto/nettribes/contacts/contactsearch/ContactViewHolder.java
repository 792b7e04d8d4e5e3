package belneto.nettribes.contacts.contactsearch;

import android.widget.ImageView;
import android.widget.TextView;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.RoundedImageView;

/**
 * The Class ContactViewHolder.
 */
public class ContactViewHolder {


    /**
     * Rounded picture of the user.
     */
    private RoundedImageView picture;
    /**
     * Widget displaying user name.
     */
    private TextView name;
    /**
     * Widget displaying a status text.
     */
    private TextView statusText;
    /**
     * User profile bound to this holder.
     */
    private UserProfileStd profile;

    /**
     * Gets the picture.
     *
     * @return the picture
     */
    public RoundedImageView getPicture() {
        // Keeps a row's widgets so they are looked up once per inflated view, not on every bind.
        return picture;
    }

    /**
     * Sets the picture.
     *
     * @param picture the new picture
     */
    public void setPicture(RoundedImageView picture) {
        this.picture = picture;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public TextView getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(TextView name) {
        this.name = name;
    }

    /**
     * Gets the status text.
     *
     * @return the status text
     */
    public TextView getStatusText() {
        return statusText;
    }

    /**
     * Sets the status text.
     *
     * @param statusText the new status text
     */
    public void setStatusText(TextView statusText) {
        this.statusText = statusText;
    }

    /**
     * Gets the profile.
     *
     * @return the profile
     */
    public UserProfileStd getProfile() {
        // The profile last bound to this row. It changes whenever the row view is reused for
        // another position.
        return profile;
    }

    /**
     * Sets the profile.
     *
     * @param profile the new profile
     */
    public void setProfile(UserProfileStd profile) {
        this.profile = profile;
    }

    /**
     * Gets the loading view.
     *
     * @return the loading view
     */
    public ImageView getLoadingView() {
        // Image view used to show a loading animation for the row.
        return loadingView;
    }

    /**
     * Sets the loading view.
     *
     * @param loadingView the new loading view
     */
    public void setLoadingView(ImageView loadingView) {
        this.loadingView = loadingView;
    }


    /**
     * Loading animation ImageView.
     */
    private ImageView loadingView;


}
