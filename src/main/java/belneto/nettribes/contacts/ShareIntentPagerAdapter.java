/*
 * Extends the forward pager for sharing. With shareOnly false it is a single page titled POST
 * showing the trails fragment, whatever the position. With shareOnly true it has three pages: 0
 * and 1 from ForwardPagerAdapter and 2 the trails fragment, titled POST.
 */
package belneto.nettribes.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import belneto.nettribes.wall.Home;
import belneto.nettribes.wall.TrailsFragmentForShareIntent;
import belneto.nettribes.wall.TribeTrails;

public class ShareIntentPagerAdapter extends ForwardPagerAdapter {


	private TribeTrails<Home> trailsFragment;
	private boolean shareOnly;

	public ShareIntentPagerAdapter(FragmentManager fm, boolean shareOnly) {
		super(fm);
		this.shareOnly = shareOnly;
	}

	@Override
	public Fragment getItem(int position) {
		if(!shareOnly)
			return getTrailsFragment();
		else
		return (position == 2 ) ? getTrailsFragment() : super.getItem(position);
	}

	@Override
	public int getCount() {
		return !shareOnly ? 1 : super.getCount() + 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if(!shareOnly)
			return "POST";
		else
			return (position == 2) ? "POST" : super.getPageTitle(position);
	}


	public  TribeTrails<Home> getTrailsFragment() {
		// Built on first request and cached, so both modes reuse one trails fragment.
		if (trailsFragment == null)
			trailsFragment = new TrailsFragmentForShareIntent<Home>();
		return trailsFragment;
	}

}
