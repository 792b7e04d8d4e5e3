/*
 * Holds an old and a new MediaPointer, set once in the constructor and exposed only through
 * getters. The constructor takes the old pointer first, while toString lists the new pointer
 * first.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.MediaPointer;

public class SendPointerInfo {

    private MediaPointer newPointer;
    private MediaPointer oldPointer;

    public SendPointerInfo(MediaPointer oldPointer, MediaPointer newPointer) {
        this.newPointer = newPointer;
        this.oldPointer = oldPointer;
    }

    public MediaPointer getOldPointer() {
        return oldPointer;
    }

    public MediaPointer getNewPointer() {
        return newPointer;
    }

    @Override
    public String toString() {
        return "PointerInfoForSendmsg{" +
                "newPointer=" + newPointer +
                ", oldPointer=" + oldPointer +
                '}';
    }
}
