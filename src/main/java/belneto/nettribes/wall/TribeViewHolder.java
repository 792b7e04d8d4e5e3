/*
 * Plain container of public view references for one tribe row: a rounded avatar, several text
 * fields, a progress bar, five thumbnails and three action icons. It has no behaviour of its own,
 * so whatever fills it sets each field.
 */
package belneto.nettribes.wall;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class TribeViewHolder {
    public RoundedImageView avatar;
    public ImageView typeIcon;
    public TextView nameText;
    public TextView titleText;
    public TextView countText;
    public TextView descriptionText;
    public ProgressBar loadingBar;
    public TextView timeText;
    public ImageView thumbnail1;
    public ImageView thumbnail2;
    public ImageView thumbnail3;
    public ImageView thumbnail4;
    public ImageView thumbnail5;
    public TextView subtitleText;
    public TextView footerText;
    public ImageView actionIcon1;
    public ImageView actionIcon2;
    public TextView statusText;
    public ImageView actionIcon3;
    public TextView extraText1;
    public TextView extraText2;
 
}
