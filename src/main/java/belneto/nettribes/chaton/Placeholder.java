/*
 * Declares an empty public class with no fields or methods.
 */
package belneto.nettribes.chaton;

public class Placeholder {
}
