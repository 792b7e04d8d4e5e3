package belneto.nettribes.tribe;

import vendor.sdk.core.action.handle.ActionHandle;

/**
 * Runnable holding a tribe reference; run() calls ActionHandle.execute() and does not use the
 * tribe.
 */
class TribeClosure implements Runnable {

	final Tribe tribe;

    TribeClosure(Tribe tribe) {
        this.tribe = tribe;
    }

    @Override
    public void run() {
        ActionHandle.execute();
    }
}
