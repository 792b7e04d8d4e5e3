/*
 * Marks a component that can reload its content on demand.
 */
package belneto.nettribes.chaton;

interface Refreshable {

    void refresh();

}
