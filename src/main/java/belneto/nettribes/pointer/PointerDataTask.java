package belneto.nettribes.pointer;

/**
 * use to import received pointer data into the view
 *
 */
public class PointerDataTask implements Runnable {
    // obj of outer class
    final PointerUtils owner;

    byte data[];

    public PointerDataTask(PointerUtils owner, byte data[]) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Runs on the main thread, so channel state is changed on the same thread as drawing. The
        // result is ignored.
        owner.importPointer(data);
    }
}
