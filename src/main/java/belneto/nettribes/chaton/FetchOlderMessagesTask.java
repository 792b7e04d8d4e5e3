/*
 * Loads the pager's next page after a given message and hands it to the owner's
 * preserveScrollPosition, instead of binding it to the adapter directly.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;

import java.util.List;

class FetchOlderMessagesTask extends FetchMessagesTask {
    final MessagesBaseHelper owner6;
    private int count;
    private ChatMessage message;

    public FetchOlderMessagesTask(MessagesBaseHelper helper,
                                  ChatMessage msg, int size) {
        super(helper);
        owner6 = helper;
        message = msg;
        count = size;
    }


    @Override
    protected List<ChatMessage> fetchMessages() {
        CursorPager<ChatMessage> pager = owner6.chatScreen.getMessageList();
        return pager.getNextPage(message, count).getItemList();
    }


    @Override
    protected void bindMessages(List<ChatMessage> msgs) {
        // Fifteen or more messages show the information view and fewer hide it, so 15 shows it and
        // 14 hides it.
        if (msgs.size() >= 15) {
            owner6.showInformationView();
        } else {
            owner6.hideInformationView();
        }
        owner6.preserveScrollPosition(msgs);
    }


    @Override
    protected void onEmptyResult() {
        super.onEmptyResult();
        // An empty or null page also hides it, after the base empty handling has run.
        owner6.hideInformationView();
    }
}
