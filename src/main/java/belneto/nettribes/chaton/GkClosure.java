/*
 * Declares an empty package-private class with no state or behaviour.
 */
package belneto.nettribes.chaton;

class GkClosure {
}
