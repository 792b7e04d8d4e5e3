/*
 * Holds the child views of one contact row, plus the owning removal screen, so that a recycled row
 * can be refilled without looking its children up again.
 */
package belneto.nettribes.messages.groupchat;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class ContactViewHolder {
    final ContactsGroupMembersRemove activity;
    public TextView nameView;
    ImageView onlineIcon;
    RoundedImageView pictureView;
    public CheckBox selectCheckBox;
    LinearLayout container;

    public ContactViewHolder(ContactsGroupMembersRemove activity) {
        super();
        this.activity = activity;
    }
}
