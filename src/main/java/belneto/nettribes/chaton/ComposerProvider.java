/*
 * Lets a holder hand out the ComposerApi it works with.
 */
package belneto.nettribes.chaton;

public interface ComposerProvider {
	ComposerApi getComposer();
}
