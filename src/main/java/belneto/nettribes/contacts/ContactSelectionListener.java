/*
 * Receives the chosen member ids, alongside the IndexListProvider methods it inherits.
 */
package belneto.nettribes.contacts;

import java.util.List;

import belneto.tribeway.IndexListProvider;

public interface ContactSelectionListener extends IndexListProvider {
	void onMembersSelected(List<String> members);
}
