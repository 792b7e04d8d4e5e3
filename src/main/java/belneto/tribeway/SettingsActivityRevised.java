/*
 * Settings hub screen that reads the `configFlags` integer list from its launching intent and
 * offers five clickable rows. General and account pass that list unchanged to their own screens.
 * FAQ opens a web page, and about opens a screen without extras. Feedback builds a prefilled email
 * with app, device and OS details. Every row except feedback logs a `TwSettingsPage` analytics
 * event whose `settingsType` value names the row.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.tribeway.analytics.FlurryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SettingsActivityRevised extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The action-bar up arrow behaves like the back key; every other item is left to
	 * `BaseActivity`.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean flag;
		switch (item.getItemId()){ 
			case android.R.id.home: 
	                onBackPressed();
	                flag = true;
	                break;
	        default:
	        	flag = super.onOptionsItemSelected(item); 
	        	break; 
		}
		return flag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_activity_revised);
		super.contentView = findViewById(R.id.fatherlayout);
		final ActionBar actionbar = getActionBar();
		// Shows the up caret while hiding the app icon, with the title text visible.
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_color)));
		// `getExtras()` requires the launching intent to carry extras. The list goes into
		// `BaseActivity`'s `enabledFeatures` field and is forwarded as is to the general and
		// account screens.
		enabledFeatures = getIntent().getExtras().getIntegerArrayList("configFlags");
		this.setActionBarTitle("Settings");
		
		// The activity is the single listener for all five rows; `onClick` tells them apart by
		// view id.
		findViewById(R.id.general_settings_layout).setOnClickListener(this);
		findViewById(R.id.account_settings_layout).setOnClickListener(this);
		findViewById(R.id.faq_settings_layout).setOnClickListener(this);
		findViewById(R.id.feedback_settings_layout).setOnClickListener(this);
		findViewById(R.id.about_settings_layout).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view){
		Intent intent;
		Bundle extras;
		switch(view.getId()){
			
		case R.id.general_settings_layout: 
			
			// All rows share one event name; only the `settingsType` value differs, for example
			// "general" here.
			HashMap<String,String> stats = new HashMap<String, String>();
			stats.put("settingsType","general");
			FlurryUtils.logFlurryEvent("TwSettingsPage", stats);
			
			extras = new Bundle();
			extras.putIntegerArrayList("configFlags", enabledFeatures);
			intent = new Intent(SettingsActivityRevised.this,GeneralSettingsActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			
			break;
			
		case R.id.account_settings_layout:
			
			HashMap<String,String> stats1 = new HashMap<String, String>();
			stats1.put("settingsType","account");
			FlurryUtils.logFlurryEvent("TwSettingsPage", stats1);
			
			intent = new Intent(SettingsActivityRevised.this,AccountSettingsActivity.class);
			extras = new Bundle();
			extras.putIntegerArrayList("configFlags", enabledFeatures);
			intent.putExtras(extras);
			startActivity(intent);
			break;
			
		
		case R.id.faq_settings_layout:
			
			HashMap<String,String> stats2 = new HashMap<String, String>();
			stats2.put("settingsType","faq");
			FlurryUtils.logFlurryEvent("TwSettingsPage", stats2);
			
			// An implicit `ACTION_VIEW` with a web address lets whichever installed app handles
			// such links open the FAQ page.
			intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("http://www.socialapp.example/faq"));
	        startActivity(intent);
			break;
		
		case R.id.feedback_settings_layout:
			
			PackageInfo pInfo = null;
			try {
				// Flag 0 asks for basic package info; only `versionName` is used, for the first
				// line of the message body.
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// The body has one line each for app version, device model and API level number. A
			// dashed separator and a blank line follow, leaving the rest for the user's own text.
			String message = "App version: "+pInfo.versionName+" \n"+ 
			"Device Name: "+Build.MODEL+" \n"+ 
			"Android Version: "+Build.VERSION.SDK_INT+" \n"+ 
			"------------------------------- \n \n";
			
			// `ACTION_SEND` with type text/plain and the recipient array in `EXTRA_EMAIL` is the
			// standard shape of a compose-email request.
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@socialapp.example"});
			intent1.setType("text/plain");
			final PackageManager pm = getPackageManager();
			// Lists every activity that can handle the send. The loop overwrites `best` on each
			// match, so if several match, the last one in the list wins.
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent1, 0);
			ResolveInfo best = null;
			// Prefer the Gmail client when it is installed
			for (final ResolveInfo info : matches){
				if (info.activityInfo.packageName.endsWith(".gm") ||
						info.activityInfo.name.toLowerCase().contains("gmail")){ 
					best = info;
				}
			}
			// When nothing matches, the intent stays implicit and the system picks or offers a
			// handler.
			if (best != null)
				intent1.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			// The pattern gives a two-digit day, abbreviated month name and four-digit year in the
			// default locale. That date goes between angle brackets in the subject.
			String timeStampPattern = "dd MMM yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(timeStampPattern);
			String fmtDate = sdf.format(new Date()); 
			intent1.putExtra(Intent.EXTRA_SUBJECT, "Tribeway feedback < "+fmtDate+" >");
			intent1.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(intent1);
			
			break;
		
		case R.id.about_settings_layout:
			
			HashMap<String,String> stats4 = new HashMap<String, String>();
			stats4.put("settingsType","about");
			FlurryUtils.logFlurryEvent("TwSettingsPage", stats4);
			
			// Unlike general and account, the about screen is started without the `configFlags`
			// extras.
			startActivity(new Intent(SettingsActivityRevised.this,AboutSettingsActivity.class));
			break;
		
		}
		
	}


}
