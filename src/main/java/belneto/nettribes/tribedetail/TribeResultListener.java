/*
 * Single-method callback that receives a PrivacySettings value from the simple-fb library.
 */
package belneto.nettribes.tribedetail;

public interface TribeResultListener {

    void onResult(com.sromku.simple.fb.entities.Privacy.PrivacySettings event);
}
