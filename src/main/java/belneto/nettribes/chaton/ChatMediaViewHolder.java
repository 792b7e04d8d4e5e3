/*
 * Bundles the views, activity, application object and conversation that the full-screen media
 * helper reads and writes, so one object can be passed instead of many. Fields are public and
 * filled by the caller; nothing here checks them.
 */
package belneto.nettribes.chaton;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.uicontroller.NApplication;

/**
 * Holds the views and state used by the full screen image helper.
 */
public class ChatMediaViewHolder
{
    public RelativeLayout rootLayout;
    public ImageView imageView;
    public LinearLayout footerLayout;
    public RelativeLayout overlayLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView captionView;
    public String conversationId;
    public ConversationActionView mediaPanel;
    public FragmentActivity activity;
    public NApplication app;
    public Conversation conversation;
}
