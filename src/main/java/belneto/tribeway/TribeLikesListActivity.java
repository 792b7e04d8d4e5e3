/*
 * Shows the people who like a tribe by hosting a TribeLikesFragment for the tribe id passed in the
 * launch intent. onCreate configures the action bar and then hides it, and styles its title view
 * as a tap target for going back. It then inflates the layout and adds the fragment. Going back by
 * the back key, the home item or the title cancels the fragment's likes load.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.tribedetail.TribeLikesFragment;

public class TribeLikesListActivity extends BaseActivity {

	boolean restarted = false;
	boolean openedDirectly = false;
	TribeLikesFragment likesFragment;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Set when the activity is restarted after having been stopped.
		restarted = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		Drawable drawable = new ColorDrawable(getResources().getColor(R.color.actionbar_color));
		actionBar.setBackgroundDrawable(drawable);
		actionBar.setTitle(" People who like this");
		actionBar.hide();
		
		// The title view is looked up by its "action_bar_title" id, which the theme's action bar
		// style supplies.
		TextView headerText = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        headerText.setTypeface(app.getAharoniFont());
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Tapping the title behaves like pressing the back key.
        headerText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		setContentView(R.layout.activity_tribe_likes_list);
		// contentView is a field inherited from BaseActivity, set here to the layout's root.
		contentView = findViewById(R.id.root_view);
		
		// The intent must carry extras: tribeID picks the likes to load, and OPENED_DIRECTLY_FLAG
		// reads false when absent.
		Bundle extras = getIntent().getExtras();
		String tribeId = extras.getString("tribeID");
		openedDirectly = extras.getBoolean("OPENED_DIRECTLY_FLAG");
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		likesFragment = new TribeLikesFragment(app, tribeId);
    	ft.add(R.id.content_frame, likesFragment);
        ft.commit();
		
	}
	
	@Override
	public void onBackPressed() {
		// The fragment's load is cancelled after the default back handling, which may already be
		// finishing the activity.
		super.onBackPressed();
		if (likesFragment != null) {
			likesFragment.cancelLikesLoad();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
