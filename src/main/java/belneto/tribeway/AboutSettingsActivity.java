/*
 * Sets up an action bar with an up arrow and the About title, then fills two text views. One shows
 * the version name read from the package manager for this app's own package; the other shows the
 * device model and Android version from Utils.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

/**
 * Settings > About: the installed app version and the device it runs on.
 */
public class AboutSettingsActivity extends BaseActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow arrives as android.R.id.home and is handled like Back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_settings);
		// The root layout is handed to BaseActivity through its contentView field.
		super.contentView = findViewById(R.id.fatherlayout);
		final ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_color)));
		this.setActionBarTitle("About");

		// If the package lookup fails, versionName keeps this initial value and only the label
		// prefix is shown.
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log2.logError("C57LOGModule10UI_AboutSettings", "Package info not found: " + e);
		}
		((TextView) findViewById(R.id.about_version_text)).setText("Version " + versionName);
		((TextView) findViewById(R.id.about_device_text)).setText(Utils.getDeviceModel()
				+ ", Android " + Utils.getAndroidVersion());
	}
}
