package belneto.nettribes.tribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Runnable holding a tribe reference; run() calls Crouton.cancelAllCroutons() and does not use the
 * tribe.
 */
class TribeClosure implements Runnable {

	final Tribe tribe;

    TribeClosure(Tribe tribe) {
        this.tribe = tribe;
    }

    @Override
    public void run() {
        Crouton.cancelAllCroutons();
    }
}
