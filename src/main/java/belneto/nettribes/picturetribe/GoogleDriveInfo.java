/*
 * Shows a screen explaining why cloud storage access is needed, with a restyled action bar title
 * and a fixed info text. The Done button and the back key both finish the activity with RESULT_OK
 * and an empty result intent, so the caller sees the same result either way.
 */
package belneto.nettribes.picturetribe;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;

public class GoogleDriveInfo extends BaseActivity {

	public TextView driveInfoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_drive_info);

		contentView = findViewById(R.id.root_view);
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
		actionbar.setTitle("Drive Permission Required");

		// The title view is found by the identifier "action_bar_title" so that its font and size
		// can be changed; the theme's action bar style supplies it (layout action_bar_title).
		int actionBarTitleId = getResources().getIdentifier(
				"action_bar_title", "id", getPackageName());
		TextView actionBarTitle = (TextView) findViewById(actionBarTitleId);
		int selected_item_txt_size = 20;
		// app and contentView are not declared here and come from BaseActivity; the title gets the
		// app's regular font at 20 sp.
		actionBarTitle.setTypeface(app.getRegularFont());
		actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				selected_item_txt_size);

		// UI info text
		driveInfoText = (TextView) findViewById(R.id.drive_info);
		driveInfoText
				.setText("Tribeway does not store your pictures and chat on its servers. We believe content is personal and should only be available with you, on your device or your cloud storage \n\n"
						+ "So do give tribeway access to your cloud storage. It will only store and retrieve data shared on tribeway.");


		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	}

	/**
	 * Overridden so leaving by back reports RESULT_OK instead of the default RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
