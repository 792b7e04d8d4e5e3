/*
 * Turns the activity's shared notifications list into list rows and keeps the paging cursor for
 * the next fetch. The adapter is built on activity.notifications itself, so setNotifications
 * (appends a fetched page), addNotification (puts one live item on top) and clearNotifications all
 * change that list and then call notifyDataSetChanged. getView recycles rows through ViewHolder
 * and builds HTML text for each notification type, escaping user-supplied names and titles. It
 * draws highlighted items in bold on a blue background.
 */
package belneto.nettribes.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.WorldNotificationType;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.WorldNotificationPager;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;

/**
 * The adapter for the notifications list, exposing the notifications
 * as a list of items on the screen
 */

class NotificationsAdapter extends ArrayAdapter<WorldNotificationStd>
{
   NotificationApi notificationsStore;
   WorldNotificationPager dataSource;
   LayoutInflater inflater;
   NApplication app;
   ImageLoader imageLoader;
   Drawable defaultPicture;
   /**
    * The three typefaces are read from a freshly inflated row each time one is inflated; getView
    * uses them to undo the bold style when a recycled row shows an item that isn't highlighted.
    */
   Typeface normalCommentTypeface;
   Typeface normalUserNameTypeface;
   Typeface normalTimeTypeface;
   final NotificationsActivity activity;
   /**
    * Cursor of the last page received. It is null after construction or clearing, and is set to
    * "L:1" when addNotification puts the first item into an empty list.
    */
   String lastMarker;

   public NotificationsAdapter(NotificationsActivity activity, Context context, int resource) {
      // The backing list is the activity's own list, so adapter and activity share it; rows change
      // by editing that list and calling notifyDataSetChanged.
      super(context, resource, activity.notifications);
      this.activity = activity;
      // The context argument must be the NApplication instance; any other Context makes this cast
      // throw ClassCastException.
      app = (NApplication)context;
      inflater = (LayoutInflater)activity.
         getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The returned loader is what getView uses to draw each profile picture by user id.
      imageLoader = app.getDefaultPicture();
      defaultPicture = activity.getResources().getDrawable(R.drawable.default_pic);
      notificationsStore = ApiClientHolder.getInstance().getApi().getNotificationApi();
      dataSource = notificationsStore.getNotificationStore();
      lastMarker = null;
   }

   /**
    * This method receives the contents of a single list of notifications from
    * the data source. As more items are added, they will have a cursor value
    * that will be kept as the last marker and passed when the screen needs to
    * fetch more pages.
    *
    * @param notificationsData A list of notifications
    */
   public void setNotifications(ListWindow<WorldNotificationStd> notificationsData) {
      // A null or empty page is ignored entirely, so lastMarker keeps the previous page's cursor
      // instead of taking the cursor of an empty window.
      if (notificationsData == null || notificationsData.getItems() == null || notificationsData.getItems().size() == 0) {
         return;
      }

      activity.notifications.addAll(notificationsData.getItems());
      // Kept so that the next fetch can resume after the last item of this page.
      lastMarker = notificationsData.getAfterCursor();
      notifyDataSetChanged();
   }

   /**
    * Adds a single notification, highlighted, at the top of the list.
    *
    * @param notification A Single notifications object.
    */
   public void addNotification(WorldNotificationStd notification) {
      if (notification == null)   {
         return;
      }

      if (activity.notifications == null) {
         return;
      }

      // While the first page is still loading (a load task exists and the list is empty), the live
      // item is dropped rather than placed ahead of that page.
      if ((activity.loadTask != null) && (activity.notifications.size() == 0)) {
         return;
      }

      // This is case when first notification is received, determine cursor item.
      if(activity.notifications.size() == 0) {
         // The first live item sets the fixed cursor "L:1" and hides the empty-list text that
         // FetchNotificationsTask shows when a fetch returns nothing.
         lastMarker = "L:1";
         activity.findViewById(R.id.no_notifications_text).setVisibility(View.GONE);
      }

      // The highlight flag makes getView draw this item bold on the blue background; index 0 keeps
      // the newest item on top.
      notification.setIsHighlighted(C57Boolean.TRUE);
      activity.notifications.add(0, notification);
      notifyDataSetChanged();
   }

