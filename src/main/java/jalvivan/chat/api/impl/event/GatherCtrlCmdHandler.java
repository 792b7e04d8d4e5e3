/*
 * Turns one gather-session control command into the task object that will act on it. The
 * constructor captures the mapper, sender, database and the message the command arrived in.
 * parse() reads the command name, deserializes the command's JSON payload into the matching data
 * class and hands it to one build method. Each build method takes the gather id from that data and
 * creates a task bound to the same message table and its conversation id. Nothing is executed
 * here: the caller receives the task, or null.
 */
package jalvivan.chat.api.impl.event;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.messaging.EnterGatherTask;
import jalvivan.chat.api.impl.messaging.GatherJoinTask;
import jalvivan.chat.api.impl.messaging.GatherMessageTask;
import jalvivan.chat.api.impl.messaging.GatherOutSessionTask;
import jalvivan.chat.api.impl.messaging.GatherWaitingTask;
import jalvivan.chat.api.model.GatherAckCmdData;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GatherInviteCmdData;
import jalvivan.chat.api.model.GatherJoinCmdData;
import jalvivan.chat.api.model.GatherTerminateCmdData;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;

import java.util.logging.Level;

public class GatherCtrlCmdHandler {
	private static final ChatLogger logger = ChatLogger.create(GatherCtrlCmdHandler.class.getSimpleName(), Level.INFO);

	private ObjectMapper mapper;
	private ChatSender chatClient;
	private ChatDatabase store;
	private UserGatherStateStore groupStore;
	private GatherChatCtrlCmd ctrlCmd;
	private MessageTable messageTable;



	public GatherCtrlCmdHandler(ObjectMapper mapper, ChatSender chatClient, ChatDatabase store,
								GatherChatCtrlCmd ctrlCmd, MessageTable messageTable) {


		this.mapper = mapper;
		this.chatClient=chatClient;
		this.store=store;
		// The same database object doubles as the gather state store, so the ChatDatabase passed
		// in must also implement UserGatherStateStore, or this cast throws ClassCastException at
		// construction.
		this.groupStore=(UserGatherStateStore)store;

		this.ctrlCmd = ctrlCmd;
		this.messageTable = messageTable;
	}


	/**
	 * Returns null in two cases the caller cannot tell apart: the payload fails to deserialize
	 * (logged as an error) or the name matches none of the four branches (logged as a warning).
	 * INVITE gives GatherWaitingTask, JOIN gives GatherJoinTask, ACK gives EnterGatherTask and
	 * TERMINATE gives GatherOutSessionTask.
	 */
	public GatherMessageTask parse() {
		GatherMessageTask commandObject = null;

		// verify the command name
		GatherSessionCtrlCmdName gatherSessionCtrlCmdName = ctrlCmd.getGatherSessionCtrlCmdName();

		if (GatherSessionCtrlCmdName.INVITE == gatherSessionCtrlCmdName) {
			GatherInviteCmdData data=null;

			try {
				// The payload is a JSON string held inside the command; any parse failure ends
				// parse() with null rather than building a task from partial data.
				data = mapper.readValue(ctrlCmd.getGatherCmdData(), GatherInviteCmdData.class);
			} catch (Exception exc) {
				String errString = "Failed to deserialize gather invite control command data: " + ctrlCmd.getGatherCmdData();
				logger.error(errString, exc);

				return null;
			}
			commandObject = buildInviteCommand(data);
		} else if (GatherSessionCtrlCmdName.JOIN == gatherSessionCtrlCmdName) {
			GatherJoinCmdData data=null;

			try {
				data = mapper.readValue(ctrlCmd.getGatherCmdData(), GatherJoinCmdData.class);
			} catch (Exception exc) {
				String errString = "Failed to deserialize gather invite control command data: " + ctrlCmd.getGatherCmdData();
				logger.error(errString, exc);

				return null;
			}
			commandObject = buildJoinCommand(data);
		} else if (GatherSessionCtrlCmdName.ACK == gatherSessionCtrlCmdName) {
			GatherAckCmdData data=null;

			try {
				data = mapper.readValue(ctrlCmd.getGatherCmdData(), GatherAckCmdData.class);
			} catch (Exception exc) {
				String errString = "Failed to deserialize gather invite control command data: " + ctrlCmd.getGatherCmdData();
				logger.error(errString, exc);

				return null;
			}
			commandObject = buildAckCommand(data);
		}  else if (GatherSessionCtrlCmdName.TERMINATE == gatherSessionCtrlCmdName) {
			GatherTerminateCmdData data=null;

			try {
				data = mapper.readValue(ctrlCmd.getGatherCmdData(), GatherTerminateCmdData.class);
			} catch (Exception exc) {
				String errString = "Failed to deserialize gather invite control command data: " + ctrlCmd.getGatherCmdData();
				logger.error(errString, exc);

				return null;
			}
			commandObject = buildTerminateCommand(data);
		} else {
			logger.warn("Received unknown gather chat control command: " + ctrlCmd);
		}

		return commandObject;
	}

	private GatherWaitingTask buildInviteCommand(GatherInviteCmdData data) {
		logger.info("gather control command details: command: " + GatherSessionCtrlCmdName.INVITE + ", command data: " + data);

		String gatherId = data.getGatherId();

		// The message table supplies the conversation id, and the task receives both the database
		// view and the gather-state view of the same store object.
		return new GatherWaitingTask(messageTable, gatherId, messageTable.getConvId(), store,groupStore);
	}

	private GatherJoinTask buildJoinCommand(GatherJoinCmdData data) {
		logger.info("gather control command details: command: " + GatherSessionCtrlCmdName.JOIN + ", command data: " + data);

		String gatherId = data.getGatherId();

		return new GatherJoinTask(messageTable, gatherId, messageTable.getConvId(), store,groupStore);
	}

	private EnterGatherTask buildAckCommand(GatherAckCmdData data) {
		logger.info("gather control command details: command: " + GatherSessionCtrlCmdName.ACK + ", command data: " + data);

		String gatherId = data.getGatherId();

		// Only the ACK task receives the chat sender, and its constructor takes the gather store
		// before the database, the reverse of the invite and join tasks.
		return new EnterGatherTask(messageTable, gatherId, messageTable.getConvId(), groupStore,store,chatClient);
	}

	private GatherOutSessionTask buildTerminateCommand(GatherTerminateCmdData data) {
		logger.info("gather control command details: command: " + GatherSessionCtrlCmdName.TERMINATE + ", command data: " + data);

		String gatherId = data.getGatherId();

		// The terminate task gets neither the database view nor the conversation id, only the
		// message table, the gather id and the gather state store.
		return new GatherOutSessionTask(messageTable, gatherId, groupStore);
	}
	
}
