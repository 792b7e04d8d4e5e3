/*
 * Turns gather media actions into chat control messages and passes them to the outgoing message
 * pipeline. Each public method first serializes a command payload to JSON and stores that string
 * in a GatherChatCtrlCmd of type MEDIA. It then serializes the wrapper and submits it through the
 * MessageWriter for the conversation. The registered listener fills in the stored message row in
 * its insert callback. Its update callback changes the gather sync state through the GatherSyncOps
 * view of the database, then hands a GatherUpdateTask to the MessageSender. All methods share the
 * same collaborators and the two command fields set in the constructor.
 */
package jalvivan.chat.api.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.GatherMediaOps;
import jalvivan.chat.api.GatherSyncOps;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.messaging.GatherUpdateTask;
import jalvivan.chat.api.impl.messaging.MessageSender;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GatherMediaCmdData;
import jalvivan.chat.api.model.GatherMediaPauseCmdData;
import jalvivan.chat.api.model.GatherMediaSeekCmdData;
import jalvivan.chat.api.model.GatherMediaSyncCmdData;
import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherCtrlCmdType;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherMediaState;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;
import java.util.logging.Level;

public class GatherMediaCommandSender implements GatherMediaOps {
	
	private static final ChatLogger logger = ChatLogger.create(ChatMessageSender.class.getSimpleName(), Level.INFO);
	/**
	 * Supplies the sender id written into every outgoing message row, and the user id placed in
	 * the sync inputs of the three methods that carry a position.
	 */
	ChatSender userContext = null;
	private MessageWriter dispatcher = null;
	MessageSender router = null;
	/**
	 * Set to UNKNOWN in the constructor and never reassigned in this class, so every command sent
	 * here carries that session command name. The actual action is told apart by the
	 * GatherMediaCtrlCmdName each method passes.
	 */
	private GatherSessionCtrlCmdName sessionCtrlCmdName = null;
	/**
	 * Fixed to MEDIA in the constructor, so every command built here is typed as a media control
	 * command.
	 */
	private GatherCtrlCmdType ctrlCmdType = null;
	/**
	 * The same object as the ChatDatabase constructor argument, seen through its sync interface.
	 */
	GatherSyncOps gatherService = null;
	
