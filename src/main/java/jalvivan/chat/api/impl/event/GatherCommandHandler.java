/*
 * Applies one incoming gather control command (session invite, join, ack or terminate, or a media
 * start, play, pause, seek or periodic sync) to the local chat database and announces the result
 * through Android broadcasts. handleCommand is the only entry point; it must run first because it
 * sets the group flag and trims the conversation id that every handler reads. Each command's JSON
 * payload is deserialized into its own data class and passed to one private handler. Handlers read
 * and update the per-user gather state and participant tables, and then either notify peers
 * through the media sender or hand timing data to the sync operations.
 */
package jalvivan.chat.api.impl.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatMediaOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.GatherSyncOps;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.MessageWriter;
import jalvivan.chat.api.model.GatherAckCmdData;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GatherInviteCmdData;
import jalvivan.chat.api.model.GatherJoinCmdData;
import jalvivan.chat.api.model.GatherMediaCmdData;
import jalvivan.chat.api.model.GatherMediaPauseCmdData;
import jalvivan.chat.api.model.GatherMediaSeekCmdData;
import jalvivan.chat.api.model.GatherMediaSyncCmdData;
import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;
import jalvivan.chat.api.model.GatherTerminateCmdData;
import jalvivan.chat.api.model.MessageElements;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherCtrlCmdType;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherMediaState;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherState;
import jalvivan.chat.api.model.enums.UserGatherState;

import belneto.nettribes.notifications.GatherNotificationService;
import belneto.nettribes.prefs.SharedPrefManager;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.logging.Level;

public class GatherCommandHandler
{
    /**
     * Shared by every instance; INFO level means the debug-free info, warn and error calls in this
     * class are the ones logged.
     */
    static final ChatLogger log = ChatLogger.create( GatherCommandHandler.class.getSimpleName(),
                                                     Level.INFO );

    ChatDatabase    store;
    MessageElements messageElements;
    /**
     * For group chats this holds the full id until handleCommand runs, and only the segment after
     * the first '-' afterwards.
     */
    String          conversationId;
    /**
     * Stays false until handleCommand sees the group prefix; handlers use it to choose between the
     * message sender and the conversation id as the peer.
     */
    boolean         isGroupChat;
    private ChatMediaOps       sessionSender;
    private GatherChatCtrlCmd  ctrlCmd;
    /**
     * Used only for the Android application context and the local user id.
     */
    private ChatSender ChatContext;
    private ObjectMapper mapper;
    /**
     * This and the next two fields are the same object as store, viewed through other interfaces.
     */
    private GatherStateOps mediaController;
    private GatherSyncOps mediaSyncer;
    private UserGatherStateStore userStates;
    private MessageWriter messageWriter = null;

    /**
     * Stores the collaborators without doing any work. The store passed in must also implement
     * UserGatherStateStore, GatherSyncOps and GatherStateOps, because the casts below fail with
     * ClassCastException at construction otherwise.
     */
    public GatherCommandHandler(                                                                                                      ObjectMapper mapper,
                                                                                                                                      ChatSender Context,
                                                                                                                                      ChatDatabase store,
                                                                                                                                      ChatMediaOps sender,
                                                                                                                                      GatherChatCtrlCmd ctrlCmd,
                                                                                                                                      String convId,
                                                                                                                                      MessageElements msgElements,
                                                                                                                                      MessageWriter messageWriter )
    {
        this.mapper = mapper;
        this.store = store;
        this.sessionSender = sender;
        this.ctrlCmd = ctrlCmd;
        this.conversationId = convId;
        this.messageElements = msgElements;
        this.ChatContext = Context;
        this.messageWriter = messageWriter;
        
        this.userStates = (UserGatherStateStore)store;
        this.mediaSyncer = (GatherSyncOps)store;
        this.mediaController = (GatherStateOps)store;
        
        this.isGroupChat = false;
    }

