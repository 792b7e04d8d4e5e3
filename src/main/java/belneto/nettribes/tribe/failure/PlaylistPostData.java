/*
 * Carries a created playlist id, its recipients, a note and a type string from the offline-failure
 * dialog to the post-playlist event.
 */
package belneto.nettribes.tribe.failure;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPostData
{
    String playlistId;
    String tribeType;
    ArrayList<String> recipients;
    String note;

    public PlaylistPostData(String playlistId,List<String> recipients, String note, String tribeType)
    {
        this.playlistId = playlistId;
        // The cast requires an ArrayList or null; any other List implementation throws
        // ClassCastException here.
        this.recipients = (ArrayList<String>) recipients;
        this.note = note;
        this.tribeType = tribeType;
    }
    public String getPlaylistId()
    {
        return playlistId;
    }
    public ArrayList<String> getRecipients()
    {
        return recipients;
    }
    public String getNote()
    {
        return note;
    }
    public String getTribeType()
    {
	return tribeType;
    }
}
