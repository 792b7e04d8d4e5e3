/*
 * Marks one tagged message as attended in the background. Then, on the UI thread, it drops the
 * message from TaggingHelper's tag map and schedules the badge to collapse once the map is empty.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

class MarkAttendedTask extends AsyncTask<Void, Void, Void> {
    final TaggingHelper tagHelper;
    private String messageId;

    public MarkAttendedTask(TaggingHelper tagHelper, String messageId) {
        this.tagHelper = tagHelper;
        this.messageId = messageId;
    }
    protected Void markAttendedInBackground(Void... arg0) {
        try {
            tagHelper.conversation.markTagAsAttended(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    protected void onMarkedAttended(Void s) {
        super.onPostExecute(s);
        tagHelper.selfTaggedMessages.remove(messageId);
        if (tagHelper.selfTaggedMessages.size() == 0)
            tagHelper.scheduleFadeOut();
        return;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return markAttendedInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void s) {
        onMarkedAttended(s);
    }
}
