/*
 * Keeps a reference to the owning helper and hands the item provider to WrappedChatItem unchanged.
 */
package belneto.nettribes.chaton;

public class ChatMessagePresenter extends
        WrappedChatItem {
    final MessagesBaseHelper owner;

    public ChatMessagePresenter(MessagesBaseHelper helper,
                                ItemProvider itemProvider) {
        super(itemProvider);
        owner = helper;
    }
}
