/*
 * Turns a stored message id into the task object that will transmit it. create loads the row and
 * rejects rows that are missing or whose direction is not SEND. It then dispatches on message
 * type: group chat control text is matched against #create and #exit commands, and gather control
 * text is read as JSON into a GatherChatCtrlCmd and handed to GatherCtrlCmdHandler. Each rejected
 * or unrecognized case is logged and yields null, so callers must check the result.
 */
package jalvivan.chat.api.impl.messaging;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.impl.MessageWriter;
import jalvivan.chat.api.impl.event.GatherCtrlCmdHandler;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxMessageFactory {
    private static final ChatLogger LOG = ChatLogger.create(TxMessageFactory.class.getSimpleName(), Level.INFO);

    private ChatDatabase tblops;
    private ChatSender context;
    private MessageWriter msgWriter;

    public TxMessageFactory(ChatDatabase tblops, ChatSender context, MessageWriter msgWriter) {
        this.tblops = tblops;
        this.context = context;
        this.msgWriter = msgWriter;
    }


    public TxMessage create(String messageId) {
        TxMessage txMessage;
        MessageTable msgTable = tblops.getMessageById(messageId);
        if(msgTable == null) {
            txMessage = null;
            LOG.error("Message with id: " + messageId + " is not found");
        } else if(MessageDirection.SEND != msgTable.getDirection()) {
            txMessage = null;
            LOG.error("Message with id: " + messageId + " direction is not SEND" + ": Msg direction: " + msgTable.getDirection());
        } else if(MessageType.GRP_CHAT_CTRL == msgTable.getMessgeType()) {
            txMessage = createGroupChatCommand(msgTable);
        } else if(MessageType.GATHER_CTRL_CMD == msgTable.getMessgeType()) {
            txMessage = createGatherCommand(msgTable);
        } else {
            txMessage = null;
            LOG.info("Not creating Txmsg object as message type is not handled. Type " + msgTable.getMessgeType());
        }


        return txMessage;
    }

    private GatherMessageTask createGatherCommand(MessageTable msgTable) {

        GatherMessageTask newMsg = null;
        // The type is checked again here, so a mismatched row is logged and gives null rather than
        // being parsed.
        if(MessageType.GATHER_CTRL_CMD != msgTable.getMessgeType()) {
            LOG.error("Message with id: " + msgTable.getMessageId() + " type is not gather control" + " Type: "
                    + msgTable.getMessgeType());
        } else {
            String strCmd = msgTable.getMessage();
            ObjectMapper  mapper = ChatMessageUtils.getObjectMapper();
            // Unlike a bad type or unreadable JSON, a missing mapper throws instead of giving
            // null.
            if(mapper == null) {
                throw new RuntimeException("Object mapper is null");
            }

            GatherChatCtrlCmd gatherCmd;
            try {
                // Any exception from Jackson, not only parse errors, is logged with the raw text
                // and turns into a null result.
                gatherCmd = mapper.readValue(strCmd, GatherChatCtrlCmd.class);
            } catch (Exception e) {
                String errStr = "Failed to deserialize chat control command: " + strCmd;
                LOG.error(errStr, e);
                return newMsg;
            }
            // The handler gets the shared context and database along with the decoded command, and
            // whatever parse returns is passed back unchanged.
            newMsg = new GatherCtrlCmdHandler(mapper, context, tblops, gatherCmd, msgTable).parse();
        }
        return newMsg;
    }

    private TxMessage createGroupChatCommand(MessageTable msgTable) {

        BaseTxMessage newMsg = null;
        if(MessageType.GRP_CHAT_CTRL != msgTable.getMessgeType()) {
            LOG.error("Message with id: " + msgTable.getMessageId() + " type is not group chat control." + " Type: "
                    + msgTable.getMessgeType());
        } else {

            String msgTxt = msgTable.getMessage();

            // At the start of the text this matches optional whitespace, '#', optional whitespace,
            // "create", at least one whitespace and a word character. So "  # create team"
            // matches, while "#createteam" and "#create " do not.
            Pattern pattern = Pattern.compile("^\\s*#\\s*create\\s+\\w+");
            Matcher matcher = pattern.matcher(msgTxt);

            Boolean createAction = matcher.find();



            String msgTxt1 = msgTable.getMessage();

            // Same shape with "exit". The create and exit patterns cannot both match one text, so
            // the order of the checks below does not matter.
            Pattern pattern1 = Pattern.compile("^\\s*#\\s*exit\\s+\\w+");
            Matcher matcher1 = pattern1.matcher(msgTxt1);

            Boolean exitAction = matcher1.find();


            if(createAction) {
                newMsg = new GroupCreationErrorTask(msgTable,tblops,context);
            } else if(exitAction) {
                newMsg = new ExitGroupTask(msgTable, tblops, context, msgWriter);
            } else {
                // Text matching neither pattern leaves newMsg null, so create returns null for it.
                LOG.error("Currently only create  room and exit room messages are supported");
            }
        }
        return newMsg;
    }
}
