package belneto.nettribes.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.ag;

import belneto.nettribes.wall.Home;
import belneto.nettribes.wall.TrailsFragmentForShareIntent;
import belneto.nettribes.wall.TribeTrails;

/**
 * Adds a third "POST" page after the forward pages in share-only mode; otherwise "POST" is the
 * only page.
 */
public class ShareIntentPagerAdapter extends ForwardPagerAdapter {


	private TribeTrails<Home> trailsFragment;
	private boolean shareOnly;

	public ShareIntentPagerAdapter(ag fm, boolean shareOnly) {
		super(fm);
		this.shareOnly = shareOnly;
	}

	@Override
	public Fragment a(int position) {
		// Without shareOnly the count is 1, so every position maps to the trails fragment.
		if(!shareOnly)
			return getTrailsFragment();
		else
		return (position == 2 ) ? getTrailsFragment() : super.a(position);
	}

	@Override
	public int b() {
		// In share-only mode this is the parent's 2 plus 1, giving 3 pages.
		return !shareOnly ? 1 : super.b() + 1;
	}

	@Override
	public CharSequence c(int position) {
		if(!shareOnly)
			return "POST";
		else
			return (position == 2) ? "POST" : super.c(position);
	}


	/**
	 * Created once and reused on later calls.
	 */
	public  TribeTrails<Home> getTrailsFragment() {
		if (trailsFragment == null)
			trailsFragment = new TrailsFragmentForShareIntent<Home>();
		return trailsFragment;
	}

}
