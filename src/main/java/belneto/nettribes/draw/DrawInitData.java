package belneto.nettribes.draw;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Per-participant annotation setup, sent as JSON under the short keys below; the keys must match
 * what the other side sends and parses.
 */
public class DrawInitData {
    @JsonProperty("uId")
    private String userId;
    @JsonProperty("cId")
    private int channelId;
    @JsonProperty("color")
    private int color;
    @JsonProperty("sw")
    private int screenWidth;
    @JsonProperty("sh")
    private int screenHeight;
    @JsonProperty("pw")
    private int penWidth;
    @JsonProperty("pt")
    private int penType;

    /**
     * Jackson builds instances through this no-arg constructor and fills the fields by their
     * annotated names.
     */
    @JsonCreator
    public DrawInitData(){

    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets channel id.
     *
     * @return the channel id
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Sets channel id.
     *
     * @param channelId the channel id
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Gets color.
     *
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * Sets color.
     *
     * @param color the color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Gets screen width.
     *
     * @return the screen width
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Sets screen width.
     *
     * @param screenWidth the screen width
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Gets screen height.
     *
     * @return the screen height
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Sets screen height.
     *
     * @param screenHeight the screen height
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Gets pen width.
     *
     * @return the pen width
     */
    public int getPenWidth() {
        return penWidth;
    }

    /**
     * Sets pen width.
     *
     * @param penWidth the pen width
     */
    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * Gets pen type.
     *
     * @return the pen type
     */
    public int getPenType() {
        return penType;
    }

    /**
     * Sets pen type.
     *
     * @param i the pen type
     */
    public void setPenType(int i) {
        this.penType = i;
    }

    @Override
    public String toString() {
        return "DrawInitData [userId=" + userId + ", channelId=" + channelId
                + ", color=" + color + ", screenWidth=" + screenWidth
                + ", screenHeight=" + screenHeight + ", penWidth=" + penWidth
                + ", penType=" + penType + "]";
    }
}
