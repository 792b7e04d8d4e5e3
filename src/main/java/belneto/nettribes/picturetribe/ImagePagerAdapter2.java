/*
 * Supplies the pages of the image slide show: each page is inflated from playlist_image, wired to
 * listeners owned by ImageSlideShow and described by an ImageHolder. instantiateItem stores the
 * holder in slideShow.pageHolders under its position and destroyItem removes it, so that map holds
 * only the pages the pager keeps. A new page's photo view starts disabled, and setPrimaryItem
 * enables the page being shown. The page count comes from images, while items and captions come
 * from slideShow.mediaItems, so both lists must match by position.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import iml.tribeway.R;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.photoview.OnPhotoTapListener;
import belneto.nettribes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Pager adapter of the image slide show: one page per image, with its caption editor
 */
class ImagePagerAdapter2 extends PagerAdapter {
    /**
     * Photo view of the page most recently passed to setPrimaryItem.
     */
    private PhotoView currentPhotoView;
    final ImageSlideShow slideShow;
    private ArrayList<GalleryImage> images = null;
    
    public ImagePagerAdapter2(ImageSlideShow slideShow, ArrayList<GalleryImage> images) {
        super();
        this.slideShow = slideShow;
        this.images = images;
    }
    
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view, because instantiateItem returns itemView itself as
        // the page object.
        return view == ((View)object);
    }
    
    @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	    // Reads the holder from the root view's tag, which is set near the end of
    	    // instantiateItem; without that tag the holder here would be null.
    	    View pageView = (View) object;
            ImageHolder imageHolder = (ImageHolder)pageView.getTag();
            PhotoView imageView = imageHolder.photoView;
            currentPhotoView = imageView;
            // Enables the visible page's photo view, which instantiateItem left disabled.
            imageView.setEnabled(true);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	ImageHolder imageHolder = new ImageHolder();
        // Inflated without a parent; the view is attached to the pager by addView at the end of
        // this method.
        View itemView = slideShow.inflater.inflate(R.layout.playlist_image, null);
        imageHolder.smileyIcon = (ImageView) itemView.findViewById(R.id.smiley_icon);
        
        imageHolder.mainLayout=(EmoticonsLayout)itemView.findViewById(R.id.messages_main_layout);
        
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.img_cover);
        imageHolder.photoView = imageView;
        imageHolder.item = slideShow.mediaItems.get(position);
        imageHolder.position = position;
        imageHolder.captionView = (EmojiconTextView) itemView.findViewById(R.id.image_caption);
        imageHolder.captionView.setText(slideShow.mediaItems.get(position).getCaption());
        imageHolder.captionView.setTextSize(17.0F);
        // Converts 20sp to pixels for the current display, e.g. 20 × density 2 × font scale 1 = 40
        // px.
        imageHolder.captionView.setEmojiconSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,20.0F,slideShow.getResources().getDisplayMetrics()));
        imageHolder.captionView.setOnClickListener(slideShow.editCaptionListener);
        imageHolder.editButton = itemView.findViewById(R.id.edit_button);
        // The edit button, reply views, smiley icon and layouts all carry this same holder, so a
        // listener that receives any of these views can reach the page through getTag.
        imageHolder.editButton.setTag(imageHolder);
        imageHolder.editButton.setOnClickListener(slideShow.editCaptionListener);
        // Uses the same view id as mainLayout, so both fields refer to one layout.
        imageHolder.messagesLayout=(EmoticonsLayout)itemView.findViewById(R.id.messages_main_layout);
        imageHolder.messagesLayout.setTag(imageHolder);
        imageHolder.messagesLayout.setBackgroundColor(Color.WHITE);
        imageHolder.replyEditText=(EmojiconEditText)itemView.findViewById(R.id.replymessage_edittext);
        imageHolder.replyEditText.setTag(imageHolder);
        imageHolder.replyButton = (View) itemView.findViewById(R.id.reply_button);
        // The reply button gets saveCaptionListener, while the caption text and edit button get
        // editCaptionListener.
        imageHolder.replyButton.setOnClickListener(slideShow.saveCaptionListener);
        imageHolder.replyButton.setTag(imageHolder);
        imageHolder.captionMaxHeightLayout = (ViewGroup) itemView.findViewById(R.id.caption_max_height);
        imageHolder.captionsLayout = (View) itemView.findViewById(R.id.captions_layout);
        imageHolder.captionsLayout.setTag(imageHolder);
        slideShow.syncVisibility(imageHolder.captionMaxHeightLayout);
        imageHolder.smileyIcon.setTag(imageHolder);
        imageHolder.replyEditText.setTag(imageHolder);
        imageHolder.mainLayout.setTag(imageHolder);
        // Stays disabled until setPrimaryItem selects this page.
        imageView.setEnabled(false);
        imageHolder.rootView=itemView;
        // Keyed by position; destroyItem removes the same key.
        slideShow.pageHolders.put(position, imageHolder);
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Each tap toggles the controls, using the bottom bar's current visibility as the
				// state.
				if(slideShow.bottomBar.getVisibility() == View.VISIBLE) {
			    	slideShow.hideControls();
			    } else {
			    	slideShow.showControls();
			    }				 
			}
		});
        imageHolder.replyEditText.setEmojiconSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,20.0F,slideShow.getResources().getDisplayMetrics()));
        imageHolder.replyEditText.setTextSize(15.0F);
        imageHolder.mainLayout.setConfigurationChangeListener(slideShow);
        imageHolder.replyEditText.addTextChangedListener(slideShow.captionTextWatcher);
        imageHolder.replyEditText.setOnEditorActionListener(slideShow.editorActionListener);
        imageHolder.replyEditText.setOnTouchListener(slideShow.touchListener);
        imageHolder.smileyIcon.setOnClickListener(slideShow.smileyClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This keyed tag under R.string.tagstring keeps the holder, separate from the plain tag
        // that later receives the position.
        imageView.setTag(R.string.tagstring, imageHolder);
        DisplayMetrics metrics = new DisplayMetrics();
        slideShow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width in pixels is passed to AQuery as the target width for decoding the image.
        int screenWidth = metrics.widthPixels;
        com.androidquery.AQuery imageLoader = new com.androidquery.AQuery((Context) slideShow);
        // The file path comes from images, not mediaItems; false turns off AQuery's memory cache,
        // and rotate(true) is set on the callback.
        imageLoader.id(imageView).image(new File(images.get(position).getPath()), false, screenWidth, new com.androidquery.callback.BitmapAjaxCallback() {
            @Override
            protected void callback(String imageUri, ImageView imageView, Bitmap loadedImage, com.androidquery.callback.AjaxStatus from) {
                super.callback(imageUri, imageView, loadedImage, from);
                // Sets the loaded bitmap on the view after the default callback handling.
                imageView.setImageBitmap(loadedImage);
            }
        }.rotate(true));
        // Required by setPrimaryItem, which reads the holder from the page's root view tag.
        itemView.setTag(imageHolder);
        // The plain tag now holds the Integer position; the holder stays reachable through the
        // keyed tag set earlier.
        imageView.setTag(position);
        ((CustomViewPager) container).addView(itemView);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Drops the holder that instantiateItem stored under this position.
        slideShow.pageHolders.remove(Integer.valueOf(position));
        ((CustomViewPager) container).removeView(view);
        System.gc();
    }
   
}
