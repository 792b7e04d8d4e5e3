/*
 * Three ways a message can be shown: a toast, a status-bar info message or a status-bar error
 * message.
 */
package belneto.nettribes.constants;

public enum MessageType2 {
	TOAST, STATUS_BAR_INFO_MSG, STATUS_BAR_ERR_MSG;
}
