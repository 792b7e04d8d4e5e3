/*
 * Keeps the views of one contact list row and the profile bound to it, so a recycled row can be
 * rebound without searching its layout again. SuggestAdapter stores the holder as the row's tag
 * and on its action views. Code handling a click on any of those views can then read the holder
 * and its profile.
 */
package belneto.nettribes.contacts.contactsearch;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.RoundedImageView;

/**
 * Holder class for a user.
 * 
 */
public class ContactViewHolder4 {
    
	private RoundedImageView picture;

    private TextView name;

    /**
     * Its tag is the holder itself, so a click on the button can lead back to the row's profile.
     */
    private TextView connectButton;
    
    private TextView notConfirm;
    
    private TextView allowContact;

    /**
     * Replaced on every bind in SuggestAdapter.getView, so it matches the row's current position.
     */
    private UserProfileStd profile;
    
    private ImageView loadingAnimation;
    
    private RelativeLayout container;
    
    public RelativeLayout getContainer() {
		return container;
	}

	public void setContainer(RelativeLayout container) {
		this.container = container;
	}

	public RoundedImageView getPicture() {
        return picture;
    }

    public void setPicture(RoundedImageView picture) {
        this.picture = picture;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getConnectButton() {
        return connectButton;
    }

    public void setConnectButton(TextView connectButton) {
        this.connectButton = connectButton;
    }
    
    public TextView getNotConfirm() {
        return notConfirm;
    }

    public void setNotConfirm(TextView notConfirm) {
        this.notConfirm = notConfirm;
    }

    public TextView getAllowContact() {
        return allowContact;
    }

    public void setAllowContact(TextView allowContact) {
        this.allowContact = allowContact;
    }

    public UserProfileStd getProfile() {
        return profile;
    }

    public void setProfile(UserProfileStd profile) {
        this.profile = profile;
    }

	public ImageView getLoadingAnimation() {
		return loadingAnimation;
	}

	public void setLoadingAnimation(ImageView loadingAnimation) {
		this.loadingAnimation = loadingAnimation;
	}

}
