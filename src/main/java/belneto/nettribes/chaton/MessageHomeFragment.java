/*
 * Shows the user's chat conversations in a list, keeps the list current from app broadcasts, and
 * opens a conversation when its row, media or "more" control is tapped. Two lists are kept:
 * conversations, which the adapter is built on in onCreateView, and shadowConversations, which the
 * background tasks can fill through the set, merge and update methods and which onResume hands to
 * the adapter. All list loading goes through the single loadTask field, so a full load, a sync
 * from the first conversation and a page of older ones never start while it holds a task. Opening
 * builds ConversationInputParams and fires a UI event through the session manager, optionally
 * after a confirmation popup.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.TypedEvent;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.UI.utils.IndicatorClickListener;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.chaton.model.ChatOnListView;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.chaton.model.LoadMoreListener;
import belneto.nettribes.contacts.ContactsSelectionForChaton;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.nettribes.wall.AddContactsDialog;
import belneto.nettribes.wall.Home;
import belneto.nettribes.wall.SocialCountListener;
import belneto.nettribes.wall.SocialCountTask;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageHomeFragment extends Fragment {

    /**
     * Flags the host activity returns from getSelectedIndices in onCreate; openConversation only
     * reads whether 2052 is among them.
     */
    protected ArrayList<Integer> configFlags;

    ConversationListAdapter adapter;
    ChatOnListView conversationList;
    TextView noMessagesText;
    /**
     * Backing list the adapter is built on; the load-more listener pages from its last entry, and
     * resume or a conversation-order broadcast syncs from its first.
     */
    List<Conversation> conversations;
    /**
     * Working copy that the set, merge and update methods below change; it is also what
     * isLatestMessageId searches.
     */
    List<Conversation> shadowConversations;


    NApplication app;
    /**
     * One slot for the running load, sync or page task; the three load methods start a task only
     * when it is null.
     */
    AsyncTask loadTask;
    private ConversationCallback host;
    private Activity activity;

    static final Integer PAGE_SIZE = 20;

    private VisualFeedbackLayout galleryTrailsToggle;

    boolean resumed = false; //used to decide whether to stop the repeat alarm or not

    boolean showConfirmation; //flag to decide to show a confirmation before opening conversation screen

    /**
     * Reacts to a conversation-order change: cancels the chat alarm only while resumed, and, when
     * hosted by Home, only if page 0 (the conversation list) is showing.
     */
    private BroadcastReceiver convOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(resumed) {
                if (getActivity() instanceof Home) {
                    if (((Home) getActivity()).getCurrentPage() == 0) //only if conversation list is being displayed
                        Utils.cancelChatOnAlarm(app);
                } else
                    Utils.cancelChatOnAlarm(app);
            }
            Log2.logDebug("UI_MessageHomeFragment","received conv order changed");
            // With entries already loaded, only a sync from the first one is started; an empty or
            // missing list gets a full load instead.
            if(conversations != null && conversations.size() != 0)
                syncConversation((CursorHolder) conversations.get(0));
            else
                loadConversations();
        }
    };

    private BroadcastReceiver memberInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras must carry a "convID" string; that single conversation is reloaded on the
            // thread pool rather than the whole list.
            Bundle extras = intent.getExtras();
            String convId = extras.getString("convID");
            new LoadConversationTask(MessageHomeFragment.this, convId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Linear search of the shadow list by conversation id. An id missing from the shadow list
     * gives false, so broadcasts for conversations not loaded yet are ignored.
     */
    private boolean isLatestMessageId(String convId, String messageId) {
        Conversation targetConv = null;
        for(Conversation conv : shadowConversations)
            if(conv.getConvId().equals(convId)) {
                targetConv = conv;
                break;
            }
        if(targetConv == null)
            return false;
        // True only when the given id matches the conversation's latest message, e.g. a delivery
        // receipt for an older message returns false and causes no reload.
        return targetConv.getLatestMsg().getMessageId().equals(messageId);
    }

    /**
     * Reloads one conversation when the receipt's "CallId" extra is the latest message of the
     * "convID" conversation.
     */
    private BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String convId = extras.getString("convID");
            String callId = extras.getString("CallId");
            if(isLatestMessageId(convId, callId)) {
                Log2.logDebug("UI_MessageHomeFragment", "Updating conversation: id: "+convId);
                new LoadConversationTask(MessageHomeFragment.this, convId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Same check as deliveredReceiver, for delivered media, so only a change to the newest item
     * refreshes the row.
     */
    private BroadcastReceiver mediaDeliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String convId = extras.getString("convID");
            String callId = extras.getString("CallId");
            if(isLatestMessageId(convId, callId)) {
                Log2.logDebug("UI_MessageHomeFragment", "Updating conversation: id: "+convId);
                new LoadConversationTask(MessageHomeFragment.this, convId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Passes the conversation and gather ids straight to the adapter; this fragment's lists are
     * left unchanged.
     */
    private BroadcastReceiver gatherStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            String convId = data.getString("convID");
            String gatherId = data.getString("gatherID");

            adapter.onDataChanged(convId, gatherId);
        }
    };

    /**
     * Only cancels the gather alarm, under the same resumed and page-0 rules as convOrderReceiver;
     * the list itself is not reloaded.
     */
    private BroadcastReceiver gatherInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logDebug("UI_MessageHomeFragment","received gather invitation broadcast");
            if(resumed) {
                if (getActivity() instanceof Home) {
                    if (((Home) getActivity()).getCurrentPage() == 0) //only if conversation list is being displayed
                        Utils.cancelGatherAlarm(app);
                } else
                    Utils.cancelGatherAlarm(app);
            }
        }
    };

    /**
     * Redraws the rows so that newly downloaded media can be shown; no data is reloaded.
     */
    private BroadcastReceiver missingMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * SocialCountTask decides on the thread pool which screen opens: the contact picker when
     * contacts exist, otherwise the add-contacts dialog.
     */
    final void showAddOptions() {
        SocialCountListener listener = new SocialCountListener() {
            @Override
            public void onHasContacts() {
                // This set of flags configures the contact picker when the user already has
                // contacts; otherwise the add-contacts dialog opens instead.
                Intent i = new Intent(getActivity(),ContactsSelectionForChaton.class);
                ArrayList<Integer> flags = new ArrayList<>();
                flags.add(2005);
                flags.add(2004);
                flags.add(2003);
                flags.add(2008);
                flags.add(2006);
                Bundle conf = new Bundle();
                conf.putIntegerArrayList("configFlags",flags);
                i.putExtras(conf);
                startActivity(i);
            }

            @Override
            public void onNoContacts() {
                Intent i = new Intent(getActivity(), AddContactsDialog.class);
                startActivity(i);
            }
        };
        SocialCountTask fetch = new SocialCountTask(getActivity(),app);
        fetch.setCallbacks(listener);
        fetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used by the gallery/trails toggle, which is hidden whenever the fragment was given
     * arguments.
     */
    private IndicatorClickListener visualFeedbackListener = new IndicatorClickListener() {
        @Override
        public void onViewClicked(View v) {
            showAddOptions();
        }
    };


    /**
     * Asks before opening. The tag lookup keeps a second tap from stacking another popup while one
     * is shown.
     */
    final void confirmOpenConversation(final int convPosition, final String mediaId,
                                       final ChatMediaType mediaType, final boolean moreClicked) {
        final Conversation conversation = conversations.get(convPosition);
        FragmentManager fm = getChildFragmentManager();
        if(fm.findFragmentByTag("fragment_startUserConfirmationPopup") == null) {
            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(true);
            popup.setTitleText(conversation.getConvName());
            String buttonText = "Click OK to send";
            popup.setPrimaryText(buttonText);
            popup.setPositiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // The popup closes first, then the same open path the unconfirmed click would
                    // take runs with the saved arguments.
                    openConversation(convPosition, mediaId, mediaType, moreClicked);
                }
            });
            popup.setNegativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Declining closes the popup and also backs out of the host activity, not just
                    // the popup.
                    getActivity().onBackPressed();
                }
            });
            popup.show(fm, "fragment_startUserConfirmationPopup");
        }

    }

    /**
     * Builds the launch parameters and fires the matching UI event. The position must be valid in
     * conversations, since get throws otherwise.
     */
    final void openConversation(int position, String mediaID, ChatMediaType mediaType, boolean moreClicked) {
        Conversation conv = conversations.get(position);
        String convId = conv.getConvId();
        // Screens that asked for confirmation also ask the conversation screen to launch Home on
        // back.
        Boolean launchHome = false;
        if(showConfirmation)
            launchHome=true;
        ArrayList<Integer> activityFlags = new ArrayList<>();
        if( configFlags.contains(2052) ) {
            activityFlags.add(2052);
        }

        // The media and "more" flags are added only when the host reports ready; otherwise the
        // screen opens without them even if a media id is passed.
        if(host.isReady()) {
            Log2.logDebug("UI_MessageHomeFragment","Direct media conv is enabled and media id passed: "+mediaID);
            if(mediaID != null) {
                activityFlags.add(2055);
            }

            if (moreClicked)
                activityFlags.add(2056);
        }

        ConversationInputParams convParams = new ConversationInputParams(convId);
        convParams.setLaunchHomeOnBack(launchHome);
        convParams.setActivityFlags(activityFlags);
        convParams.setMediaId(mediaID);
        // A missing media type is sent as UNKNOWN, so the params never carry a null type.
        if(mediaType != null)
            convParams.setMediaType(mediaType);
        else
            convParams.setMediaType(ChatMediaType.UNKNOWN);
        convParams.setSource("ChatonHome");

        TypedEvent ev = null;
        // Group conversations open the group chat event; every other conversation type uses the
        // single message event.
        if(ConversationType.GROUP == conv.getConvType()) {
            try {
                ev = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_GROUP_CHAT, ConversationInputParams.class);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                ev = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        app.getSessionManager().fireTriggerWithArg(ev,
                convParams);

        // Unread, unseen-image and unattended counters are cleared only for a plain open, not when
        // a specific media item was the target.
        if(mediaID == null) {
            conv.setUnAttendedTagCount(0L);
            conv.setUnreadMsgCount(0L);
            conv.setUnSeenImgCount(0L);
        }
    }

    /**
     * Click listener needs to be passed to ConversationListAdapter
     */
    private ConversationClickListener clickListener = new ConversationClickListener() {

        // Both callbacks go through the confirmation popup when showConfirmation is set;
        // onMoreClicked passes no media and marks the "more" flag.
        @Override
        public void onMediaClicked(String mediaID, ChatMediaType mediaType, int position) {
            Log2.logDebug("UI_MessageHomeFragment", "image click called: mediaID: "+mediaID +", position: "+position);
            if(showConfirmation)
                confirmOpenConversation(position, mediaID, mediaType, false);
            else
                openConversation(position, mediaID, mediaType, false);
        }

        @Override
        public void onMoreClicked(int position) {
            if(showConfirmation)
                confirmOpenConversation(position, null, null, true);
            else
                openConversation(position, null, null, true);
        }
    };

    /**
     * Fails fast with a ClassCastException when the activity does not implement
     * ConversationCallback, since onCreate and openConversation depend on host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        try {
            host = (ConversationCallback)this.activity;
        }catch(Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AskActivityFlags interface");
        }
    }

    /**
     * Runs after onAttach, so host is already set when the flags are requested here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ask Activity for the flags
        configFlags = host.getSelectedIndices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Everything below needs the activity captured in onAttach; without it the bare layout is
        // returned and the adapter, lists and receivers stay unset.
        View parentView = inflater.inflate(R.layout.message_home_revised, null);

        if(activity != null) {
            app = (NApplication) activity.getApplicationContext();

            conversationList = (ChatOnListView) parentView.findViewById(R.id.conversation_list);
            conversationList.setOnItemClickListener(itemClickListener);

            // Both lists start empty; the adapter is built on conversations, while
            // shadowConversations fills separately.
            conversations = new ArrayList<>();
            shadowConversations = new ArrayList<>();
            adapter = new ConversationListAdapter(activity, 0, conversations, clickListener);
            conversationList.setAdapter(adapter);

            LoadMoreListener loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Pages from the last loaded conversation, so this assumes at least one entry
                    // is present when the list asks for more.
                    CursorHolder conv = (CursorHolder) conversations.get(conversations.size() - 1);
                    loadOlderConversations(conv);
                }
            };

            conversationList.setLoadMoreListener(loadMoreListener);


            noMessagesText = (TextView) parentView.findViewById(R.id.no_messages_text);

            galleryTrailsToggle = (VisualFeedbackLayout) parentView.findViewById(R.id.gallery_trails_toggle_home);
            galleryTrailsToggle.setOnViewClickedListener(visualFeedbackListener);

            // Missing arguments mean a direct open; any arguments turn on the
            // "showConfirmationPopup" value and hide the add toggle.
            Bundle bundle = this.getArguments();
            if(bundle == null) {
                showConfirmation = false;
            }
            else {
                showConfirmation = bundle.getBoolean("showConfirmationPopup");
                galleryTrailsToggle.setVisibility(View.GONE);
            }
            //register receivers
            getActivity().registerReceiver(convOrderReceiver, new IntentFilter("belneto.nettribes.CONV_ORDER_CHANGE"), getString(R.string.app_broadcast_permission), null);
            // Each receiver is registered with the app broadcast permission, so only senders
            // holding it are received; all are removed in onDestroyView.
            getActivity().registerReceiver(memberInfoReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE"), getString(R.string.app_broadcast_permission), null);
            getActivity().registerReceiver(deliveredReceiver, new IntentFilter("belneto.nettribes.MSG_DELIVERED_TO_RCVR"), getString(R.string.app_broadcast_permission), null);
            getActivity().registerReceiver(mediaDeliveredReceiver, new IntentFilter("belneto.nettribes.MEDIA_DELIVERED_TO_RCVR"), getString(R.string.app_broadcast_permission), null);
            getActivity().registerReceiver(missingMediaReceiver, new IntentFilter("belneto.nettribes.MISSING_MEDIA_DOWNLOADED"), getString(R.string.app_broadcast_permission), null);
            getActivity().registerReceiver(gatherStateReceiver, new IntentFilter("belneto.nettribes.GATHER_STATE_UPDATE"), getString(R.string.app_broadcast_permission), null);
            getActivity().registerReceiver(gatherInvitationReceiver, new IntentFilter("belneto.nettribes.INCOMING_GATHER_INVITATION"), getString(R.string.app_broadcast_permission), null);
            Log2.logDebug("CONV DEBUG:", "On create view");
        }
        return parentView;
    }

    /**
     * A plain row tap: no media and no "more" flag, with confirmation when required.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (showConfirmation)
                confirmOpenConversation(position, null, null, false);
            else
                openConversation(position, null, null, false);
        }
    };

    /**
     * Unregisters all seven receivers added in onCreateView before the view goes.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(convOrderReceiver);
        getActivity().unregisterReceiver(memberInfoReceiver);
        getActivity().unregisterReceiver(deliveredReceiver);
        getActivity().unregisterReceiver(mediaDeliveredReceiver);
        getActivity().unregisterReceiver(missingMediaReceiver);
        getActivity().unregisterReceiver(gatherStateReceiver);
        getActivity().unregisterReceiver(gatherInvitationReceiver);
        Log2.logDebug("CONV DEBUG:","On destroy view");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so receivers stop cancelling alarms while the screen is not in front.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        // The adapter is switched to the shadow list each time the fragment resumes.
        adapter.setConversations(shadowConversations);
        adapter.notifyDataSetChanged();
        Date s = new Date();
        Log2.logDebug("UI_MessageHomeFragment", "Cancel time diff: "+(new Date().getTime() - s.getTime()));

        // As with the order broadcast, an empty list gets a full load and a filled one only a sync
        // from its first entry.
        if(conversations == null || conversations.size() == 0)
            loadConversations();
        else
            syncConversation((CursorHolder) conversations.get(0));
    }

    @Override
    public void onDestroy() {
        // The adapter is null when onCreateView had no activity, hence the check.
        if(adapter != null)
            adapter.clearHelpers();
        super.onDestroy();
    }

    /**
     * Does nothing while another task is held in loadTask, so a request made during a running load
     * is dropped, not queued.
     */
    final void loadConversations() {
        if (loadTask == null) {

            LoadConversationsTask loadConversationsTask = new LoadConversationsTask(MessageHomeFragment.this);
            loadTask = loadConversationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void syncConversation(CursorHolder conv) {
        if (loadTask == null) {
            UpdateConversationsTask loadConversationsTask = new UpdateConversationsTask(MessageHomeFragment.this, conv);
            loadTask = loadConversationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Pages back from the given conversation; skipped under the same loadTask rule.
     */
    private void loadOlderConversations(CursorHolder oldestMessage) {
        if(loadTask == null) {
            LoadMoreConversationsTask loadMoreConversationsTask = new LoadMoreConversationsTask(MessageHomeFragment.this, oldestMessage);
            loadTask = loadMoreConversationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Replaces the shadow entry with the same id in place, keeping its position. Returns true when
     * replaced; a null or unknown conversation returns false and adds nothing.
     */
    public boolean updateShadowConversation(Conversation conv) {
        if(conv != null) {
            // The list size serves as the "not found" marker: with 3 entries and no match
            // foundIndex stays 3, fails the check below, and false is returned.
            int foundIndex = shadowConversations.size();
            for (int i = 0; i < shadowConversations.size(); i++) {
                if(conv.getConvId().equals(shadowConversations.get(i).getConvId())) {
                    foundIndex = i;
                    break;
                }
            }
            if(foundIndex < shadowConversations.size()) {
                Log2.logDebug("UI_MessageHomeFragment","Conversation with id: "+conv.getConvId()+ " is updated in shadow list");
                shadowConversations.set(foundIndex, conv);
                return true;
            }
            else
                Log2.logDebug("UI_MessageHomeFragment","Did not find conversation with id: "+conv.getConvId()+ " in shadow list");
        }
        return false;
    }

    /**
     * The list is cleared before copying, so convs must be non-null and must not be the shadow
     * list itself.
     */
    public void setShadowConversations(List<Conversation> convs) {
        shadowConversations.clear();
        shadowConversations.addAll(convs);
    }

    /**
     * Puts the given convs first and appends the shadow convs that are not already present
     */
    public void mergeWithShadow(List<Conversation> convs) {
        // Example: incoming [B2, D] with shadow [A, B, C] gives [B2, D, A, C]; the incoming copy
        // of B wins. An empty or null input leaves the shadow list as it is.
        if(convs == null || convs.size() == 0)
            return;
        List<Conversation> mergedConvList = new ArrayList<>();
        mergedConvList.addAll(convs);
        for(Conversation conv1 : shadowConversations) {
            addIfAbsent(mergedConvList, conv1);
        }
        setShadowConversations(mergedConvList);
    }

    /**
     * Keeps the shadow convs first and appends the given convs that are not already present
     */
    public void mergeWithIncoming(List<Conversation> convs) {
        // Example: shadow [A, B, C] with incoming [B2, D] gives [A, B, C, D]; the existing B is
        // kept and only D is added at the end.
        if(convs == null || convs.size() == 0)
            return;
        List<Conversation> mergedConvList = new ArrayList<>();
        mergedConvList.addAll(shadowConversations);
        for(Conversation conv1 : convs) {
            addIfAbsent(mergedConvList, conv1);
        }
        setShadowConversations(mergedConvList);
    }

    /**
     * Match is by conversation id only. Each call scans the whole list, so a merge does work in
     * proportion to the product of the two list sizes.
     */
    private void addIfAbsent(List<Conversation> convList, Conversation conv) {
        boolean mergePending = true;
        for(Conversation conv1 : convList) {
            if(conv1.getConvId().equals(conv.getConvId())) {
                mergePending = false;
                break;
            }
        }
        if(mergePending) {
            convList.add(conv);
        }
    }
}
