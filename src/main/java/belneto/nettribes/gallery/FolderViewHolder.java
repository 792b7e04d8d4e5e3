package belneto.nettribes.gallery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.SquareImage;

/**
 * This view holder defines the individual folder items
 *
 */
class FolderViewHolder {
    /**
     * Caches the views of one folder row. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    final FolderAdapter owner;
    SquareImage folderImage;
    TextView folderName;
    TextView folderCount;
    TextView selectionCount;
    ImageView tickImage;
    LinearLayout folderLayout;
    ImageView tribewayIcon;
    ImageView gradientDummy;
    
    /**
	 * Instance of folder view holder with input adapter
	 * 
	 * @param superclass
	 *            need to pass reference for view holder instance
	 */
    FolderViewHolder(FolderAdapter superclass) {
        owner = superclass;
    }
}
