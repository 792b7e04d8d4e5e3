/*
 * Binds one tribe's comments into list rows and keeps that list in step with paging, likes and
 * deletes. The adapter shares the TribeInfoComments activity's comments list with its ArrayAdapter
 * superclass, so changes go straight into that list and are then followed by notifyDataSetChanged.
 * addComments merges server pages into the list and records the paging cursors. getView recycles
 * rows through CommentViewHolder and tags the like and delete icons with the row's comment, so one
 * shared click listener per icon knows which comment to act on. Like clicks run LikeAction with
 * likeListener, delete clicks start DeleteCommentTask with commentListener, and both listeners
 * write the results back into the shared list.
 */
package belneto.nettribes.tribedetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.tribeway.TribeCommetLikesListActivity;
import belneto.tribeway.analytics.FlurryUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * List adapter for the tribe chat list view.
 */
class CommentAdapter extends ArrayAdapter<TribeCommentInfo>
{
    private static final String TAG = "TribeInfoComments";

    /**
     * The owning activity. Its comments list is the same list object the ArrayAdapter superclass
     * displays, so editing it changes the rows directly.
     */
    final TribeInfoComments comments;

    NApplication app;
    /**
     * Paging cursors from the server windows. newerCursor comes from the after cursor of composite
     * loads and olderCursor from the before cursor; the constructor and clearComments set both to
     * null.
     */
    String newerCursor, olderCursor;

    /**
     * Passed to DeleteCommentTask, which calls onCommentRemoved and then onDataChanged. The second
     * call is needed because removeComment does not redraw.
     */
    CommentListener commentListener = new CommentListener()
    {

        public void onDataChanged()
        {
            notifyDataSetChanged();
        }

        public void onCommentRemoved(String commentId)
        {
            removeComment(commentId);
        }
    };

