package belneto.nettribes.gallery;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.i.Selector;
import belneto.nettribes.i.SelectorTemplate;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.playlists.PlaylistType;
import belneto.nettribes.uicontroller.UiEvent;
import iml.tribeway.R;

/**
 * The picture gallery screens are built on this: a pager of gallery pages (picture folders,
 * stories, ...) over one selection of pictures, with a footer whose action ends the selection.
 *
 * The pictures the pages show are gathered in galleryImages; the selection is kept by selector
 * (seeded from the app's shared content selection, selectionSource) and read through
 * setCameraColumns. When the selection is done (footer action: onActionClicked, onAfterSelection,
 * submitSelection, onSelectionDone) the selected pictures are handed back to selectionSource by
 * confirmSelection, and the session is told (the "nextEvent" extra, e.g. PICTURE_SELECTED when a
 * tribe's pictures are picked). The flags the screen was started with ("configFlags") are in
 * enabledFeatures.
 *
 * Subclasses choose the pages (initFragments), the selector (setupSelector, preselectItems) and
 * what the end of the selection does.
 */
public class PictureGallery extends NotificationHandlerBaseActivity implements GalleryCallback, ScrollCallback {

    protected ActionBar actionBar;
    protected ViewPager galleryPager;
    protected BaseGalleryPagerAdapter pagerAdapter;
    /** The pictures page. */
    protected FoldersFragment galleryFragment;
    /** The page after the pictures (the stories). */
    protected StoryFragment hideActionBarOnCamera;
    protected View galleryFooter;
    protected TextView actionText;

    /** Every picture the pages know of, shared with them. */
    protected List<GalleryImage> galleryImages = new ArrayList<GalleryImage>();
    protected Selector<GalleryImage> selector;
    /** The app's shared picture selection, which this screen starts from and hands back to. */
    protected MutableSelection<GalleryImage> selectionSource;
    protected GallerySelection setCameraColumns;
    /** What the session goes on with once the pictures are picked (the "nextEvent" extra). */
    private UiEvent nextEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order.
        super.onCreate(savedInstanceState);
        // "configFlags" is optional; without it enabledFeatures keeps what it already held.
        if (getIntent().getExtras() != null && getIntent().getExtras().getIntegerArrayList("configFlags") != null) {
            enabledFeatures.addAll(getIntent().getExtras().getIntegerArrayList("configFlags"));
        }
        if (getIntent().getExtras() != null) {
            nextEvent = (UiEvent) getIntent().getExtras().getSerializable("nextEvent");
        }
        setContentView(R.layout.picture_gallery);
        contentView = findViewById(R.id.root_view);
        actionBar = getActionBar();

        // The selector is seeded from selectionSource, so selectionSource is fetched first.
        selectionSource = app.getSessionManager().getContentSourceView();
        setupSelector();
        // GallerySelection reads selector, so it is made only after setupSelector.
        setCameraColumns = new GallerySelection();

