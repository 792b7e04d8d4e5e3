/*
 * Holds a group name together with member and admin id lists.
 */
package belneto.nettribes.messages;

import java.util.ArrayList;
import java.util.List;

public class ConversationMembers {
    String groupName;
    ArrayList<String> members;
    ArrayList<String> admins;

    /**
     * The lists are cast to ArrayList, so callers must pass ArrayList instances or the constructor
     * throws ClassCastException.
     */
    public ConversationMembers(List<String> members,List<String>admins,String groupName){
        this.members = (ArrayList)members;
        this.admins = (ArrayList)admins;
        this.groupName = groupName;
    }

    public ArrayList<String> getMembers() {
        return this.members;
    }

    public String getGroupName(){
        return this.groupName;
    }

}
