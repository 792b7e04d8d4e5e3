package belneto.nettribes.tribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Same shape as TribeClosure: stores the tribe and run() only calls Crouton.cancelAllCroutons().
 */
class TribeClosure2 implements Runnable {

	final Tribe tribe;

    TribeClosure2(Tribe tribe) {
        this.tribe = tribe;
    }

    @Override
    public void run() {
        Crouton.cancelAllCroutons();
    }
}