    public void handleCommand()
    {
        // A "chat-" prefix marks a group conversation; for example "chat-abc" becomes "abc" with
        // isGroupChat true. Only the second '-' segment is kept, so "chat-a-b" becomes "a".
        if ( conversationId.startsWith( "chat-" ) )
        {
            isGroupChat = true;
            conversationId = conversationId.split( "-" )[1];
        }

        log.info( "Gather command received: " + ctrlCmd );

        // A command type other than SESSION or MEDIA is logged above and otherwise ignored.
        if ( GatherCtrlCmdType.SESSION == ctrlCmd.getGatherCtrlCmdType() )
        {
            handleSessionCommand();
        }
        else if ( GatherCtrlCmdType.MEDIA == ctrlCmd.getGatherCtrlCmdType() )
        {
            log.info( "media gather commnd received" );
            handleMediaCommand();
        }
    }

    /**
     * Each recognised media command name deserializes its payload into the matching data class. On
     * a parse failure it logs the raw payload and returns without calling any handler, so a bad
     * payload leaves the database untouched.
     */
    private void handleMediaCommand()
    {
        if ( GatherMediaCtrlCmdName.START == ctrlCmd.getGatherMediaCtrlCmdName() )
        {
            GatherMediaCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherMediaCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
 
            handleMediaStart( data );  
        }
        else if ( GatherMediaCtrlCmdName.PLAY == ctrlCmd.getGatherMediaCtrlCmdName() )
        {
            GatherMediaCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherMediaCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
 
            handleMediaPlay( data );
        }
        else if ( GatherMediaCtrlCmdName.PAUSE == ctrlCmd.getGatherMediaCtrlCmdName() )
        {
            GatherMediaPauseCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherMediaPauseCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
 
            handleMediaPause( data );
        }
        else if ( GatherMediaCtrlCmdName.SEEK == ctrlCmd.getGatherMediaCtrlCmdName() )
        {
            GatherMediaSeekCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherMediaSeekCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
 
            handleMediaSeek( data );
        }
        else if ( GatherMediaCtrlCmdName.PERIODIC_SYNC == ctrlCmd.getGatherMediaCtrlCmdName() )
        {
            GatherMediaSyncCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherMediaSyncCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
 
            handleMediaSync( data );
        }
        else
        {
            log.warn( "Received unknown gather chat control command: " + ctrlCmd );
        }
    }

    /**
     * Mirrors handleMediaCommand for session commands. A payload that fails to parse stops
     * processing, and an unknown name is only logged as a warning.
     */
    private void handleSessionCommand()
    {
        if ( GatherSessionCtrlCmdName.INVITE == ctrlCmd.getGatherSessionCtrlCmdName() )
        {
            GatherInviteCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherInviteCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }

            handleInvite( data );
        }
        else if ( GatherSessionCtrlCmdName.JOIN == ctrlCmd.getGatherSessionCtrlCmdName() )
        {
            GatherJoinCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherJoinCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }

