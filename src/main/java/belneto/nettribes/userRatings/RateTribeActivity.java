/*
 * Shows a dialog where the user rates the tribe named by the intent's tribeID extra and, at 1 or 2
 * stars, can tick up to four issues. Star changes show or hide the options panel and enable
 * submit, and each checkbox adds or removes one issue DTO in the issues list. Submitting closes
 * the dialog and passes a rating record to the app's rating manager. Back logs a zero rating and
 * only starts the rename service. Both paths log a TwTribeRatings Flurry event.
 */
package belneto.nettribes.userRatings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.c57server.api.model.RatingIssueCategory;
import jalvivan.c57server.api.model.RatingIssueCause;
import jalvivan.c57server.api.model.TribewayUserRatingIssueDto;

import belneto.nettribes.custom.DialogBaseActivity;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RateTribeActivity extends DialogBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Whole-star rating; 0 means none has been chosen yet, and submit stays disabled until a
	 * positive value arrives.
	 */
	int rating = 0;
	String tribeId;
	RatingIssueCategory issueCategory = RatingIssueCategory.NOT_APPLICABLE;
	RatingIssueCause issueCause = RatingIssueCause.NOT_APPLICABLE;
	/**
	 * Created in onCreate; it holds one DTO per checked box and is sent as the rating's issue
	 * list.
	 */
	List<TribewayUserRatingIssueDto> issues = null;
	CheckBox optionOne;
	CheckBox optionTwo;
	CheckBox optionThree;
	CheckBox optionFour;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setTheme(android.R.style.Theme_Holo_Light_Dialog);
		setContentView(R.layout.activity_rate_tribe);
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The dialog spans the full screen width and wraps its height, and its window background
        // is replaced with a transparent one.
        int width = metrics.widthPixels;

        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

		
		optionOne = (CheckBox)findViewById(R.id.option_one);
		optionTwo = (CheckBox)findViewById(R.id.option_two);
		optionThree = (CheckBox)findViewById(R.id.option_three);
		optionFour = (CheckBox)findViewById(R.id.option_four);
		optionOne.setOnCheckedChangeListener(this);
		optionTwo.setOnCheckedChangeListener(this);
		optionThree.setOnCheckedChangeListener(this);
		optionFour.setOnCheckedChangeListener(this);
		
		issues = new ArrayList<TribewayUserRatingIssueDto>();
		issueCategory = RatingIssueCategory.NOT_APPLICABLE;
		issueCause = RatingIssueCause.NOT_APPLICABLE;
		TribewayUserRatingIssueDto issueDto = new TribewayUserRatingIssueDto();
		issueDto.setCategory(issueCategory);
		issueDto.setIssueCause(issueCause);
		new Bundle();
		// The launching intent must carry extras containing tribeID, because getExtras() returns
		// null otherwise and this line throws.
		tribeId = this.getIntent().getExtras().getString("tribeID");
		
		findViewById(R.id.submit_layout).setOnClickListener(this);
		// Submit starts disabled until the rating bar reports a positive value.
		findViewById(R.id.submit_layout).setEnabled(false);
		
		
		RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override
	            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	            	// The float rating is truncated, so 2.5 becomes 2 and still shows the options
	            	// panel.
	            	RateTribeActivity.this.rating  = (int) rating;
	            	// Issue options are only offered for low ratings
	            	if (((int)rating) == 1 || ((int)rating) == 2) {
	            		findViewById(R.id.optionsLayout).setVisibility(View.VISIBLE);
	            	}
	            	else {
	            		findViewById(R.id.optionsLayout).setVisibility(View.GONE);
	            	}
	            	// Submit is only ever enabled here, so once enabled it stays enabled even if
	            	// the rating drops back to 0.
	            	if (((int)rating) > 0) {
	            		findViewById(R.id.submit_layout).setEnabled(true);
	            	}
	            }
	        });

	}
	
	@Override
	public void onAttachedToWindow() {
	   super.onAttachedToWindow();

	   View decorView = getWindow().getDecorView();
	   WindowManager.LayoutParams p = (WindowManager.LayoutParams)decorView.getLayoutParams();
	   // Centres the dialog window vertically once it is attached, by updating the decor view's
	   // layout params.
	   p.gravity = Gravity.CENTER_VERTICAL;
	   this.getWindowManager().updateViewLayout(decorView, p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.submit_layout:
				// finish() only schedules the close, so submitRating still runs in this call with
				// the current rating and issues.
				finish();
				submitRating();
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking a box appends a DTO with that box's category and cause, and unchecking removes
		// the first DTO with that cause. issueCategory and issueCause keep the last checked pair
		// and are not reset on uncheck. Hiding the options panel leaves the boxes checked, so
		// their issues stay in the list.
		switch (buttonView.getId()) {

		case R.id.option_one:
			if (isChecked == true) {
				issueCategory = RatingIssueCategory.VOICE;
				issueCause = RatingIssueCause.BAD_VOICE_QUALITY;
				TribewayUserRatingIssueDto issueDto = new TribewayUserRatingIssueDto();
				issueDto.setCategory(issueCategory);
				issueDto.setIssueCause(issueCause);
				issues.add(issueDto);

			}
			else {
				removeIssue(RatingIssueCause.BAD_VOICE_QUALITY);
			}
			break;
		case R.id.option_two:
			if (isChecked == true) {
				issueCategory = RatingIssueCategory.VOICE;
				issueCause = RatingIssueCause.VOICE_ECHO;
				TribewayUserRatingIssueDto issueDto = new TribewayUserRatingIssueDto();
				issueDto.setCategory(issueCategory);
				issueDto.setIssueCause(issueCause);
				issues.add(issueDto);
			}
			else {
				removeIssue(RatingIssueCause.VOICE_ECHO);
			}
			break;
		case R.id.option_three:
			if (isChecked == true) {
				issueCategory = RatingIssueCategory.PICTURE;
				issueCause = RatingIssueCause.BAD_PICTURE_QUALITY;
				TribewayUserRatingIssueDto issueDto = new TribewayUserRatingIssueDto();
				issueDto.setCategory(issueCategory);
				issueDto.setIssueCause(issueCause);
				issues.add(issueDto);
			}
			else {
				removeIssue(RatingIssueCause.BAD_PICTURE_QUALITY);
			}	
			break;
		case R.id.option_four:
			if (isChecked == true) {
				issueCategory = RatingIssueCategory.CONNECTIVITY;
				issueCause = RatingIssueCause.BAD_CONNECTIVITY;
				TribewayUserRatingIssueDto issueDto = new TribewayUserRatingIssueDto();
				issueDto.setCategory(issueCategory);
				issueDto.setIssueCause(issueCause);
				issues.add(issueDto);
			}
			else {
				removeIssue(RatingIssueCause.BAD_CONNECTIVITY);
			}
			break;
		default:
			break;

		}
	}
	
	
	/**
	 * Linear scan that removes only the first matching DTO and returns; a null list or a cause
	 * that is absent leaves the list unchanged.
	 */
	private void removeIssue(RatingIssueCause theIssue) {
		if (issues == null) {
			return;
		}
		int i = 0;
		int len = issues.size();
		while (i < len) {
			if (issues.get(i).getIssueCause() == theIssue) {
				issues.remove(i);
				return;
			}
			i++;
		}
	}
	
	public void submitRating() {
		C57TribewayRatings ratings = new C57TribewayRatings();
		ratings.setRating(rating);
		// Example: a tribe ID of abc gives the trigger END_TRIBE:abc.
		ratings.setTrigger("END_TRIBE:"+tribeId);
		ratings.setIssueList(issues);
		
		// The rating manager saves the record in the background, then either opens the app-store
		// rating dialog or starts the rename service.
		app.getRatingManager().saveRatings(ratings);
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("rating", String.valueOf(rating));
		// The issue list is logged through its toString(), so the event text depends on how the
		// DTOs print.
		parameters.put("issueFaced", String.valueOf(issues.toString()));
		FlurryAgent.logEvent("TwTribeRatings",parameters);
        FlurryUtils.logEventDebug("TwTribeRatings", parameters);
	}
	
	@Override 
	public void onBackPressed() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Back logs a rating of 0 and an issueFaced of 0, then goes straight to the rename service
		// without saving a rating.
		parameters.put("rating", String.valueOf(0));
		parameters.put("issueFaced", String.valueOf(0));
		FlurryAgent.logEvent("TwTribeRatings",parameters);
        FlurryUtils.logEventDebug("TwTribeRatings", parameters);
        app.getRatingManager().launchRenameService();
		
		super.onBackPressed();
	}
	
}
