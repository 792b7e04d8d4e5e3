/*
 * Runnable that rebuilds a group chat's record and member list from a room member listing, one
 * member per line, with the owner's line marked by "*". It finds the owner, looks up the group
 * name remotely, and creates or updates the group row. Stored members and listed members are
 * merged: each gets a display name and a PRESENT or NOT_PRESENT status and is written back as a
 * member row. A CHAT_GROUP_MEMBER_INFO_UPDATE broadcast tells listeners the conversation changed.
 */
package jalvivan.chat.api.impl.event;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ChatGroupLookup;
import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class RoomInfoUpdateTask implements Runnable
{
    private final static ChatLogger log = ChatLogger.create( RoomInfoUpdateTask.class
                                                                           .getSimpleName(),
                                                                   Level.INFO );

    /**
     * This and the next three fields are set once by the constructor; contentProvider is fetched
     * again on each run.
     */
    private ChatDatabase store;
    private ChatSender sessionContext;
    private ApiClientHolder contentProvider;
    private String roomId;
    private String memberList;

    /**
     * Only stores its inputs; all parsing and database work happens in run, on whatever thread
     * executes it.
     */
    public RoomInfoUpdateTask( String roomID,
                               String members,
                               ChatDatabase store,
                               ChatSender context )
    {
        this.roomId = roomID;
        this.memberList = members;
        this.store = store;
        this.sessionContext = context;
    }

    @Override
    public void run()
    {
        updateRoomInfo();

    }

    /**
     * Does all the work of run. It exits without effect when no API client is available or the
     * room id is null. It throws when the listing has no owner line.
     */
    private void updateRoomInfo()
    {
        String roomName = null;
        contentProvider = ApiClientHolder.getInstance();

        if ( contentProvider != null )
        {
            ApiFacade api = contentProvider.getApi();
            ChatGroupLookup lookup = api.getChatGroupLookup();

            if ( roomId != null )
            {
                log.info( "Received room info for room Id: " + roomId );

                // The conversation id is the second '-' segment of the room id; for example
                // "room-abc" gives "abc". A room id without '-' throws
                // ArrayIndexOutOfBoundsException.
                String convID = roomId.split( "-" )[1].toString();
                String[] splitString = memberList.split( "\n" );
                if ( splitString != null )
                {
                    String ownerLine = null;
                    for ( int i = 1; i < splitString.length; i++ )
                    {
                        // line 0 is skipped
                        if ( splitString[i].contains( "*" ) )
                        {
                            // line which contains owner
                            ownerLine = splitString[i];
                            break;
                        }
                    }
                    if ( ownerLine != null )
                    {
                        // sip:userID
                        String user = ownerLine.split( ":" )[1].toString();

                        // get the owner ID
                        String ownerID = Utils.extractUserName( user );

                        log.info( "Group Owner ID " + ownerID );

                        try
                        {
                            // The name is looked up by the part of the conversation id before the
                            // first '_'. Any runtime failure leaves roomName null, and a stored
                            // name may then be used.
                            roomName = lookup.findChatGroup( convID.split( "_" )[0] ).getName();
                        }
                        catch ( RuntimeException e )
                        {
                            Utils.logException( e );
                        }

                        // When the fetched name equals the conversation id, no group, member or
                        // broadcast update happens.
                        if ( roomName == null || ( !roomName.equals( convID ) ) )
                        {
                            log.info( "Group name fetched " + roomName );

                            log.info( "Updating RoomInfo! ConvID: " + convID
                                              + " RoomName: " + roomName
                                              + " OwnerID: "
                                              + ownerID );

                            // check if the group already exists
                            GroupInfo info = store.getGroupInfo( convID );

                            if ( info != null && roomName == null )
                            {
                                // already a group, use its stored name
                                roomName = info.getConvName();
                            }

                            // Called on every accepted update, whether or not the group already
                            // existed.
                            store.createGroup( convID,
                                               ConversationType.GROUP,
                                               ownerID,
                                               roomName,
                                               ChatContext.CHAT_ON );

                            Map<String, String> currentMembers = new HashMap<String, String>();
                            // Stored members are kept even when the server listing omits them;
                            // they end up NOT_PRESENT rather than being removed.
                            Map<String, ChatMemberInfo> dbMembers = this.store.getMemberInfoMap( convID );

                            /*
                             * We maintain a complete list of group-chat member
                             * include Present and Not present user status. As a
                             * result, we have to union our own knowledge about
                             * the member with the server knowledge.
                             */

                            Set<String> memberIDSet = new HashSet<String>();
                            memberIDSet.addAll( dbMembers.keySet() );

                            // To display member name
                            ProfileApi pApi = api.getProfileApi();

                            // Every listed line from index 1 on, including the owner's line, adds
                            // a member id. A line without ':' throws
                            // ArrayIndexOutOfBoundsException.
                            for ( int i = 1; i < splitString.length; i++ )
                            {
                                String firstLine = splitString[i];
                                String MemberId = firstLine.split( ":" )[1].toString();
                                MemberId = Utils.extractUserName( MemberId );
                                log.debug( "User Id of the group member: " + i
                                                   + " " + MemberId );
                                currentMembers.put( MemberId, MemberId );
                            }

                            memberIDSet.addAll( currentMembers.keySet() );

                            List<ChatMemberInfo> members = new ArrayList<ChatMemberInfo>();

                            /*
                             * Build the member list with display names and
                             * presence status.
                             */

                            for ( String MemberId : memberIDSet )
                            {
                                // Name fallback order: profile display name, then the stored
                                // display name when the profile call throws, then this default.
                                String nickName = "Default name";

                                try
                                {
                                    nickName = pApi.getProfile( MemberId ).getDisplayName();
                                }
                                catch ( RuntimeException e )
                                {
                                    Utils.logException( e );

                                    ChatMemberInfo mInfo = dbMembers.get( MemberId );

                                    if ( mInfo != null )
                                    {
                                        // use the existing name
                                        nickName = mInfo.getDisplayName();
                                    }
                                }

                                // Only ids in the current server listing are PRESENT. For example,
                                // stored {a, b} with listed {b, c} gives a NOT_PRESENT and b, c
                                // PRESENT.
                                MemberStatus status = currentMembers.get( MemberId ) == null
                                                      ? MemberStatus.NOT_PRESENT
                                                      : MemberStatus.PRESENT;

                                ChatMemberInfo mInfo = new ChatMemberInfo( MemberId, nickName, status );
                                
                                members.add( mInfo );
                            }

                            for ( ChatMemberInfo minfo : members )
                            {
                                // The row id comes from the store for each conversation and user
                                // pair, and the member row is then saved with it.
                                String groupChatMemberId = this.store
                                                               .getMemberRowId( convID, minfo.getUserId() );
                                GroupChatMemberTable member = new GroupChatMemberTable( groupChatMemberId,
                                                                                        convID,
                                                                                        minfo.getUserId(),
                                                                                        minfo.getDisplayName(),
                                                                                        minfo.getStatus() );
                                this.store.addGroupMember( member );
                            }

                            // Sent only after every member row has been written, so listeners that
                            // reload the conversation see the full list.
                            Intent intent = new Intent( "belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE" );

                            Bundle data = new Bundle();
                            data.putString( "convID", convID );

                            intent.putExtras( data );

                            this.sessionContext.getAppContext()
                                               .sendBroadcast( intent );
                        }
                    }
                    else
                    {
                        // No marked owner line aborts the task with this exception before any
                        // database change.
                        throw new NullPointerException( "Group Members List did not have Owner" );
                    }
                }
                else
                {
                    throw new NullPointerException( "SIP Server returned no member list" );
                }
            }
            else
            {
                log.error( "Room ID is null" );
            }
        }
    }
}
