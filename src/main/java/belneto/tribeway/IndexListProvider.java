/*
 * Supplies the currently selected indices to a caller.
 */
package belneto.tribeway;

import java.util.ArrayList;

public interface IndexListProvider {
    
    public ArrayList<Integer> getSelectedIndices();
}
