/*
 * Starts the given AnimationDrawable on a later pass of the UI thread; the follow handler posts it
 * after making the view visible.
 */
package belneto.tribeway;

import android.graphics.drawable.AnimationDrawable;

class TribeCoverImageActivity$28$1 implements Runnable {
		    	  final TribeCoverImageActivity$28 listener;
		    	  final AnimationDrawable drawable;

		    	  TribeCoverImageActivity$28$1(TribeCoverImageActivity$28 listener, AnimationDrawable drawable) {
		    		  this.listener = listener;
		    		  this.drawable = drawable;
		    	  }

		    	  @Override
		    	  public void run(){
		    		  drawable.start();
		    	  }
		}
