package belneto.nettribes.tribe;

import vendor.sdk.core.action.handle.ActionHandle;

/**
 * Same shape as TribeClosure: stores the tribe and run() only calls ActionHandle.execute().
 */
class TribeClosure2 implements Runnable {

	final Tribe tribe;

    TribeClosure2(Tribe tribe) {
        this.tribe = tribe;
    }

    @Override
    public void run() {
        ActionHandle.execute();
    }
}
