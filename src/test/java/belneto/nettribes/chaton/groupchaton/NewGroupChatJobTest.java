package belneto.nettribes.chaton.groupchaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ConversationType;

/**
 * Job 37 (group): two friends picked and a name typed make a group chat, a tribe on the server
 * whose id names the conversation; the app then returns Home.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGroupChatJobTest {

    @Test
    public void namedGroupChatIsMadeWithTheServer() throws Exception {
        AppTestSupport.signIn("group37");
        NApplication app = AppTestSupport.app();
        String ann = AppTestSupport.friend("ann").userId();
        String bob = AppTestSupport.friend("bob").userId();
        String convId = GroupChats.create("Weekend", ann, bob);
        assertTrue(convId, convId.endsWith("_grp"));
        Conversation group = app.getChatService().getChatMgrEntyOps().getConversation(convId);
        assertEquals(ConversationType.GROUP, group.getConvType());
        assertEquals("Weekend", group.getConvName());
        AppTestSupport.runUntil(belneto.nettribes.wall.Home.class, 10);
        GroupChats.assertFront(belneto.nettribes.wall.Home.class);
    }
}
