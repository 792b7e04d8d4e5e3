/*
 * Holds the owning helper and passes the item provider straight to DecoratorBase, adding no
 * behaviour of its own.
 */
package belneto.nettribes.chaton;

public class ChatItemPresenter
        extends DecoratorBase {
    final MessagesBaseHelper owner;

    public ChatItemPresenter(MessagesBaseHelper helper,
                             ItemProvider itemProvider) {
        super(itemProvider);
        owner = helper;
    }
}
