/*
 * Posted after a fetch is shown, it passes the task's final list, already reversed and filtered,
 * to the task's selection listener if there is one.
 */
package belneto.nettribes.chaton;

class NotifyCallbackRunnable implements Runnable {
    final FetchMessagesAroundTask task;

    NotifyCallbackRunnable(
            FetchMessagesAroundTask fetchTask) {
        task = fetchTask;
    }


    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onMessagesSelected(task.messages);
        }
    }
}
