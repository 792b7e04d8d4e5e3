/*
 * Holds one decoded bitmap plus a mutable position, and gives each sprite a sequential id from a
 * class-wide counter.
 */
package belneto.nettribes.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class BitmapSprite {

    int instanceId;
    Context context;
    Bitmap bitmap;
    /**
     * The caller's Point itself, not a copy, so setX and setY also change the object passed to the
     * constructor.
     */
    Point position;
    static int instanceCount = 0;

    public BitmapSprite(Context context, int resID, Point position) {
        // The first sprite gets id 0, the next 1, and so on.
        instanceId = instanceCount++;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
        this.context = context;
        this.position = position;
    }

    public int getBitmapWidth() {
        return bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return position.x;
    }

    public int getY() {
        return position.y;
    }

    public int getId() {
        return instanceId;
    }

    public void setX(int posX) {
        position.x = posX;
    }

    public void setY(int posY) {
        position.y = posY;
    }
}
