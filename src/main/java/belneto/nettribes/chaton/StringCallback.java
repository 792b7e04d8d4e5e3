/*
 * Single-method callback that receives a piece of text as a String.
 */
package belneto.nettribes.chaton;

public interface StringCallback {
    public void onStringReceived(String text);
}
