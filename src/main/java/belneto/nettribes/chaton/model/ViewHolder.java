/*
 * Plain holder of view references for one row: a title plus lists of images, icons, texts and
 * rows.
 */
package belneto.nettribes.chaton.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ViewHolder {
    public TextView title;
    public List<ImageView> imageViews;
    public List<ImageView> icons;
    public List<TextView> textViews;
    public List<RelativeLayout> rows;
}
