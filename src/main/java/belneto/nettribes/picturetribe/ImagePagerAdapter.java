/*
 * Supplies a one-page pager whose only page is a new ImageGridFragmentBase; each getItem call also
 * stores that fragment in the owning ImageSelectBase's gridFragment field.
 */
package belneto.nettribes.picturetribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    final ImageSelectBase imageSelect;

    public ImagePagerAdapter(ImageSelectBase selectView, FragmentManager fm) {
        super(fm);
        this.imageSelect = selectView;
    }

    @Override
    public Fragment getItem(int position) {
        this.imageSelect.gridFragment = new ImageGridFragmentBase();
        return this.imageSelect.gridFragment;
    }

    @Override
    public int getCount() {

        return 1;
    }
}
