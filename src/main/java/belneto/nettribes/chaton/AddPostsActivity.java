/*
 * Screen that lets the user pick a post from two swipeable tabs, one of public posts and one of
 * the user's own posts. onCreate sets the layout, the action bar and the tribe id from the
 * launching intent. setupPager then connects a PostsPagerAdapter to the ViewPager and the sliding
 * tab strip. When a tab reports a chosen value through onStringReceived, the activity returns it
 * as RESULT_OK and closes. Back or the up arrow closes with RESULT_CANCELED.
 */
package belneto.nettribes.chaton;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;

import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.UI.utils.SlidingTabListener;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.ScrollCallback;
import belneto.nettribes.wall.TribeIdProvider;
import belneto.nettribes.wall.TribeTrails;

public class AddPostsActivity extends BaseActivity implements
		SlidingTabListener, StringCallback,ScrollCallback ,
		LikeView, TribeIdProvider {

	protected ActionBar actionBar;

	private PublicPostsFragment publicPostsFragment;

	private String tribeId;

	protected SlidingTabLayout tabLayout;

	private ViewPager pager;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

	/**
	 * PostsPagerAdapter fills these lazily, so each tab keeps a single fragment instance.
	 */
	TribeTrails<AddPostsActivity> publicTrails;
	TribeTrails<AddPostsActivity> myTrails;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_posts_activity);

		contentView = findViewById(R.id.fatherlayout);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionbar_color)));
		setActionBarTitle("Select post");

		Bundle extras = getIntent().getExtras();
		// Tribe id the caller passed under "tribeID"; it stays null when the key is absent.
		tribeId = extras.getString("tribeID", null);

		tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_add_posts);
		tabLayout.setBackgroundColor(getResources().getColor(
				(R.color.tabs_color)));
		// Stored before setupPager, which hands this action bar to the tab strip.
		this.actionBar = getActionBar();
		setupPager();


	}

	@Override
	public void onBackPressed() {

		// Set before super so the caller receives a cancel result with no result intent.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow takes the same cancel path as the back key.
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getTrailUserId() {
		return app.getSelfId();
	}

	@Override
	public void refreshView() {

		// Nothing is refreshed until a public posts fragment has been assigned.
		if (publicPostsFragment != null) {
			publicPostsFragment.refreshList();
		}

	}

	@Override
	public void updateLikeCounts(String messageId, Integer likeCount,
			C57Boolean likedBySelf, C57Boolean forwardedBySelf,
			Integer commentCount, Integer shareCount,
			String displayNamefromUid, String contentUidIfAny) {

	}

	@Override
	public void onTabShown() {

	}

	@Override
	public void onTabHidden() {

	}

	@Override
	public void onStringReceived(String val) {
		// A chosen value ends the screen at once.
		returnResult(val);
	}

	/**
	 * Sends the value back under the same "tribeID" key the caller used for input, then finishes
	 * so the result is delivered.
	 */
	private void returnResult(String val) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("tribeID", val);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setupPager() {

		pager = (ViewPager) findViewById(R.id.pager_add_posts);
		pagerAdapter = new PostsPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Links the tab strip to the pager and the stored action bar; tabLayout must already have
		// been found in onCreate.
		tabLayout.setViewPagerContacts(this, pager, actionBar);
	}

	@Override
	public void onPageSelected(int arg0) {

	}


}
