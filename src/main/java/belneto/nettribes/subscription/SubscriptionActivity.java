package belneto.nettribes.subscription;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;

public class SubscriptionActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	RadioButton oneYearButton;
	RadioButton twoYearButton;
	RadioButton threeYearButton;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		super.contentView = findViewById(R.id.fatherlayout);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
		setActionBarTitle("Subscription");

		oneYearButton = (RadioButton) findViewById(R.id.buy_for_one_year);
		twoYearButton = (RadioButton) findViewById(R.id.buy_for_two_year);
		threeYearButton = (RadioButton) findViewById(R.id.buy_for_three_year);

		oneYearButton.setOnCheckedChangeListener(this);
		twoYearButton.setOnCheckedChangeListener(this);
		threeYearButton.setOnCheckedChangeListener(this);
		findViewById(R.id.google_buy_button).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.buy_for_one_year:
			if (isChecked) {
				twoYearButton.setChecked(!isChecked);
				threeYearButton.setChecked(!isChecked);
			}
			break;

		case R.id.buy_for_two_year:
			if (isChecked) {
				oneYearButton.setChecked(!isChecked);
				threeYearButton.setChecked(!isChecked);
			}
			break;

		case R.id.buy_for_three_year:
			if (isChecked) {
				oneYearButton.setChecked(!isChecked);
				twoYearButton.setChecked(!isChecked);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		new AlertDialog.Builder(themedContext).setMessage("Coming Soon!!!")
				                              .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
}
