package belneto.nettribes.tribedetail;

/**
 * Callback that receives a single event object.
 */
public interface TribeResultListener {

    void onResult(com.g.a.a.b.c_2 event);
}
