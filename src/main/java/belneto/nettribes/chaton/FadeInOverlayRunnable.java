/*
 * Delayed task posted by setupActionBar that fades the add-pictures help overlay in over 500 ms.
 */
package belneto.nettribes.chaton;

class FadeInOverlayRunnable implements Runnable {
	
	final ChatOnImageCaptionsFragment outer;
	
	FadeInOverlayRunnable(ChatOnImageCaptionsFragment outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		outer.fadeInView(outer.addPicturesHelpOverlay, 500);
	}
}
