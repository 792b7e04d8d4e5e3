/*
 * Creates one chat-on message; every factory shown sets its content type.
 */
package belneto.nettribes.chaton.model;

public interface MessageFactory {

    ChatOnMessage create();

}