    LikeListener likeListener = new LikeListener()
    {

        public void onDataChanged()
        {
            notifyDataSetChanged();

        }

        // Sets the count and state on every entry with a matching id, but does not redraw; callers
        // follow with onDataChanged. Each update scans the whole list, so 200 comments means 200
        // id comparisons.
        public void onLikeUpdated(String commentId, Integer numLikes, C57Boolean hasLiked)
        {
            for (TribeCommentInfo tc : comments.comments)
            {
                if (tc.getCommentId().equals(commentId))
                {
                    Log2.logAtLevel(TAG, "updating like details for CommentId = " + commentId + "likecount = " + numLikes + "hasLiked = " + hasLiked, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    tc.setNumLikes(numLikes);
                    tc.setHasLiked(hasLiked);
                }
            }
        }

    };

    LayoutInflater inflater;

    ImageLoader imageLoader;
    Drawable defaultPicture;
    /**
     * Reused by every getView call. It is reset to the current time at the start of each bind, so
     * no value carries over from one row to the next.
     */
    Calendar now;

    /**
     * One listener shared by all rows. The icon's tag, set in getView, names the comment, and the
     * click asks for the opposite of its current state, so a liked comment gets unliked. The tag
     * is null on rows without a profile, and then the click does nothing.
     */
    private final View.OnClickListener likeClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            final TribeCommentInfo commentInfo = (TribeCommentInfo) view.getTag();
            if (commentInfo != null)
            {
                LikeAction act = new LikeAction(comments);

                if (C57Boolean.TRUE == commentInfo.getHasLiked())
                {
                    act.like(commentInfo, likeListener, C57Boolean.FALSE);
                }
                else
                {
                    act.like(commentInfo, likeListener, C57Boolean.TRUE);
                }

            }
        }
    };

    /**
     * Shared by all rows, like likeClickListener. The delete runs on the thread-pool executor, so
     * it runs alongside other tasks instead of waiting in the serial queue. The analytics event
     * records whether the author id equals app.getSelfId().
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            final TribeCommentInfo commentInfo = (TribeCommentInfo) view.getTag();
            if (commentInfo != null)
            {
                Log2.logAtLevel(TAG, "executing async task to delete comment : " + commentInfo, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                DeleteCommentTask closeTask = new DeleteCommentTask(comments, comments.tribeId, commentInfo.getCommentId(), commentListener);
                closeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Flurry log for delete comment
                Map<String, String> map = new HashMap<String, String>();
                if(commentInfo.getUserProfile().getUserId().equals(comments.app.getSelfId())){
                	map.put("othersOrMine", "mine");
                }else{
                	map.put("othersOrMine", "others");
                }
                FlurryAgent.logEvent("TwCommentDelete", map);
                FlurryUtils.logEventDebug("TwCommentDelete", map);
            }
        }
    };

    /**
     * The context is cast to NApplication, so it must be the application object. The inflater and
     * resources come from the activity instead.
     */
    public CommentAdapter(TribeInfoComments comments, Context context, int textViewResourceId)
    {
        super(context, textViewResourceId, comments.comments);
        this.comments = comments;

        app = (NApplication) context;

        inflater = (LayoutInflater) comments.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = app.getDefaultPicture();

        defaultPicture = comments.getResources().getDrawable(R.drawable.default_pic);
        olderCursor = null;
        newerCursor = null;
        now = Calendar.getInstance();
    }

    /**
     * An empty or missing window only hides both headers and leaves the list and cursors
     * unchanged. isComposite puts the new items at the front of the list and sets newerCursor;
     * otherwise they go at the end and set olderCursor.
     */
    public void addComments(ListWindow<TribeCommentInfo> wnd, boolean isComposite)
    {
        if (wnd == null || wnd.getItems() == null || wnd.getItems().size() == 0)
        {
            comments.progressHeader.setVisibility(View.GONE);
            comments.defaultHeader.setVisibility(View.GONE);
            return;
        }

        // A window of 30 or more items shows defaultHeader and a shorter one hides it. The
        // progress header is hidden in both cases.
        if (wnd.getItems().size() < 30)
        {
            comments.progressHeader.setVisibility(View.GONE);
            comments.defaultHeader.setVisibility(View.GONE);
        }
        else
        {
            comments.progressHeader.setVisibility(View.GONE);
            comments.defaultHeader.setVisibility(View.VISIBLE);

        }

        // The list is reversed, appended to and reversed back, which also reverses the new items.
        // Example with list [a,b] and items [x,y]: composite gives [b,a,x,y] and then [y,x,a,b];
        // non-composite gives [x,y,b,a] and then [a,b,y,x].
        Collections.reverse(comments.comments);

        if (isComposite)
        {
            comments.comments.addAll(wnd.getItems());
            newerCursor = wnd.getAfterCursor();
        }
        else
        {
            comments.comments.addAll(0, wnd.getItems());
            olderCursor = wnd.getBeforeCursor();
        }

        Collections.reverse(comments.comments);
        // After the first composite load olderCursor is still null, so it is taken from the same
        // window, and that one page supplies both cursors.
        if (olderCursor == null)
        {
            olderCursor = wnd.getBeforeCursor();
        }

        notifyDataSetChanged();
        // The position is the window size minus one, counted in the whole list. A 30-item window
        // selects row 29, which after a composite load is the last of the rows just placed at the
        // front.
        int lastIndex = wnd.getItems().size() - 1;
        comments.chatListView.setSelection(lastIndex);
    }

    /**
     * Removes every entry with that id, duplicates included. It goes through the iterator because
     * removing inside a for-each loop would throw ConcurrentModificationException. It does not
     * redraw.
     */
    public void removeComment(String commentId)
    {
        Iterator<TribeCommentInfo> iter = comments.comments.iterator();
        while (iter.hasNext())
        {
            TribeCommentInfo commentInfo = iter.next();
            if (commentInfo.getCommentId().equals(commentId))
            {
                Log2.logAtLevel(TAG, "removing from comment list tribeCommentInfo = " + commentInfo, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                iter.remove();
            }
        }
    }

    /**
     * Forgetting both cursors lets the next addComments start paging from scratch.
     */
    public void clearComments()
    {
        comments.comments.clear();
        newerCursor = null;
        olderCursor = null;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommentViewHolder holder;
        // A row is inflated only when there is no view to recycle. Click listeners are attached
        // once, here, and find their comment through the tags set on every bind.
        if (convertView == null)
        {
            holder = new CommentViewHolder(this);
            convertView = inflater.inflate(R.layout.comments_layout, parent, false);

            holder.picture = (RoundedImageView) convertView.findViewById(R.id.picture);
            holder.picture.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.commentView = (TextView) convertView.findViewById(R.id.user_comments);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
            holder.rowView = (View) convertView.findViewById(R.id.row_list);
            holder.likesCountView = (TextView) convertView.findViewById(R.id.likes_number);
            holder.likesDivider = convertView.findViewById(R.id.likes_text_divider);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_tribe_comment_icon);
            holder.likeText = (TextView) convertView.findViewById(R.id.like_tribe_comment_text);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_tribe_comment_icon);

            holder.likeIcon.setOnClickListener(likeClickListener);// Like feature
            holder.deleteIcon.setOnClickListener(deleteClickListener); // Delete-Comment-Feature

            convertView.setTag(holder);

        }
        else
        {
            holder = (CommentViewHolder) convertView.getTag();
        }

        ((EmojiconTextView) holder.commentView).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, comments.getResources().getDisplayMetrics()));
        // setTextSize without a unit uses sp, so the text is 14sp while the emoji were just sized
        // to 20sp in pixels, and the emoji draw larger than the letters.
        holder.commentView.setTextSize(14);

        // Even positions are grey and odd ones white. The colour is set on every bind because
        // recycled rows keep their old background.
        if (position % 2 == 0)
        {
            holder.rowView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        else
        {
            holder.rowView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        final View fLikeIcon = holder.likeIcon;
        final View iconParent = (View) fLikeIcon.getParent();
        // Widens the like icon's touch area by 4px on each side
        parent.post(new Runnable()
        {
            // Runs after layout, once the icon has a size. getHitRect gives the rect in
            // iconParent's coordinates, which is what a TouchDelegate on that parent expects. A
            // 40x40 icon gets a 48x48 touch area.
            public void run()
            {
                Rect r = new Rect();
                fLikeIcon.getHitRect(r);
                r.top -= 4;
                r.bottom += 4;
                r.left -= 4;
                r.right += 4;
                iconParent.setTouchDelegate(new TouchDelegate(r, fLikeIcon));
            }
        });

        // ArrayAdapter reports the shared list's size as the row count, so the position indexes
        // straight into that list.
        final TribeCommentInfo tribeComment = comments.comments.get(position);
        Log2.logAtLevel(TAG, "getView tribeId " + comments.tribeId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Log2.logAtLevel(TAG, "getView tribeComment " + tribeComment, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // A row without a profile shows a placeholder and returns early. The tags, listeners and
        // texts left from a previous bind are cleared first.
        if (tribeComment.getUserProfile() == null)
        {
            holder.likeIcon.setTag(null);
            holder.likeText.setTag(null);
            holder.deleteIcon.setTag(null);
            holder.picture.setOnClickListener(null);
            holder.likesCountView.setVisibility(View.GONE);
            holder.likesDivider.setVisibility(View.GONE);
            holder.info = tribeComment;
            holder.commentView.setText(tribeComment.getComment());
            holder.timeView.setText("");
            holder.likeText.setText("");
            holder.nameView.setText("ERROR PROF");
            return convertView;
        }
        // These tags tell the shared like and delete listeners which comment this row now shows.
        holder.likeIcon.setTag(tribeComment); // Like feature
        holder.likeText.setTag(tribeComment);
        holder.deleteIcon.setTag(tribeComment); // Delete-Comment-Feature

        final String userId = tribeComment.getUserProfile().getUserId();
        // A new listener is made on each bind so that it captures this row's userId. Any exception
        // from firing the show-profile event is only printed.
        holder.picture.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                try
                {
                    TypedEvent<String> uievent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
                    comments.app.getSessionManager().fireTriggerWithArg(uievent, userId);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        imageLoader.display(tribeComment.getUserProfile().getUserId(), holder.picture, defaultPicture);
        // A comment with no timestamp is treated as posted now, so it shows "Just now".
        Date timestamp = tribeComment.getTimeStamp();
        if (timestamp == null)
            timestamp = new Date();
        now.setTime(new Date());
        Calendar timeStampCal = Calendar.getInstance();
        timeStampCal.setTime(timestamp);

        // Moves now to one hour before the current time; comments newer than that show "Just now".
        now.add(Calendar.HOUR_OF_DAY, -1);

        // Polling is stopped before the likes list opens. The tribe id and comment id travel as
        // the extras "tribeID" and "tribeCommentId".
        holder.likesCountView.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                comments.stopPollTask();
                Intent i = new Intent(comments, TribeCommetLikesListActivity.class);
                Bundle b = new Bundle();
                b.putString("tribeID", comments.tribeId);
                b.putString("tribeCommentId", tribeComment.getCommentId());
                i.putExtras(b);
                comments.startActivity(i);

            }
        });

        // Zero likes hides the count and its divider. One gives "1 like" and anything else the
        // plural, for example "5 likes".
        if (tribeComment.getNumLikes() == 0)
        {
            holder.likesCountView.setVisibility(View.GONE);
            holder.likesDivider.setVisibility(View.GONE);
        }
        else if (tribeComment.getNumLikes() == 1)
        {
            holder.likesCountView.setVisibility(View.VISIBLE);
            holder.likesCountView.setText(tribeComment.getNumLikes() + " like");
            holder.likesDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.likesCountView.setVisibility(View.VISIBLE);
            holder.likesCountView.setText(tribeComment.getNumLikes() + " likes");
            holder.likesDivider.setVisibility(View.VISIBLE);
        }

        if (timeStampCal.after(now))
        {
            holder.timeView.setText("Just now");
        }
        else
        {
            // Moves now back to the current time before the gap is measured.
            now.add(Calendar.HOUR_OF_DAY, 1);
            if (timeStampCal.after(now))
            {
            }
            else
            {
                // Whole hours, truncated by integer division. 90 minutes gives 1, shown as "1 hour
                // ago"; 5 hours 10 minutes gives "5 hours ago"; 30 hours falls past 24 and shows
                // the date and time.
                Long numHoursDiff = (Long) ((now.getTimeInMillis() - timeStampCal.getTimeInMillis()) / (1000 * 3600));
                int intNumHours = numHoursDiff.intValue();
                if (intNumHours <= 1)
                    holder.timeView.setText(intNumHours + " hour ago");
                else if (intNumHours <= 24)
                    holder.timeView.setText(numHoursDiff.toString() + " hours ago");
                else
                {
                    DateFormat defaultDateFormat = new SimpleDateFormat("dd MMM 'at' h:mm a");
                    holder.timeView.setText(defaultDateFormat.format(timestamp));
                }
            }
        }

        holder.info = tribeComment;
        holder.commentView.setText(tribeComment.getComment());
        holder.nameView.setText(tribeComment.getUserProfile().getDisplayName());
        // The filled icon needs C57Boolean.TRUE, compared by identity. FALSE or null shows the
        // plain icon.
        C57Boolean hasliked = tribeComment.getHasLiked();
        if (C57Boolean.TRUE == hasliked)
        {
            Log2.logAtLevel(TAG, "getView hasliked true " + hasliked, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            holder.likeIcon.setImageResource(R.drawable.img_liked);
        }
        else
        {
            holder.likeIcon.setImageResource(R.drawable.img_like);
        }
        // Uses the plural "Likes" for every count, so one like reads "1 Likes".
        holder.likeText.setText(tribeComment.getNumLikes() + " Likes");

        return convertView;
    }

}
