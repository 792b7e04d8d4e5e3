/*
 * Pairs a MediaEntryPosition with a cursor seed string. Jackson maps it to and from JSON, skipping
 * unknown properties on read and null fields on write.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jalvivan.chat.api.model.enums.MediaEntryPosition;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ChatMediaCursor {

    private MediaEntryPosition position;
    private String cursorSeed;

    /**
     * Jackson uses this no-argument constructor to build the object before filling both fields
     * through the setters.
     */
    public ChatMediaCursor() {
    }

    public ChatMediaCursor(MediaEntryPosition convPosition, String cursorSeed) {
        this.position = convPosition;
        this.cursorSeed = cursorSeed;
    }

    public MediaEntryPosition getPosition() {
        return position;
    }

    public void setPosition(MediaEntryPosition convPosition) {
        this.position = convPosition;
    }

    public String getCursorSeed() {
        return cursorSeed;
    }

    public void setCursorSeed(String cursorSeed) {
        this.cursorSeed = cursorSeed;
    }

    @Override
    public String toString() {
        return "ChatMediaCursor [position=" + position + ", cursorSeed="
                + cursorSeed + "]";
    }

}
