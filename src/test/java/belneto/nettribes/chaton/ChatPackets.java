package belneto.nettribes.chaton;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.messages.MessageType2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import jalvivan.chat.api.impl.ChatMsgBody;
import jalvivan.chat.api.impl.messaging.BaseTxMessage;
import iml.tribeway.R;
import jalvivan.chat.api.model.enums.MessageContentType;

/** What the chat job tests share (not a test). */
public final class ChatPackets {

    private ChatPackets() {
    }

    /** Opens the conversation with a friend as the app does (SHOW_MSG) and returns its screen. */
    public static ChatOnConversation open(NApplication app, String friend) throws Exception {
        ConversationInputParams params = new ConversationInputParams(friend);
        params.setActivityFlags(new ArrayList<Integer>());
        app.getSessionManager().fireTriggerWithArg(
                new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class), params);
        return (ChatOnConversation) AppTestSupport.runUntil(ChatOnConversation.class, 10);
    }

    /**
     * A one-fragment text packet as a friend's app sends it (TransformationMessage's layout:
     * BaseTxMessage header, ", Body=", ChatMsgBody JSON), for ChatMgrOpsTemplate.receiveChatData.
     */
    public static byte[] text(NApplication app, String text) throws Exception {
        return packet(app, MessageType2.INDIVIDUAL, "", text);
    }

    /** A member's text as a group's room passes it on (MsgType GROUP, From the member), from "chat-" + the group id. */
    public static byte[] groupText(NApplication app, String from, String text) throws Exception {
        return packet(app, MessageType2.GROUP, ", From=" + from, text);
    }

    private static byte[] packet(NApplication app, MessageType2 type, String from, String text) throws Exception {
        String header = BaseTxMessage.buildHeader("m" + System.nanoTime(), type, new Date()) + from;
        String json = app.getObjectMapper().writeValueAsString(new ChatMsgBody(MessageContentType.PLAIN_TEXT,
                null, null, null, null, null, text, null, null, null, null));
        return (header + ", Body=" + json).getBytes(StandardCharsets.UTF_8);
    }

    /** The packets the app has handed to the chat engine (the fragments its send path stores), one a line. */
    public static String sent(NApplication app) {
        StringBuilder out = new StringBuilder();
        for (String db : app.databaseList()) {
            if (db.endsWith("_msg2")) {
                SQLiteDatabase store = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor parts = store.rawQuery("SELECT messgePart FROM MessageFragmentTable", null);
                while (parts.moveToNext()) {
                    out.append(parts.getString(0)).append('\n');
                }
                parts.close();
                store.close();
            }
        }
        return out.toString();
    }

    /** On the forward screen's conversations page, picks the first conversation and confirms. */
    public static void forwardToFirstConversation(FragmentActivity forward) throws Exception {
        ListView list = (ListView) forward.findViewById(R.id.conversation_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        StartApp.runHost(500);
        for (Fragment page : forward.getSupportFragmentManager().getFragments()) {
            if (page instanceof MessageHomeFragment) {
                ((DialogFragment) page.getChildFragmentManager()
                        .findFragmentByTag("fragment_startUserConfirmationPopup"))
                        .getDialog().findViewById(R.id.info_postive_action).performClick();
            }
        }
    }

    /** Lays the screen out at phone size, so that lists make their rows. */
    public static void layOut(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** The texts of the TextViews under v. */
    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The TextView under v that shows text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
