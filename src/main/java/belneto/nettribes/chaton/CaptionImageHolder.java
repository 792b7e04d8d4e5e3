package belneto.nettribes.chaton;

/**
 * Image captions page holder; selected is set while the page is zoomed or panned for a crop.
 */
class CaptionImageHolder extends CaptionViewHolder3 {

	boolean selected;

	CaptionImageHolder(ChatOnImageCaptionsFragment owner) {
		super(owner);
	}
}
