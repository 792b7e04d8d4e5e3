/*
 * Starts sharing a tribe with contacts, taking the tribe from the clicked view's tag. A
 * SocialCountTask runs on the thread pool and reports through an inline listener. With no
 * contacts, the listener sends the user to add contacts. Otherwise it loads a post message for the
 * tribe into the chat service's message selector and opens the contact forwarding screen.
 */
package belneto.tribeway;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.PostMessageFactory;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.wall.AddContactsDialog;
import belneto.nettribes.wall.SocialCountListener;
import belneto.nettribes.wall.SocialCountTask;

import java.util.ArrayList;

class TribeCoverImageActivityClosure38
  implements IndicatorClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure38(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onViewClicked(View paramView)
  {
    // Declared final so the anonymous listener can still read the tribe when the task calls back
    // later.
    final TribeInfoStd localTribeInfoStd = (TribeInfoStd)paramView.getTag();
    SocialCountListener localSocialCountListener = new SocialCountListener()
    {
      @Override
      public void onNoContacts()
      {
        Intent localIntent = new Intent(activity, AddContactsDialog.class);
        activity.startActivity(localIntent);
      }
      
      @Override
      public void onHasContacts()
      {
        MessageRepository localMessageRepository = activity.app.getChatService().getChatMgrMessageSelector();
        // The selector belongs to the chat service, so clearing it first drops any earlier items
        // and leaves only this tribe's post factory queued.
        localMessageRepository.clear();
        localMessageRepository.add(new PostMessageFactory(localTribeInfoStd.getTribeId()));
        Intent localIntent = new Intent(activity, ForwardChatOnContactsActivity.class);
        ArrayList<Integer> localArrayList = new ArrayList<>();
        // The two flag values go in this order under "configFlags"; their meaning is defined by
        // the receiving screen.
        localArrayList.add(Integer.valueOf(2046));
        localArrayList.add(Integer.valueOf(2052));
        Bundle localBundle = new Bundle();
        localBundle.putIntegerArrayList("configFlags", localArrayList);
        localIntent.putExtras(localBundle);
        activity.startActivity(localIntent);
      }
    };
    SocialCountTask localSocialCountTask = new SocialCountTask(this.activity, this.activity.app);
    localSocialCountTask.setCallbacks(localSocialCountListener);
    localSocialCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
}
