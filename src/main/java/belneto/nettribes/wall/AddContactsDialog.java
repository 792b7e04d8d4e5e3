/*
 * Reuses the force-update popup layout as a no-contacts prompt. It sizes the window to the screen
 * width, rewrites the title, text and button labels in code, and switches to the layout's
 * two-button row. Both buttons finish the activity; the add button first starts
 * AddFriendsActivity.
 */
package belneto.nettribes.wall;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.contacts.contactsearch.AddFriendsActivity;
import belneto.nettribes.custom.ThemeSetterActivity;

/**
 * Dialog-styled screen shown when something is to be shared but the user has no contacts yet:
 * "Add Friends" opens the add-friends screen, "Not now" closes it.
 */
public class AddContactsDialog extends ThemeSetterActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTheme(R.style.ForceDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The shared force-update layout, with its two-button row.
		setContentView(R.layout.force_update_popup);

		// The window gets the full display width in pixels and the height of its content, so the
		// dialog spans the screen rather than the theme's default width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

		((TextView) findViewById(R.id.dialog_title)).setText("No Contacts Yet");
		((TextView) findViewById(R.id.dialog_desc)).setText(
				"Add friends to share your stories and pictures with them.");
		// The two-button row is shown and the single-button row hidden, so that both buttons below
		// are offered.
		findViewById(R.id.not_now_and_ok_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.force_update_ok_layout).setVisibility(View.GONE);

		TextView addButton = (TextView) findViewById(R.id.update_ok_button);
		addButton.setText("Add Friends");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddContactsDialog.this, AddFriendsActivity.class));
				finish();
			}
		});
		TextView notNowButton = (TextView) findViewById(R.id.update_not_now_button);
		notNowButton.setText("Not now");
		notNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
