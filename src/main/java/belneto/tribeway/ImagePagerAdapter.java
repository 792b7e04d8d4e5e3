/*
 * Pager adapter that builds full-screen image pages and hands their content to an
 * ImageFullScreenFragment. instantiateItem inflates a page, attaches an ImageItem holder as the
 * view's tag and asks the fragment to load its image. setPrimaryItem enables and binds the current
 * page and resets and disables every other attached page. getItemPosition asks the fragment where
 * an item moved after a data change. The page count is whatever the constructor or setCount last
 * stored.
 */
package belneto.tribeway;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter {

	final ImageFullScreenFragment fragment;
	int count;
	
	public ImagePagerAdapter(ImageFullScreenFragment fragment, int count) {
		
		this.fragment = fragment;
		this.count = count;
	}
	
	public void setCount(int count){
		this.count = count;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1) {
		// Pages are identified by their root view, which instantiateItem returns as the key
		// object.
		return view == ((View) arg1);
	}
	
	@Override
	 public void setPrimaryItem(ViewGroup container, int position, Object object) {
	  
	    // bind the view for the given object, reset and unbind all other children
	    int childCount = container.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	    	View child = container.getChildAt(i);
	        // Each attached child is expected to carry the ImageItem tag set in instantiateItem.
	        final ImageItem view = (ImageItem) child.getTag();
	        if (isViewFromObject(child, object)) {
	        	fragment.setHolderEnabled(view, true);
	        	fragment.currentView = child;            
	            fragment.onHolderBound(view);
	        } else{
	            // A reset error is logged rather than rethrown, so the page is still disabled and
	            // the loop goes on to the remaining children.
	            try{
	            	fragment.resetHolder(view);
	            } catch(RuntimeException re){
	                Log2.logException("C57_ImageFullScreenFragment",  "exception while zooming", re);
	            }
	        	fragment.setHolderEnabled(view, false);
	        }
	        
	    }
	  }
	  
	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {
		  final ImageItem imageItem = fragment.createHolder();
		  Log2.logError("C57_ImageFullScreenFragment", "Intantiate item got called for position: " + position);
		  // Inflated with a null parent; the view is attached to the pager further down.
		  final View itemView = fragment.inflater.inflate(fragment.getLayoutId(), null);
		  imageItem.position = position;
		  imageItem.photoView = (PhotoView) itemView.findViewById(R.id.full_image);
		  imageItem.item = fragment.getItemAt(position);
		  fragment.onPageViewCreated(itemView, imageItem, position);
		  
		  // An image load error is logged, so the page is still tagged, added and returned.
		  try{
			  fragment.loadPageImage(imageItem);
          } catch(RuntimeException re){
              Log2.logException("C57_ImageFullScreenFragment",  "exception while calling setting bitmap", re);
          }
		  itemView.setTag(imageItem);
	      

	      ((CustomViewPager) container).addView(itemView);
		  return itemView;
	  }
	  
	  
	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    View view = (View) object;
	    ((CustomViewPager) container).removeView(view);
	  }
	  
	  @Override
	    public int getItemPosition(Object object) {
		    View view = (View) object;
		    ImageItem image = (ImageItem) view.getTag();
		    
		    int newPosition = fragment.findPosition(image.item, image.position);
		    // POSITION_NONE or POSITION_UNCHANGED is passed on as is; any other index is also
		    // stored in the holder, so the next lookup starts from the item's new place.
		    if(newPosition == POSITION_NONE || newPosition == POSITION_UNCHANGED){
		    	return newPosition;
		    }
		    image.position = newPosition;
		    return newPosition;
	    }
	}