        galleryFooter = findViewById(R.id.gallery_footer);
        actionText = (TextView) findViewById(R.id.action_text);
        galleryFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });

        galleryPager = (ViewPager) findViewById(R.id.gallery_pager);
        // initFragments fills pagerAdapter and the page fields, and the pager needs that adapter.
        initFragments();
        galleryPager.setAdapter(pagerAdapter);
        // Needs galleryFooter, actionText and setCameraColumns, all set above.
        updateFooterMode();
        FlurryAgent.logEvent(getEntryTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the pages show any change made to the shared
        // selection meanwhile.
        preselectItems();
        onSelectionChanged();
    }

    /** Name under which opening this screen is logged. */
    protected String getEntryTag() {
        return getClass().getSimpleName();
    }

    /** The flags the screen was started with. */
    public ArrayList<Integer> getSelectedIndices() {
        return enabledFeatures;
    }

    /** The pages: pictures and stories. */
    protected void initFragments() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        ((GalleryPagerAdapter) pagerAdapter).setShowCamera(enabledFeatures.contains(Integer.valueOf(2049)));
        ((GalleryPagerAdapter) pagerAdapter).prepare();
        // The page fields are read only after prepare.
        galleryFragment = ((GalleryPagerAdapter) pagerAdapter).getSelectionFragment();
        hideActionBarOnCamera = ((GalleryPagerAdapter) pagerAdapter).getHeaderFragment();
    }

    /** The selection starts as the app's shared selection, with its locked pictures. */
    protected void setupSelector() {
        selector = new SelectorTemplate<GalleryImage>(galleryImages, selectionSource.getSelectedItems(),
                selectionSource.getLockedItems());
    }

    /** Brings the selection back in line with the app's shared selection. */
    protected void preselectItems() {
        selector.setBindings(selectionSource.getSelectedItems(), selectionSource.getLockedItems());
    }

    // GalleryCallback

    @Override
    public Selector<GalleryImage> getSelector() {
        return selector;
    }

    @Override
    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    @Override
    public void onSelectionChanged() {
        // The pictures page may not exist yet; the selection is then only reflected in the footer.
        if (galleryFragment != null) {
            galleryFragment.refresh();
        }
        // selecting turns true here but never back to false. Only onAfterSelection, onConfirm and
        // clearSelection reset it.
        if (setCameraColumns.hasSelection()) {
            setCameraColumns.selecting = true;
            showInteractionOptions();
        }
        // This runs after showInteractionOptions, so it decides the footer's visibility last.
        updateFooterMode();
    }

    // ScrollCallback: the page lists pulled past their ends show or hide the action bar.

    @Override
    public void onTabShown() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void onTabHidden() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** The footer action shows while pictures are selected. */
    protected void updateFooterMode() {
        // An empty selection hides the footer. Three pictures read "Done (3)".
        galleryFooter.setVisibility(setCameraColumns.hasSelection() ? View.VISIBLE : View.GONE);
        actionText.setText("Done (" + setCameraColumns.getSelectedCount() + ")");
    }

    /** Shows what can be done with the selection; here the footer action. */
    protected void showInteractionOptions() {
        galleryFooter.setVisibility(View.VISIBLE);
    }

    /** The footer action was pressed. */
    protected void onActionClicked() {
        onAfterSelection();
    }

    /** The user is done selecting. */
    protected void onAfterSelection() {
        setCameraColumns.selecting = false;
        submitSelection();
    }

    protected void submitSelection() {
        onSelectionDone();
    }

    /** The pick goes to the app's shared selection, and the session goes on (nextEvent). */
    protected void onSelectionDone() {
        confirmSelection();
        if (nextEvent != null) {
            app.getSessionManager().fireTrigger(nextEvent);
        }
    }

    /** The camera page delivered its pictures, which are now selected. */
    protected void onConfirm() {
        setCameraColumns.selecting = false;
    }

    /**
     * Hands the selected pictures to the app's shared selection.
     *
     * @return how many pictures are selected
     */
    public int confirmSelection() {
        List<GalleryImage> selected = setCameraColumns.getSelectedImages();
        // The shared selection gets its own copy of the list.
        selectionSource.setSelectedItems(new ArrayList<GalleryImage>(selected));
        // The result is 0 when nothing is selected, and the empty list is still handed over.
        return selected.size();
    }

    /** Before a post: the selection goes to the app's shared selection. */
    protected void prepareForPost() {
        confirmSelection();
    }

    /** Drops the selection. */
    protected void cancelSelection() {
        setCameraColumns.clearSelection();
        setCameraColumns.resetPages();
        updateFooterMode();
    }

    /** Closes the open folder, or else drops the selection. */
    protected void dismissGallery() {
        // handleBack returns true when it closed an open folder. Only otherwise is the selection
        // dropped.
        if (!galleryFragment.handleBack()) {
            cancelSelection();
        }
    }

    /** Leaves the screen without a result. */
    protected void exitScreen() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Back: the open page first, then the selection, then the screen. */
    protected void onBackNavigation() {
        // A page that handled back consumes the press.
        if (galleryFragment != null && galleryFragment.handleBack()) {
            return;
        }
        if (setCameraColumns.hasSelection()) {
            cancelSelection();
        } else {
            exitScreen();
        }
    }

    @Override
    public void onBackPressed() {
        onBackNavigation();
    }

    /**
     * The selection of this screen, as the pages and the footer see it.
     */
    public class GallerySelection {

        boolean selecting = false;

        public int getSelectedCount() {
            // The count always follows selector, so it stays right after setBindings or clear.
            return selector.size();
        }

        public boolean hasSelection() {
            return selector.size() > 0;
        }

        /** True from the first picture picked until the selection is done or dropped. */
        public boolean isSelecting() {
            return selecting;
        }

        @SuppressWarnings("unchecked")
        public List<GalleryImage> getSelectedImages() {
            return selector.getSelection();
        }

        public void clearSelection() {
            selector.clear();
            selecting = false;
        }

        /** Redraws the pages after the selection changed under them. */
        public void resetPages() {
            if (galleryFragment != null) {
                galleryFragment.refresh();
            }
            // The stories page is redrawn only once its view exists.
            if (hideActionBarOnCamera != null && hideActionBarOnCamera.getView() != null) {
                hideActionBarOnCamera.applyCurrentPage();
            }
        }

        /**
         * Saves the selected pictures as a story named name (tribeway/p_tribe_playlists/name.p_list,
         * where the stories page reads them).
         */
        public void saveAsPlaylist(String name) {
            // Example: the name "trip" is written to tribeway/p_tribe_playlists/trip.p_list on
            // external storage.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "tribeway"
                    + File.separator + "p_tribe_playlists");
            // If the folder cannot be made, nothing is saved and no error is raised.
            if (dir.exists() || dir.mkdirs()) {
                new PlaylistJsonUtil().createPlaylist(new ArrayList<GalleryImage>(getSelectedImages()),
                        new File(dir, name + ".p_list").getAbsolutePath(), PlaylistType.USER_PLAYLIST);
            }
        }
    }
}
