/*
 * Mutable holder for a list of participant strings, exposed by reference through its getter and
 * setter; toString embeds the list's own string form.
 */
package belneto.nettribes.chaton;

import java.util.ArrayList;

public class MessageParticipants {

    private ArrayList<String> participants;

    public ArrayList<String> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<String> participants) {
        this.participants = participants;
    }

    @Override
    public String toString() {
        return "MessageParticipants [participants=" + participants + "]";
    }

}