   public void clearNotifications() {
      // Both the rows and the cursor are reset; FetchNotificationsTask calls this before it starts
      // a new fetch from a null key.
      activity.notifications.clear();
      lastMarker = null;
      notifyDataSetChanged();
   }

   private static String htmlText(String text) {
      // String.valueOf turns null into the text "null" instead of throwing, and the escaping makes
      // characters such as < and & in names and titles show literally instead of being read as
      // tags by Html.fromHtml.
      return TextUtils.htmlEncode(String.valueOf(text));
   }

   @Override
   @SuppressLint("SimpleDateFormat")
   public View getView(int position, View view, ViewGroup parent) {
      ViewHolder holder;
      String msg = "";
      // A row is inflated only when no recycled view is passed in; its child views are looked up
      // once and kept in a ViewHolder stored as the view's default tag.
      if (view == null) {
         view = inflater.inflate(R.layout.notifications_list_comment_item, null);
         holder = new ViewHolder(activity);
         holder.timeText = (TextView)view.findViewById(R.id.timeDateText);
         holder.userNameText = (TextView)view.findViewById(R.id.userNameText);
         holder.commentText = (TextView)view.findViewById(R.id.userCommentText);
         holder.missedTribeIcon = (ImageView)view.findViewById(R.id.notifications_missed_tribe_icon);
         holder.profileIcon = (ImageView)view.findViewById(R.id.user_profile_icon);
         normalCommentTypeface = holder.commentText.getTypeface();
         normalUserNameTypeface = holder.userNameText.getTypeface();
         normalTimeTypeface = holder.timeText.getTypeface();
         view.setTag(holder);
      }
      else {
         holder = (ViewHolder)view.getTag();
      }
      // Even positions get light grey and odd ones white; a highlighted item repaints this
      // background further down.
      if (position % 2 == 0) {
         view.setBackgroundColor(Color.parseColor("#f7f7f7"));
      }
      else {
         view.setBackgroundColor(Color.WHITE);
      }
      ((EmojiconTextView)holder.commentText).setEmojiconSize(
              (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                      activity.getResources().getDisplayMetrics()));
      // The default unit here is sp, so the comment text is 12 sp while emoji in it are drawn at
      // 16 sp converted to pixels.
      holder.commentText.setTextSize(12);

      // The position indexes straight into the shared list, so it must be within
      // activity.notifications' current size.
      WorldNotificationStd notification = activity.notifications.get(position);
      WorldNotificationType notificationType = notification.getNotificationType();
      // Rows are recycled, so each case sets the visibility of the comment line and the
      // missed-call icon itself; otherwise a row would keep the state of the item it showed
      // before. A null type makes this switch throw NullPointerException.
      switch(notificationType) {
         case CONNECTION_ACCEPT:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> accepted your friend request";
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         case FB_FRIEND_JOINED:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> joined tribeway";
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         case TRIBE_SHARE:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> has shared a story \""
                    + htmlText(notification.getTribeTitle()) + "\"" ;
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         case TRIBE_COMMENT:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> commented on the post \""
                    + htmlText(notification.getTribeTitle()) + "\"" ;
            holder.userNameText.setText(Html.fromHtml(msg));
            // The comment goes through plain setText, not Html.fromHtml, so it needs no escaping.
            msg = "\"" + notification.getComment() + "\"" ;
            holder.commentText.setText(msg);
            holder.commentText.setVisibility(View.VISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         case TRIBE_COMMENT_LIKE:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> likes your comment";
            holder.userNameText.setText(Html.fromHtml(msg));
            msg = "\"" + notification.getComment() + "\"" ;
            holder.commentText.setText(msg);
            holder.commentText.setVisibility(View.VISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         case TRIBE_LIKE:
            msg = "<font color=\"#0f496d\">" + htmlText(notification.getUserName())
                    + "</font> likes the post \""
                    + htmlText(notification.getTribeTitle()) + "\"" ;
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;

         case MISSED_TRIBE:
            msg = "Missed ";
            String tribe_type = "Tribe";
            // Picture, live and selfie types are all labelled "Call"; any other type, including
            // null, keeps "Tribe". For example, a LIVE item gives "Missed Call from " followed by
            // the coloured user name.
            if(TribeType.PICTURE.equals(notification.getTribeType())) {
               tribe_type = "Call";
            } else if(TribeType.LIVE.equals(notification.getTribeType())) {
               tribe_type = "Call";
            } else if(TribeType.SELFIE.equals(notification.getTribeType())) {
               tribe_type = "Call";
            }
            msg += tribe_type + " ";
            msg += "from " + "<font color=\"#0f496d\">" + htmlText(notification.getUserName()) + "</font>";
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.missedTribeIcon.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.INVISIBLE);
            break;

         case TRIBE_SPECIAL:
            // %A, %U and %T are placeholders in the server-provided template; user names and
            // titles are quoted so a "$" or "\" in them is inserted literally.
            msg = notification.getAdminMessage();
            msg = msg.replaceAll("%A", "<font color=\"#0f496d\"> Tribeway Team </font>");
            msg = msg .replaceAll("%U", Matcher.quoteReplacement("<font color=\"#0f496d\">" + htmlText(notification.getUserName()) + "</font>"));
            String title = notification.getTribeTitle();
            // A title longer than 20 characters keeps only its first 20, followed by four dots; a
            // 25-character title becomes 20 characters plus "....". Escaping comes after the cut,
            // so an escaped entity is never split.
            if(title.length() > 20) {
               title = title.substring(0, 20).concat("....");
            }
            msg = msg .replaceAll("%T", Matcher.quoteReplacement(htmlText(title)));
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;

         case TRIBE_EDIT:
            msg = notification.getAdminMessage();
            // Unlike TRIBE_SPECIAL, %T is replaced first and the title is not shortened; its
            // replacement starts with a closing font tag.
            msg = msg.replaceAll("%T", Matcher.quoteReplacement("</font>" + htmlText(notification.getTribeTitle())));
            msg = msg.replaceAll("%U", Matcher.quoteReplacement("<font color=\"#0f496d\">" + htmlText(notification.getUserName()) + "</font>"));
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;

         case ADMIN_NOTIFICATION:
         case SW_UPDATE_NOTIFICATION:
            // Admin and update messages go to Html.fromHtml as delivered, so any markup in them is
            // rendered.
            msg = notification.getAdminMessage();
            holder.userNameText.setText(Html.fromHtml(msg));
            holder.commentText.setVisibility(View.INVISIBLE);
            holder.missedTribeIcon.setVisibility(View.INVISIBLE);
            break;
         // Other types set no text or visibility here.
         default:
            break;

      }

      // The pattern gives a two-digit day, short month name and 12-hour time with an AM/PM marker,
      // using the default locale and time zone; a null timestamp leaves the time text unchanged.
      if (notification.getTimestamp() != null) {
         @SuppressLint("SimpleDateFormat")
         SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, hh:mm a");
         String dateFormat = formatter.format(notification.getTimestamp());
         holder.timeText.setText(dateFormat);
      }
      // With a user id, the loader draws that user's picture and gets defaultPicture as the
      // fallback; without one, the app icon is shown.
      if(notification.getUserId() != null) {
         imageLoader.display(notification.getUserId(), holder.profileIcon, defaultPicture);
      }
      else {
         holder.profileIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.app_icon));
      }
      Typeface typeface;
      // Non-highlighted rows get back the typefaces of a freshly inflated row.
      if (C57Boolean.TRUE == notification.getIsHighlighted()) {
         view.setBackgroundColor(Color.parseColor("#CDE7F6"));
         typeface = activity.app.getBoldFont();
         holder.commentText.setTypeface(typeface);
         holder.userNameText.setTypeface(typeface);
         holder.timeText.setTypeface(typeface);
      }
      else {
         holder.commentText.setTypeface(normalCommentTypeface);
         holder.userNameText.setTypeface(normalUserNameTypeface);
         holder.timeText.setTypeface(normalTimeTypeface);
      }
      // The notification is stored under its own tag key, so it doesn't replace the ViewHolder in
      // the default tag and can be read back from the clicked view.
      view.setOnClickListener(activity.itemClickListener);
      view.setTag(R.id.notification_click_key, notification);
      return view;
   }
}
