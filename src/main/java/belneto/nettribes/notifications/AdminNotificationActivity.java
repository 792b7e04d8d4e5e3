/*
 * Shows a message from the app's administrators as a dialog-styled popup, under the date and time
 * it was sent. A software-update notice adds a button that opens the app's store page; either
 * button closes the popup.
 */
package belneto.nettribes.notifications;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.ThemeSetterActivity;

import java.util.Date;

/**
 * Shows a message from the app's administrators ("adminNotification" extra, sent at "Timestamp").
 * A software-update notice ("enableSoftwareUpdate") also offers to open the app's store page.
 */
public class AdminNotificationActivity extends ThemeSetterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ForceDialog);
		// Must come before setContentView, since the window rejects feature requests once its
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.admin_notification_popup);

		Bundle extras = getIntent().getExtras();
		String message = extras.getString("adminNotification");
		// May be absent, in which case the time line below is left empty instead of formatting
		// null.
		Date timestamp = (Date) extras.getSerializable("Timestamp");
		boolean softwareUpdate = extras.getBoolean("enableSoftwareUpdate", false);

		((TextView) findViewById(R.id.admin_message_text)).setText(message);
		((TextView) findViewById(R.id.admin_time_text)).setText(timestamp == null ? ""
				: DateFormat.getMediumDateFormat(this).format(timestamp) + " "
						+ DateFormat.getTimeFormat(this).format(timestamp));

		View updateButton = findViewById(R.id.admin_update_button);
		updateButton.setVisibility(softwareUpdate ? View.VISIBLE : View.GONE);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the store app's market: link first; if no app handles it, the same page
				// opens as a web link.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
				}
				// Closes the popup once the store page has been launched.
				finish();
			}
		});
		findViewById(R.id.admin_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
