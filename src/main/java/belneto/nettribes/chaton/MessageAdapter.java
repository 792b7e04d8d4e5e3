/*
 * Backs a sectioned RecyclerView with the caller's list of chat messages, which holds real
 * messages alongside synthetic rows: DATE_MSG headers and at most one UNREAD_MSG_UPDATES marker.
 * Older batches are prepended and newer ones appended, after text is turned into spannables with
 * the member map. A date header is inserted wherever consecutive main or group-update messages
 * fall on different days, and a leading collated message is merged into a trailing one. Status and
 * media updates scan from the newest row backwards. View creation and binding go to
 * MessageAdapterHelper, with the view type serving as a ChatMessageKind ordinal. Most mutators
 * call notifyDataSetChanged, but addNewerMessages leaves that to its callers.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatMessageFetcher;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatCollateMsg;
import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.MediaFeature;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.media.PathAccessorFactory;
import belneto.nettribes.media.LocalPathAccessor;
import belneto.nettribes.uicontroller.NApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MessageAdapter extends SectionedRecyclerAdapter {
    protected NApplication app;
    /**
     * The caller's list reference is kept, so the caller sees every insertion, header and removal
     * made here.
     */
    protected List<ChatMessage> messages;
    /**
     * Themed clone of the activity's inflater; every message view is inflated with it.
     */
    protected LayoutInflater inflater2;
    private MediaManager mediaFactory;

    /**
     * Rendering map for mentions and names; rows are converted with whatever map is set at the
     * time and are not re-rendered when it changes.
     */
    private Map<String, ChatMemberInfo> memberInfoMap;
    private com.bignerdranch.android.multiselector.MultiSelector multiSelector;
    private MessageAdapterHelper callbacks;


    public MessageAdapter(Activity activity, int listId, List<ChatMessage> messages, MessageAdapterHelper callbacks2, com.bignerdranch.android.multiselector.MultiSelector selector) {
        super(activity);
        Log2.logDebug("UI_MessageAdapterNew","MultiSelector: "+selector);
        this.messages = messages;
        this.app = (NApplication) activity.getApplicationContext();
        callbacks = callbacks2;
        multiSelector = selector;
        mediaFactory = app.getChatService().getMediaFactory();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Wrapping the activity in a ContextThemeWrapper applies the custom style to inflated rows
        // without changing the activity's own theme.
        inflater2 = inflater.cloneInContext(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Holo_CustomPtrHeader));
    }

    public void requestRefresh()
    {
        callbacks.onRequestRefresh();
    }

    @Override
    public int getContentItemCount()
    {
        return messages.size();
    }

    public int getItemCountPublic()
    {
        return getContentItemCount();
    }

    /**
     * Appends one live message: converts it, adds a date header before it when its day differs
     * from the last main row's, drops the unread marker and refreshes. A null message is ignored.
     */
    public void addMessage(ChatMessage msg)
    {
        if (msg != null)
        {
            convertToDisplayable(msg);
            // Passing the size as the index makes the backward search start at the last row.
            ChatMessage previousMsg = findPreviousMainMessage(messages.size(), messages);

            ChatMessage dateMsg = createDateSeparatorIfNeeded(previousMsg, msg);
            if (dateMsg != null)
            {
                messages.add(dateMsg);
            }
            messages.add(msg);
            removeUnreadTag();
            notifyDataSetChanged();
        }
    }

    /**
     * Walks backwards from index - 1 and returns the nearest MAIN_MESSAGE, GRP_CHAT_UPDATES or
     * COLLATED_CONV_MESSAGE row, skipping headers and the unread marker, or null if none exists.
     * Example: for rows [header, A(main), marker] and index 3, it skips row 2 and returns A.
     */
    private ChatMessage findPreviousMainMessage(int index, List<ChatMessage> messageList)
    {
        index = index - 1;
        while (index >= 0)
        {
            ChatMessage prevMessage = messageList.get(index);
            if (MessageType.MAIN_MESSAGE.equals(prevMessage.getMessgeType()) || MessageType.GRP_CHAT_UPDATES.equals(prevMessage.getMessgeType())
                    || MessageType.COLLATED_CONV_MESSAGE.equals(prevMessage.getMessgeType()))
            {
                return prevMessage;
            }
            index--;
        }
        return null;
    }

    /**
     * Builds a synthetic DATE_MSG row that takes the message's timestamp. The text is TODAY when
     * that timestamp shares year and day of year with the current time, otherwise the full month
     * name, day and year in US format.
     */
    private ChatMessage createDateHeader(ChatMessage msg)
    {
        ChatMessage chatDate = new ChatMessage();
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.setTime(new Date());
        cal.setTime(msg.getPresentationTimestamp());
        boolean sameDay = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        String message = !sameDay ? (new SimpleDateFormat("MMMM dd, yyyy", Locale.US)).format(msg.getPresentationTimestamp()) : "TODAY";
        chatDate.setMessage(message);
        chatDate.setSpannableMessage(new SpannableString(message));
        chatDate.setContentType(MessageContentType.PLAIN_TEXT);
        chatDate.setDirection(MessageDirection.RECEIVE);
        chatDate.setMessgeType(MessageType.DATE_MSG);
        // Marked READ so the unread-marker search in addMessagesWithUnreadTag never lands on a
        // header.
        chatDate.setReadStatus(MessageReadStatus.READ);
        chatDate.setPresentationTimestamp(msg.getPresentationTimestamp());

        return chatDate;
    }

    /**
     * Returns a header dated from the current message only when both messages are non-null, both
     * are MAIN_MESSAGE or GRP_CHAT_UPDATES, and their calendar year or day of year differs;
     * collated rows never produce one here. Otherwise it returns null.
     */
    private ChatMessage createDateSeparatorIfNeeded(ChatMessage previousMsg, ChatMessage curremtMsg)
    {
        ChatMessage date = null;
        if (previousMsg != null && curremtMsg != null)
        {

            if((MessageType.MAIN_MESSAGE.equals(curremtMsg.getMessgeType())
                    || MessageType.GRP_CHAT_UPDATES.equals(curremtMsg.getMessgeType()))
                    && ((MessageType.MAIN_MESSAGE.equals(previousMsg.getMessgeType())
                    || MessageType.GRP_CHAT_UPDATES.equals(previousMsg.getMessgeType()))))
            {
                Calendar cal = Calendar.getInstance();
                Calendar previous = Calendar.getInstance();
                cal.setTime(previousMsg.getPresentationTimestamp());
                previous.setTime(curremtMsg.getPresentationTimestamp());
                // The comparison uses year plus day of year in the default time zone, so two times
                // minutes apart across midnight count as different days.
                boolean sameDay = cal.get(Calendar.YEAR) == previous.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == previous.get(Calendar.DAY_OF_YEAR);
                if (!sameDay)
                {
                    date = createDateHeader(curremtMsg);
                }
            }
        }
        return date;
    }

    /**
     * Returns a new list with headers inserted. With isOlder, the first main or group-update
     * message gets an unconditional header, and later ones are compared with the previous such
     * message. Without it, every message is compared, starting from prevMessage. Example with
     * isOlder: [A day1, B day1, C day2] becomes [hdr day1, A, B, hdr day2, C].
     */
    private List<ChatMessage> insertDateSeparators(List<ChatMessage> messages_, boolean isOlder, ChatMessage prevMessage)
    {
        List<ChatMessage> newList = new ArrayList<ChatMessage>();
        boolean dateHeaderAdded = false;
        for (ChatMessage msg : messages_)
        {
            // Rows before the first main or group-update message get no header and no comparison
            // while isOlder is set.
            if (isOlder && !dateHeaderAdded)
            {
                if (MessageType.MAIN_MESSAGE.equals(msg.getMessgeType()) || MessageType.GRP_CHAT_UPDATES.equals(msg.getMessgeType()))
                {
                    ChatMessage date = createDateHeader(msg);
                    if (date != null)
                    {
                        newList.add(date);
                    }
                    dateHeaderAdded = true;
                }
            }
            else
            {
                ChatMessage date = createDateSeparatorIfNeeded(prevMessage, msg);

                if (date != null)
                {
                    newList.add(date);
                }
            }
            newList.add(msg);
            // prevMessage tracks only main and group-update rows, so collated rows between them do
            // not reset the day comparison.
            if (MessageType.MAIN_MESSAGE.equals(msg.getMessgeType()) || MessageType.GRP_CHAT_UPDATES.equals(msg.getMessgeType()))
            {
                prevMessage = msg;
            }
        }
        return newList;
    }

    private void convertAll(List<ChatMessage> messages_)
    {
        if (messages_ != null)
        {
            for (ChatMessage msg : messages_)
            {
                convertToDisplayable(msg);
            }
        }
    }

    /**
     * Rewrites the message in place: the spannable text, and for media with a caption, the
     * spannable caption, both rendered with the current member map.
     */
    private void convertToDisplayable(ChatMessage msg)
    {
        if (msg != null)
        {
            Log2.logDebug("UI_MessageAdapterNew", "convertToDisplayableMessage:: message is: " + msg.getMessage());
            msg.setSpannableMessage(ChatMessageUtils.getDisplayableMessage(msg.getMessage(), memberInfoMap));
            if (MessageContentType.MEDIA == msg.getContentType() && msg.getMediaInfo() != null && msg.getMediaInfo().getCaption() != null)
            {
                SpannableString caption = ChatMessageUtils.getDisplayableMessage(msg.getMediaInfo().getCaption(), memberInfoMap);
                msg.getMediaInfo().setSpannableCaption(caption);
            }
        }
    }

    /**
     * Null or empty batches are ignored. The batch is converted, given headers as an older block
     * and inserted at index 0, then all rows are marked read and the view is refreshed.
     */
    public void addOlderMessages(List<ChatMessage> messages_)
    {
        if (messages_ == null || messages_.size() == 0)
        {
            return;
        }
        convertAll(messages_);
        messages_ = insertDateSeparators(messages_, true, null);
        messages.addAll(0, messages_);
        Log2.logDebug("UI_MessageAdapterNew", "Added older entries: Message list size: " + messages.size());
        markAllRead();
        notifyDataSetChanged();
    }

    /**
     * Merges the batch's first row into the adapter's very last row, not the last main row.
     * Preconditions: both lists are non-empty, which addNewerMessages guarantees when it calls
     * this.
     */
    private void mergeCollateMessage(List<ChatMessage> messages_)
    {
        ChatMessage lastMsg = messages.get(messages.size() - 1);
        ChatMessage newMsg = messages_.get(0);

        // Two collated rows with different media tags stay separate.
        if (MessageType.COLLATED_CONV_MESSAGE == lastMsg.getMessgeType() && MessageType.COLLATED_CONV_MESSAGE == newMsg.getMessgeType()
                && !newMsg.getMediaTag().equals(lastMsg.getMediaTag()))
        {
            return;
        }

        // The casts succeed only when both rows are ChatCollateMsg instances. Otherwise, as when
        // the batch starts with a plain-ChatMessage date header, the exception is logged and the
        // batch stays intact.
        try
        {
            ChatCollateMsg lastCollateMsg = (ChatCollateMsg) lastMsg;
            ChatCollateMsg newCollateMsg = (ChatCollateMsg) newMsg;
            // Example: existing users {a, b} plus new {b, c} give {a, b, c}, and the sender label
            // is rebuilt from that union relative to the own id.
            Set<String> userIdSet = new HashSet<String>(lastCollateMsg.getUserIdSet());
            userIdSet.addAll(newCollateMsg.getUserIdSet());
            lastMsg.setMessage(ChatMessageFetcher.buildSenderLabel(new ArrayList<String>(userIdSet), app.getSelfId()));
            lastMsg.setCursor(newMsg.getCursor());
            lastCollateMsg.setUserIdSet(userIdSet);
            // The merged row stays unread if either side was unread.
            if (MessageReadStatus.UNREAD == lastMsg.getReadStatus() || MessageReadStatus.UNREAD == newMsg.getReadStatus())
            {
                lastMsg.setReadStatus(MessageReadStatus.UNREAD);
            }
            if (lastMsg.getTransformation() == null && newMsg.getTransformation() != null)
            {
                lastMsg.setTransformation(newMsg.getTransformation());
            }

            // TODO: Manage pointers
            if (!lastMsg.isPointer() && newMsg.isPointer())
            {
                lastMsg.setPointer(newMsg.isPointer());
            }

            // Dropping the merged row keeps it from being appended as a duplicate.
            messages_.remove(0);
        }
        catch (Exception e)
        {
            Log2.logDebug("UI_MessageAdapterNew", "Failed to handle collate msg logic. Last msg: " + lastMsg + ", newMsg: " + newMsg);
        }
    }

    /**
     * Appends a batch without refreshing. With no main row present the batch gets older-style
     * headers; otherwise each message is compared with the last main row, and a leading collated
     * row may merge into the last row.
     */
    public void addNewerMessages(List<ChatMessage> messages_)
    {
        if (messages_ == null || messages_.size() == 0)
        {
            return;
        }
        convertAll(messages_);
        List<ChatMessage> finalList;
        ChatMessage lastMsg = findPreviousMainMessage(messages.size(), messages);
        if (lastMsg == null)
        {
            finalList = insertDateSeparators(messages_, true, null);
        }
        else
        {
            finalList = insertDateSeparators(messages_, false, lastMsg);
            mergeCollateMessage(finalList);
        }
        messages.addAll(finalList);
        Log2.logDebug("UI_MessageAdapterNew", "addNewerMessages: Message list size: " + messages.size());
    }

    public void addNewerMessagesAndRefresh(List<ChatMessage> messages_)
    {
        addNewerMessages(messages_);
        markAllRead();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first UNREAD_MSG_UPDATES row and returns its former index, or -1 if none
     * was found.
     */
    private int removeUnreadTag()
    {
        int unreadPosition = -1;
        for (int i = 0; i< messages.size(); i++)
        {
            ChatMessage m = messages.get(i);
            if (MessageType.UNREAD_MSG_UPDATES == m.getMessgeType())
            {
                unreadPosition = i;
                break;
            }
        }
        if (unreadPosition >= 0)
        {
            messages.remove(unreadPosition);
        }

        return unreadPosition;
    }

    /**
     * Replaces the unread marker. It removes the old one, appends the batch, then inserts msg
     * before the first UNREAD row at or after the old marker's index, or from 0. Example: marker
     * at 5 removed, rows 5 to 9 read, appended row 11 unread, so msg goes in at 11. With no unread
     * row, msg is not inserted.
     */
    public void addMessagesWithUnreadTag(List<ChatMessage> messages_, ChatMessage msg)
    {
        if (messages_ == null || messages_.size() == 0){
            return;
        }
        int unreadTagIndex = 0;
        // 1. remove unread tag if any
            unreadTagIndex = removeUnreadTag();
        Log2.logDebug("UI_MessageAdapterNew", "UnreadTagIndex: " + unreadTagIndex);

        // 2. add newList
        addNewerMessages(messages_);

        // 3. Add unread after position removed in step one

        if (unreadTagIndex < 0)
        {
            unreadTagIndex = 0;
        }
        int newPosition = -1;
        for (int i = unreadTagIndex; i< messages.size(); i++)
        {
            ChatMessage m = messages.get(i);
            if (MessageReadStatus.UNREAD == m.getReadStatus())
            {
                newPosition = i;
                break;
            }
        }

        Log2.logDebug("UI_MessageAdapterNew", "newUnreadTagIndex: " + newPosition);
        if (newPosition >= 0)
        {
            convertToDisplayable(msg);
            messages.add(newPosition, msg);
        }
        // Must come after the search above, because it clears the UNREAD statuses that the search
        // relies on.
        markAllRead();
        notifyDataSetChanged();
    }

    /**
     * Collated rows keep their status; markCollatedRead clears them per conversation.
     */
    private void markAllRead()
    {
        for (ChatMessage msg : messages)
        {
            if (MessageType.COLLATED_CONV_MESSAGE != msg.getMessgeType())
            {
                msg.setReadStatus(MessageReadStatus.READ);
            }
        }
    }

    /**
     * Positions are first resolved to message objects, then removed by object, so earlier removals
     * do not shift later positions. Example: positions [2, 5] still remove the two intended rows.
     * A duplicate position removes nothing the second time, and the refresh runs only if something
     * was removed.
     */
    public void deleteMessages(List<Integer> deletedMessage)
    {
        boolean needsRefresh = false;
        List<ChatMessage> messagesToDelete = new ArrayList<ChatMessage>();
        for (int count = 0;count < deletedMessage.size();count++)
        {
            messagesToDelete.add(messages.get(deletedMessage.get(count)));
            Log2.logDebug("UI_MessageAdapterNew", "deleteMessages " + messages.get(deletedMessage.get(count)));
        }
        for (int count = 0; count < deletedMessage.size(); count++) {
            needsRefresh |= messages.remove(messagesToDelete.get(count));
        }
        if (needsRefresh) {
            removeUnreadTag();
            notifyDataSetChanged();
        }
    }

    public void removeMediaMessages(List<String> mediaIds)
    {
        for (String mediaId : mediaIds)
        {
            removeMediaMessage(mediaId);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every MAIN_MESSAGE media row whose media id matches; the iterator allows removal
     * during the scan. Headers around them stay.
     */
    private void removeMediaMessage(String deletedMsgID)
    {
        ListIterator<ChatMessage> iterator = messages.listIterator();
        while (iterator.hasNext())
        {
            ChatMessage msg = iterator.next();
            if (msg.getMessgeType() == MessageType.MAIN_MESSAGE && msg.getContentType() == MessageContentType.MEDIA
                    && msg.getMediaInfo().getMediaId().equals(deletedMsgID))
            {
                iterator.remove();
            }
        }
    }

    public void clearUnreadTagAndRefresh()
    {
        removeUnreadTag();
        notifyDataSetChanged();
    }

    /**
     * Matches collated rows whose media tag equals the conversation id; it does not refresh.
     */
    public void markCollatedRead(String convId)
    {
        for (ChatMessage msg : messages)
        {
            if (MessageType.COLLATED_CONV_MESSAGE == msg.getMessgeType() && convId.equals(msg.getMediaTag()))
            {
                msg.setReadStatus(MessageReadStatus.READ);
            }
        }
    }

    /**
     * A null list leaves the rows unchanged. An empty list clears them, because addOlderMessages
     * then returns early.
     */
    public void replaceMessages(List<ChatMessage> allOlderMessages)
    {
        if (allOlderMessages != null)
        {
            clearMessages();
            addOlderMessages(allOlderMessages);
        }
    }

    public void clearMessages()
    {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Scans from the newest row and updates only the first row with a matching id. It refreshes
     * only when a row was updated and bRefresh is set, and logs a miss otherwise.
     */
    public void updateSentStatus(String msgId, MessageStatus status, boolean bRefresh)
    {
        boolean bUpdated = false;
        for (int count = messages.size()-1; count >=0 ; count--)
        {
            ChatMessage msg = messages.get(count);
            if (msg.getMessageId() != null && msg.getMessageId().equals(msgId))
            {
                msg.setSentStatus(status);
                bUpdated = true;
                break;
            }
        }
        if (bUpdated)
        {
            if (bRefresh)
            {
                notifyDataSetChanged();
            }
        }
        else
        {
            Log2.logDebug("UI_MessageAdapterNew", "Message Id did not match:" + msgId);
        }
    }

    /**
     * Unlike updateSentStatus it does not stop at a match: every row with a message id and this
     * media id gets the new state.
     */
    public void updateMediaUriState(String mediaId, ChatMediaUriState uriState, boolean needRefresh)
    {
        boolean updated = false;
        for (int i = messages.size() - 1; i >= 0; --i)
        {
            ChatMessage chatMsg = messages.get(i);
            if (chatMsg.getMessageId() != null && chatMsg.getMediaInfo() != null)
            {
                if (chatMsg.getMediaInfo().getMediaId() != null && chatMsg.getMediaInfo().getMediaId().equals(mediaId))
                {
                    chatMsg.getMediaInfo().setUriState(uriState);
                    updated = true;
                }
            }
        }
        if (updated)
        {
            if (needRefresh)
            {
                notifyDataSetChanged();
            }
        }
        else
        {
            Log2.logDebug("UI_MessageAdapterNew", "Media Id did not match:" + mediaId);
        }
    }

    /**
     * Only IMAGE media is changed, by casting to ChatImageMedia; the view is not refreshed.
     */
    public void updatePreview(String mediaId, ChatMediaInfo newMedia)
    {
        for (int i = messages.size() - 1; i >= 0; --i)
        {
            ChatMessage chatMsg = messages.get(i);
            if (chatMsg.getMessageId() != null)
            {
                ChatMediaInfo media = chatMsg.getMediaInfo();
                if (media != null && media.getMediaId() != null && media.getMediaId().equals(mediaId))
                {
                    if (media.getMediaType() == ChatMediaType.IMAGE)
                    {
                        ((ChatImageMedia) media).setPreview(newMedia.getPreview());
                    }
                }
            }
        }
    }

    /**
     * Finds the newest row with this message id and media, then updates by media id, so every row
     * sharing that media changes and the view refreshes. A matching row without media is skipped.
     */
    public void updateUriStateByMessageId(String messageId, ChatMediaUriState uriState)
    {
        for (int i = messages.size() - 1; i >= 0; --i)
        {
            ChatMessage chatMsg = messages.get(i);
            if (chatMsg.getMessageId() != null && chatMsg.getMediaInfo() != null)
            {
                if (chatMsg.getMessageId().equals(messageId))
                {
                    updateMediaUriState(chatMsg.getMediaInfo().getMediaId(), uriState, true);
                    break;
                }
            }
        }
    }

    /**
     * Returns the media id of the newest matching row, or null if no row matches.
     */
    public String getMediaIdForMessage(String messageId)
    {
        for (int count = messages.size() - 1; count >= 0; count--)
        {
            ChatMessage msg = messages.get(count);
            if (msg.getMessageId() == null)
            {
                Log2.logWarning("UI_MessageAdapterNew", "Message id is null while updating delivery report for message id: " + messageId);
                continue;
            }
            if (msg.getMessageId().equals(messageId))
            {
                return msg.getMediaInfo().getMediaId();
            }
        }
        return null;
    }

    /**
     * For every row with this message id, looks up the media feature by type. Only savable
     * features, which are used as PathAccessorFactory, get the temporary path written through a
     * path accessor. The refresh runs only if something changed and refresh is set.
     */
    public void applyDeliveryReport(String messageId, String mediaTempPath, boolean refresh)
    {
        boolean updated = false;
        for(int count =messages.size()-1; count>=0;count--)
        {
            ChatMessage msg = messages.get(count);

            if(msg.getMessageId() == null)
            {
                Log2.logWarning("UI_MessageAdapterNew", "Message id is null while updating delivery report for message id: "+ messageId);
                continue;
            }
            if(msg.getMessageId().equals(messageId))
            {
                ChatMediaInfo msgMediaInfo = msg.getMediaInfo();
                MediaFeature mediaFeature = mediaFactory.getFeature(msgMediaInfo.getMediaType());

                if(mediaFeature.isSavable())
                {
                    PathAccessorFactory storeFeature = (PathAccessorFactory) mediaFeature;
                    LocalPathAccessor pathAccessor = storeFeature.createPathAccessor(msgMediaInfo);
                    pathAccessor.setLocalPath(mediaTempPath);
                    updated = true;
                }
            }
        }
        if(updated)
        {
            if(refresh)
            {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The map goes to the helper and is kept for later conversions; rows already added keep their
     * old rendering.
     */
    public void setMemberInfo(Map<String, ChatMemberInfo> memberInfo)
    {
        callbacks.setMemberInfo(memberInfo);
        memberInfoMap = memberInfo;
    }

    @Override
    public TransparentBackgroundHolder createContentViewHolder(ViewGroup viewGroup, int type)
    {
        return createMessageViewHolder(viewGroup, type);
    }

    /**
     * The type is used as a ChatMessageKind ordinal. The helper creates the view, then the holder,
     * then sets it up and binds it, and the holder is stored as the view's tag.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int type)
    {
        View view = callbacks.createView(inflater2, viewGroup, ChatMessageKind.values()[type]);
        MessageViewHolder holder = callbacks.createViewHolder(view, multiSelector);
        callbacks.setupViewHolder(holder, view, ChatMessageKind.values()[type]);
        callbacks.bindViewHolder(holder, view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public int getContentItemViewType(int position)
    {
        // The helper's value must be a valid ChatMessageKind ordinal, because creation and binding
        // index values() with it.
        ChatMessage msg = messages.get(position);
        return callbacks.getItemViewType(msg);
    }

    @Override
    public void bindContentViewHolder(TransparentBackgroundHolder holder, int position)
    {
        bindMessageViewHolder((MessageViewHolder)holder, position);
    }

    public void bindMessageViewHolder(MessageViewHolder holder,final int position)
    {
        ChatMessage msg = messages.get(position);
        ChatMessageKind kind = ChatMessageKind.values()[getContentItemViewType(position)];

        // The binder gets the row position before bindMessage runs, which is always called with
        // active set to true.
        holder.getViewBinder().position = position;
        callbacks.bindMessage(position,holder,msg, kind, true);
    }

}
