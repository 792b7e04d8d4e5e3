/*
 * Declares a public class with no members.
 */
package belneto.tribeway.facebook;

public class FacebookUtils {
}
