/*
 * Drives the tag badge and tagged sending for a chat message list. Construction binds the badge
 * views inside the host container and starts a FetchSelfTagsTask; that task and registerSelfTags
 * fill selfTaggedMessages, which showTagUi, refreshUi and the badge click read. A click takes the
 * oldest entry and starts a FetchContextTask to load and scroll to the messages around it. It also
 * runs a MarkAttendedTask that removes the entry, and delayed handlers collapse the badge once the
 * map is empty. Sending packs the tag list into the text, shows the message at once and updates it
 * when the conversation reports it sent.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.impl.ChatOnMediaListener;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.model.PlainTextMessageFactory;
import belneto.nettribes.chaton.model.TextMessage;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.logging.Log2;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaggingHelper {
    /**
     * Shared by scheduleFadeOut and hideIfNoTags, so both wait the same time before collapsing the
     * badge.
     */
    private int hideDelayMs = 1500;

    View container;
    TextView mentionedCountText;
    private View mentionedCountContainer;
    TextView taggedNotifyText;
    TaskHost callback;
    RecyclerView recyclerView;
    MessageAdapter messageAdapter;
    List<ChatMessage> messages;
    private ChatMessageRenderer host;
    Conversation conversation;
    NApplication app;

    //Map for tagged messages
    HashMap<String, ChatMessage> selfTaggedMessages = null;

    public TaggingHelper(NApplication app, Conversation conversation, RecyclerView recyclerView,
                         MessageAdapter messageAdapter, List<ChatMessage> messages, ChatMessageRenderer host,
                         TaskHost taskCallback) {

        this.app = app;
        this.conversation = conversation;
        this.recyclerView = recyclerView;
        this.messageAdapter = messageAdapter;
        this.messages = messages;
        this.host = host;
        this.callback = taskCallback;
        initViews();
    }

    private void initViews() {
        container = host.getContainerView();
        container.setOnClickListener(clickListener);
        mentionedCountContainer = container.findViewById(R.id.mentioned_count_set);
        mentionedCountText = (TextView) container.findViewById(R.id.mentioned_count_text);
        taggedNotifyText = (TextView) container.findViewById(R.id.tagged_notify_text);
        // A LinkedHashMap keeps insertion order, so the click handler's first entry is the
        // earliest tag added; it must exist before the fetch below starts, since that task writes
        // into it.
        selfTaggedMessages = new LinkedHashMap<>();
        new FetchSelfTagsTask(this, true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Tag Click Listener for tag count
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows the count left after one tag is consumed, clamped at zero: 3 tags show 2, none
            // shows 0.
            int idx = selfTaggedMessages.size() - 1;
            idx = idx < 0 ? 0 : idx;
            mentionedCountText.setText(Integer.toString(idx));

            // Only schedules a check; it reads the map after hideDelayMs, by which time the
            // MarkAttendedTask below may have removed this entry.
            hideIfNoTags(v);
            if (selfTaggedMessages.size() > 0) {
                ChatMessage srcMsg;
                Iterator it = selfTaggedMessages.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    srcMsg = (ChatMessage) pair.getValue();
                    // The entry stays in the map until MarkAttendedTask finishes, so a second
                    // click before then picks the same message.
                    srcMsg.setAttendedTag(false);
                    //Now start fetching a set of messages before and/or after this message
                    fetchTagContext(srcMsg, 50);
                    //Mark current tag message as read
                    MarkAttendedTask markAttendedTask = new MarkAttendedTask(TaggingHelper.this, srcMsg.getMessageId());
                    markAttendedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // log the click event for analytics.
            FlurryUtils.logSimpleEvent("TwChatonClickSelfTag");
        }
    };

    // Fetch the messages around a tagged message unless a fetch is already running
    private void fetchTagContext(ChatMessage src, int delta) {

        // The slot is filled before execute, so a click during a running fetch is only logged;
        // FetchContextTask empties the slot when done, and a null message starts nothing.
        if (null == callback.getTask()) {
            if (null != src) {
                FetchContextTask task =
                        new FetchContextTask(this, src, delta);
                callback.setTask(task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Log2.logDebug("UI_TaggingHelper", "fetchTagSupportMessages:returning Async task is already running");
        }
    }

    private void sendTaggedMessage(final Conversation conversation, List<UserTagInfo> mTagList, String messageText, final String mediaTag) {
        SendPointerInfo pointer = host.getHolder();
        String message;
        final MediaPointer newPointer = pointer.getNewPointer();
        // Empty text with a new pointer sends a default caption; empty text without one sends and
        // shows nothing.
        if (!messageText.equals("")) {
            message = messageText;
        } else {
            if (newPointer != null) {
                message = "Check this out";
            } else {
                return;
            }
        }
        // The prefix is 10 characters, so a tag at offset 0 moves to 10 and still lines up with
        // the same text after prefixing.
        if (newPointer != null) {
            String sComment = "(Pointed) ";
            message = sComment + message;
            // Shift the tags past the added prefix
            for (int i = 0; i < mTagList.size(); i++) {
                //For (Pointed) being added
                int iLen = sComment.length();
                mTagList.get(i).shiftForward(iLen);
            }
        }
        String transformationId = null;
        // Only an old pointer supplies a transformation id; with just a new pointer it stays null
        // and the new pointer is passed separately.
        if (pointer.getOldPointer() != null) {
            transformationId = pointer.getOldPointer().getTransformationId();
        }
        Log2.logDebug("UI_TaggingHelper", "message before packing: " + message + ", tag list: " + mTagList);
        //Pack the message with the tag lsit preset as USer suppied
        String taggedMessage = ChatMessageUtils.applyUserTags(message, mTagList);
        //Track Flurry event here
        if (mTagList != null && mTagList.size() != 0) {
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("ChatonTextSource", "ChatonPlainTextMessage");
            FlurryUtils.logFlurryEvent("TwChatonUserTagged", params);
        }
        // The same Date stamps the local copy and the send call.
        Date date = new Date();
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(taggedMessage);
        chatMessage.setContentType(MessageContentType.PLAIN_TEXT);
        chatMessage.setDirection(MessageDirection.SEND);
        chatMessage.setMessgeType(MessageType.MAIN_MESSAGE);
        chatMessage.setReadStatus(MessageReadStatus.READ);
        chatMessage.setPresentationTimestamp(date);
        chatMessage.setSentStatus(MessageStatus.SETUP);
        chatMessage.setMediaTag(mediaTag);
        chatMessage.setFromUserId(app.getSelfId());
        // An old pointer wins over a new one when both are present.
        if (pointer.getOldPointer() != null){
            chatMessage.setTransformation(pointer.getOldPointer());
            chatMessage.setPointer(true);
        }else if (pointer.getNewPointer() != null){
            chatMessage.setTransformation(pointer.getNewPointer());
            chatMessage.setPointer(true);
        }
        // Show the message in the list before it is sent
        messageAdapter.addMessage(chatMessage);
        // Scroll to the newly added message
        recyclerView.post(new Runnable() {
            public void run() {
                LinearLayoutManager layout = (LinearLayoutManager)recyclerView.getLayoutManager();
                if (layout != null) {
                    // Targets the last message row after the header rows: 20 messages and 1 header
                    // give position 20.
                    layout.scrollToPosition(messageAdapter.getItemCountPublic() - 1 + messageAdapter.getHeaderCount());
                } else {
                    Log2.logDebug("UI_TaggingHelper", "Smthing is null");
                    if (layout == null)
                        Log2.logDebug("UI_TaggingHelper", "Linear layout manager is NULL");
                    if (messageAdapter == null)
                        Log2.logDebug("UI_TaggingHelper", "Message Adpater 2  is NULL");
                }
            }
        });
        //Then send it to ChatOn.
        conversation.sendMessage(taggedMessage, date, new ChatOnMediaListener() {
            @Override
            public void handleMessage(ChatMessage sentMessage) {
                // The sent copy gets display text built from the local message and the member map,
                // then is copied into the local message so the row already in the list shows the
                // sent state.
                sentMessage.setSpannableMessage(ChatMessageUtils.getDisplayableMessage(chatMessage.getMessage(), conversation.getMemberMap()));
                chatMessage.copyFrom(sentMessage);
            }
        }, mediaTag, transformationId, newPointer);
    }

    //Tag Functions Start

    final void showTagUi() {
        // Does nothing when the container is already visible, so repeated calls don't restart the
        // animations.
        if (container.getVisibility() != View.VISIBLE) {
            mentionedCountContainer.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            taggedNotifyText.setVisibility(View.GONE);
            expandWidth(container);
            fadeIn(taggedNotifyText, 1000);
        }
    }

    private void fadeIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }

    final void fadeOut(View view, int duration) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(duration);
        view.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new HideAnimationListener(this, view));
    }

    private void expandWidth(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Despite its name this holds the measured width, which is the animation's target.
        final int heightVal = v.getMeasuredWidth();
        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Width grows linearly from 1 pixel; on the last frame it switches to WRAP_CONTENT
                // so the view sizes itself again.
                v.getLayoutParams().width = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT :
                        (int) (heightVal * interpolatedTime);
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // About one millisecond per 64 dp: 640 pixels at density 2 gives 5 ms.
        int duration = (int) (heightVal / 64.0 /
                v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    final void collapseWidth(final View v) {
        // Starts from the width of the last measure pass.
        final int hval = v.getMeasuredWidth();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view instead of setting width 0.
                if(interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().width = hval - (int) (hval * interpolatedTime);
                    v.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // One millisecond per dp: 640 pixels at density 2 gives 320 ms.
        int duration = (int) (hval / 1.0 /
                v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    final void scheduleFadeOut() {
        // The Handler binds to the calling thread's looper; the shown callers run in onPostExecute
        // on the UI thread. The collapse runs without rechecking the map.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseWidth(container);

            }
        }, hideDelayMs);
    };

    final boolean hideIfNoTags(final View view) {
        // Returns true only when a delayed check was scheduled; that check collapses the badge
        // only if the map is empty when it runs, not when it was scheduled.
        if (container.getVisibility() == View.VISIBLE) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selfTaggedMessages.size() == 0) {
                        fadeOut(taggedNotifyText, 200);
                        collapseWidth(container);
                    }
                }
            }, hideDelayMs);
            return true;
        } else {
            return false;
        }
    }

    public PlainTextMessageFactory toMessageModel(ChatMessage message) {
        // Builds the view model from the displayable spannable text rather than the packed message
        // string.
        return new PlainTextMessageFactory(message.getSpannableMessage().toString(), message.getMediaTag(), message.getTransformation());
    }

    public MessageFactory createSender() {
        return new MessageFactory() {
            @Override
            public ChatMessage createMessage(TextMessage baseModel) {
                // Each call sends through the conversation with the current time and returns the
                // resulting ChatMessage.
                return conversation.sendBlockingMessage(baseModel.getMessageText(), new Date(), baseModel.getMediaTag(), null, baseModel.getTransformation());
            }
        };
    }

    public void refreshUi() {
        Log2.logDebug("UI_TaggingHelper", "in handleTagSpecificUI");
        Log2.logDebug("UI_TaggingHelper", "Hash size: " + selfTaggedMessages.size());
        // An empty map leaves the badge as it is; hiding is left to the delayed handlers.
        if (!selfTaggedMessages.isEmpty()) {
            showTagUi();
            mentionedCountText.setText(Integer.toString(selfTaggedMessages.size()));
        }
    }

    public void registerSelfTags(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            // Only unattended self tags are taken, and each is marked attended both locally and in
            // the conversation so it is not picked up twice.
            if (message.isSelfTag() && (!message.isAttendedTag())) {
                //Add to local message map
                selfTaggedMessages.put(message.getMessageId(), message);
                //Update local attended status
                message.setAttendedTag(true);
                //Mark message in db as attended as well
                conversation.markTagAsAttended(message.getMessageId());
            }
        }
        Log2.logDebug("UI_TaggingHelper", "hash size: " + selfTaggedMessages.size());
    }

    public void sendTaggedText(EditText view, WrappedEmoticonsLayout layout) {
        List<UserTagInfo> tagList = layout.getUserTagList();
        // Tag offsets refer to this untrimmed text.
        String message = view.getText().toString();
        String trimmed = message.trim();
        view.setText("");
        int i = 0;
        int iLeadingSpace = 0;
        // Counts only leading spaces and newlines, then shifts every tag back by that count to
        // match the trimmed text: in "  @bo hi" a tag at 2 moves to 0.
        while (i < message.length() && (message.charAt(i) == ' ' || message.charAt(i) == '\n')){
            iLeadingSpace++;
            i++;
        }
        if (iLeadingSpace != 0) {
            for (int j = 0; j < tagList.size(); j++){
                tagList.get(j).shiftBack(iLeadingSpace);
            }
        }
        // The host's caption goes out as the media tag.
        sendTaggedMessage(conversation, tagList, trimmed, host.getCaption());
    }

    public void sendText(String message) {
        // No tags are applied; an empty string sends nothing unless a new pointer is set.
        sendTaggedMessage(conversation, new java.util.ArrayList<UserTagInfo>(), message, host.getCaption());
    }
}