	public GatherMediaCommandSender(
			ChatSender userContext,
			ChatDatabase database,
			MessageWriter dispatcher,
			MessageSender router) {
		this.userContext = userContext;
		this.dispatcher = dispatcher;
		this.router = router;
		// The database object must also implement GatherSyncOps. Otherwise construction fails here
		// with ClassCastException, after the first three fields are already assigned.
		this.gatherService = (GatherSyncOps)database;
		sessionCtrlCmdName = GatherSessionCtrlCmdName.UNKNOWN;
		ctrlCmdType = GatherCtrlCmdType.MEDIA;
		
	}
	/**
	 * Sends a START command whose payload holds only the gather id and session key. On update, it
	 * schedules a gather sync with the caller's timestamp in milliseconds and no position input.
	 */
	@Override
	public void removeGatherMedia(final String conversationId,String gatherId,String sessionKey,final ConversationType convType,Date timestamp) {
		// The payload is serialized on its own first, so that the outer command can carry it as
		// its gather command data string before the outer command is serialized.
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		GatherMediaCmdData gatherCmdData = new GatherMediaCmdData(gatherId, sessionKey);
		String gatherCmddataStr;
		try {
			gatherCmddataStr = mapper.writeValueAsString(gatherCmdData);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		GatherChatCtrlCmd controlCommand = 
				new GatherChatCtrlCmd(sessionCtrlCmdName
				,GatherMediaCtrlCmdName.START, ctrlCmdType);
		controlCommand.setGatherCmdData(gatherCmddataStr);
		String ctrlCmdStr ;
		try {
			ctrlCmdStr = mapper.writeValueAsString(controlCommand);
		} catch (Exception e) {
			logger.error("Failed to genereate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", e);
		} 
		
        final String commandJson = new String(ctrlCmdStr);
        dispatcher.submitOutgoing(conversationId, new MessageListener() {
			
			@Override
			public void onMessageUpdated(MessageTable message) {
				// Group conversations are addressed with a "chat-" prefix: conversation "abc" of
				// type GROUP is routed to "chat-abc", and any other type keeps "abc". convType
				// must be non-null because equals is called on it. The sync call below still
				// receives the unprefixed id.
				String destId = conversationId;
				if(convType.equals(ConversationType.GROUP)){
					destId = "chat-"+destId;
				}
				// timestamp must be non-null. It is read only when this callback runs, not when
				// removeGatherMedia is called.
				gatherService.scheduleGatherSync(conversationId, gatherId, sessionKey,
						timestamp.getTime());
				// The sync state is changed before the message is routed. The task wraps the same
				// message row that this callback receives.
				GatherUpdateTask task = new GatherUpdateTask(message);
				router.sendMessage(destId, task);
			}
			
			@Override
			public void onMessageInserted(MessageTable message) {
				// Fills in the sender, the GATHER_CTRL_CMD type, plain-text content, the
				// serialized command, the conversation type and the caller's timestamp. Every
				// method in this class sets these same six fields.
				message.setFromId(userContext.getSelfUserId());
				message.setMessgeType(MessageType.GATHER_CTRL_CMD);
				message.setContentType(MessageContentType.PLAIN_TEXT);
				message.setMessage(commandJson);
				message.setConvType(convType);
				message.setTxTimestamp(timestamp);
			}
		});
		
	}
	/**
	 * Follows the same flow as removeGatherMedia, except that the command name is PLAY and the
	 * update callback cancels the session's gather sync instead of scheduling it.
	 */
	@Override
	public void markGatherMediaRemoved(final String conversationId,String gatherId,String sessionKey,final ConversationType convType,Date timestamp) {
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		GatherMediaCmdData gatherCmdData = new GatherMediaCmdData(gatherId, sessionKey);
		String gatherCmddataStr;
		try {
			gatherCmddataStr = mapper.writeValueAsString(gatherCmdData);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		GatherChatCtrlCmd controlCommand = 
				new GatherChatCtrlCmd(sessionCtrlCmdName
				,GatherMediaCtrlCmdName.PLAY, ctrlCmdType);
		controlCommand.setGatherCmdData(gatherCmddataStr);
		String ctrlCmdStr ;
		try {
			ctrlCmdStr = mapper.writeValueAsString(controlCommand);
		} catch (Exception e) {
			logger.error("Failed to genereate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", e);
		} 
		
        final String commandJson = new String(ctrlCmdStr);
        dispatcher.submitOutgoing(conversationId, new MessageListener() {
			
			@Override
			public void onMessageUpdated(MessageTable message) {
				String destId = conversationId;
				if(convType.equals(ConversationType.GROUP)){
					destId = "chat-"+destId;
				}
				gatherService.cancelGatherSync(conversationId, gatherId, sessionKey,
						timestamp.getTime()); 
				GatherUpdateTask task = new GatherUpdateTask(message);
				router.sendMessage(destId, task);
			}
			
			@Override
			public void onMessageInserted(MessageTable message) {
				message.setFromId(userContext.getSelfUserId());
				message.setMessgeType(MessageType.GATHER_CTRL_CMD);
				message.setContentType(MessageContentType.PLAIN_TEXT);
				message.setMessage(commandJson);
				message.setConvType(convType);
				message.setTxTimestamp(timestamp);
			}
		});
		
	}
	
	/**
	 * Sends a PAUSE command whose payload also carries gatherPosition. On update, it schedules a
	 * sync with a GatherSyncInput for this user at that position, plus the timestamp in
	 * milliseconds.
	 */
	@Override
	public void addGatherMedia(final String conversationId,String gatherId,String sessionKey,long gatherPosition,final ConversationType convType,Date timestamp) {
		
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		GatherMediaPauseCmdData gatherCmdData = new GatherMediaPauseCmdData(gatherId, sessionKey,gatherPosition);
		String gatherCmddataStr;
		try {
			gatherCmddataStr = mapper.writeValueAsString(gatherCmdData);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		GatherChatCtrlCmd controlCommand = 
				new GatherChatCtrlCmd(sessionCtrlCmdName
				,GatherMediaCtrlCmdName.PAUSE, ctrlCmdType);
		controlCommand.setGatherCmdData(gatherCmddataStr);
		String ctrlCmdStr ;
		try {
			ctrlCmdStr = mapper.writeValueAsString(controlCommand);
		} catch (Exception e) {
			logger.error("Failed to genereate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", e);
		} 

		final String commandJson = new String(ctrlCmdStr);

        dispatcher.submitOutgoing(conversationId, new MessageListener() {
			
			@Override
			public void onMessageUpdated(MessageTable message) {
				String destId = conversationId;
				if(convType.equals(ConversationType.GROUP)){
					destId = "chat-"+destId;
				}
				GatherSyncInput gatherSyncInput = new GatherSyncInput(userContext.getSelfUserId(), gatherPosition);
				gatherService.scheduleGatherSync(conversationId, gatherId, sessionKey,
						gatherSyncInput,timestamp.getTime());
				GatherUpdateTask task = new GatherUpdateTask(message);
				router.sendMessage(destId, task);
			}
			
			@Override
			public void onMessageInserted(MessageTable message) {
				message.setFromId(userContext.getSelfUserId());
				message.setMessgeType(MessageType.GATHER_CTRL_CMD);
				message.setContentType(MessageContentType.PLAIN_TEXT);
				message.setMessage(commandJson);
				message.setConvType(convType);
				message.setTxTimestamp(timestamp);
			}
		});
	
		
	}
	/**
	 * Sends a SEEK command with gatherPosition. Unlike the PAUSE path, the sync is scheduled
	 * without a timestamp argument, so here timestamp only becomes the message's transmit time.
	 */
	@Override
	public void updateGatherMedia(final String conversationId,String gatherId,String sessionKey,long gatherPosition,final ConversationType convType,Date timestamp) {
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		GatherMediaSeekCmdData gatherCmdData = new GatherMediaSeekCmdData(gatherId, sessionKey,gatherPosition);
		String gatherCmddataStr;
		try {
			gatherCmddataStr = mapper.writeValueAsString(gatherCmdData);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		GatherChatCtrlCmd controlCommand = 
				new GatherChatCtrlCmd(sessionCtrlCmdName
				,GatherMediaCtrlCmdName.SEEK, ctrlCmdType);
		controlCommand.setGatherCmdData(gatherCmddataStr);
		String ctrlCmdStr ;
		try {
			ctrlCmdStr = mapper.writeValueAsString(controlCommand);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 

		final String commandJson = new String(ctrlCmdStr);

        dispatcher.submitOutgoing(conversationId, new MessageListener() {
			
			@Override
			public void onMessageUpdated(MessageTable message) {
				String destId = conversationId;
				if(convType.equals(ConversationType.GROUP)){
					destId = "chat-"+destId;
				}
				GatherSyncInput gatherSyncInput = new GatherSyncInput(userContext.getSelfUserId(), gatherPosition);
				gatherService.scheduleGatherSync(conversationId, gatherId, sessionKey,
						gatherSyncInput);
				GatherUpdateTask task = new GatherUpdateTask(message);
				router.sendMessage(destId, task);
			}
			
			@Override
			public void onMessageInserted(MessageTable message) {
				message.setFromId(userContext.getSelfUserId());
				message.setMessgeType(MessageType.GATHER_CTRL_CMD);
				message.setContentType(MessageContentType.PLAIN_TEXT);
				message.setMessage(commandJson);
				message.setConvType(convType);
				message.setTxTimestamp(timestamp);
			}
		});
	}
	/**
	 * Sends a PERIODIC_SYNC command whose payload holds gatherPosition and the given media state.
	 * On update, it schedules a sync with a GatherPeriodicSyncInput carrying that same state.
	 */
	@Override
	public void addGatherMediaWithState(final String conversationId,
			String gatherId, String sessionKey, long gatherPosition,
			final GatherMediaState syncState,final ConversationType convType,
			Date timestamp) {
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		GatherMediaSyncCmdData gatherCmdData = 
				new GatherMediaSyncCmdData(gatherId, sessionKey, gatherPosition, syncState);
		String gatherCmddataStr;
		try {
			gatherCmddataStr = mapper.writeValueAsString(gatherCmdData);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		GatherChatCtrlCmd controlCommand = 
				new GatherChatCtrlCmd(sessionCtrlCmdName
				,GatherMediaCtrlCmdName.PERIODIC_SYNC, ctrlCmdType);
		controlCommand.setGatherCmdData(gatherCmddataStr);
		String ctrlCmdStr ;
		try {
			ctrlCmdStr = mapper.writeValueAsString(controlCommand);
		} catch (Exception e) {
			logger.error("Failed to generate chat ctrl cmd json string for gather invite", e);
			throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", e);
		} 
		
        final String commandJson = new String(ctrlCmdStr);
        dispatcher.submitOutgoing(conversationId, new MessageListener() {
			
			@Override
			public void onMessageUpdated(MessageTable message) {
				String destId = conversationId;
				if(convType.equals(ConversationType.GROUP)){
					destId = "chat-"+destId;
				}
				GatherPeriodicSyncInput gatherSyncInput = new GatherPeriodicSyncInput(userContext.getSelfUserId(), gatherPosition);
				// The state is set separately because the input's constructor takes only the user
				// id and the position.
				gatherSyncInput.setGatherMediaState(syncState);
				gatherService.scheduleGatherSync(conversationId, gatherId, sessionKey,
						gatherSyncInput); 
				GatherUpdateTask task = new GatherUpdateTask(message);
				router.sendMessage(destId, task);
			}
			
			@Override
			public void onMessageInserted(MessageTable message) {
				message.setFromId(userContext.getSelfUserId());
				message.setMessgeType(MessageType.GATHER_CTRL_CMD);
				message.setContentType(MessageContentType.PLAIN_TEXT);
				message.setMessage(commandJson);
				message.setConvType(convType);
				message.setTxTimestamp(timestamp);
			}
		});
		
	}
	

}
