/*
 * Pager adapter with two pages that lazily creates the host and client image fragments and caches
 * them on the activity, so each page reuses one instance for the activity's life.
 */
package belneto.nettribes.selfie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SelfieTribeActivityClosure16 extends FragmentPagerAdapter
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure16(SelfieTribeActivity selfieTribeActivity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity=selfieTribeActivity;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment f = null;
        // Position 1 maps to the host image fragment and every other position, including 0, maps
        // to the client image fragment.
        switch(i) {
            case 1:
                if (this.activity.hostImageFragment == null) {
                    this.activity.hostImageFragment = new HostImageFragment();
                }

                f = this.activity.hostImageFragment;
                break;
            default:
                if (this.activity.clientImageFragment == null) {
                    this.activity.clientImageFragment = new ClientImageFragment();
                }

                f = this.activity.clientImageFragment;
                break;
        }

        return f;
    }

    @Override
    public int getCount() {

        // The pager only asks for positions 0 and 1.
        return 2;
    }

}