            handleJoin( data );
        }
        else if ( GatherSessionCtrlCmdName.ACK == ctrlCmd.getGatherSessionCtrlCmdName() )
        {
            // For ACK, both the raw JSON and the parsed object are logged, so a mismatch between
            // them can be seen in the log.
            log.info( "Gather command json of data in ACK: " + ctrlCmd.getGatherCmdData() );
            
            GatherAckCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherAckCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }

            log.info( "Deserialised command json of data in ACK: " + data );
            
            handleAck( data );
        }
        else if ( GatherSessionCtrlCmdName.TERMINATE == ctrlCmd.getGatherSessionCtrlCmdName() )
        {
            GatherTerminateCmdData data = null;

            try
            {
                data = mapper.readValue( ctrlCmd.getGatherCmdData(), GatherTerminateCmdData.class );
            }
            catch ( Exception ex )
            {
                String message = "Failed to deserialize gather invite control command data: "
                                 + ctrlCmd.getGatherCmdData();
                log.error( message, ex );

                return;
            }
            
            handleTerminate( data );
        }
        else
        {
            log.warn( "Received unknown gather chat control command: " + ctrlCmd );
        }
    }

    /**
     * Records an incoming gather invitation, creating a YouTube media entry when the invite
     * carries a link, and posts a chat message for it. It then raises the invitation alarm and
     * broadcast only when no other active gather of this conversation exists and the invite is
     * recent.
     */
    private void handleInvite( GatherInviteCmdData data )
    {
        log.info( "gather control command details: command: "
                             + GatherSessionCtrlCmdName.INVITE + ", command data: "
                             + data );
        
        // The local clock is read before any database work; the clock-drift correction below is
        // applied to this value.
        long endTime = ( new Date() ).getTime();
        String gatherId = data.getGatherId();
        String mediaId = data.getMediaId();
        ChatMediaType type = data.getMediaType();
        String mediaLocation = data.getMediaLinkDtls();
        
        if ( ( type != null ) && ( ChatMediaType.YOUTUBE == type ) &&
             ( mediaLocation != null ) )
        {
            // create a media entry
            createMediaEntry( mediaId, mediaLocation );
        }
        
        // In a group the inviter is the message's sender; in a one-to-one chat it is the
        // conversation id.
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;
        store.createInvitedGather( gatherId,
                                conversationId,
                                mediaId,
                                sender,
                                new Date( messageElements.srvrTimestamp ) );
        
        // Blocks until the chat message is written, so the invite is already stored before the
        // notification checks below.
        createIncomingMessage( sender, mediaId );
        
        // Any gather whose local state is not OUT_SESSION and that belongs to this conversation
        // ends the method here. The invite stays stored, but no alarm or invitation broadcast is
        // sent.
        for ( Map.Entry<String, UserGatherState> entry : userStates.getAllGatherStates() ) 
        {
            UserGatherState state = entry.getValue();
            
            if ( UserGatherState.OUT_SESSION == state )
            {
                continue;
            }
            
            String otherGatherId = entry.getKey();
            
            if ( null != store.getGatherInfoFor( otherGatherId, conversationId ) ) return;
        }
        
        long drift = SharedPrefManager.getClockDrift( ChatContext.getAppContext() );
        
        log.info( "Drift: " + drift );
        
        // The drift read from shared preferences is subtracted so that the local time is
        // comparable to the server timestamp.
        endTime -= drift;
        
        // Notifies only when the server timestamp is within one minute of the corrected local
        // time. For example, with server time 1,000,000, local 1,030,000 and drift 0, the gap is
        // 30,000 and the notification goes out; a gap of 70,000 skips it, for instance for an
        // invite delivered late.
        if ( Math.abs( messageElements.srvrTimestamp - endTime) < 60000 )
        {
            AlarmManager am = (AlarmManager)ChatContext.getAppContext()
                                                       .getSystemService( Context.ALARM_SERVICE );
            Intent gatherService = new Intent( ChatContext.getAppContext(),
                                               GatherNotificationService.class );
                
            PendingIntent pIntent = PendingIntent.getService( ChatContext.getAppContext(),
                                                              0,
                                                              gatherService,
                                                              0 );
                
            // Starts the notification service about half a second later. The request code 0 and
            // flags 0 mean that a later invite reuses the same PendingIntent.
            am.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500L, pIntent );
            
            Intent intent = new Intent( "belneto.nettribes.INCOMING_GATHER_INVITATION" );
            
            Bundle activityData = new Bundle();
            activityData.putString( "convID", conversationId );
            activityData.putString( "gatherID", gatherId );
            activityData.putString( "gatherInitiatorID", sender );
            intent.putExtras( activityData );
            
            log.info( "sending invite b-cast: Data" + data );
            
            ChatContext.getAppContext().sendBroadcast( intent );
        }
    }
    
    /**
     * Writes the invitation as an incoming chat message through the message writer. The content is
     * built by a factory that holds this handler, the sender and the media id. On success, it
     * broadcasts a new-message event and moves the conversation in the order.
     */
    private void createIncomingMessage( String sender, String mediaId  )
    {    
        BClosure msgContentFactory = new BClosure( this, sender, mediaId );
        
        Future<MessageTable> task = messageWriter.submitIncoming( conversationId,
                                                                  null,
                                                                  msgContentFactory  );

        // task.get() blocks the calling thread. If the write fails or is interrupted, the method
        // returns before the broadcast and before updateConversationOrder, so the conversation
        // keeps its place in the order.
        try
        {
            // wait for the message create task to get complete
           MessageTable msgRecord = task.get();
        }
        catch ( Exception ex )
        {
            log.error( "Error in waiting for Rx message create task completion", ex );
            return;
        }
 
        Intent intent = new Intent( "belneto.nettribes.NEW_INCOMING_MSG" );

        Bundle activityData = new Bundle();
        activityData.putString( "convID", conversationId );
        intent.putExtras( activityData );
        
        ChatContext.getAppContext().sendBroadcast( intent );
        
        store.updateConversationOrder( conversationId );
    }
    
    /**
     * Adds a YouTube media row keyed by mediaId only when none exists, so a repeated invite for
     * the same media does not overwrite it.
     */
    private void createMediaEntry( String mediaId, String mediaLocation )
    {
        // Check for the existence of the media
        if ( null == store.getMediaById( mediaId ) )
        {
            // create the media entry and set the media location also
            ChatMediaTable media = new ChatMediaTable( mediaId,
                                                       null,
                                                       ChatMediaUriState.AVAILABLE,
                                                       null,
                                                       null,
                                                       ChatMediaType.YOUTUBE,
                                                       0,
                                                       null,
                                                       null,
                                                       null,
                                                       mediaId,
                                                       mediaId,
                                                       mediaLocation );
            
            // A save failure is only logged as a warning, and the invite is still recorded by the
            // caller.
            try
            {
                store.saveMedia( media );
                
                log.info( "Created media with media id: " + mediaId + ", mediaEntry: " + media );
            }
            catch ( Exception e )
            {
                log.warn( "Failed to create media with media id: " + mediaId + ", mediaEntry: " +
                          media );
            }
        }
    }

    /**
     * Handles a peer's request to join a gather. The local user's state decides the action: answer
     * with the current media position, or queue the peer until the local user is in session.
     */
    private void handleJoin( GatherJoinCmdData data )
    {
        log.info( "gather control command details: command: "
                             + GatherSessionCtrlCmdName.JOIN + ", command data: "
                             + data );
        
        String gatherId = data.getGatherId();
        UserGatherState state = userStates.getGatherState( gatherId );
        
        // No local state for this gather means this user has no part in it, so the join is
        // ignored.
        if ( null == state )
        {
            log.info( "Received join, returning cause current user's gather state is null: " +
                      gatherId );
            return;
        }
        
        log.info( "JOIN: current user gather state: " + state );
        
        if ( ( UserGatherState.WAITING != state ) &&
             ( UserGatherState.JOIN_REQUESTED != state ) &&
             ( UserGatherState.IN_SESSION != state ) )
        {
            // nothing to do
            return;
        }

        // In a group the joiner is the message's sender; in a one-to-one chat it is the
        // conversation id.
        String recepient = isGroupChat ? messageElements.msgFromString : conversationId;
        ConversationType type = isGroupChat ? ConversationType.GROUP : 
                                              ConversationType.INDIVIDUAL;
        
        // The joining peer is added as a participant of this gather before the state-specific
        // work, in every handled state.
        store.addGatherParticipant( recepient, gatherId );
        
        if ( ( UserGatherState.WAITING == state ) ||
             ( UserGatherState.IN_SESSION == state ) )
        {
            // gather is already in progress send the ack message with the current
            // gather state to the new user
            GatherInfoTable record = store.getGatherInfoRecord( gatherId );
            
            String mediaId = record.getMediaId();
            
            // The current timestamp and playing flag come from the same state that handleAck's
            // setGatherTimestamp and setGatherFlag write, so the joiner starts at this user's
            // position.
            long startTime = mediaController.getGatherTimestamp( gatherId, mediaId );
            boolean isPlaying = mediaController.hasGatherParticipant( gatherId, mediaId );
            
            log.info( "sending ack to gather, start time: " + startTime + ", isPlaying: " +
                      isPlaying );
            
            log.info( "sending ack to gather, currentUserId: " + ChatContext.getSelfUserId() );
            
            sessionSender.recordMediaReceived( conversationId,
                                               gatherId,
                                               recepient,
                                               startTime,
                                               isPlaying,
                                               type,
                                               new Date() );
            
            // A WAITING user who now has a participant is also added as a participant themselves.
            if ( UserGatherState.WAITING == state )
            {
                store.addGatherParticipant( ChatContext.getSelfUserId(), gatherId );
            }
        }
        else if ( UserGatherState.JOIN_REQUESTED == state )
        {
            // The joiner is queued under this gather; handleAck later sends to every queued id
            // once the local user enters the session.
            userStates.addGatherUserId( gatherId, recepient );
        }
    }

    /**
     * Handles an acknowledgement for a gather. It always marks the gather ongoing. An ACK for
     * another user only adds participants. An ACK for the local user moves a pending join into
     * IN_SESSION, copies the acknowledged play position, and releases peers queued by handleJoin.
     */
    private void handleAck( GatherAckCmdData data )
    {
        log.info( "gather control command details: command: "
                             + GatherSessionCtrlCmdName.ACK + ", command data: "
                             + data );

        String gatherId = data.getGatherId();
        String userId = data.getUserId();
        // True when the acknowledged user is the local user; this decides between the
        // participant-only path and the session-entry path below.
        boolean isSender = ChatContext.getSelfUserId().equals( userId );
        
        // The record is read before markGatherOngoing because its state is needed afterwards. A
        // missing record throws NullPointerException at getGatherState.
        GatherInfoTable record = store.getGatherInfoRecord( gatherId );
        
        // Mark the gather as ongoing
        store.markGatherOngoing( gatherId );
        
        // Compares against the state read before marking, so the update broadcast fires only when
        // the gather was not already ongoing and repeated ACKs do not re-broadcast it.
        if ( GatherState.ONGOING != record.getGatherState() )
        {
            Intent intent = new Intent( "belneto.nettribes.GATHER_STATE_UPDATE" );
            
            Bundle activityData = new Bundle();
            activityData.putString( "convID", conversationId );
            activityData.putString( "gatherID", gatherId );
            intent.putExtras( activityData );
            
            ChatContext.getAppContext().sendBroadcast( intent );
        }
        
        // An ACK whose userId is not the local user adds that user and the gather initiator as
        // participants. No further state change happens.
        if ( false == isSender )
        {
            store.addGatherParticipant( userId, gatherId );
            
            // add the gather initiator as a participant
            
            store.addInitiatorAsParticipant( gatherId );
            return;
        }
        
        // A missing state means the local user never asked to join this gather, so nothing more is
        // done.
        UserGatherState state = userStates.getGatherState( gatherId );

        if ( null == state )
        {
            return;
        }
        
        log.info( "ACK: current user gather state: " + state );
        
        // A JOIN_REQUESTING state is promoted here so that the same ACK carries the user straight
        // on into the session below.
        if ( UserGatherState.JOIN_REQUESTING == state )
        {
            // change the gather state to join requested
            
            userStates.updateGatherState( gatherId, UserGatherState.JOIN_REQUESTED );
            
            state = UserGatherState.JOIN_REQUESTED;
        }
        
        if ( ( UserGatherState.JOIN_REQUESTED != state ) &&
             ( UserGatherState.IN_SESSION != state ) )
        {
            // nothing to do
            return;
        }
        
        String recepient = isGroupChat ? messageElements.msgFromString : conversationId;
        ConversationType type = isGroupChat ? ConversationType.GROUP : 
                                              ConversationType.INDIVIDUAL;
        
        store.addGatherParticipant( recepient, gatherId );
        
        // An IN_SESSION user only gains the sender as a participant; the position and state are
        // not reset.
        if ( UserGatherState.IN_SESSION == state )
        {
            // already in session, nothing to do
            return;
        }
        
        store.addGatherParticipant( ChatContext.getSelfUserId(), gatherId );
        
        // update the state machine in the database with the information conveyed in ACK message 
        
        record = store.getGatherInfoRecord( gatherId );
        String mediaId = record.getMediaId();
        log.info( "Going to insession: is playing: " + data.isPlaying() + ", time: " + data.getTime() );
        log.info( "Going to insession: sendUserId: " + recepient );
        
        // The playing flag and time carried by the ACK become this user's media position;
        // handleJoin later reads them to answer other joiners.
        mediaController.setGatherFlag( gatherId, mediaId, data.isPlaying() );
        mediaController.setGatherTimestamp( gatherId, mediaId, data.getTime() );

        // Change the current user's user + gather specific state to IN_SESSION
        
        log.info( "Changing gather state to IN_SESSION: " + gatherId );

        userStates.updateGatherState( gatherId, UserGatherState.IN_SESSION );
        
        Intent intent = new Intent( "belneto.nettribes.ENTER_GATHER" );
        
        Bundle activityData = new Bundle();
        activityData.putString( "convID", conversationId );
        activityData.putString( "gatherID", gatherId );
        intent.putExtras( activityData );
        
        ChatContext.getAppContext().sendBroadcast( intent );
        
        // Each peer that joined while this user was JOIN_REQUESTED (queued in handleJoin) gets a
        // media record with time -1 and playing true.
        for ( String sendUserId : userStates.getGatherUserIds( gatherId ) )
        {
            sessionSender.recordMediaReceived( conversationId,
                                               gatherId,
                                               sendUserId,
                                               -1,
                                               true,
                                               type,
                                               new Date() );
        }
        
        // delete the user + gather specific state machine records.
        userStates.removeGatherState( gatherId );
    }

    /**
     * Handles a peer leaving a gather. The gather is completed when no participant remains in
     * session, and the UI is told about the departure when the local user was in session.
     */
    private void handleTerminate( GatherTerminateCmdData data )
    {
        log.info( "gather control command details: command: "
                             + GatherSessionCtrlCmdName.TERMINATE + ", command data: "
                             + data );
        
        String gatherId = data.getGatherId();
        String recepient = isGroupChat ? messageElements.msgFromString : conversationId;
        
        // The state is read once, before any update, so the IN_SESSION check below still sees
        // IN_SESSION even after this method sets OUT_SESSION.
        UserGatherState state = userStates.getGatherState( gatherId );
        
        log.info( "user gather state in terminate 1: " + state + ", gatherID: " + gatherId );

        // A return value of 0 after marking the sender out of session completes the gather, moves
        // the local user to OUT_SESSION and broadcasts the state change. Any other value leaves
        // the gather running.
        if ( store.markParticipantOutSession( recepient, gatherId ) == 0 ) 
        {
            log.info( "Terminating the gather" );
            
            store.markGatherCompleted( gatherId );
            
            // change the UserGatherState to out session
            userStates.updateGatherState( gatherId, UserGatherState.OUT_SESSION );
            
            Intent intent = new Intent( "belneto.nettribes.GATHER_STATE_UPDATE" );
            
            Bundle activityData = new Bundle();
            activityData.putString( "convID", conversationId );
            activityData.putString( "gatherID", gatherId );
            intent.putExtras( activityData );
            
            log.info( "Sending bcast for GATHER_STATE_UPDATE in handle received" );
            
            ChatContext.getAppContext().sendBroadcast( intent );
        }
        
        log.info( "user gather state in terminate 2: " + state + ", gatherID: " + gatherId );

        if ( UserGatherState.IN_SESSION == state )
        {
            log.info( "Raising the B-cast GATHER_PARTICIPANT_UPDATE" );
            
            Intent intent = new Intent( "belneto.nettribes.GATHER_PARTICIPANT_UPDATE" );
            
            Bundle activityData = new Bundle();
            activityData.putString( "convID", conversationId );
            activityData.putString( "userID", recepient );
            activityData.putString( "gatherID", gatherId );
            intent.putExtras( activityData );
            
            ChatContext.getAppContext().sendBroadcast( intent );
        }
    }
    
    /**
     * Uses the message sender, or the conversation id in one-to-one chats, with time -1. Only
     * pause, seek and periodic sync pass a time from the command data.
     */
    private void handleMediaStart( GatherMediaCmdData data )
    {
        String gatherId = data.getGatherId();
        
        String mediaId = data.getMediaId();
        
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;
        
        GatherSyncInput input = new GatherSyncInput( sender, -1 );
        
        // The server timestamp of the message goes with every sync call, so the sync logic can
        // relate the command to when it was sent.
        this.mediaSyncer.cancelGatherSync( conversationId, 
                                           gatherId,
                                           mediaId, 
                                           input,
                                           messageElements.srvrTimestamp );
    }
    
    /**
     * Like handleMediaStart, this sends the sender with time -1 and the server timestamp, here to
     * retryGatherSync.
     */
    private void handleMediaPlay( GatherMediaCmdData data )
    {
        String gatherId = data.getGatherId();
        
        String mediaId = data.getMediaId();
        
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;
        
        GatherSyncInput input = new GatherSyncInput( sender, -1 );
        
        this.mediaSyncer.retryGatherSync( conversationId, 
                                     gatherId,
                                     mediaId, 
                                     input,
                                     messageElements.srvrTimestamp );
    }
    
    /**
     * Carries the pause position from the command data, together with the sender and the server
     * timestamp, to resumeGatherSync.
     */
    private void handleMediaPause( GatherMediaPauseCmdData data )
    {
        log.info( "Received pause command from other end" );
        String gatherId = data.getGatherId();
        
        String mediaId = data.getMediaId();
        
        long pauseTime = data.getTime();
        
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;

        log.info( "Received pause command from other end: pause time : " + pauseTime );
        
        GatherSyncInput input = new GatherSyncInput( sender, pauseTime );
        
        this.mediaSyncer.resumeGatherSync( conversationId, 
                                        gatherId,
                                        mediaId, 
                                        input,
                                        messageElements.srvrTimestamp );
    }
    
    /**
     * Carries the seek position from the command data, together with the sender and the server
     * timestamp, to pauseGatherSync.
     */
    private void handleMediaSeek( GatherMediaSeekCmdData data )
    {
        log.info( "Received seek command from other end" );
        String gatherId = data.getGatherId();
        
        String mediaId = data.getMediaId();
        
        long seekTime = data.getTime();
        
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;
        log.info( "Received seek command from other end: seek time : " + seekTime );
        GatherSyncInput input = new GatherSyncInput( sender, seekTime );
        
        this.mediaSyncer.pauseGatherSync( conversationId, 
                                      gatherId,
                                      mediaId, 
                                      input,
                                      messageElements.srvrTimestamp );
    }
    
    /**
     * Handles a periodic position report. It sends the reported time and media state to
     * scheduleGatherSync and then stores the report's server time as the gather's sync timestamp.
     */
    private void handleMediaSync( GatherMediaSyncCmdData data )
    {
        String gatherId = data.getGatherId();
        
        String mediaId = data.getMediaId();
        
        long mediaTime = data.getTime();

        GatherMediaState gatherMediaState = data.getGatherMediaState();
        
        String sender = isGroupChat ? messageElements.msgFromString : conversationId;
        
        GatherPeriodicSyncInput input = new GatherPeriodicSyncInput( sender, mediaTime );
        
        // The media state travels with the periodic input; the other media handlers send no state.
        input.setGatherMediaState( gatherMediaState );
        
        this.mediaSyncer.scheduleGatherSync( conversationId, 
                                        gatherId,
                                        mediaId, 
                                        input,
                                        messageElements.srvrTimestamp );
        
        log.info( "Periodic sync report, srv timestap: " + messageElements.srvrTimestamp );
        
        // The gather's last sync timestamp is set to this sync's server timestamp once the sync is
        // scheduled.
        store.updateGatherSyncTimestamp( gatherId, new Date( messageElements.srvrTimestamp ) );
    }
}
