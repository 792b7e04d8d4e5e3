/*
 * Shared string keys naming object types: tribe type, play list, user, tribeway.
 */
package belneto.nettribes.uicontroller;

public class ObjectTypeKeys
{
	public static String TRIBE_TYPE_KEY = "TribeType";
	public static String PLAY_LIST_KEY = "PlayList";
	public static String USER_KEY = "User";
	public static String TRIBEWAY_KEY = "Tribeway";
}
