package belneto.nettribes.picturetribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.app.al;

public class ImagePagerAdapter extends al {

    final ImageSelectBase imageSelect;

    public ImagePagerAdapter(ImageSelectBase selectView, ag fm) {
        super(fm);
        this.imageSelect = selectView;
    }

    @Override
    public Fragment a(int position) {
        // Every call makes a fresh fragment and stores it on the owner, so the owner's field
        // always refers to the latest one.
        this.imageSelect.gridFragment = new ImageGridFragmentBase();
        return this.imageSelect.gridFragment;
    }

    @Override
    public int b() {

        // The pager always holds one page.
        return 1;
    }
}
