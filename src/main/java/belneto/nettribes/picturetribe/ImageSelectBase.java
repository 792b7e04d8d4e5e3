package belneto.nettribes.picturetribe;

import belneto.nettribes.custom.BaseActivity;

public class ImageSelectBase extends BaseActivity {
    ImageGridFragmentBase gridFragment;
}
