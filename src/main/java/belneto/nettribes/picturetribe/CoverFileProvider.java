/*
 * Lets a component hand over the GcsFileHandle of its cover file.
 */
package belneto.nettribes.picturetribe;

import jalvivan.c57server.api.model.GcsFileHandle;

public interface CoverFileProvider {
	public GcsFileHandle getCoverFile();
}
