/*
 * Joins the ChatView and ChatMessageRenderer contracts into one host type.
 */
package belneto.nettribes.chaton;

public interface ChatHost extends ChatView, ChatMessageRenderer { }
