/*
 * Fills a grid with square thumbnail cells for a list of MediaStore image ids. Each cell either
 * shows a bitmap from the cache at once, or starts a background task that loads the system
 * thumbnail, caches it and shows it only if the cell still holds that id. The cell's tag holds its
 * current id, so a cell reused for another position ignores a load that finishes late.
 */
package belneto.nettribes.playlists;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of a playlist's pictures given by their MediaStore image ids, shown from the system's
 * thumbnails (mini, or micro when asked for) and kept in bitmapCache, which the owner clears.
 * A null id (a picture the media store doesn't know) gives an empty cell.
 */
public class PlaylistAdapter extends BaseAdapter {

    /**
     * Keyed by media id and public so the owner can clear it; the null checks below also allow it
     * to be set to null, which turns caching off.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private final Context context;
    private final boolean microThumbnails;
    private final Activity activity;
    private final List<String> mediaIds;

    public PlaylistAdapter(Context context, boolean microThumbnails, Activity activity, List<String> mediaIds) {
        this.context = context;
        this.microThumbnails = microThumbnails;
        this.activity = activity;
        this.mediaIds = mediaIds;
    }

    @Override
    public int getCount() {
        return mediaIds.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is one this method created earlier as an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cells are square, one column wide: a grid 720 pixels wide with 3 columns gives 240
            // by 240 cells. Before layout (width 0), or outside a GridView, the cell wraps its
            // content instead. The size is fixed only when a cell is first made.
            int columns = parent instanceof GridView ? ((GridView) parent).getNumColumns() : 0;
            int size = columns > 0 && parent.getWidth() > 0 ? parent.getWidth() / columns
                    : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        String id = mediaIds.get(position);
        // The tag is set before any load starts, so a task that finishes later can tell whether
        // this cell still shows its id.
        imageView.setTag(id);
        if (id == null) {
            imageView.setImageBitmap(null);
        } else if (bitmapCache != null && bitmapCache.containsKey(id)) {
            imageView.setImageBitmap(bitmapCache.get(id));
        } else {
            // Clears the picture a reused cell showed before, while the new thumbnail loads.
            imageView.setImageBitmap(null);
            // The thread pool lets several thumbnails load at once, instead of one after another
            // as with plain execute().
            new ThumbnailTask(imageView, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return imageView;
    }

    /**
     * Loads one thumbnail off the UI thread; a recycled cell (tag changed) is left alone.
     */
    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView imageView;
        private final String id;

        ThumbnailTask(ImageView imageView, String id) {
            this.imageView = imageView;
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            ContentResolver resolver = activity.getContentResolver();
            try {
                // An id that is not a number yields no thumbnail, and the cell stays empty.
                return MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(id),
                        microThumbnails ? MediaStore.Images.Thumbnails.MICRO_KIND
                                : MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed load is not cached, so the next getView call for that id tries again.
            if (bitmap != null && bitmapCache != null) {
                bitmapCache.put(id, bitmap);
            }
            // A cell reused for another id keeps its new content; the bitmap is still cached for
            // when this id scrolls back.
            if (id.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
