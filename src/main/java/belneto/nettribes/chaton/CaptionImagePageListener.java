package belneto.nettribes.chaton;

/**
 * Image captions pager: besides keeping the captions, shows the flip buttons for the new page.
 */
class CaptionImagePageListener extends CaptionPageChangeListener {

	final ChatOnImageCaptionsFragment outer;

	CaptionImagePageListener(ChatOnImageCaptionsFragment outer) {
		super(outer);
		this.outer = outer;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		outer.updateFlipButtons(position);
	}
}
