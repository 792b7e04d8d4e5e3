/*
 * Reuses the ImageSlideShow screen to edit captions of the images pending in the session's
 * selection, showing a Done button and hiding the add-image button and slideshow view.
 */
package belneto.nettribes.picturetribe;

import android.os.Bundle;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.SelectionSource;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;

public class ImageCaptionsEdit extends ImageSlideShow {

	private View doneButton;

	private SelectionSource<GalleryImage> imageItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so imageItems is ready for getTribeId, which reads it.
		app = (NApplication) getApplicationContext();
		imageItems = app.getSessionManager().getContentSourceView();

		super.onCreate(savedInstanceState);

		doneButton = findViewById(R.id.DoneCaptions);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(doneClickListener);

		addImageButton.setVisibility(View.GONE);
		slideshowView.setVisibility(View.GONE);
	}

	private View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void getTribeId() {
		// Fills mediaItems from the pending selection instead of loading a tribe.
		mediaItems = (ArrayList<GalleryImage>) imageItems.getPendingItems();
	}

	@Override
	protected void startPollTask() {

	}

	@Override
	protected void stopPollTask() {
		captionPlace = "trails";
	}
}
