/*
 * Pager adapter that gives AddPostsActivity its two tabs: public posts, and the user's own posts.
 */
package belneto.nettribes.chaton;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import belneto.nettribes.wall.MyTrailsFragmentForwardPost;

class PostsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final AddPostsActivity activity;

	PostsPagerAdapter(AddPostsActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {

		case 0:
			// Fragments are cached on the activity, so repeated calls return the same instance for
			// each tab.
			if (activity.publicTrails == null) {
				activity.publicTrails = new PublicPostsFragment();
			}
			return activity.publicTrails;
		case 1:
			if (activity.myTrails == null) {
				activity.myTrails = new MyTrailsFragmentForwardPost();
			}
			return activity.myTrails;
		default:
			// Any other position returns the cached myTrails as it stands.
			return activity.myTrails;
		}

	}

	 @Override
	 public CharSequence getPageTitle(int position) {
		 // Titles for positions 0 and 1; any other position gets a numbered label, for example 2
		 // gives "Section 3".
		 return (position == 1) ? "MY POSTS" : (position == 0) ? "PUBLIC POSTS" : "Section "+ (position+ 1);
	 }

}
