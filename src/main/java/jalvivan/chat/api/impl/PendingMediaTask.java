/*
 * Runnable that uploads every pending media details row through its owner; it is submitted to the
 * owner's upload executor.
 */
package jalvivan.chat.api.impl;

class PendingMediaTask implements Runnable {

    final ChatMediaUploader owner;

    PendingMediaTask(ChatMediaUploader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.uploadPendingMedia();
    }
}
