/*
 * Three caption kinds, each paired with a fragment name string that is held in a private final
 * field.
 */
package belneto.nettribes.chaton;

public enum CaptionFragmentType {
	IMAGE_CAPTION_FRAGMNET("ImageCaptionFragment"),
	POST_CAPTION_FRAGMNET("PostCaptionFragment"),
	YOU_TUBE_CAPTION_FRAGMNET("YouTubeCaptionFragment");

	private final String fragmentName;
	
	private CaptionFragmentType(String fragmentName) {
		this.fragmentName = fragmentName;
	}

}
