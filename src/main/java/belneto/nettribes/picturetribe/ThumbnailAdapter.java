/*
 * Supplies thumbnail cells for a grid or a list, always at least 25 of them, so positions past the
 * last path show as empty placeholders. getView reuses a ThumbnailHolder kept in each view's tag
 * and then loads the image for paths[position]. When the application's current tribe is LIVE,
 * AQuery reads the file at a pixel size. Otherwise the ImageLoader is used, and a
 * ThumbnailBitmapFetcher fills its misses by looking the path up in MediaStore.
 * setSelectedPosition highlights one cell and redraws.
 */
package belneto.nettribes.picturetribe;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import iml.tribeway.R;

import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;

public class ThumbnailAdapter extends BaseAdapter{
	
	public ImageLoader bitmapLoader;
	/**
	 * Thumbnail size in pixels.
	 */
	int thumbnailSize;
	/**
	 * Position i shows paths[i]; positions at or past its length are drawn as empty slots.
	 */
	String[] paths;
	Activity activity;
	private LayoutInflater inflater=null;
	int lastPosition=0;
    private boolean isGridMode;
    /**
     * -1 means no cell is highlighted, since getView never receives a negative position.
     */
    private int selectedPosition=-1;
    com.androidquery.AQuery imageLoader;
    private BitmapFetcher bitmapCallback= new ThumbnailBitmapFetcher(this);
    ThumbnailHolder holder=null;
    
    public ThumbnailAdapter(Context context,  String[] paths, Activity mainActivity,boolean isGridMode) {
        
        this.isGridMode=isGridMode;
        this.paths=paths;
        // converts 40dp to pixels for the thumbnail size
        thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40 , mainActivity.getResources().getDisplayMetrics());
        this.activity=mainActivity;
        // loads the thumbnails of live tribes straight from their files
        imageLoader=new com.androidquery.AQuery(activity);
     // The first one is default image and second one  is the listener to get the thumbnail images
       
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Drawable defaultImage;
        if(isGridMode)
        	defaultImage=context.getResources().getDrawable(R.drawable.grid_default_background);
        else
        	defaultImage=context.getResources().getDrawable(R.drawable.thumbnail_default_background);
        // Grid mode gives the loader the grid placeholder as its default image and list mode gives
        // it the thumbnail one; bitmapCallback produces the bitmaps the loader does not have yet.
        bitmapLoader=new ImageLoader(defaultImage,bitmapCallback);
    }
   

    public void setSelectedPosition(int position){
    	this.selectedPosition=position;
    	notifyDataSetChanged();
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// Only new views are inflated and given a holder; recycled views carry theirs in the tag,
		// so the findViewById lookups happen once per view.
		if(convertView==null){
			if(isGridMode)
				vi=inflater.inflate(R.layout.thumbnail_grid_cell, parent,false);
			else
				vi=inflater.inflate(R.layout.listitem, parent,false);
			
			holder=new ThumbnailHolder();
			holder.thumbnail=(ImageView)vi.findViewById(R.id.image);
			if(!isGridMode)
			holder.boxBackground=(ImageView)vi.findViewById(R.id.box_background);		
			vi.setTag(holder);
			
		}
		else{
			holder=(ThumbnailHolder)convertView.getTag();	
		}
		if(position<paths.length)
		holder.path=paths[position];
	    // Clears the bitmap left from the view's previous position, so a recycled cell does not
	    // show a stale image while the new one loads.
	    holder.thumbnail.setImageBitmap(null);
	    if(!isGridMode)
		holder.boxBackground.setVisibility(View.VISIBLE);

	    if(position<paths.length){   
		if(!isGridMode)
		holder.boxBackground.setVisibility(View.GONE);
		NApplication application = (NApplication) activity.getApplicationContext();
		if(application.getCurrentTribe() != null ){
			if(application.getCurrentTribe().tribeType() == TribeKind.LIVE){
				int size=thumbnailSize;
				// Grid cells request three times the list size; for example 40dp at density 2.0 is
				// 80px, so grid cells ask for 240px.
				if(isGridMode)size=3*thumbnailSize;
				imageLoader.id(holder.thumbnail).image(new File(holder.path), true, size, new ThumbnailLoadListener(this));
			}else 
				bitmapLoader.display(holder.path, holder.thumbnail);
		}else
			bitmapLoader.display(holder.path, holder.thumbnail);
	    }
	    else
	    {
	      if(!isGridMode)
	        holder.boxBackground.setVisibility(View.VISIBLE);
	    }
	    
	    // The background is set on every call, not only on the selected cell, because a recycled
	    // view would otherwise keep an old highlight.
	    if(selectedPosition==position){
	    	holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.thumbnail_selected_background));
	    }
	    else{
	    	holder.thumbnail.setBackground(activity.getResources().getDrawable(R.drawable.thumbnail_default_background));
	    	}

	    // Resets the 0.3 alpha that empty list slots get below, which a recycled view may still
	    // carry.
	    holder.thumbnail.setAlpha(1f);
	    if(position>=paths.length){
	    	if(!isGridMode) {
	    	holder.thumbnail.setImageResource(R.drawable.thumbnail_default_background);
	    	holder.thumbnail.setAlpha(0.3f);
	    	}
	    	else{
	    		holder.thumbnail.setBackground(activity.getResources().getDrawable(R.color.intribe_grid_empty_slot_color));
	    	}
	    }
	    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		return vi;
		
	}

	@Override
	public int getCount() {
		// Gives at least 25 slots: 10 paths give 25 cells, 15 of them empty, while 30 paths give
		// 30.
		return paths.length>=25?paths.length:25;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; getItem returns null and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
		
	
}
