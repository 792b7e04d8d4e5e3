/*
 * Tracks per-user annotation settings for up to four drawing channels, each with a preset color,
 * and keeps them in step with native code. A local participant takes the lowest free channel and
 * is announced through an INIT_DRAW local broadcast. The whole list is serialized as '&'-joined
 * JSON for sendJsonString, and receiveDrawInitData parses the same format, adding and announcing
 * new users and dropping absent ones. channelInUse, colorByChannel and initDataList are shared by
 * all methods; the native init runs in the constructor and deinitAnnotationIntf tears it down.
 */
package belneto.nettribes.draw;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DrawInitIntf
{
	/**
	 * Channel ids 1 to 4 map to fixed colors; after deinit this map is empty and a later lookup
	 * returns null.
	 */
	private HashMap<Integer, Integer> colorByChannel;
	/**
	 * Slot i marks channel id i + 1 as taken; set by getFirstAvailableChannelId and freed when an
	 * entry is removed.
	 */
	private boolean[] channelInUse;
	/**
	 * One entry per user id, kept in insertion order, which is also the order they are serialized
	 * in.
	 */
	private ArrayList<DrawInitData> initDataList;
	/**
	 * Used for every local broadcast; set to the constructor argument before the native init runs.
	 */
	private Context context;
	
    private native int eventUiDeinitAnnotationIntf();
    
    private native int eventUiInitializeAnnotationIntf();
    
    /**
     * Receives the prefixed payload, the length of the bare JSON part and a fixed code.
     */
    private native int sendJsonString(final String p0, final int p1, final int p2);
    
    /**
     * Seeds four channel colors and frees all slots, then calls the native init last, after the
     * context is stored.
     */
    public DrawInitIntf(final Context context) {
        super();
        this.colorByChannel = new HashMap<>(4);
        this.channelInUse = new boolean[4];
        this.initDataList = new ArrayList<>();
        this.context = null;
        for (int i = 0; i < 4; ++i) {
            this.channelInUse[i] = false;
        }
        // Each put is read back through the map for the debug log, showing the stored value.
        this.colorByChannel.put(1, 65536);
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "colorForChannel.get(1) = " + this.colorByChannel.get(1), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.colorByChannel.put(2, 16711936);
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "colorForChannel.get(2) = " + this.colorByChannel.get(2), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.colorByChannel.put(3, 16776961);
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "colorForChannel.get(3) = " + this.colorByChannel.get(3), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.colorByChannel.put(4, 256);
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "colorForChannel.get(4) = " + this.colorByChannel.get(4), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.context = context;
        this.eventUiInitializeAnnotationIntf();
    }
    
    /**
     * Native teardown comes first, then slots, colors and entries are emptied; unlike
     * clearAllInitData it does not refill the colors.
     */
    public void deinitAnnotationIntf() {
        this.eventUiDeinitAnnotationIntf();
        for (int i = 0; i < 4; ++i) {
            this.channelInUse[i] = false;
        }
        this.colorByChannel.clear();
        this.initDataList.clear();
    }
    
    /**
     * Takes the lowest free channel for the user and broadcasts INIT_DRAW locally. With all four
     * channels taken the id is -1 and no entry is added.
     */
    public void setAnnotationInitDataForParticipant(final String userID) {
        final DrawInitData drawInitData = new DrawInitData();
        drawInitData.setUserId(userID);
        // Claims the slot as a side effect, so successive users get ids 1, then 2, and so on.
        final int firstAvailableChannelId = this.getFirstAvailableChannelId();
        if (firstAvailableChannelId == -1) {
            Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "no free channel for userId = " + userID, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        drawInitData.setChannelId(firstAvailableChannelId);
        // Unboxing to int throws if the channel has no color, as after the map was cleared.
        final int intValue = this.colorByChannel.get(firstAvailableChannelId);
        drawInitData.setColor(intValue);
        // Pen defaults are FILL_STYLE's ordinal and width 5; screen size stays 0 because it is
        // never set here.
        drawInitData.setPenType(UiConstants.FILL_STYLE.ordinal());
        drawInitData.setPenWidth(5);
        this.initDataList.add(drawInitData);
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "setting Annotation init info: for userId = " + userID + "\n channelId = " + firstAvailableChannelId + "\n color = " + intValue, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // LocalBroadcastManager delivers this only to receivers in the same app process.
        final Intent intent = new Intent("belneto.nettribes.INIT_DRAW");
        intent.putExtra("userID", drawInitData.getUserId());
        intent.putExtra("channelID", drawInitData.getChannelId());
        intent.putExtra("color", drawInitData.getColor());
        intent.putExtra("screenWidth", drawInitData.getScreenWidth());
        intent.putExtra("screenHeight", drawInitData.getScreenHeight());
        intent.putExtra("penType", drawInitData.getPenType());
        intent.putExtra("penWidth", drawInitData.getPenWidth());
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "Local Broadcast Getting Called: ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this.context);
        if (instance == null) {
            Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "after sendbroadcast", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "after sendbroadca1st", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        instance.sendBroadcast(intent);
    }
    
    /**
     * Copies color, pen and screen fields onto the first entry with the same user id; user and
     * channel id stay unchanged, nothing is broadcast, and an unknown user is ignored.
     */
    public void updateAnnotationInitDataForParticipant(final DrawInitData drawInitData) {
        for (final DrawInitData next : this.initDataList) {
            if (next.getUserId().equals(drawInitData.getUserId())) {
                next.setColor(drawInitData.getColor());
                next.setPenType(drawInitData.getPenType());
                next.setPenWidth(drawInitData.getPenWidth());
                next.setScreenHeight(drawInitData.getScreenHeight());
                next.setScreenWidth(drawInitData.getScreenWidth());
                Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "updating Annotation init info: for userId = " + drawInitData.getUserId() + "\n color = " + drawInitData.getColor(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                break;
            }
        }
    }
    
    /**
     * Removes only the first entry for that user and frees its slot; an unknown id does nothing.
     */
    public void clearInitDataForParticipant(final String s) {
        final Iterator<DrawInitData> iterator = this.initDataList.iterator();
        while (iterator.hasNext()) {
            final DrawInitData drawInitData = iterator.next();
            if (drawInitData.getUserId().equals(s)) {
                final int channelIndex = drawInitData.getChannelId() - 1;
                // Guards ids outside 1..4, such as 0 from a parsed entry with no cId, which would
                // give index -1.
                if (channelIndex >= 0 && channelIndex < this.channelInUse.length) {
                    this.channelInUse[channelIndex] = false;
                }
                iterator.remove();
                break;
            }
        }
    }
    
    /**
     * Resets slots and entries and restores the four constructor colors, without touching the
     * native side.
     */
    public void clearAllInitData() {
        for (int i = 0; i < 4; ++i) {
            this.channelInUse[i] = false;
        }
        this.colorByChannel.clear();
        this.colorByChannel.put(1, 65536);
        this.colorByChannel.put(2, 16711936);
        this.colorByChannel.put(3, 16776961);
        this.colorByChannel.put(4, 256);
        this.initDataList.clear();
    }
    
    /**
     * Sends 'annotationInitData=' followed by the joined JSON, e.g. two users give
     * annotationInitData={...}&{...}; the length passed counts only the JSON after the prefix.
     */
    public int sendAnnotationInitData() {
        final String annotationInitDataForAllParticipants = this.getAnnotationInitDataForAllParticipants();
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "sending Annotation init data : annotationInitData =" + annotationInitDataForAllParticipants, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        return this.sendJsonString(String.format(Locale.getDefault(), "annotationInitData=%s", annotationInitDataForAllParticipants), annotationInitDataForAllParticipants.length(), 36935);
    }
    
    /**
     * Takes the same '&'-joined JSON that sendAnnotationInitData produces and treats it as the
     * full current user list.
     */
    private void receiveDrawInitData(final String str) {
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "got Draw init data = " + str, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        final ArrayList<String> currentUserIDs = new ArrayList<>();
        final String[] split = str.split("&");
        Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "annotationInitDataJsonString length = " + split.length, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        for (int i = 0; i < split.length; ++i) {
            final ObjectMapper objectMapper = new ObjectMapper();
            DrawInitData drawInitData = null;
            try {
                // Fields bind through DrawInitData's short JSON names such as uId, cId and pw.
                drawInitData = objectMapper.readValue(split[i], DrawInitData.class);
                Log2.logAtLevel("C57LOGModule10AnnotationInitIntf", "annotationInitData = " + drawInitData, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
            catch (JsonParseException ex) {
                ex.printStackTrace();
            }
            catch (JsonMappingException ex2) {
                ex2.printStackTrace();
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
            }
            // A part that fails to parse, or has no uId, is skipped and does not count as a
            // current user.
            if (drawInitData == null || drawInitData.getUserId() == null) {
                continue;
            }
            currentUserIDs.add(drawInitData.getUserId());
            // Users already stored keep their old settings; only unseen users are added and
            // announced.
            if (!this.isExistingAnnotationInitData(drawInitData)) {
                if (this.initDataList != null) {
                    this.initDataList.add(drawInitData);
                }
                final Intent intent = new Intent("belneto.nettribes.INIT_DRAW");
                intent.putExtra("userID", drawInitData.getUserId());
                intent.putExtra("channelID", drawInitData.getChannelId());
                intent.putExtra("color", drawInitData.getColor());
                intent.putExtra("screenWidth", drawInitData.getScreenWidth());
                intent.putExtra("screenHeight", drawInitData.getScreenHeight());
                intent.putExtra("penType", drawInitData.getPenType());
                intent.putExtra("penWidth", drawInitData.getPenWidth());
                // Same extras as a local join, so receivers handle local and received users alike.
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            }
        }
        // Any stored user missing from this message is dropped, so an empty or unparseable message
        // removes everyone. Their channel slots are freed as well.
        this.removeUserEntryIfObsolete(currentUserIDs);
    }
    
    /**
     * Removes each entry whose user id is not in the list, freeing its channel slot as
     * clearInitDataForParticipant does; b stays true only when no id matches.
     */
    private void removeUserEntryIfObsolete(final ArrayList<String> list) {
        final Iterator<DrawInitData> iterator = this.initDataList.iterator();
        while (iterator.hasNext()) {
            final DrawInitData drawInitData = iterator.next();
            boolean b = true;
            final Iterator<String> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                b = (drawInitData.getUserId().equals(iterator2.next()) ? false : b);
            }
            if (b) {
                final int channelIndex = drawInitData.getChannelId() - 1;
                if (channelIndex >= 0 && channelIndex < this.channelInUse.length) {
                    this.channelInUse[channelIndex] = false;
                }
                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException during the scan.
                iterator.remove();
            }
        }
    }
    
    /**
     * Joins each entry's JSON with '&': entries A and B give "A&B&", trimmed to "A&B"; an empty
     * list gives "". One serialization failure makes the whole result null.
     */
    private String getAnnotationInitDataForAllParticipants() {
        final ObjectMapper objectMapper = new ObjectMapper();
        String str = "";
        for (final DrawInitData next : this.initDataList) {
            String writeValueAsString = null;
            try {
                writeValueAsString = objectMapper.writeValueAsString(next);
            }
            catch (JsonProcessingException ex) {
                ex.printStackTrace();
            }
            if (writeValueAsString == null) {
                return null;
            }
            str = str.concat(writeValueAsString).concat("&");
        }
        if (str.length() > 0) {
            // Drops the trailing '&' left by the last entry.
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
    
    /**
     * Matches on user id only, so a received entry with a new channel or color for a known user
     * still counts as existing.
     */
    private boolean isExistingAnnotationInitData(final DrawInitData drawInitData) {
        final Iterator<DrawInitData> iterator = this.initDataList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUserId().equals(drawInitData.getUserId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the JSON of the first entry for the user; if serializing it fails the search goes
     * on, and null means no match.
     */
    private String getAnnotationInitDataForParticipant(final String s) {
        final ObjectMapper objectMapper = new ObjectMapper();
        for (final DrawInitData drawInitData : this.initDataList) {
            if (drawInitData.getUserId().equals(s)) {
                try {
                    return objectMapper.writeValueAsString(drawInitData);
                }
                catch (JsonProcessingException ex) {
                    ex.printStackTrace();
                    continue;
                }
            }
        }
        return null;
    }
    
    /**
     * Scans slots from index 0 and claims the first free one: with slot 0 taken, slot 1 is marked
     * and id 2 returned; with all four taken, -1.
     */
    private int getFirstAvailableChannelId() {
        for (int i = 0; i < 4; ++i) {
            if (!this.channelInUse[i]) {
                this.channelInUse[i] = true;
                // channel ids start at 1
                return i + 1;
            }
        }
        return -1;
    }
    
    /**
     * Returns the live list, so changes made by the caller alter this object's state directly.
     */
    public ArrayList<DrawInitData> getDrawInitInfo() {
        return this.initDataList;
    }
}
