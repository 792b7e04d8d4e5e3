/*
 * Runs a FirstTaggedMessageTask's lookup on its own background thread and that task's UI step on
 * its own UI callback, without executing that task itself.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

class FetchAndNotifyTask extends AsyncTask<Void,Void,Void> {

    final MediaConversationFragment fragment;
    private FirstTaggedMessageTask task;

    public FetchAndNotifyTask(MediaConversationFragment fragment, FirstTaggedMessageTask task) {
        super();
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runFetchTask(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onFetchComplete(aVoid);
    }

    protected Void runFetchTask(Void... params) {
        return task.fetchFirstTaggedMessage();

    }

    protected void onFetchComplete(Void aVoid) {
        // The presenter gets the fragment's conversation before the tagged-message result changes
        // the app bar and preview button.
        fragment.presenter.setConversation(fragment.conversation);
        task.onMessageFetched(aVoid);
    }
}
