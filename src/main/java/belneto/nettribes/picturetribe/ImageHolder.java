/*
 * Groups the views and data of one slide-show page so that one object can be set as the tag on
 * several views and read back by shared listeners. ImagePagerAdapter2.instantiateItem fills every
 * field except selected, and it sets mainLayout and messagesLayout to the same view.
 */
package belneto.nettribes.picturetribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.photoview.PhotoView;

class ImageHolder {
    public GalleryImage item;
    public PhotoView photoView;
    public int position;
    public EmojiconTextView captionView;
    public View editButton;
    public ViewGroup captionMaxHeightLayout;
    public EmoticonsLayout mainLayout;
    public ImageView smileyIcon;
    public View rootView;
    boolean selected=false;
    public EmoticonsLayout  messagesLayout;
    public EmojiconEditText replyEditText;
    public View captionsLayout;
    public View replyButton;
}
