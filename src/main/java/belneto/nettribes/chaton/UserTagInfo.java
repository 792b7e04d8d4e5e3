/*
 * A text span that marks a tagged user inside message text, holding the user id and the tag's
 * start and end offsets. Both drawing and measuring apply a fixed opaque color and the given
 * typeface. Tags sort by start offset, and shiftBack and shiftForward move both offsets by the
 * same amount.
 */
package belneto.nettribes.chaton;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class UserTagInfo extends TypefaceSpan implements Comparable{
    private String userId;
    private int start;
    private int end;
    private Typeface typeface;

    @Override
    public int compareTo(Object obj) {
        // Comparing against any other type throws ClassCastException. Tags with equal starts
        // compare as 0, whatever their ends are.
        UserTagInfo info=(UserTagInfo)obj;
        return compareByStart(info);
    }


    /**
     * Copies the id and offsets from another tag but takes the typeface passed in.
     */
    public UserTagInfo(UserTagInfo userTagInfo,Typeface typeface){
        // The family name passed here plays no part in drawing, because both update methods are
        // overridden and call applyTypeface instead.
        super("monospace");
        this.userId=userTagInfo.userId;
        this.start=userTagInfo.start;
        this.end=userTagInfo.end;
        this.typeface=typeface;
    }

    /**
     * The offsets start at 0 and the id at null until the setters are called.
     */
    public UserTagInfo(Typeface typeface){
        super("monospace");
        this.typeface=typeface;
    }


    public String getUserId() {
        return userId;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int compareByStart(UserTagInfo item){
        if(start < item.getStart())
            return -1;
        else if (start > item.getStart()) {
            return 1;
        }
        return 0;
    }


    public void shiftBack(int value){
        start -= value;
        end -= value;

    }

    public void shiftForward(int value){
        start += value;
        end += value;
    }

    @Override
    public String toString() {
        return "UserTagInfo [userId=" + userId + ", start=" + start + ", end=" + end + "]";
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setARGB(255, 197, 90, 17);
        applyTypeface(tp, typeface);
    }
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setARGB(255, 197, 90, 17);
        applyTypeface(paint, typeface);
    }

    private void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the old typeface had but the new one lacks are faked. For example, old
        // BOLD_ITALIC (3) with new BOLD (1) gives fake = 2, so only the italic skew is applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
