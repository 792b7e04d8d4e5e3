/*
 * Process-wide singleton that keeps pending messages as the selected items of a selection model.
 * The constructor starts it with an empty ArrayList. add and remove each fetch the selected list,
 * change it and set it back on the model.
 */
package belneto.nettribes.chaton.model;

import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.i.SelectionModel;

import java.util.ArrayList;
import java.util.List;

public class MessageRepositoryImpl implements MessageRepository {

    private MutableSelection<ChatOnMessage> messages;
    private static MessageRepository instance;

    private MessageRepositoryImpl() {
        messages = new SelectionModel<>();
        messages.setSelectedItems(new ArrayList<ChatOnMessage>());
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MessageRepository getInstance() {
        if (instance == null) {
            instance = new MessageRepositoryImpl();
        }
        return instance;
    }

    @Override
    public void add(MessageFactory factory) {
        // The factory decides the concrete message type and content type; the repository only
        // stores what it returns.
        ChatOnMessage message = factory.create();
        List<ChatOnMessage> selectedItems = messages.getSelectedItems();
        selectedItems.add(message);
        messages.setSelectedItems(selectedItems);
    }

    @Override
    public void remove(ChatOnMessage chatOnMessage) {
        List<ChatOnMessage> selectedItems = messages.getSelectedItems();
        // Removes the first element equal to chatOnMessage, and leaves the list unchanged when it
        // is absent.
        selectedItems.remove(chatOnMessage);
        messages.setSelectedItems(selectedItems);
    }

    @Override
    public void clear() {
        messages.clearAll();
    }

    @Override
    public List<ChatOnMessage> getMessages() {
        return messages.getSelectedItems();
    }

}
