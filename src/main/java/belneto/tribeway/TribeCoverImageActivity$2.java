/*
 * Starts a chat with a tribe's host, branching on the host's connection status. The tribe comes
 * from the clicked view's tag, while the host name shown in popups comes from the activity's own
 * tribeInfo. A public host gets a connect prompt. A connected host gets the chat message selector
 * reset and the share flow. A pending request gets an information popup, and any other status
 * shows an error toast.
 */
package belneto.tribeway;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.PostMessageFactory;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class TribeCoverImageActivity$2 implements IndicatorClickListener {
        final TribeCoverImageActivity activity;

        TribeCoverImageActivity$2(TribeCoverImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onViewClicked(View v) {
            TribeInfoStd tribe = (TribeInfoStd)v.getTag();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ChatonInitiatedFrom", "Posts");
            FlurryUtils.logSimpleEvent("TwChatonInitiated");
            switch (tribe.getHostProfile().getConnectionStatus()) {
            case PUBLIC:
                
                Fragment fragment;
                FragmentManager manager = activity.getSupportFragmentManager();
                fragment = manager.findFragmentByTag("fragment_connectWithHostPopup");
                // The first name is the text before the first space, so a two-word display name
                // yields only its first word, and a name with no spaces is used whole.
                String hostName = activity.tribeInfo.getHostProfile().getDisplayName().split(" ")[0];
                // The tag check stops a second connect popup from opening while one is already
                // attached.
                if(fragment == null) {                    
                    activity.connectHostPopup = new FlowInfoPopup();
                    activity.connectHostPopup.setCancelable(true);
                    activity.connectHostPopup.setTitleText("Connect with " + hostName);
                    activity.connectHostPopup.setPrimaryText("You are not connected to "+ hostName + ". Please connect in order to continue with chat");
                    activity.connectHostPopup.setPositiveActionText("Connect");
                    activity.connectHostPopup.setNegativeActionText("Cancel");
                    activity.connectHostPopup.setPositiveActionClickListener(activity.deleteClickListener);
                    activity.connectHostPopup.setNegativeActionClickListener(activity.closeInfoListener);
                    activity.connectHostPopup.show(manager, "fragment_connectWithHostPopup");
                }               
                break;
            case CONNECTED:
                MessageRepository provider = activity.app.getChatService().getChatMgrMessageSelector();
                // Clearing first means the selector holds only this tribe's post message factory
                // when the share flow starts.
                provider.clear();
                PostMessageFactory factory = new PostMessageFactory(tribe.getTribeId());
                provider.add(factory);
                // The two option indices are passed unchanged to shareWithUsers along with the
                // tribe.
                ArrayList<Integer> optionIndex1 = new ArrayList<Integer>();
                optionIndex1.add(2046);
                optionIndex1.add(2052);
                activity.shareWithUsers(tribe, optionIndex1);
                break;
            case REQUEST_SENT:
                
                FragmentManager manager1 = activity.getSupportFragmentManager();
                Fragment fragment1 = manager1.findFragmentByTag("fragment_connectRequestSentToHostPopup");
                // hostName was declared in the PUBLIC case, but switch cases share one block
                // scope, so it is assigned here rather than redeclared.
                hostName = activity.tribeInfo.getHostProfile().getDisplayName().split(" ")[0];
                // As above, an already attached request-sent popup suppresses a new one.
                if(fragment1 == null) {                    
                    activity.likeInfoPopup = new FlowInfoPopup();
                    activity.likeInfoPopup.setCancelable(true);
                    activity.likeInfoPopup.setTitleText("Connection Request sent");
                    activity.likeInfoPopup.setPrimaryText("A connection request has already been sent to " + hostName + ". You can continue chat once " + hostName + " accepts your request");
                    activity.likeInfoPopup.setPositiveActionText("OK");
                    activity.likeInfoPopup.setPositiveActionClickListener(activity.editClickListener);
                    activity.likeInfoPopup.show(manager1, "fragment_connectRequestSentToHostPopup");
                }
                break;
            // Any other status, such as a failed lookup, shows a toast through the app and returns
            // without opening a popup.
            default:
                activity.app.showUiText("Something Went wrong! Check your connection and please try again" , MessageType2.TOAST , 3500 , true, false);
                return;
            }
           
        }
    }
