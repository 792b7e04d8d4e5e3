/*
 * Binds chat-message rows from a database cursor into list rows and sends new messages through the
 * application's chat service. For each row, bindView reads the cursor's columns, fills the
 * ViewHolder stored on the view under R.id.holder, and decides whether to show a date header, a
 * delivery-status icon and a coloured sender name. Sender names come from nameCache; a missing
 * name starts a ContactNameTask, which fills the cache and refreshes the list so a later bind
 * shows it. senderOrder and chatType are kept across binds, so colours and the conversation type
 * stay the same for as long as the adapter lives.
 */
package belneto.nettribes.messages;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.tribe.TribeBaseActivity;
import belneto.nettribes.uicontroller.NApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends CursorAdapter {
    private static String LOG_TAG = "C57LOGModuleMessageAdapter";
    private LayoutInflater inflater;
    private Context context;
    private NApplication app;
    /**
     * Positions with no entry count as unchecked in isChecked.
     */
    private HashMap<Integer, Boolean> checkedPositions = new HashMap<Integer, Boolean>();
    /**
     * -1 means the conversation type has not been read yet; bindView sets it once from the msgType
     * column of the first row it binds and never resets it.
     */
    int chatType = -1;

    /**
     * Maps a sender id to its display name; ContactNameTask writes to it from its background
     * thread.
     */
    Map<String, String> nameCache;
    /**
     * Sender ids in the order they were first bound; a sender's index here picks its name colour.
     */
    List<String> senderOrder;
    /**
     * Conversation target used as the recipient in sendChatMessage and written to the log.
     */
    private String selectedId;

    public ChatMessageAdapter(Context context, Cursor c, String selectedId) {
        super(context, c);
        this.selectedId = selectedId;
        app = (NApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        nameCache = new HashMap<String, String>();
        senderOrder = new ArrayList<String>();
        this.context = context;
    }

    /**
     * Sends a line typed in the tribe's reply box to the user this list shows.
     */
    public void sendChatMessage(String text) {
        // The current time in milliseconds, as a decimal string, is passed as the third argument.
        app.getChatService().sendMessageData(selectedId, text, String.valueOf(System.currentTimeMillis()));
    }

    public void logMessageWriteForEffort() {
        Log2.logInfo(LOG_TAG, "Message written to " + selectedId);
    }

    public boolean isChecked(int position) {
        Boolean res = checkedPositions.get(position);
        if (res == null)
            return false;
        return res;
    }

    /**
     * Only the two numbers are compared, and a second value of 0 means there is no previous date;
     * for example, 15 and 14 give true, while 14 and 14 or 14 and 0 give false.
     */
    public boolean isDifferentDay(int date1, int date2) {
        if (date2 == 0 || (date1 == date2)) {
            return false;
        }

        return true;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.holder);
        holder.messageText.setText(cursor.getString(cursor.getColumnIndex("chatMsg")));
        Activity a = (Activity)context;
        if(a != null && !(a instanceof TribeBaseActivity)) {
            ((EmojiconTextView)(holder.messageText)).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, context.getResources().getDisplayMetrics()));
            (holder.messageText).setTextSize(17);
        }else{
            ((EmojiconTextView)(holder.messageText)).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, context.getResources().getDisplayMetrics()));
            (holder.messageText).setTextSize(17);
        }
        // Later rows keep the type taken from the first bound row, even if their own msgType
        // differs.
        if(-1 == chatType)
             chatType = cursor.getInt(cursor.getColumnIndexOrThrow("msgType"));

        holder.messageText.setVisibility(View.VISIBLE);
        holder.messageText.setTypeface(app.getRegularFont());

        // Stores the message text and the row _ID, as a decimal string, on the row view under
        // their resource ids.
        view.setTag(R.id.msg_text, cursor.getString(cursor.getColumnIndex("chatMsg")));
        view.setTag(R.id.row_id, Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID))).toString());

        // svrTimestamp holds milliseconds; the formats give a compact day, short month and
        // two-digit year for the header, and 12-hour time with an AM/PM marker for the row.
        Date currentMsgdatestamp = new Date(cursor.getLong(cursor.getColumnIndex("svrTimestamp")));
        SimpleDateFormat destFormat = new SimpleDateFormat("ddMMMyy");
        String newDateStr = destFormat.format(currentMsgdatestamp);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        String currentTime = timeFormat.format(currentMsgdatestamp);

        Date prevdatestamp;
        boolean dateChanged = false;
        Date currentDate = new Date(cursor.getLong(cursor.getColumnIndex("svrTimestamp")));

        // The first row has no row before it, so its header shows only outside in-tribe group
        // chats, and only when today's day-of-month is greater than the message's.
        if (cursor.getPosition() == 0) {
            if (MessageType2.INTRIBE_GROUP.getCode() != chatType && (new Date().getDate() > currentDate.getDate())) {

                dateChanged = true;

            } else {
                dateChanged = false;
            }
        } else {
            // Steps back one row to read the previous timestamp, then forward again so that the
            // later column reads in this method see the row being bound.
            cursor.moveToPosition(cursor.getPosition() - 1);
            prevdatestamp = new Date(cursor.getLong(cursor.getColumnIndex("svrTimestamp")));
            cursor.moveToPosition(cursor.getPosition() + 1);
            // The header shows when the day-of-month differs from the previous row's; the same day
            // number in different months counts as the same day.
            dateChanged = isDifferentDay(currentDate.getDate(), prevdatestamp.getDate());
        }
        holder.timeText.setText(timeFormat.format(currentMsgdatestamp));

        if (dateChanged) {
            holder.dateHeader.setVisibility(View.VISIBLE);
            holder.dateText.setText(destFormat.format(currentMsgdatestamp));
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }
        // Hidden by default so a recycled row does not keep the icon from its previous message;
        // only the status codes matched below make it visible again.
        holder.statusIcon.setVisibility(View.GONE);
        String senderId = cursor.getString(cursor.getColumnIndexOrThrow("fromId"));
        // Only messages whose fromId differs from the app's own id get a status icon, a sender
        // name or update text.
        if (!senderId.equals(app.getSelfId())) {
            // DELIVERED_TO_SERVER (22) shows a checkmark, codes 23 and 21 show a clock, and 24
            // shows a thumbs-up; any other status leaves the icon hidden.
            if (cursor.getInt(cursor.getColumnIndex("messageStatus")) == MessageStatus2.DELIVERED_TO_SERVER.getCode()) {
                holder.statusIcon.setImageResource(R.drawable.checkmark);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else if (cursor.getInt(cursor.getColumnIndex("messageStatus")) == MessageStatus2.SENT_BUT_NOT_DELIVERED.getCode()) {
                holder.statusIcon.setImageResource(R.drawable.clock);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else if (cursor.getInt(cursor.getColumnIndex("messageStatus")) == MessageStatus2.DELIVERED_TO_RECIPIENT.getCode()) {
                holder.statusIcon.setImageResource(R.drawable.hand_thumbsup);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else if (cursor.getInt(cursor.getColumnIndex("messageStatus")) == MessageStatus2.NOT_SENT.getCode()) {
                holder.statusIcon.setImageResource(R.drawable.clock);
                holder.statusIcon.setVisibility(View.VISIBLE);
            }


            // View type 0 covers statuses up to READ (0 or 1); the sender-name view is looked up
            // again and hidden on each bind.
            int cursorPos = cursor.getPosition();
            int viewtype = getItemViewType(cursorPos);
            holder.senderName = (TextView) view.findViewById(R.id.sender_name);
            holder.senderName.setVisibility(View.GONE);

            // Only group or in-tribe group messages with a read or unread status show a sender
            // name.
            if (((MessageType2.GROUP.getCode() == cursor.getInt(cursor.getColumnIndex("msgType")) || MessageType2.INTRIBE_GROUP.getCode() == cursor.getInt(cursor.getColumnIndex("msgType"))) && viewtype == 0)) {
                String name = nameCache.get(senderId);
                if (name != null) {
                    holder.senderName.setText(name);
                    holder.senderName.setVisibility(View.VISIBLE);
                } else {
                    // The task caches the name and calls notifyDataSetChanged, so the next bind of
                    // this row takes the cached branch.
                    new ContactNameTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{senderId});
                }
                int idx = 0;

                // The colour index follows first-seen order only when the cached conversation type
                // is a group; otherwise every sender uses index 0.
                if ((chatType == MessageType2.GROUP.getCode() || chatType == MessageType2.INTRIBE_GROUP.getCode())) {
                    if (!senderOrder.contains(senderId))
                        senderOrder.add(senderId);

                    idx = senderOrder.indexOf(senderId);
                }
                // Example: the third distinct sender has index 2 and gets Green; every sender from
                // the eleventh onward has index 10 or higher and gets Khaki.
                switch (idx) {
                    case 0:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.BlueViolet));
                        break;
                    case 1:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Red));
                        break;
                    case 2:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Green));
                        break;
                    case 3:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Orange));
                        break;
                    case 4:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Pink));
                        break;
                    case 5:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Brown));
                        break;
                    case 6:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.RosyBrown));
                        break;
                    case 7:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Blue));
                        break;
                    case 8:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.DarkMagenta));
                        break;
                    case 9:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.RosyBrown));
                        break;
                    default:
                        holder.senderName.setTextColor(context.getResources().getColor(R.color.Khaki));
                        break;
                }
            }
                else if ((cursor.getInt(cursor.getColumnIndex("messageStatus")) ==
                    MessageStatus2.UPDATES_READ.getCode()) || (cursor.getInt(cursor.getColumnIndex("messageStatus")) ==
                    MessageStatus2.UPDATES_UNREAD.getCode())) {
                // Update rows (status 10 or 11) show the message text in the update text view.
                holder.updateText.setText(cursor.getString(cursor.getColumnIndex("chatMsg")));
            }
        }

    }

    

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        return null;
    }

    //This method checks the message status and returns the view type which depends upon the message status

    private int getMessageViewType(Cursor cursor) {
        // Example: status 1 returns 0, status 10 returns 2, and status 22 returns 1, because the
        // update codes lie between READ and the sending codes.
        Integer msgstatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
        if (msgstatus <= MessageStatus2.READ.getCode()) {	//Unread or read message
            return 0;
        } else if ((msgstatus == MessageStatus2.UPDATES_UNREAD.getCode()) || (msgstatus == MessageStatus2.UPDATES_READ.getCode())) {
            return 2;
        } else 	//Any other message status
        {
            return 1;
        }
    }

    //Overiding this method of Adapter
    //This method is used to set the type of view that is going to be used
    //Param 1 position which is being set in the listadapter as arguement
    //Return 0 for read or unread messages, 2 for updates and 1 for all other message statuses
    @Override
    public int getItemViewType(int position) {
        // CursorAdapter.getItem moves the shared cursor to the position and returns it, so the
        // status is read from that row.
        return getMessageViewType((Cursor) getItem(position));
    }

    //Dont forget to change the view type count whenever there is a change in the view type
    @Override
    public int getViewTypeCount() {
        // Must match the three values, 0 to 2, that getMessageViewType can return.
        return 3;
    }
}
