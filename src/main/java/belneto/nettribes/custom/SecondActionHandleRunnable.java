package belneto.nettribes.custom;

import b.a.a.a.a.c_2;

/**
 * Runs the stored handle later, doing nothing when it is null.
 */
class SecondActionHandleRunnable implements Runnable {
    final BaseActivity activity;
    final c_2 handle;

    SecondActionHandleRunnable(BaseActivity activity, c_2 handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public void run() {
        if (handle != null)
            c_2.a(handle);
    }
}
