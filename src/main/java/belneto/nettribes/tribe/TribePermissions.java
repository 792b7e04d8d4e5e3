package belneto.nettribes.tribe;

import java.util.ArrayList;

/**
 * Permissions of a tribe, kept as bit flags. Each permission is a UI config id from 2000 to
 * 2031 (for example 2020 add media, 2022 save media) and is stored as bit (id - 2000), so the
 * flags travel as one int in TribeInfo2.perm.
 */
public class TribePermissions {
    private static final int BASE_ID = 2000;

    private int flags;

    public TribePermissions(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void grant(int permissionId) {
        flags |= (1 << (permissionId - BASE_ID));
    }

    /**
     * @return the config ids of the granted permissions, in ascending order
     */
    public ArrayList<Integer> getPermissionList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int bit = 0; bit < 32; bit++) {
            if (0 != (flags & (1 << bit))) {
                list.add(BASE_ID + bit);
            }
        }
        return list;
    }
}
